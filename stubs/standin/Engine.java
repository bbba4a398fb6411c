// Stand-in for the Cocos2d-x engine and the game's C++ code: the start. It runs the app under
// Robolectric (the host here) and takes the game's calls from standard input, one a line:
//   NAME arg...   calls that public method of the activity in front (int, boolean, String; "a b")
//   back          presses Back
//   click TEXT    clicks the view showing TEXT in the dialog in front
//   push TYPE JSON  delivers a push through the platform SDK's push channel
//   quit          ends
// After each line it prints what the app answered: native callbacks, toasts and dialogs.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class Engine {
    private final Deque<Activity> activities = new ArrayDeque<>();
    private int toastsSeen;
    private int dialogsSeen;
    private int callsSeen;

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
            View view = dialog == null || !dialog.isShowing()
                    ? null : find(dialog.getWindow().getDecorView(), String.join(" ", words));
            if (view == null) {
                throw new IllegalArgumentException("no \"" + String.join(" ", words) + "\" in front");
            }
            view.performClick();
        } else if (name.equals("push") && words.size() == 2) {
            DordeRexSDK.getInstance().deliverPush(words.get(0), words.get(1));
        } else {
            call(name, words);
        }
    }

    private void call(String name, List<String> words) throws Exception {
        for (Method method : front().getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == words.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], words.get(i));
                }
                Object result = method.invoke(front(), args);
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

    /** The shown view with TEXT under VIEW, or with TEXT null the first text view. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && (text == null
                || ((TextView) view).getText().toString().equals(text) && view.isShown())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app's work until it has been quiet for a while (three seconds at most). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            Host.idle();
            if (report()) {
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
            TextView text = toast.getView() == null ? null : find(toast.getView(), null);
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
