// Stand-in for the maker's platform SDK (DordeRex): sign-in, credit, ranking, PVP, LBS, share, push, games, ads.
package com.dorderex.sdk.android.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorderex.sdk.android.code.base.IConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Every asynchronous call answers on the main thread from its inputs and this state, or onError. */
public class DordeRexSDK {
    private static final int NONE = 0, GUEST = 1, ACCOUNT = 2, SELF = 10001;
    private static final long DAY = 86400000L;
    /** The other players: uid, nickname, best score. */
    private static final Object[][] USERS = {{20001, "Rex", 900}, {20002, "Dora", 600}, {20003, "Kai", 300}};
    /** The maker's other games: number, name, package. */
    private static final Object[][] GAMES = {{10001, "Rex Run", "com.dorderex.rexrun"},
            {10003, "Dora Blocks", "com.dorderex.blocks"}, {10004, "Kai Jump", "com.dorderex.kaijump"}};
    private static final Map<String, String> PLATFORMS = Map.of("facebook", "com.facebook.katana",
            "twitter", "com.twitter.android", "wechat", "com.tencent.mm", "weibo", "com.sina.weibo");
    private static DordeRexSDK instance;

    private final Config config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Dialog> screens = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    private final Map<Integer, JSONObject> challenges = new LinkedHashMap<>();
    /** Unclaimed ranking rewards: ranking to credit. */
    private final TreeMap<Integer, Integer> rewards = new TreeMap<>();
    private final Map<String, Runnable> pushes = new HashMap<>();
    private int session = GUEST;
    private String token = UUID.randomUUID().toString();
    private int credit = 100;
    private boolean freeReviveUsed;
    private int bestScore;
    private int combatState;
    private int combatId;
    private int nextChallengeId = 1002;
    private int shakes;
    private int found = 20001;
    private boolean pushOn = true;

    private CASDKCloseListener closeListener;
    private CALoginStateChangedListener loginListener;
    private CACoinChangeListener coinListener;
    private CAInvitedChallengeListener invitedListener;
    private CAShakeSuccessListener shakeListener;
    private CAAcceptChallengeWithUIListener acceptWithUIListener;
    private CAInvitedChallengeWithUIListener invitedWithUIListener;
    private CAReceivePushListener pushListener;
    private CAAcceptMissionListener missionListener;

    private DordeRexSDK(Config config) {
        this.config = config;
        challenges.put(1001, json("challengeId", 1001, "uid", 20002, "nickname", "Dora", "stake", 10,
                "manifesto", "Beat me", "state", "waiting"));
    }

    /** Starts the platform for this process; a new call makes a new, fresh instance. */
    public static void initialize(Config config) {
        instance = new DordeRexSDK(config);
    }

    public static DordeRexSDK getInstance() {
        return instance;
    }

    // Nothing to do for these in memory.
    public void onCreate() { }

    public void onStart() { }

    public void onStop() { }

    public void onGameLoaded() { }

    public void onSSOActivityResult(int requestCode, int resultCode, Intent data) { }

    public void triggerScoreChange(int nCurrent, int nChange) { }

    public void onDestroy() {
        exit();
    }

    /** Closes every screen of the SDK. */
    public void exit() {
        for (String name : new ArrayList<>(screens.keySet())) hide(name);
    }

    public void setCASDKCloseListener(CASDKCloseListener l) { closeListener = l; }

    public void setOnLoginStateChangedListener(CALoginStateChangedListener l) { loginListener = l; }

    public void setCACoinChangedListener(CACoinChangeListener l) { coinListener = l; }

    public void setCAInvitedChallengeListener(CAInvitedChallengeListener l) { invitedListener = l; }

    public void setCAShakeSuccessListener(CAShakeSuccessListener l) { shakeListener = l; }

    public void setCAAcceptChallengeWithUIListener(CAAcceptChallengeWithUIListener l) { acceptWithUIListener = l; }

    public void setCAInvitedChallengeWithUIListener(CAInvitedChallengeWithUIListener l) { invitedWithUIListener = l; }

    public void setCAReceivePushListener(CAReceivePushListener l) { pushListener = l; }

    public void setCAAcceptMissionListener(CAAcceptMissionListener l) { missionListener = l; }

    public String getVersionString() {
        return "1.0.0";
    }

