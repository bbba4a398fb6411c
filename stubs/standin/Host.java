// The host's part, as Android would do it, for the start and the tests: a new app process, the game's
// servers on loopback, the platform SDK's info service (and Play billing) bindable, the app started
// under Robolectric, and each activity that the app starts brought up.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dorderex.Addicten.AppActivity;
import com.dorderex.sdk.android.code.service.InfoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

public final class Host {
    static final String INFO_ACTION = "com.dorderex.sdk.android.code.service.INFO";

    public static AppActivity launch(boolean billing) throws Exception {
        newProcess();
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent info = new Intent(INFO_ACTION)
                .setComponent(new ComponentName(app.getPackageName(), InfoService.class.getName()));
        IBinder binder = Robolectric.buildService(InfoService.class, info).create().get().onBind(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(info, info.getComponent(), binder);
        if (billing) {
            PlayBilling.install(app);
        }
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Android starts the app in a new process: the app's static singletons start empty. */
    private static void newProcess() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.dorderex.android.pay.DorderexPay"), "pay", null);
        ReflectionHelpers.setStaticField(Class.forName("com.dorderex.android.pay.CAPayHandler"), "handler", null);
        ReflectionHelpers.setStaticField(Class.forName("com.dorderex.sdk.update.UpdateSDK"), "singleton", null);
        AppActivity.actIntance = null;
        NativeBridge.CALLS.clear();
    }

    /** Brings up the next activity that the app started, or null when there is none of the app's. */
    public static Activity startNext() {
        return bringUp(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates, starts and resumes the app's activity that NEXT names; null for another intent. */
    @SuppressWarnings("unchecked")
    public static Activity bringUp(Intent next) {
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds or about five seconds pass; returns cond. */
    public static boolean await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return cond.getAsBoolean();
    }
}
