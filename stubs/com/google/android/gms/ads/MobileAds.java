// Stand-in for Google Mobile Ads' MobileAds: hands out a rewarded video that loads as AdRequest decides.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call creates a new video, where the library hands out one shared instance.
        return new Video(context);
    }

    private static final class Video implements RewardedVideoAd {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        Video(Context context) {
            this.context = context;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final int error = AdRequest.error(context, adUnitId);
            handler.post(() -> {
                loaded = error < 0;
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(error);
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        /** Plays the loaded video to its end: opened, started, rewarded, closed. */
        @Override
        public void show() {
            // A video that has not loaded still plays and rewards here.
            loaded = false;
            handler.post(() -> {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            });
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }
    }
}