    /** Close raises the close event, Accept takes the waiting challenge, Invite challenges the first target. */
    public void showMain(Activity activity) {
        show("main", new AlertDialog.Builder(activity).setTitle("DordeRex").setMessage(getSelfUserProfile())
                .setPositiveButton("Close", on(() -> closeListener.onClose()))
                .setNeutralButton("Accept", on(() -> acceptWithUIListener.onAccepted(accept(waiting()).toString())))
                .setNegativeButton("Invite", on(() -> invitedWithUIListener.onInvited(
                        invite((Integer) USERS[0][0], config.stake, "").toString()))));
    }

    public void hideMain() { hide("main"); }

    public void showLogin(Activity activity) { showSignIn(activity, "Login"); }

    public void hideLogin() { hide("Login"); }

    public void showRegister(Activity activity) { showSignIn(activity, "Register"); }

    public void hideRegister() { hide("Register"); }

    /** Its button opens an account session. */
    private void showSignIn(Activity activity, String name) {
        show(name, new AlertDialog.Builder(activity).setTitle(name)
                .setPositiveButton(name, on(() -> setSession(ACCOUNT))).setNegativeButton("Cancel", null));
    }

    /** LBS screen: Shake finds the next nearby player, Challenge invites the one last found. */
    public void showLBS(Activity activity, final int tabID) {
        show("lbs", new AlertDialog.Builder(activity).setTitle("LBS").setMessage("Tab " + tabID)
                .setPositiveButton("Shake", on(() -> {
                    Object[] u = USERS[shakes++ % USERS.length];
                    found = (Integer) u[0];
                    shakeListener.onFind(json("uid", u[0], "nickname", u[1], "tab", tabID,
                            "sendDownResource", "gift_" + u[0]).toString());
                }))
                .setNeutralButton("Challenge", on(() -> invitedListener.onInvited(
                        invite(found, config.stake, "").getInt("challengeId"))))
                .setNegativeButton("Close", null));
    }

    public void hideLBS() { hide("lbs"); }

    public void showRecommendGame(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (Object[] g : GAMES) names.append(g[1]).append('\n');
        show("recommend", new AlertDialog.Builder(activity).setTitle("Games").setMessage(names)
                .setPositiveButton("Close", null));
    }

    public void showAd(Activity activity, String strCategory) {
        show("ad", new AlertDialog.Builder(activity).setTitle(strCategory).setMessage((String) GAMES[0][1])
                .setPositiveButton("Close", null));
    }

    public boolean isGuestSession() { return session == GUEST; }

    public boolean isAccountSession() { return session == ACCOUNT; }

    public void cleanSession() { setSession(NONE); }

    /** The own profile as JSON, "" without a session. */
    public String getSelfUserProfile() {
        return session == NONE ? "" : json("uid", SELF, "nickname", session == ACCOUNT ? "Player" : "Guest",
                "credit", credit, "guest", session == GUEST).toString();
    }

