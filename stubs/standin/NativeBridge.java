// Stand-in for the game's C++ side (Cocos2d-x, through JNI): a Robolectric shadow of AppActivity that
// takes every native callback, prints it as "native NAME(args)" and keeps it in CALLS for the start
// and the tests.
package standin;

import com.dorderex.Addicten.AppActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = AppActivity.class, isInAndroidSdk = false)
public class NativeBridge extends ShadowActivity {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String entry = sb.append(')').toString();
        System.out.println("native " + entry);
        CALLS.add(entry);
    }

    /** The last callback named NAME, or null. */
    public static String last(String name) {
        synchronized (CALLS) {
            for (int i = CALLS.size() - 1; i >= 0; i--) {
                if (CALLS.get(i).startsWith(name + "(")) {
                    return CALLS.get(i);
                }
            }
        }
        return null;
    }

    @Implementation
    public static void ADSEventBack(String eventName) {
        call("ADSEventBack", eventName);
    }

    @Implementation
    public static void CAEventCloseUserCenter() {
        call("CAEventCloseUserCenter");
    }

    @Implementation
    public static void CAEventLoginStateChanged(int loginState) {
        call("CAEventLoginStateChanged", loginState);
    }

    @Implementation
    public static void CAEventCreditChanged(int coin) {
        call("CAEventCreditChanged", coin);
    }

    @Implementation
    public static void CAEventCloseLBSByChallenge(int challengeId) {
        call("CAEventCloseLBSByChallenge", challengeId);
    }

    @Implementation
    public static void CAEventShakeFindUser(String data) {
        call("CAEventShakeFindUser", data);
    }

    @Implementation
    public static void CAEventDefaultPageAcceptedChallenge(String challengeId) {
        call("CAEventDefaultPageAcceptedChallenge", challengeId);
    }

    @Implementation
    public static void CAEventDefaultPageInvitedChallenge(String challengeId) {
        call("CAEventDefaultPageInvitedChallenge", challengeId);
    }

    @Implementation
    public static void CAEventReceivePush(String pushType, String challengeId) {
        call("CAEventReceivePush", pushType, challengeId);
    }

    @Implementation
    public static void CAEventAcceptMission() {
        call("CAEventAcceptMission");
    }

    @Implementation
    public static void CAAsyncOtherUserInfoCallBack(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncOtherUserInfoCallBack", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncConsumeCreditCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncConsumeCreditCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncSetUserKVCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncSetUserKVCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetUserKVCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetUserKVCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncIsUsedFreeReviveCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncIsUsedFreeReviveCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncMarkFreeReviveUsedCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncMarkFreeReviveUsedCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncRefreshUserBriefCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncRefreshUserBriefCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetChallengeRecordListCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetChallengeRecordListCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncIntiveChallengeCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncIntiveChallengeCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncAcceptChallengeCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncAcceptChallengeCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncSubmitScoreCallback(int nTag, boolean bIsSuccess, String strResult, int nValue) {
        call("CAAsyncSubmitScoreCallback", nTag, bIsSuccess, strResult, nValue);
    }

    @Implementation
    public static void CAAsyncGetChallengeRecordCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetChallengeRecordCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetRecommendedTargetsCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetRecommendedTargetsCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncRankListCallback(int nTag, boolean bIsSuccess, boolean bFlag, String strResult) {
        call("CAAsyncRankListCallback", nTag, bIsSuccess, bFlag, strResult);
    }

    @Implementation
    public static void CAAsyncDrawRankRewardCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncDrawRankRewardCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetRankingAwardCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetRankingAwardCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetRankingBetterAwardCallback(int nTag, boolean bIsSuccess, boolean bFlag, String strResult) {
        call("CAAsyncGetRankingBetterAwardCallback", nTag, bIsSuccess, bFlag, strResult);
    }

    @Implementation
    public static void CAAsyncTakeAwardsAndGetRankingListCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncTakeAwardsAndGetRankingListCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAShareToSocialResult(int nTag, boolean bIsSuccess) {
        call("CAShareToSocialResult", nTag, bIsSuccess);
    }

    @Implementation
    public static void CAShareToOneSocialCallback(int nTag, boolean bIsSuccess) {
        call("CAShareToOneSocialCallback", nTag, bIsSuccess);
    }

    @Implementation
    public static void CASharePictureCallback(int nTag, boolean bIsSuccess) {
        call("CASharePictureCallback", nTag, bIsSuccess);
    }

    @Implementation
    public static void CAAsyncLoadURLImageCallback(int nTag, boolean bIsLoaded, String strImagePath, String strInfo) {
        call("CAAsyncLoadURLImageCallback", nTag, bIsLoaded, strImagePath, strInfo);
    }

    @Implementation
    public static void CAAsyncGetRecommendGameListCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetRecommendGameListCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetADCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAAsyncGetADCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAAsyncGetRemoteTimeCallback(int nTag, boolean bIsSuccess, String time) {
        call("CAAsyncGetRemoteTimeCallback", nTag, bIsSuccess, time);
    }

    @Implementation
    public static void PurchaseResult(boolean bIsSuccess, boolean bIsRestore, String strItemID) {
        call("PurchaseResult", bIsSuccess, bIsRestore, strItemID);
    }

    @Implementation
    public static void PurchaseQueryCallback(String strResult) {
        call("PurchaseQueryCallback", strResult);
    }

    @Implementation
    public static void CAPurchaseBuyCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAPurchaseBuyCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAPurchaseQueryCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAPurchaseQueryCallback", nTag, bIsSuccess, strResult);
    }

    @Implementation
    public static void CAPurchaseBatchQueryCallback(int nTag, boolean bIsSuccess, String strResult) {
        call("CAPurchaseBatchQueryCallback", nTag, bIsSuccess, strResult);
    }
}
