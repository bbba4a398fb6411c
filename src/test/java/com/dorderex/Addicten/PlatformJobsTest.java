/*
 * Robolectric tests of the platform calls the game makes on the activity: login screens, user data
 * and credit, rankings and rewards, challenges, sharing, local pushes, game lists, ads and device
 * info. Each async call is given a tag and answers through a callback that NativeBridge records as
 * a string. got waits for the latest callback by name and drops every entry of that name, so the
 * next got for the same name waits for a fresh answer. click presses dialog buttons by their text,
 * and passSeconds moves the main looper's clock forward to fire delayed work.
 */
package com.dorderex.Addicten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorderex.sdk.android.code.DordeRexSDK;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private AppActivity a;

    @Before
    public void setUp() throws Exception {
        a = Host.launch(false);
    }

    /** Waits for the callback that EXPECTED names, checks that it starts so and forgets it. */
    private static String got(String expected) throws Exception {
        // The callback name is the text before the first parenthesis, e.g.
        // CAEventLoginStateChanged from "CAEventLoginStateChanged(2)".
        String name = expected.substring(0, expected.indexOf('('));
        // The await's result is not checked; if nothing arrives, entry is null and the assertion
        // below fails.
        Host.await(() -> NativeBridge.last(name) != null);
        String entry = NativeBridge.last(name);
        // Removing every entry of this name lets later checks, including assertNull on a name, see
        // only newer calls.
        NativeBridge.CALLS.removeIf(c -> c.startsWith(name + "("));
        // The entry is the failure message, so a mismatch shows what actually arrived.
        assertTrue(entry, entry != null && entry.startsWith(expected));
        return entry;
    }

    private static void click(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The button constants run from BUTTON_NEUTRAL (-3) through BUTTON_NEGATIVE (-2) to
        // BUTTON_POSITIVE (-1), so all three are checked and each one whose text matches is
        // clicked.
        for (int b = AlertDialog.BUTTON_NEUTRAL; b <= AlertDialog.BUTTON_POSITIVE; b++) {
            if (text.contentEquals(d.getButton(b).getText())) d.getButton(b).performClick();
        }
        Host.idle();
    }

    private static void passSeconds(long s) {
        // Runs every main-looper task due within s seconds of simulated time, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void screensRaiseUserCenterLoginAndChallengeEvents() throws Exception {
        assertTrue(a.CAIsGuestLoggin());
        a.CAShowUserCenter();
        // Each button of the user centre raises its own event: Accept with challenge 1001, Invite
        // with 1002, Close with none.
        click("Accept");
        got("CAEventDefaultPageAcceptedChallenge({\"challengeId\":1001");
        a.CAShowUserCenter();
        click("Invite");
        got("CAEventDefaultPageInvitedChallenge({\"challengeId\":1002");
        a.CAShowUserCenter();
        click("Close");
        got("CAEventCloseUserCenter()");
        a.CAShowLoginLayer();
        click("Login");
        // Logging in raises state 2 and turns on account login.
        got("CAEventLoginStateChanged(2)");
        assertTrue(a.CAIsAccountLoggin());
        a.CAShowRegisterLayer();
        a.CAHideRegisterLayer();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.CALogout();
        got("CAEventLoginStateChanged(0)");
        // After logout the guest, account and ranking flags are all false.
        assertFalse(a.CAIsGuestLoggin() || a.CAIsAccountLoggin() || a.CAIsRankingOpened());

        // Layer mode 1 offers Shake and Challenge; mode 2 is only shown and hidden.
        a.CAShowLBSLayer(1);
        click("Shake");
        got("CAEventShakeFindUser(gift_20001)");
        a.CAShowLBSLayer(1);
        click("Challenge");
        got("CAEventCloseLBSByChallenge(1003)");
        a.CAShowLBSLayer(2);
        a.CAHideLBSLayer();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profilesCreditValuesAndFreeRevive() throws Exception {
        a.CAAsyncOtherUserInfo(1, 20001);
        // A known uid gives its profile JSON; an unknown one fails with "unknown user" and the id.
        got("CAAsyncOtherUserInfoCallBack(1, true, {\"uid\":20001");
        a.CAAsyncOtherUserInfo(2, 5);
        got("CAAsyncOtherUserInfoCallBack(2, false, unknown user 5)");
        assertTrue(a.CAGetMyUserDetailInfo().contains("\"credit\":100"));
        a.CAAsyncRefreshUserBrief(3);
        got("CAAsyncRefreshUserBriefCallback(3, true, {\"uid\":10001");
        a.CAAsyncConsumeCredit(4, 30, "revive");
        // Spending 30 from the starting credit of 100 leaves 70 and also raises a credit-changed
        // event.
        got("CAAsyncConsumeCreditCallback(4, true, {\"credit\":70");
        got("CAEventCreditChanged(70)");
        a.CAAsyncConsumeCredit(5, 71, "revive");
        // 71 exceeds the 70 left, so the spend fails and the credit stays at 70.
        got("CAAsyncConsumeCreditCallback(5, false, credit short");
        assertEquals(70, a.CAGetCurrentCredit());
        a.CAAsyncSetUserKV(6, "best", "42");
        // A set answers with empty data; the get then returns "42", an unset key fails and an
        // empty key is rejected.
        got("CAAsyncSetUserKVCallback(6, true, )");
        a.CAAsyncGetUserKV(7, "best");
        got("CAAsyncGetUserKVCallback(7, true, 42)");
        a.CAAsyncGetUserKV(8, "level");
        got("CAAsyncGetUserKVCallback(8, false, ");
        a.CAAsyncSetUserKV(9, "", "1");
        got("CAAsyncSetUserKVCallback(9, false, empty key)");
        a.CAAsyncIsUsedFreeRevive(10);
        got("CAAsyncIsUsedFreeReviveCallback(10, true, {\"used\":false})");
        a.CAAsyncMarkFreeReviveUsed(11);
        // The free revive can be marked once: the second mark fails.
        got("CAAsyncMarkFreeReviveUsedCallback(11, true, ");
        a.CAAsyncMarkFreeReviveUsed(12);
        got("CAAsyncMarkFreeReviveUsedCallback(12, false, ");
    }

    @Test
    public void newBestRankingsLeaveRewardsToTake() throws Exception {
        assertTrue(a.CAIsRankingOpened());
        a.CAAsyncDrawRankReward(1);
        // Before any score is submitted there is no reward to draw.
        got("CAAsyncDrawRankRewardCallback(1, false, no reward to take)");
        a.CAAsyncSubmitScore(2, 400);
        // The first score becomes the best; ranking 3 appears both in the JSON and as the last
        // argument.
        got("CAAsyncSubmitScoreCallback(2, true, {\"score\":400,\"best\":400,\"ranking\":3}, 3)");
        a.CAAsyncSubmitScore(3, 700);
        // Both submits use tag 3; got keeps only the last answer, for 950 at ranking 1, and drops
        // the one for 700.
        a.CAAsyncSubmitScore(3, 950);
        got("CAAsyncSubmitScoreCallback(3, true, {\"score\":950,\"best\":950,\"ranking\":1}, 1)");
        assertTrue(a.CAHasUnclaimeRankingReward());
        a.CAAsyncRankList(4);
        got("CAAsyncRankListCallback(4, true, true, {\"list\":[{\"rank\":1,\"uid\":10001");
        // With 1 the better award gives nothing; with 3 it pays 30 credit, so 100 + 30 = 130.
        a.CAAsyncGetRankingBetterAward(5, 1);
        got("CAAsyncGetRankingBetterAwardCallback(5, true, false, {})");
        a.CAAsyncGetRankingBetterAward(6, 3);
        got("CAAsyncGetRankingBetterAwardCallback(6, true, true, {\"ranking\":1,\"credit\":30})");
        got("CAEventCreditChanged(130)");
        // The ranking award of 20 can be taken only once: the second call fails.
        a.CAAsyncGetRankingAward(7, 2);
        got("CAAsyncGetRankingAwardCallback(7, true, {\"ranking\":2,\"credit\":20})");
        a.CAAsyncGetRankingAward(8, 2);
        got("CAAsyncGetRankingAwardCallback(8, false, ");
        a.CAAsyncDrawRankReward(9);
        // Drawing yields the 10-credit reward for ranking 3; after taking awards, none remain.
        got("CAAsyncDrawRankRewardCallback(9, true, {\"rewards\":[{\"ranking\":3,\"credit\":10}]})");
        a.CAAsyncTakeAwardsAndGetRankingList(10);
        got("CAAsyncTakeAwardsAndGetRankingListCallback(10, true, {\"rewards\":[],\"list\":[{\"rank\":1");
        assertFalse(a.CAHasUnclaimeRankingReward());
        // 100 + 30 + 20 + 10 = 160.
        assertEquals(160, a.CAGetCurrentCredit());
    }

    @Test
    public void challengesRunFromInviteOrAcceptToScore() throws Exception {
        a.CAAsyncIntiveChallenge(1, 20001, "hi", 10);
        got("CAAsyncIntiveChallengeCallback(1, true, {\"challengeId\":1002");
        // Battle status goes to 1 after the invite, to 2 after the start, and back to 0 once the
        // score is in.
        assertEquals(1, a.CAGetUserBattleStatus());
        a.CATriggerBattleStart();
        assertEquals(2, a.CAGetUserBattleStatus());
        a.CAAsyncSubmitScore(2, 100);
        got("CAAsyncSubmitScoreCallback(2, true, ");
        assertEquals(0, a.CAGetUserBattleStatus());
        a.CAAsyncGetChallengeRecord(3, 1002);
        // The score ends the challenge: its record reads finished with score 100.
        assertTrue(got("CAAsyncGetChallengeRecordCallback(3, true, ").contains("\"finished\",\"score\":100}"));
        a.CAAsyncGetChallengeRecord(4, 7);
        got("CAAsyncGetChallengeRecordCallback(4, false, unknown challenge 7)");
        a.CAAsyncIntiveChallenge(5, 20002, "", 500);
        // An invite staking 500 fails for lack of credit.
        got("CAAsyncIntiveChallengeCallback(5, false, credit short");
        a.CAAsyncAcceptChallenge(6, 1001);
        got("CAAsyncAcceptChallengeCallback(6, true, {\"challengeId\":1001");
        // Challenge 1001 can be accepted once; afterwards it counts as unknown.
        a.CAAsyncAcceptChallenge(7, 1001);
        got("CAAsyncAcceptChallengeCallback(7, false, unknown challenge 1001)");
        a.CAAsyncGetChallengeRecordList(8);
        got("CAAsyncGetChallengeRecordListCallback(8, true, {\"challenges\":[{\"challengeId\":1001");
        a.CAAsyncGetRecommendedTargets(9);
        got("CAAsyncGetRecommendedTargetsCallback(9, true, {\"targets\":[{\"uid\":20001");
    }

    @Test
    public void shareNeedsTheAppAndTheImage() throws Exception {
        String img = File.createTempFile("shot", ".png").getPath();
        // Sharing needs the image file: the temp file succeeds, and the same path with x appended
        // fails.
        a.CAShareToSocial(1, img, "text", "title");
        got("CAShareToSocialResult(1, true)");
        a.CAShareToSocial(2, img + "x", "text", "title");
        got("CAShareToSocialResult(2, false)");
        assertFalse(a.CAIsSocialAppInstall("facebook"));
        a.CAShareToOneSocial(3, "facebook", "title", "text", "");
        got("CAShareToOneSocialCallback(3, false)");
        // Installing this package through the shadow PackageManager turns both the app check and
        // the one-app share from false to true.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(app);
        assertTrue(a.CAIsSocialAppInstall("facebook"));
        a.CAShareToOneSocial(4, "facebook", "title", "text", "");
        got("CAShareToOneSocialCallback(4, true)");
        a.CASharePicture(5, "facebook", img);
        got("CASharePictureCallback(5, true)");
        a.CASharePicture(6, "facebook", "");
        got("CASharePictureCallback(6, false)");
        assertEquals("https://play.google.com/store/apps/details?id=com.dorderex.Addicten", a.CAGetAppURL());
    }

    @Test
    public void pushesArriveAtTheirTimeUnlessOffCancelledOrCleaned() throws Exception {
        assertTrue(a.CAIsDevicePushOpened());
        // t1 is due after 60 s and t2 first after 30 s, so t2 arrives at 31 s and t1 at 61 s.
        a.CADelayPush("t1", "hi", "60");
        a.CARepeatedPush("t2", "daily", 0, 0, true, "30");
        passSeconds(31);
        got("CAEventReceivePush(tag, {\"tag\":\"t2\",\"content\":\"daily\"})");
        passSeconds(30);
        got("CAEventReceivePush(tag, {\"tag\":\"t1\",\"content\":\"hi\"})");
        // A day later a t2 push has arrived again.
        passSeconds(86400);
        got("CAEventReceivePush(tag, {\"tag\":\"t2\"");
        a.CACancelPush("t2");
        a.CASetDevicePushOnOff(false);
        assertFalse(a.CAIsDevicePushOpened());
        a.CADelayPush("t3", "off", "1");
        passSeconds(86400);
        // Pushes are off and t2 is cancelled, so a whole day brings no push; earlier entries were
        // already removed by got.
        assertNull(NativeBridge.last("CAEventReceivePush"));
        a.CASetDevicePushOnOff(true);
        a.CADelayPush("t4", "cleaned", "1");
        // Cleaning all drops t4 before its second is up.
        a.CACleanAllPush();
        passSeconds(2);
        assertNull(NativeBridge.last("CAEventReceivePush"));

        // deliverPush answers by type: top passes empty data, challenge passes just its
        // challengeId, news raises nothing, and mission raises its own event.
        DordeRexSDK.getInstance().deliverPush("top", "{}");
        got("CAEventReceivePush(top, )");
        DordeRexSDK.getInstance().deliverPush("challenge", "{\"challengeId\":7}");
        got("CAEventReceivePush(challenge, 7)");
        DordeRexSDK.getInstance().deliverPush("news", "{}");
        Host.idle();
        assertNull(NativeBridge.last("CAEventReceivePush"));
        DordeRexSDK.getInstance().deliverPush("mission", "{}");
        got("CAEventAcceptMission()");
    }

    @Test
    public void gamesAdsInfoAndImages() throws Exception {
        a.CAAsyncGetRecommendGameList(1, 2);
        String games = got("CAAsyncGetRecommendGameListCallback(1, true, {\"games\":[{\"gameNumber\":10001");
        // With argument 2, the list includes game 10003 but not 10004.
        assertTrue(games.contains("10003") && !games.contains("10004"));
        a.CAShowRecommendGame();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.CAAsyncGetAD(2, "banner");
        got("CAAsyncGetADCallback(2, true, {\"gameNumber\":10001");
        a.CAAsyncGetAD(3, "");
        // An empty ad type fails.
        got("CAAsyncGetADCallback(3, false, ");
        a.CAShowAD("banner");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.CAAsyncGetRemoteTime(4);
        String time = got("CAAsyncGetRemoteTimeCallback(4, true, ");
        // Takes the last token before the closing parenthesis as epoch seconds, e.g. "(4, true,
        // 12345)" gives 12345, and allows 5 s of drift from the local clock.
        long t = Long.parseLong(time.substring(time.lastIndexOf(' ') + 1, time.length() - 1));
        assertTrue(Math.abs(t - System.currentTimeMillis() / 1000) < 5);
        assertFalse(a.CAGetDeviceID().isEmpty());
        // The device id must be non-empty and stay the same across calls.
        assertEquals(a.CAGetDeviceID(), a.CAGetDeviceID());
        assertEquals("en", a.CAGetLanguage());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertEquals(9, a.CAGetTimeZone());
        } finally {
            // Passing null restores the JVM's default zone, so later tests do not run in Tokyo
            // time.
            TimeZone.setDefault(null);
        }
        assertEquals("1.0.0", a.CAVersionSting());
        String img = File.createTempFile("icon", ".png").getPath();
        a.CAAsyncLoadURLImage(5, "file://" + img);
        // A file URL answers with the plain path and an empty error; a missing path fails with an
        // empty path and a message.
        got("CAAsyncLoadURLImageCallback(5, true, " + img + ", )");
        a.CAAsyncLoadURLImage(6, "/no/icon.png");
        got("CAAsyncLoadURLImageCallback(6, false, , no file at /no/icon.png)");
    }
}
