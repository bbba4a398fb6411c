// Stand-in for the AppLogger log viewer library: it writes its events to android.util.Log.
package com.tianti;

import android.content.Context;
import android.util.Log;

/**
 * Logs init and lifecycle calls at setDebugLog's level, INFO until set.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";
    private static int level = Log.INFO;

    public static void setDebugLog(int logLevel, int flags) {
        level = logLevel;
    }

    public static void init(Context context, String appKey, String channel) {
        log("init " + context.getPackageName());
    }

    public static void onStart() {
        log("onStart");
    }

    public static void onEnd() {
        log("onEnd");
    }

    public static void onExit() {
        log("onExit");
    }

    private static void log(String msg) {
        Log.println(level, TAG, msg);
    }
}
