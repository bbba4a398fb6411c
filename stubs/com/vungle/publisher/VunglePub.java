// Stand-in for Vungle's VunglePub: init makes an ad playable; playAd plays it to its end, on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private static final int DURATION_MILLIS = 30000;
    private EventListener[] listeners = {};
    private boolean playable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        // The ad is playable at once, where the real SDK first fetches an ad and reports
        // playability later.
        playable = true;
        post(() -> {
            for (EventListener l : listeners) {
                l.onAdPlayableChanged(true);
            }
        });
    }

    /** Replaces the listeners. */
    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
    }

    public void clearEventListeners() {
        listeners = new EventListener[0];
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        post(() -> {
            for (EventListener l : listeners) {
                l.onAdStart();
                l.onVideoView(true, DURATION_MILLIS, DURATION_MILLIS);
                l.onAdEnd(false);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