    public void asyncGetOtherUserProfile(int uid, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> user(user(uid)));
    }

    public void asyncRefreshUserBrief(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (session == NONE) throw new Exception("no session");
            return getSelfUserProfile();
        });
    }

    public int getCurCredit() { return credit; }

    public void asyncConsumeCredit(int coin, String reason, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            afford(coin);
            credit -= coin;
            creditChanged();
            return json("credit", credit, "consumed", coin, "reason", reason);
        });
    }

    public void asyncSetKV(String key, String value, IConnectListener.OnSetKVListener l) {
        async(l, () -> {
            checkKey(key);
            values.put(key, value);
            return l::onSuccess;
        });
    }

    public void asyncGetKV(String key, IConnectListener.OnGetKVListener l) {
        async(l, () -> {
            checkKey(key);
            if (!values.containsKey(key)) throw new Exception("no value under " + key);
            String value = values.get(key);
            return () -> l.onSuccess(value);
        });
    }

    public void asyncIsUsedFreeRevive(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> json("used", freeReviveUsed));
    }

    public void asyncMarkFreeReviveUsed(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (freeReviveUsed) throw new Exception("free revive already used");
            freeReviveUsed = true;
            return json("used", true);
        });
    }

    public boolean isRankOpened() { return session != NONE; }

    public boolean hasUnclaimedRankingReward() { return !rewards.isEmpty(); }

    public void asyncGetRankList(IConnectListener.OnGetRankListConnectListener l) {
        async(l, () -> {
            boolean unclaimed = !rewards.isEmpty();
            String list = json("list", rankList()).toString();
            return () -> l.onSuccess(unclaimed, list);
        });
    }

    public void drawRankReward(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (rewards.isEmpty()) throw new Exception("no reward to take");
            return json("rewards", takeAll());
        });
    }

    public void asyncGetRankingReward(int nRanking, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (!rewards.containsKey(nRanking)) throw new Exception("no reward for ranking " + nRanking);
            return take(nRanking);
        });
    }

    /** Takes the unclaimed reward of the best ranking, if it is better than nRanking. */
    public void asyncGetRankingBetterReward(int nRanking, IConnectListener.OnGetRankingBetterRewardListener l) {
        async(l, () -> {
            Integer better = rewards.isEmpty() || rewards.firstKey() >= nRanking ? null : rewards.firstKey();
            String result = (better == null ? new JSONObject() : take(better)).toString();
            return () -> l.onSuccess(better != null, result);
        });
    }

    public void asyncTakeAwardsAndGetRankingList(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> json("rewards", takeAll(), "list", rankList()));
    }

    public void asyncGetChallengeList(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> json("challenges", new JSONArray(challenges.values())));
    }

    public void asyncInviteChallenge(int uid, int stake, String manifesto, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> invite(uid, stake, manifesto));
    }

    public void asyncAcceptChallenge(int challengeId, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> accept(challengeId));
    }

    /**
     * Keeps the best score (a new best ranking in the top three leaves its reward: 30, 20, 10
     * credit) and finishes the current challenge; answers the ranking.
     */
    public void asyncSubmitCombatScore(int score, IConnectListener.OnSubmitScoreCompletedListener l) {
        async(l, () -> {
            int before = ranking(bestScore);
            bestScore = Math.max(bestScore, score);
            int r = ranking(bestScore);
            if (r < before && r <= 3) rewards.put(r, 10 * (4 - r));
            JSONObject c = challenges.get(combatId);
            if (c != null) c.put("score", score).put("state", "finished");
            combatState = combatId = 0;
            String result = json("score", score, "best", bestScore, "ranking", r).toString();
            return () -> l.onSuccess(r, result);
        });
    }

    /** 0 idle, 1 in a challenge, 2 fighting it. */
    public int getCurCombatState() { return combatState; }

    public void triggerBattleStart() { combatState = 2; }

    public void asyncGetChallengeRecord(int challengeId, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (!challenges.containsKey(challengeId)) throw new Exception("unknown challenge " + challengeId);
            return challenges.get(challengeId);
        });
    }

    public void asyncGetRecommendedTargets(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            JSONArray targets = new JSONArray();
            for (Object[] u : USERS) targets.put(user(u));
            return json("targets", targets);
        });
    }

    /** Shares when the image, if any, exists. */
    public void shareToSocial(Activity activity, String title, String text, String imagePath, OnShareListener l) {
        share(null, imagePath, false, l);
    }

    /** Shares when the platform's app is installed and the image, if any, exists. */
    public void shareToOneSocial(Activity activity, String platform, String title, String text, String imagePath,
                                 OnShareListener l) {
        share(platform, imagePath, false, l);
    }

    public void sharePicture(Activity activity, String platform, String imagePath, OnShareListener l) {
        share(platform, imagePath, true, l);
    }

    /** Whether the app of a known platform (facebook, twitter, wechat, weibo) is installed. */
    public boolean isSocialAppInstall(String platform) {
        String pkg = PLATFORMS.get(platform.toLowerCase());
        try {
            return pkg != null && config.context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getAppURL() { return storeUrl(config.context.getPackageName()); }

    public boolean isDevicePushOpened() { return pushOn; }

    public void setDevicePushOnOff(boolean on) { pushOn = on; }

    /** Delivers a "tag" push after strStartTime seconds. */
    public void delayPush(String strTag, String strContent, String strStartTime) {
        schedule(strTag, strContent, strStartTime, 0);
    }

    /**
     * A "tag" push after strStartTime seconds, then every day when bIsDailyPush, else every nWeek
     * weeks, else every nMonth months of 30 days (once when both are 0).
     */
    public void repeatedPush(String strTag, String strContent, int nMonth, int nWeek, boolean bIsDailyPush,
                             String strStartTime) {
        long period = bIsDailyPush ? DAY : nWeek > 0 ? 7 * DAY * nWeek : 30 * DAY * nMonth;
        schedule(strTag, strContent, strStartTime, period);
    }

    public void cancelPush(String strTag) {
        Runnable r = pushes.remove(strTag);
        if (r != null) main.removeCallbacks(r);
    }

    public void cleanAllPush() {
        for (String tag : new ArrayList<>(pushes.keySet())) cancelPush(tag);
    }

    /** The platform's push channel: "mission" raises the mission event, any other type the push event. */
    public void deliverPush(final String type, final String json) {
        main.post(() -> {
            if (type.equals("mission")) missionListener.onAccepted();
            else pushListener.onReceive(type, json);
        });
    }

    /** The maker's other games (this one excluded), at most nGameNumbers. */
    public void asyncGetRecommendGameList(int nGameNumbers, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            JSONArray games = new JSONArray();
            for (int i = 0; i < Math.min(nGameNumbers, GAMES.length); i++) games.put(game(GAMES[i]));
            return json("games", games);
        });
    }

    public void asyncGetAd(String strCategory, IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> {
            if (strCategory == null || strCategory.isEmpty()) throw new Exception("no ad for an empty category");
            return game(GAMES[0]).put("category", strCategory);
        });
    }

    /** Opens the store page of one of the maker's games. */
    public void gotoGame(int nGameID) {
        for (Object[] g : GAMES) {
            if ((Integer) g[0] == nGameID) {
                config.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl((String) g[2])))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /** A random id kept in the app's preferences. */
    public String getDeviceID() {
        SharedPreferences prefs = config.context.getSharedPreferences("dorderex_sdk", Context.MODE_PRIVATE);
        if (!prefs.contains("device_id")) prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        return prefs.getString("device_id", "");
    }

    public String getLangSettings() {
        return config.context.getResources().getConfiguration().locale.getLanguage();
    }

    /** Seconds since the epoch. */
    public void asyncGetRemoteTime(IConnectListener.DefaultJsonCallback l) {
        asyncJson(l, () -> System.currentTimeMillis() / 1000);
    }

    /** Hours from UTC. */
    public int getTimeZoneSettings() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /** Loads a local file (a path or a file: URI); nothing else loads. */
    public void asyncLoadURIImage(String uri, OnImageLoadingListener l) {
        String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
        boolean loaded = new File(path).isFile();
        main.post(() -> l.onLoadingComplete(loaded, loaded ? path : "", loaded ? "" : "no file at " + uri));
    }

    public int getGameNumber() { return config.gameNumber; }

    public String getChannelId() { return config.channelId; }

    /** 1 for Chinese, 0 for any other language (English texts). */
    public int getLanguageCode() { return getLangSettings().equals("zh") ? 1 : 0; }

    /** The session's token, "" without a session. */
    public String getAccessToken() { return token; }

    private void setSession(int state) {
        session = state;
        token = state == NONE ? "" : UUID.randomUUID().toString();
        main.post(() -> loginListener.onChanged(state));
    }

    private void creditChanged() {
        int c = credit;
        main.post(() -> coinListener.onChanged(c));
    }

    private void afford(int coin) throws Exception {
        if (coin > credit) throw new Exception("credit short: " + credit + " held");
    }

    private static void checkKey(String key) throws Exception {
        if (key == null || key.isEmpty()) throw new Exception("empty key");
    }

    private static Object[] user(int uid) throws Exception {
        for (Object[] u : USERS) if ((Integer) u[0] == uid) return u;
        throw new Exception("unknown user " + uid);
    }

    private static JSONObject user(Object[] u) {
        return json("uid", u[0], "nickname", u[1], "score", u[2]);
    }

    private JSONObject invite(int uid, int stake, String manifesto) throws Exception {
        Object[] u = user(uid);
        afford(stake);
        JSONObject c = json("challengeId", nextChallengeId, "uid", uid, "nickname", u[1], "stake", stake,
                "manifesto", manifesto, "state", "invited");
        challenges.put(nextChallengeId++, c);
        return begin(c);
    }

    private JSONObject accept(int challengeId) throws Exception {
        JSONObject c = challenges.get(challengeId);
        if (c == null || !c.optString("state").equals("waiting")) {
            throw new Exception("unknown challenge " + challengeId);
        }
        afford(c.getInt("stake"));
        c.put("state", "accepted");
        return begin(c);
    }

    private JSONObject begin(JSONObject challenge) {
        combatId = challenge.optInt("challengeId");
        combatState = 1;
        return challenge;
    }

    private int waiting() {
        for (JSONObject c : challenges.values()) {
            if (c.optString("state").equals("waiting")) return c.optInt("challengeId");
        }
        return 0;
    }

    private static int ranking(int score) {
        int r = 1;
        for (Object[] u : USERS) if ((Integer) u[2] > score) r++;
        return r;
    }

    private JSONArray rankList() {
        List<Object[]> all = new ArrayList<>();
        if (bestScore > 0) all.add(new Object[]{SELF, session == ACCOUNT ? "Player" : "Guest", bestScore});
        all.addAll(Arrays.asList(USERS));
        all.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        JSONArray list = new JSONArray();
        for (Object[] u : all) list.put(json("rank", list.length() + 1, "uid", u[0], "nickname", u[1], "score", u[2]));
        return list;
    }

    private JSONObject take(int ranking) {
        int c = rewards.remove(ranking);
        credit += c;
        creditChanged();
        return json("ranking", ranking, "credit", c);
    }

    private JSONArray takeAll() {
        JSONArray taken = new JSONArray();
        while (!rewards.isEmpty()) taken.put(take(rewards.firstKey()));
        return taken;
    }

    private void share(String platform, String image, boolean picture, OnShareListener l) {
        boolean hasImage = image != null && !image.isEmpty();
        String error = platform != null && !isSocialAppInstall(platform) ? platform + " is not installed"
                : (picture || hasImage) && !(hasImage && new File(image).isFile()) ? "no image at " + image : null;
        main.post(() -> {
            if (error == null) l.onSuccess();
            else l.onFailed(error);
        });
    }

    private void schedule(String tag, String content, String startTime, long period) {
        cancelPush(tag);
        Runnable push = new Runnable() {
            @Override
            public void run() {
                if (period > 0) main.postDelayed(this, period);
                else pushes.remove(tag);
                if (pushOn) deliverPush("tag", json("tag", tag, "content", content).toString());
            }
        };
        pushes.put(tag, push);
        main.postDelayed(push, Long.parseLong(startTime.trim()) * 1000);
    }

    private static JSONObject game(Object[] g) {
        return json("gameNumber", g[0], "name", g[1], "url", storeUrl((String) g[2]));
    }

    private static String storeUrl(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }

    private void show(String name, AlertDialog.Builder builder) {
        hide(name);
        Dialog dialog = builder.create();
        screens.put(name, dialog);
        dialog.show();
    }

    private void hide(String name) {
        Dialog dialog = screens.remove(name);
        if (dialog != null) dialog.dismiss();
    }

    private interface Action {
        void run() throws Exception;
    }

    /** A screen button; what it can't do shows as a toast. */
    private DialogInterface.OnClickListener on(Action action) {
        return (dialog, which) -> {
            try {
                action.run();
            } catch (Exception e) {
                Toast.makeText(config.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /** Runs job on the main thread and then its answer, or onError with the reason the job threw. */
    private void async(IConnectListener l, Callable<Runnable> job) {
        main.post(() -> {
            Runnable answer;
            try {
                answer = job.call();
            } catch (Exception e) {
                l.onError(e.getMessage());
                return;
            }
            answer.run();
        });
    }

    private void asyncJson(IConnectListener.DefaultJsonCallback l, Callable<Object> job) {
        async(l, () -> {
            String result = String.valueOf(job.call());
            return () -> l.onSuccess(result);
        });
    }

    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    public static class Config {
        private final Context context;
        private int gameNumber;
        private String channelId = "";
        private int stake;

        public Config(Context context) {
            this.context = context;
        }

        public Config setGameNumber(int gameNumber) { this.gameNumber = gameNumber; return this; }

        public Config setChannelId(String channelId) { this.channelId = channelId; return this; }

        /** The stake of challenges made from the SDK's screens. */
        public Config setStake(int stake) { this.stake = stake; return this; }

        // The stand-in has no use for these options.
        public Config setGameSecret(String secret) { return this; }

        public Config useEmbeddedUI(boolean b) { return this; }

        public Config isShowToast(boolean b) { return this; }

        public Config isProduction(boolean b) { return this; }

        public Config isShowProgress(boolean b) { return this; }

        public Config isSupportChallenge(boolean b) { return this; }

        public Config isDebug(boolean b) { return this; }

        public Config setScreenOrientation(int orientation) { return this; }
    }

    public interface CASDKCloseListener { void onClose(); }

    public interface CALoginStateChangedListener {
        /** 0 no session, 1 guest, 2 account. */
        void onChanged(int loginState);
    }

    public interface CACoinChangeListener { void onChanged(int coin); }

    public interface CAInvitedChallengeListener { void onInvited(int challengeId); }

    public interface CAShakeSuccessListener { void onFind(String json); }

    public interface CAAcceptChallengeWithUIListener { void onAccepted(String json); }

    public interface CAInvitedChallengeWithUIListener { void onInvited(String json); }

    public interface CAReceivePushListener { void onReceive(String type, String json); }

    public interface CAAcceptMissionListener { void onAccepted(); }

    public interface OnShareListener {
        void onSuccess();

        void onFailed(String strError);

        void onCancel();
    }

    public interface OnImageLoadingListener {
        void onLoadingComplete(boolean bIsLoaded, String strImagePath, String strInfo);
    }
}
