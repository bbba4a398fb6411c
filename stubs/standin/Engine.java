// Stand-in for the Cocos2d-x engine and the game's C++ code: the start. It runs the app under
// Robolectric (the host here) and takes the game's calls from standard input, one a line:
//   NAME arg...   calls that public method of the activity in front (int, boolean, String; "a b")
//   back          presses Back
//   click TEXT    clicks the button showing TEXT in the dialog in front
//   push TYPE JSON  delivers a push through the platform SDK's push channel
//   wait N        lets N seconds of the app's time pass (the main looper's clock)
//   page          the web view's part: loads the URL that the web view in front was last given and
//                 runs the calls of its script on the JS interfaces it names (NAME.method(args))
//   locale        sends the system's broadcast for a change of language
//   quit          ends
// After each line it prints what the app answered: native callbacks, toasts and dialogs. It also
// plays the download provider: each download that the app enqueues is fetched through the game server.
// The device has the WeChat and Weibo apps installed.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorderex.sdk.android.code.DordeRexSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Engine {
    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");
    private final Deque<Activity> activities = new ArrayDeque<>();
    private int toastsSeen;
    private int dialogsSeen;
    private int callsSeen;
    private final Set<Long> downloadsSeen = new HashSet<>();

    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Run.class).getFailures()) {
            System.out.println("error: " + failure.getTrace());
        }
        System.exit(0);
    }

    /** Robolectric sets up its sandbox around a test method: the start runs as one. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            new Engine().loop();
        }
    }

    private void loop() throws Exception {
        for (String pkg : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        activities.push(Host.launch(true));
        settle();
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                run(line.trim());
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
            settle();
        }
    }

    private void run(String line) throws Exception {
        List<String> words = split(line);
        String name = words.remove(0);
        if (name.equals("back")) {
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("click")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            String text = String.join(" ", words);
            View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(),
                    v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)
                            && v.isShown() && v.isClickable());
            if (view == null) {
                throw new IllegalArgumentException("no \"" + text + "\" in front");
            }
            view.performClick();
        } else if (name.equals("push") && words.size() == 2) {
            DordeRexSDK.getInstance().deliverPush(words.get(0), words.get(1));
        } else if (name.equals("wait") && words.size() == 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words.get(0))));
        } else if (name.equals("page") && words.isEmpty()) {
            page();
        } else if (name.equals("locale") && words.isEmpty()) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        } else {
            call(front(), name, words);
        }
    }

    /** Loads the web view's last URL, prints the page and runs its script's JS interface calls. */
    private void page() throws Exception {
        WebView web = (WebView) find(front().getWindow().getDecorView(), v -> v instanceof WebView);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null) {
            throw new IllegalArgumentException("no page in front");
        }
        HttpURLConnection connection = fetch(url);
        String page = new String(body(connection), StandardCharsets.UTF_8);
        System.out.println("page " + connection.getResponseCode() + " " + page);
        Matcher js = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\)").matcher(page);
        while (js.find()) {
            Object target = shadowOf(web).getJavascriptInterface(js.group(1));
            if (target != null) {
                List<String> args = new ArrayList<>();
                Matcher arg = Pattern.compile("'([^']*)'|\"([^\"]*)\"|([^,\\s]+)").matcher(js.group(3));
                while (arg.find()) {
                    args.add(arg.group(1) != null ? arg.group(1) : arg.group(2) != null ? arg.group(2) : arg.group(3));
                }
                call(target, js.group(2), args);
                Host.idle();
            }
        }
    }

    /** The download provider's part: fetches each newly enqueued download through the game server,
     *  marks it running with its size, then successful (failed on an error status), notifying each time. */
    private boolean download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                if (downloadsSeen.add(id)) {
                    ids.add(id);
                }
            }
        }
        for (long id : ids) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            try {
                HttpURLConnection connection = fetch(request.getUri().toString());
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                request.setTotalSize(connection.getContentLengthLong());
                request.setStatus(DownloadManager.STATUS_RUNNING);
                app.getContentResolver().notifyChange(DOWNLOADS, null);
                Host.idle();
                byte[] apk = body(connection);
                if (request.getDestination() != null) {
                    Files.write(Paths.get(request.getDestination().getPath()), apk);
                }
                request.setBytesSoFar(apk.length);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.getContentResolver().notifyChange(DOWNLOADS, null);
        }
        return !ids.isEmpty();
    }

    /** A GET of URL, through the JVM's proxy settings (the game server). */
    private static HttpURLConnection fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getResponseCode();
        return connection;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getResponseCode() / 100 == 2
                ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }

    private void call(Object target, String name, List<String> words) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == words.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], words.get(i));
                }
                Object result = method.invoke(target, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("=> " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name + " taking " + words.size() + " arguments");
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == boolean.class && (word.equals("true") || word.equals("false"))) {
            return Boolean.parseBoolean(word);
        } else if (type == String.class) {
            return word;
        }
        throw new IllegalArgumentException("\"" + word + "\" is no " + type.getSimpleName());
    }

    /** Words split at spaces; a word that starts with a quote runs to the closing quote. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (line.charAt(i) == ' ') {
                i++;
            } else if (line.charAt(i) == '"') {
                StringBuilder word = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                        i++;
                    }
                    word.append(line.charAt(i));
                }
                words.add(word.toString());
                i++;
            } else {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }

    private Activity front() {
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            activities.pop();
        }
        return activities.peek();
    }

    /** The first view under VIEW that matches, or null. */
    private static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app's work until it has been quiet for a while (three seconds at most). */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            Host.idle();
            if (download() | report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Prints what is new since the last report; true when there was anything. */
    private boolean report() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity started = Host.bringUp(next);
            if (started != null) {
                activities.push(started);
            }
            System.out.println("activity " + (started != null ? started.getClass().getSimpleName() : next));
            any = true;
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++, any = true) {
            Toast toast = toasts.get(toastsSeen);
            TextView text = toast.getView() == null
                    ? null : (TextView) find(toast.getView(), v -> v instanceof TextView);
            System.out.println("toast \"" + (text != null ? text.getText()
                    : ReflectionHelpers.getField(shadowOf(toast), "text")) + "\"");
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, any = true) {
            System.out.println(describe(dialogs.get(dialogsSeen)));
        }
        any |= callsSeen != NativeBridge.CALLS.size();
        callsSeen = NativeBridge.CALLS.size();
        return any;
    }

    private static String describe(Dialog dialog) {
        StringBuilder sb = new StringBuilder("dialog");
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            sb.append(" \"").append(shadowOf(alert).getTitle()).append("\" \"")
                    .append(shadowOf(alert).getMessage()).append('"');
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
                    AlertDialog.BUTTON_NEGATIVE}) {
                if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
                    sb.append(" [").append(alert.getButton(which).getText()).append(']');
                }
            }
        } else {
            sb.append(" ").append(dialog.getClass().getSimpleName());
        }
        return sb.toString();
    }
}
