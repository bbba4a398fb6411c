/*
 * Robolectric tests of the activity's ad calls. Each test launches the activity, clears
 * NativeBridge.CALLS, invokes ADS methods and waits for the matching "ADSEventBack(...)" strings
 * to be recorded. It then checks event counts, readiness flags and view state for the banner, the
 * interstitial and the two video kinds.
 */
package com.dorderex.Addicten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private AppActivity act;

    @Before
    public void setUp() throws Exception {
        act = Host.launch(false);
        // Cleared after launch so that counts only include events raised by the test's own calls.
        NativeBridge.CALLS.clear();
    }

    private static int count(String event) {
        // Only exact "ADSEventBack(event)" entries count, so an entry with extra arguments would
        // not match.
        return Collections.frequency(NativeBridge.CALLS, "ADSEventBack(" + event + ")");
    }

    /**
     * Returns Host.await's result on whether at least times matching events were recorded, so
     * callers assert on it.
     */
    private static boolean got(String event, int times) throws Exception {
        return Host.await(() -> count(event) >= times);
    }

    @Test
    public void bannerIsAddedOverTheGameAndShownOrHidden() throws Exception {
        ViewGroup content = act.findViewById(android.R.id.content);
        int before = content.getChildCount();
        act.ADSInitAdmobBanner();
        assertTrue(got("ReceiveAdmobBanner", 1));
        assertEquals(before + 1, content.getChildCount());
        // The banner is expected at index before, appended after the existing children and so
        // drawn over them.
        View banner = content.getChildAt(before);
        assertTrue(banner instanceof AdView);
        act.ADSAdmobHideBanner();
        Host.idle();
        assertEquals(View.GONE, banner.getVisibility());
        act.ADSAdmobShowBanner();
        Host.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialClosesAndLoadsAgain() throws Exception {
        act.ADSInitAdmobInterstitial();
        assertTrue(got("ReceiveAdmobInterstitial", 1));
        assertTrue(act.ADSIsAdmobInterstitialReady());
        act.ADSAdmobShowInterstitial();
        // A second Receive event after showing means the closed interstitial loaded again; exactly
        // one Close is expected.
        assertTrue(got("ReceiveAdmobInterstitial", 2));
        assertEquals(1, count("CloseAdmobInterstitial"));
        assertTrue(act.ADSIsAdmobInterstitialReady());
    }

    @Test
    public void failedInterstitialLoadsRetryOnceFiveSecondsLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) act.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline, so both init calls fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        act.ADSInitAdmobInterstitial();
        Host.idle();
        act.ADSInitAdmobInterstitial();
        Host.idle();
        // The flag stays true while the retry is pending.
        assertTrue(act.isAdmobInterstitialInitRunning);
        shadowOf(cm).setActiveNetworkInfo(online);
        // 4.5 s is short of the five-second retry, so no Receive has arrived yet; the await then
        // catches the retry's load.
        Thread.sleep(4500);
        Host.idle();
        assertEquals(0, count("ReceiveAdmobInterstitial"));
        assertTrue(got("ReceiveAdmobInterstitial", 1));
        assertFalse(act.isAdmobInterstitialInitRunning);
        // A further 300 ms with still one Receive shows that the two failed inits scheduled only
        // one retry.
        Thread.sleep(300);
        Host.idle();
        assertEquals(1, count("ReceiveAdmobInterstitial"));
    }

    @Test
    public void rewardedAndVungleVideosPlayToCompletion() throws Exception {
        act.ADSInitAdmobVideo();
        assertTrue(Host.await(act::ADSIsAdmobVideoReady));
        act.ADSAdmobPlayVideo();
        // Two Receive events: the first load and the reload after playback.
        assertTrue(got("ReceiveAdmobVedio", 2));
        assertEquals(1, count("CompletedAdmobVedio"));
        assertTrue(act.ADSIsAdmobVideoReady());
        // Reaches the listener inside the Admob_Vedio field by reflection, to open and close the
        // ad by hand without granting a reward.
        RewardedVideoAdListener video = ReflectionHelpers.getField(
                ReflectionHelpers.getField(act, "Admob_Vedio"), "listener");
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdClosed();
        assertEquals("closed before its reward", 1, count("CompletedAdmobVedio"));

        act.ADSInitVungle();
        assertTrue(got("ReadyVungleVedio", 1));
        assertTrue(act.ADSIsVunleVedioReady());
        act.ADSVunglePlayVedio();
        assertTrue(got("CompletedVungleVedio", 1));
    }
}
