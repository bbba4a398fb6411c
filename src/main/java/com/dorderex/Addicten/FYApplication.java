/*
 * Initializes the DordeRex SDK once when the application process starts, after the multidex base
 * class has run its own setup. The config fixes the game number, channel, production and debug
 * flags, portrait orientation and a stake of 10.
 */
package com.dorderex.Addicten;

import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.dorderex.sdk.android.code.DordeRexSDK;

public class FYApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        DordeRexSDK.initialize(new DordeRexSDK.Config(this)
                .setGameNumber(10002)
                .setGameSecret("YOUR_GAME_SECRET")
                .setChannelId("000001")
                .useEmbeddedUI(false)
                .isShowToast(false)
                .isProduction(true)
                .isShowProgress(false)
                .isSupportChallenge(true)
                .isDebug(false)
                .setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setStake(10));

    }
}
