/*
 * Bridges a Cocos2d-x game to the mCASDK social services (login, credit, key-value storage,
 * ranking, challenges, sharing, push), to mCAPay payments, to Google Play billing through
 * IabHelper, and to Admob and Vungle ads. The game calls the public methods, and results come back
 * through static native methods, most of which hand back the caller's nTag with a success flag and
 * the SDK's result string. Most calls are posted to the UI thread through the static actIntance,
 * so onCreate must run first: it sets actIntance, attaches SDK listeners that forward events
 * natively, starts billing setup and registers a locale-change receiver. The lifecycle overrides
 * pass start, stop, pause, resume and destroy on to the SDK, the ad objects and the billing
 * helper.
 */
package com.dorderex.Addicten;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorderex.Addicten.util.IabHelper;
import com.dorderex.Addicten.util.IabResult;
import com.dorderex.Addicten.util.Inventory;
import com.dorderex.Addicten.util.Purchase;
import com.dorderex.Addicten.util.SkuDetails;
import com.dorderex.android.common.FileUtil;
import com.dorderex.android.common.JsonUtils;
import com.dorderex.android.pay.DorderexPay;
import com.dorderex.android.pay.DorderexPayConfig;
import com.dorderex.sdk.android.code.DordeRexSDK;
import com.dorderex.sdk.android.code.base.IConnectListener;
import com.dorderex.sdk.update.UpdateSDK;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tianti.AppLogger;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Runnables, dialogs and ad views here are built from the static actIntance rather than from
 * this, so every instance method assumes actIntance points at this same activity.
 */
public class AppActivity extends Cocos2dxActivity
{
	//1.SDK
	public static Activity actIntance = null;							//活动实例，其他类使用

	/**
	 * Fetched in onCreate; the CA* methods dereference it directly, so none of them may be called
	 * before onCreate has run.
	 */
	private DordeRexSDK mCASDK = null;									//DordeRexSDK
	/**
	 * Built in onCreate from a config with debug off and the DORDEREX platform, and read by
	 * CAPurchaseBuy, CAPurchaseQuery and CAPurchaseBatchQuery.
	 */
	private DorderexPay mCAPay = null;									//DorderexPay

	/**
	 * Each of these stays null until its ADSInit* method has run on the UI thread, which is why
	 * the show, hide, play and lifecycle paths check for null first.
	 */
	private AdView Admob_BannerView = null;								//Admob横幅广告
	private InterstitialAd Admob_Interstitial = null;					//Admob静屏广告
	private RewardedVideoAd Admob_Vedio = null;							//Admob视频广告

	/**
	 * Filled in onCreate by CACreateDir("dordeRexGame") with the path FileUtil returns;
	 * CAGetWriteFilePath builds on it.
	 */
	private String UserWriteDir = "";									//用户的外部存储路径

	/**
	 * Fixed once in onCreate and used to pick Chinese or English text for every dialog and toast
	 * here. It is not refreshed later, because a locale change makes the receiver finish the
	 * activity instead.
	 */
	private boolean IsChinese = false;									//是否是中文区
	/**
	 * Created and set up in onCreate; PurchaseInit builds a new one only when the field is null.
	 * onDestroy disposes it if setup had finished and then sets it to null.
	 */
	private IabHelper Google_Purchase = null;							//内购实例
	/**
	 * Queue of owned consumable purchases found by PurchaseRestore. PurchaseConsume takes them
	 * from the front one at a time, starting the next from the callback of the previous consume.
	 */
	private final List<Purchase> listRestoreConsume = new ArrayList<Purchase>();	//恢复时待逐个消耗的商品
	/**
	 * Set to null when the receiver unregisters itself, so onDestroy unregisters it only while it
	 * is still registered and a double unregister cannot happen.
	 */
	private BroadcastReceiver mReceiver = null;							//系统语言切换监听器

	/**
	 * Flipped to true on the first onResume and never reset, so the update check is started once
	 * per activity instance rather than on every resume.
	 */
	private boolean IsUpdating = false;									//是否可以开始检测版本更新了
	/**
	 * Counts interstitial reload retries; it is read only for log output.
	 */
	private int counter = 0;											//计数器
	/**
	 * Kept so that showMsgToast reuses one toast and replaces its text, instead of queueing a new
	 * toast per message.
	 */
	private Toast msgToast = null;										//Toast提示

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing multidex here, before onCreate, lets classes from secondary dex files load
		// when the platform has no built-in multidex support.
		MultiDex.install(this);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		//1.开始执行
		super.onCreate(saveInstanceState);
		// Must be set before anything below, since every listener and runOnUiThread call in this
		// class goes through the static field.
		actIntance = this;

		//语言区域
		Locale loc = this.getResources().getConfiguration().locale;
		// contains rather than equals, so any language code holding "zh" counts as Chinese; the
		// country part of the locale plays no role.
		if (loc.getLanguage().contains("zh"))
		{
			this.IsChinese = true;
		}else
		{
			this.IsChinese = false;
		}

		//日志查看器
		AppLogger.setDebugLog(Log.DEBUG,0);
		AppLogger.init(this, null, null);

		//DordeRexSDK加载
		this.mCASDK = DordeRexSDK.getInstance();
		DorderexPayConfig caPayConfig = new DorderexPayConfig(actIntance);
		caPayConfig.setDebug(false);
		caPayConfig.setPayPlatform(DorderexPay.PayPlatform.DORDEREX);
		this.mCAPay = DorderexPay.init(caPayConfig);

		//关闭用户中心监听器
		this.mCASDK.setCASDKCloseListener(new DordeRexSDK.CASDKCloseListener(){
			@Override
			public void onClose() {
				// Each SDK listener in onCreate only hands its event to a static native CAEvent*
				// method; none of them switch threads, so the native side is called on whatever
				// thread the SDK calls the listener from.
				CAEventCloseUserCenter();
			}
		});

		//登录状态改变监听器
		this.mCASDK.setOnLoginStateChangedListener(new DordeRexSDK.CALoginStateChangedListener(){
			@Override
			public void onChanged(int loginState)
			{
				CAEventLoginStateChanged(loginState);
			}
		});

		//充值完成监听器
		this.mCASDK.setCACoinChangedListener(new DordeRexSDK.CACoinChangeListener() {
			@Override
			public void onChanged(int coin) {
				CAEventCreditChanged(coin);
			}
		});

		//战斗状态事件
		this.mCASDK.setCAInvitedChallengeListener(new DordeRexSDK.CAInvitedChallengeListener(){
			public void onInvited(int challengeId){
				CAEventCloseLBSByChallenge(challengeId);
			}
		});

		//摇动晃动状态事件
		this.mCASDK.setCAShakeSuccessListener(new DordeRexSDK.CAShakeSuccessListener() {
			@Override
			public void onFind(String json) {
				// Only the sendDownResource value from the shake JSON is passed to the game, not
				// the whole JSON string.
				String str = JsonUtils.getJsonValueByKey(json, "sendDownResource");
				CAEventShakeFindUser(str);
			}
		});

		//默认页面直接接受挑战事件
		this.mCASDK.setCAAcceptChallengeWithUIListener(new DordeRexSDK.CAAcceptChallengeWithUIListener() {
			@Override
			public void onAccepted(String json) {
				CAEventDefaultPageAcceptedChallenge(json);
			}
		});

		//默认页面直接发起挑战事件
		this.mCASDK.setCAInvitedChallengeWithUIListener(new DordeRexSDK.CAInvitedChallengeWithUIListener() {
			@Override
			public void onInvited(String json) {
				CAEventDefaultPageInvitedChallenge(json);
			}
		});

		//推送消息
		this.mCASDK.setCAReceivePushListener(new DordeRexSDK.CAReceivePushListener() {
			@Override
			public void onReceive(String type, String json) {

				System.out.println("s:"+type+";s1:"+json);
				// Dispatch by push type: "top" is forwarded with an empty payload, "challenge"
				// with just the challengeId value read from the JSON, and "tag" with the whole
				// JSON. Any other type is only printed and never reaches the game.
				if (type.equals("top"))
				{
					CAEventReceivePush(type,"");
				}else if (type.equals("challenge")){

					String strID = JsonUtils.getJsonValueByKey(json,"challengeId");
					CAEventReceivePush(type,strID);

				}else if (type.equals("tag")) {

					JsonUtils.getJsonValueByKey(json, "tag");
					CAEventReceivePush(type, json);

				}else {

					System.out.println("推送消息通知错误");
				}

			}
		});

		//接受任务通知回调
		this.mCASDK.setCAAcceptMissionListener(new DordeRexSDK.CAAcceptMissionListener() {
			@Override
			public void onAccepted() {

				CAEventAcceptMission();
			}
		});

		//CASDK初始化
		this.mCASDK.onCreate();

		//读写目录
		CACreateDir("dordeRexGame");

		//启动内购
		this.Google_Purchase = new IabHelper(this, this.getString(R.string.google_purchase_key));
		this.Google_Purchase.enableDebugLogging(true);
		// Setup finishes asynchronously. Until it does, isSetupDone is false and PurchaseBuy,
		// PurchaseRestore, PurchaseConsume and PurchaseQueryPrice show the not-ready tip and call
		// PurchaseInit instead of doing their work.
		this.Google_Purchase.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("Addicten", "Problem setting up In-app Billing: " + result);
				} else {
					System.out.println("Google_Purchase初始化完成");
				}
			}
		});

		//系统语言切换监听器
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("mReceiver  onReceive  intent.getAction(): "+intent.getAction());
				// On a locale change the SDK is exited, this receiver unregisters itself and
				// mReceiver is cleared before finish, so onDestroy sees null and skips its own
				// unregister.
				if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
					System.out.println("语言环境改变，停止游戏");
					mCASDK.exit();
					actIntance.unregisterReceiver(this);
					mReceiver = null;
					actIntance.finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registered on the activity for ACTION_LOCALE_CHANGED only; it stays registered until the
		// locale changes or onDestroy runs.
		actIntance.registerReceiver(mReceiver,filter);
	}

	//Back按键监视，用来捕获Back键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Non-back keys go to the normal dispatch. A back event, down or up, returns true, so the
		// activity's default back handling does not run and the only reaction to back is the exit
		// dialog.
		boolean isExit = false;
		do{
			if (event.getKeyCode() != KeyEvent.KEYCODE_BACK){
				isExit = super.dispatchKeyEvent(event);
				break;
			}
			// Opening the exit dialog only on the first, non-repeated press keeps a held key or
			// the matching UP from stacking dialogs.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				this.exitGame();
			}
			isExit = true;

		}while (false);

		return isExit;
	}



	/**
	 * Static accessor for the activity instance; it returns null until onCreate has set
	 * actIntance.
	 */
	public static Object getIntance(){
		return actIntance;
	}

	//1.SDK
	//1.1.生命处理
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop: the SDK and the logger session are started here after the
		// superclass, and ended there.
		this.mCASDK.onStart();

        AppLogger.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.mCASDK.onStop();

        AppLogger.onEnd();

	}

	@Override
	protected void onPause() {
		super.onPause();

		//Vungle
		vunglePub.onPause();
		// Admob_Vedio exists only after ADSInitAdmobVideo has run, hence the check; vunglePub is
		// set by a field initializer when the activity is constructed and needs none.
		if (this.Admob_Vedio != null){
			this.Admob_Vedio.pause();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// onResume already runs on the UI thread, so runOnUiThread runs the update check at once
		// rather than queueing it; IsUpdating keeps it from running on later resumes.
		if (!IsUpdating)
		{
			IsUpdating = true;
			actIntance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateSDK.getInstance().checkUpdates(actIntance);
				}
			});
		}

		//Vungle
		vunglePub.onResume();
		if (this.Admob_Vedio != null){
			this.Admob_Vedio.resume();
		}
	}

	@Override
	public void onDestroy()
	{
		// The SDKs, receiver, ad objects and billing helper are torn down before super.onDestroy.
		this.mCASDK.onDestroy();
		UpdateSDK.getInstance().onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		//Vungle
		vunglePub.clearEventListeners();
		if (this.Admob_Vedio != null){
			this.Admob_Vedio.destroy();
		}

		//Purchase
		if (this.Google_Purchase != null && this.Google_Purchase.isSetupDone())
		{
			// Disposal is attempted only after a finished setup. If an async billing call is still
			// running, dispose throws and the error tip is shown; the field is set to null in both
			// cases.
			try {
				this.Google_Purchase.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
				this.tipGooglePlayError();
			}
		}
		this.Google_Purchase = null;

		super.onDestroy();

	}

	//1.2回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is offered both to the SDK's sign-on handling and to IabHelper; the
		// purchase flow in PurchaseBuy is launched with request code 10001 so IabHelper can tell
		// its own result apart.
		this.mCASDK.onSSOActivityResult(requestCode, resultCode, data);
		this.Google_Purchase.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	//1.3.接口封装
	//1.3.1设置相关
	public void CACreateDir(String dir)
	{
		// Stores whatever path FileUtil returns for the given directory name; CAGetWriteFilePath
		// depends on this having run.
		this.UserWriteDir = FileUtil.createTempFileDir(dir);
	}

	public String CAGetWriteFilePath()
	{
		// Adds a trailing slash so the game can append a file name directly, for example
		// "/data/dordeRexGame" becomes "/data/dordeRexGame/".
		return this.UserWriteDir+"/";
	}

	public String CAVersionSting()
	{
		return this.mCASDK.getVersionString();
	}

	public void CAOnGameLoaded()
	{
		this.mCASDK.onGameLoaded();
	}


	//1.3.2 登录及平台中心相关
	public void CAShowUserCenter()
	{
		// Views may only be touched on the UI thread, so each show and hide method posts its SDK
		// call there and returns before the UI actually changes.
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.showMain(actIntance);
			}
		});
	}

	public void CAHideUserCenter()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.hideMain();
			}
		});
	}

	/**
	 * Unlike the show and hide methods, these read or change SDK session state directly on the
	 * caller's thread.
	 */
	public boolean CAIsGuestLoggin()
	{
		return this.mCASDK.isGuestSession();
	}

	public boolean CAIsAccountLoggin()
	{
		return this.mCASDK.isAccountSession();
	}

	public void CALogout()
	{
		this.mCASDK.cleanSession();
	}

	public void CAShowLoginLayer()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.showLogin(actIntance);
			}
		});
	}

	public void CAHideLoginLayer()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.hideLogin();
			}
		});
	}

	public void CAShowRegisterLayer()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.showRegister(actIntance);
			}
		});
	}

	public void CAHideRegisterLayer()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.hideRegister();
			}
		});
	}

	public void CAShowRankList()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.asyncGetRankList(new IConnectListener.OnGetRankListConnectListener() {
					@Override
					public void onError(String strError) {

					}

					@Override
					public void onSuccess(boolean bFlag, String strResult) {

					}
				});
			}
		});
	}

	public void CAHideRankList()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}


	public void CAShowChallengeBox()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.asyncGetChallengeList(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strError) {

					}

					@Override
					public void onSuccess(String strResult) {

					}
				});
			}
		});
	}

	public void CAHideChallengeBox()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}


	public String CAGetMyUserDetailInfo() {
		return this.mCASDK.getSelfUserProfile();
	}

	public void CAAsyncOtherUserInfo(final int nTag, final int uid)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// nTag is captured and handed back unchanged with the success flag and the SDK's
				// string, which lets the game match each answer to its request; error and success
				// share one native callback and differ only in the flag.
				mCASDK.asyncGetOtherUserProfile(uid,new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncOtherUserInfoCallBack(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncOtherUserInfoCallBack(nTag,true,strResult);
					}
				});
			}
		});

	}

	public int CAGetCurrentCredit()
	{
		return this.mCASDK.getCurCredit();
	}

	public void CAAsyncConsumeCredit(final int nTag, final int coin, final String reason)
	{

		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// coin and reason are passed to the SDK as given; whether the credit was spent is
				// known only from the tagged CAAsyncConsumeCreditCallback.
				mCASDK.asyncConsumeCredit(coin, reason, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						//消耗失败
						CAAsyncConsumeCreditCallback(nTag, false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						//消耗成功
						CAAsyncConsumeCreditCallback(nTag, true,strResult);
					}
				});
			}
		});

	}

	//存储自定义数据
	public void CAAsyncSetUserKV(final int nTag, final String key, final String value)
	{
		// Key and value are printed before the request is posted.
		System.out.println("设置自定义数据"+key+":"+value);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncSetKV(key, value, new IConnectListener.OnSetKVListener() {
					@Override
					public void onError(String strResult) {
						System.out.println("失败"+strResult);

						CAAsyncSetUserKVCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess() {
						System.out.println("成功");

						// The success listener carries no data, so an empty string is passed as
						// the result on success, while an error passes the SDK's message.
						CAAsyncSetUserKVCallback(nTag,true,"");
					}
				});
			}
		});

	}

	//读取自定义数据
	public void CAAsyncGetUserKV(final  int nTag,final String key)
	{
		System.out.println("获取自定义数据"+key);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetKV(key, new IConnectListener.OnGetKVListener() {
					@Override
					public void onError(String strResult) {
						System.out.println("失败"+strResult);
						CAAsyncGetUserKVCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						System.out.println("成功"+strResult);
						CAAsyncGetUserKVCallback(nTag,true,strResult);
					}
				});

			}
		});

	}

	//异步是否使用过免费复活
	public void CAAsyncIsUsedFreeRevive(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Asking whether the free revive was used and marking it used are two separate
				// requests; each reports through its own tagged callback.
				mCASDK.asyncIsUsedFreeRevive(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncIsUsedFreeReviveCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncIsUsedFreeReviveCallback(nTag,true,strResult);
					}
				});
			}
		});
	}

	//异步标记使用追加机会
	public void CAAsyncMarkFreeReviveUsed(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncMarkFreeReviveUsed(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncMarkFreeReviveUsedCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncMarkFreeReviveUsedCallback(nTag,true,strResult);
					}
				});
			}
		});
	}

	//异步刷新玩家信息
	public void CAAsyncRefreshUserBrief(final  int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncRefreshUserBrief(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncRefreshUserBriefCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncRefreshUserBriefCallback(nTag,true,strResult);
					}
				});
			}
		});
	}


	//1.3.3排行榜相关事件
	//排行榜是否开启
	public boolean CAIsRankingOpened()
	{
		return this.mCASDK.isRankOpened();
	}

	//请求排行榜
	public void CAAsyncRankList(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// On error bFlag is reported as false, so the game has to check bIsSuccess before
				// reading any meaning into bFlag.
				mCASDK.asyncGetRankList(new IConnectListener.OnGetRankListConnectListener() {
					@Override
					public void onError(String strResult) {
						//失败
						CAAsyncRankListCallback(nTag, false,false, strResult);
					}

					@Override
					public void onSuccess(boolean bFlag, String strResult) {
						//成功
						CAAsyncRankListCallback(nTag, true,bFlag,strResult);
					}
				});
			}
		});
	}

	//是否存在可领取的奖励
	public boolean CAHasUnclaimeRankingReward()
	{
		return this.mCASDK.hasUnclaimedRankingReward();
	}

	//请求领取排行榜奖励
	public void CAAsyncDrawRankReward(final int nTag)
	{
		System.out.println("请求全部排行榜奖励");
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.drawRankReward(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncDrawRankRewardCallback(nTag, false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncDrawRankRewardCallback(nTag, true,strResult);
					}
				});
			}
		});
	}

	//领取固定位置的排行榜奖励
	public void CAAsyncGetRankingAward(final int nTag,final int nRanking)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetRankingReward(nRanking, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncGetRankingAwardCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetRankingAwardCallback(nTag,true,strResult);
					}
				});

			}
		});
	}




	//请求领取更优名次排行奖励（如果有）
	public void CAAsyncGetRankingBetterAward(final int nTag ,final int nRanking)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Same convention as the rank list: an error reports bFlag false, and bFlag means
				// something only when bIsSuccess is true.
				mCASDK.asyncGetRankingBetterReward(nRanking, new IConnectListener.OnGetRankingBetterRewardListener() {
					@Override
					public void onError(String strResult) {
						CAAsyncGetRankingBetterAwardCallback(nTag, false,false,strResult);
					}

					@Override
					public void onSuccess(boolean bFlag, String strResult) {
						CAAsyncGetRankingBetterAwardCallback(nTag,true,bFlag,strResult);
					}
				});
			}
		});
	}



	//异步请求领取排行榜奖励及排行榜列表
	public void CAAsyncTakeAwardsAndGetRankingList(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncTakeAwardsAndGetRankingList(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onSuccess(String strResult) {
						CAAsyncTakeAwardsAndGetRankingListCallback(nTag,true,strResult);
					}

					@Override
					public void onError(String strResult) {
						CAAsyncTakeAwardsAndGetRankingListCallback(nTag,false,strResult);
					}
				});
			}
		});
	}


	//1.3.4PVP相关事件
	//请求我的挑战记录
	public void CAAsyncGetChallengeRecordList(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetChallengeList(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncGetChallengeRecordListCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetChallengeRecordListCallback(nTag,true,strResult);
					}
				});
			}
		});
	}

	//发起挑战
	public void CAAsyncIntiveChallenge(final int nTag, final int uid, final String manifesto, final int stake)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The SDK takes stake before manifesto, the reverse of this method's own parameter
				// order.
				mCASDK.asyncInviteChallenge(uid, stake, manifesto,new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncIntiveChallengeCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncIntiveChallengeCallback(nTag,true,strResult);
					}
				});
			}
		});
	}

	//接受挑战
	public void CAAsyncAcceptChallenge(final int nTag, final int challengeID)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncAcceptChallenge(challengeID, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncAcceptChallengeCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncAcceptChallengeCallback(nTag,true,strResult);
					}
				});
			}
		});
	}

	//提交挑战得分
	public void CAAsyncSubmitScore(final int nTag, final int score)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// On error nValue is reported as 0; on success it carries the integer the SDK
				// returned together with the result string.
				mCASDK.asyncSubmitCombatScore(score, new IConnectListener.OnSubmitScoreCompletedListener() {
					@Override
					public void onError(String strResult) {
						CAAsyncSubmitScoreCallback(nTag, false, strResult, 0);
					}

					@Override
					public void onSuccess(int nValue, String strResult) {
						CAAsyncSubmitScoreCallback(nTag, true, strResult, nValue);
					}
				});
			}
		});
	}


	//本地记录获取当前战斗状态
	public int CAGetUserBattleStatus()
	{
		// Reads the combat state the SDK keeps locally; no request is made.
		return this.mCASDK.getCurCombatState();
	}

	//查询挑战的过程信息
	public void CAAsyncGetChallengeRecord(final  int nTag,final int nChallenge)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetChallengeRecord(nChallenge, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncGetChallengeRecordCallback(nTag,false,strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetChallengeRecordCallback(nTag,true,strResult);
					}
				});
			}
		});
	}


	//异步请求推荐对象
	public void CAAsyncGetRecommendedTargets(final int nTag)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetRecommendedTargets(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {
						CAAsyncGetRecommendedTargetsCallback(nTag, false, strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetRecommendedTargetsCallback(nTag, true, strResult);
					}
				});
			}
		});
	}



	//1.3.5Show界面
	//摇一摇
	public void CAShowLBSLayer(final int tabID)
	{


		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.showLBS(actIntance, tabID);
			}
		});
	}

	public void CAHideLBSLayer(){

		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.hideLBS();
			}
		});
	}

	//分享
	public void CAShareToSocial(final int nTag,String imagepath,String share_text,String share_title)
	{
		// The parameters are read inside the Runnable, so they must stay effectively final and
		// must not be reassigned in this method.
		System.out.println("分享内容：imagePath:"+imagepath+"分享文字:"+share_text+"分享标题:"+share_title);

		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// share_title is passed before share_text, reversing this method's parameter
				// order. Failure and cancel both report false, so the game cannot tell them apart
				// from the callback.
				mCASDK.shareToSocial(actIntance, share_title, share_text, imagepath, new DordeRexSDK.OnShareListener() {
					@Override
					public void onSuccess() {
						System.out.println("分享成功了啊");
						CAShareToSocialResult(nTag, true);
					}

					@Override
					public void onFailed(String strError) {
						System.out.println("分享错误了啊："+strError);

						CAShareToSocialResult(nTag, false);
					}

					@Override
					public void onCancel() {
						System.out.println("分享取消了啊");

						CAShareToSocialResult(nTag, false);
					}
				});
			}
		});
	}

	//单一平台的分享
	public void CAShareToOneSocial(final int nTag,final String strPlatform, final String strTitle, final String strText, final String strImagepath)
	{
		System.out.println("分享平台：Platform:"+strPlatform+"分享内容：imagePath:"+strImagepath+"分享文字:"+strText+"分享标题:"+strTitle);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {


				// Same result convention as CAShareToSocial: only onSuccess reports true, and
				// failure and cancel both report false.
				mCASDK.shareToOneSocial(actIntance, strPlatform, strTitle, strText, strImagepath, new DordeRexSDK.OnShareListener() {
					@Override
					public void onSuccess() {

						System.out.println("分享成功了啊");
						CAShareToOneSocialCallback(nTag, true);
					}

					@Override
					public void onFailed(String strError) {
						System.out.println("分享错误了啊："+strError);

						CAShareToOneSocialCallback(nTag, false);
					}

					@Override
					public void onCancel() {

						System.out.println("分享取消了啊");
						CAShareToOneSocialCallback(nTag, false);
					}
				});
			}
		});

	}

	//单一平台的图片分享
	public void CASharePicture(final int nTag,final String strPlatform, final String strImagePath)
	{
		System.out.println("分享平台：Platform:"+strPlatform+"分享内容：imagePath:"+strImagePath);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.sharePicture(actIntance, strPlatform, strImagePath, new DordeRexSDK.OnShareListener() {
					@Override
					public void onSuccess() {

						System.out.println("分享成功了啊");
						CASharePictureCallback(nTag, true);
					}

					@Override
					public void onFailed(String strError) {
						System.out.println("分享错误了啊："+strError);

						CASharePictureCallback(nTag, false);
					}

					@Override
					public void onCancel() {

						System.out.println("分享取消了啊");
						CASharePictureCallback(nTag, false);
					}
				});
			}
		});

	}

	public boolean CAIsSocialAppInstall(String strPlatform)
	{
		return this.mCASDK.isSocialAppInstall(strPlatform);
	}

	//获取应用下载地址
	public String CAGetAppURL()
	{
		return this.mCASDK.getAppURL();
	}


	public boolean CAIsDevicePushOpened()
	{
		// The push helpers below print a line and then call the SDK directly on the caller's
		// thread, with their arguments passed through unchanged.
		System.out.println("查询是否开启推送");
		return this.mCASDK.isDevicePushOpened();
	}

	public void CASetDevicePushOnOff(boolean bOnOrOff)
	{
		System.out.println("设置推送开关");
		this.mCASDK.setDevicePushOnOff(bOnOrOff);
	}

	public void CACleanAllPush()
	{
		System.out.println("清除所有本地推送");
		this.mCASDK.cleanAllPush();
	}


	public void CADelayPush(String strTag,String strContent,String strStartTime)
	{
		System.out.println("延时推送");
		this.mCASDK.delayPush(strTag, strContent, strStartTime);
	}

	public void CARepeatedPush(String strTag,String strContent,int nMonth,int nWeek,boolean bIsDailyPush,String strStartTime)
	{
		System.out.println("定期推送");
		this.mCASDK.repeatedPush(strTag, strContent, nMonth, nWeek, bIsDailyPush, strStartTime);
	}

	public void CACancelPush(String strTag)
	{
		System.out.println("取消推送");
		this.mCASDK.cancelPush(strTag);
	}


	public void CAAsyncGetRecommendGameList(final int nTag, final int nGameNumbers)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// nGameNumbers goes to the SDK unchanged; the list comes back as the SDK's result
				// string under nTag.
				mCASDK.asyncGetRecommendGameList(nGameNumbers, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onError(String strResult) {

						CAAsyncGetRecommendGameListCallback(nTag, false, strResult);
					}

					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetRecommendGameListCallback(nTag, true, strResult);
					}
				});
			}
		});
	}


	//推荐游戏弹窗
	public void CAShowRecommendGame()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCASDK.showRecommendGame(actIntance);
			}
		});

	}

	/***异步获取广告*/
	public void CAAsyncGetAD(final int nTag, final String strCategory)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetAd(strCategory, new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetADCallback(nTag, true, strResult);
					}

					@Override
					public void onError(String strResult) {
						CAAsyncGetADCallback(nTag, false, strResult);
					}
				});
			}
		});
	}

	/***显示广告*/
	public void CAShowAD(final String strCategory)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.showAd(actIntance, strCategory);
			}
		});
	}

	//1.3.6
	public void CATriggerBattleStart()
	{
		// These triggers are called on the caller's thread rather than posted to the UI thread.
		this.mCASDK.triggerBattleStart();
	}

	public void CATriggerScoreChange(int nCurrent, int nChange)
	{
		this.mCASDK.triggerScoreChange(nCurrent, nChange);
	}

	//CASDK的内部信息
	public String CAGetDeviceID()
	{
		return this.mCASDK.getDeviceID();
	}

	public String CAGetLanguage()
	{
		return this.mCASDK.getLangSettings();
	}

	public void CAAsyncGetRemoteTime(final int nTag){

		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCASDK.asyncGetRemoteTime(new IConnectListener.DefaultJsonCallback() {
					@Override
					public void onSuccess(String strResult) {
						CAAsyncGetRemoteTimeCallback(nTag,true,strResult);
					}

					@Override
					public void onError(String strResult) {
						CAAsyncGetRemoteTimeCallback(nTag,false ,strResult);
					}
				});

			}
		});

	}

	public int CAGetTimeZone()
	{
		return this.mCASDK.getTimeZoneSettings();
	}


	/**网络图片加载*/
	public void CAAsyncLoadURLImage(final int nTag,final String url){
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The listener has a single completion method, so success and failure both arrive
				// there; bIsLoaded, the local image path and the info string are forwarded
				// unchanged.
				mCASDK.asyncLoadURIImage(url, new DordeRexSDK.OnImageLoadingListener() {

					@Override
					public void onLoadingComplete(boolean bIsLoaded, String strImagePath, String strInfo) {
						CAAsyncLoadURLImageCallback(nTag,bIsLoaded,strImagePath,strInfo);
					}
				});

			}
		});
	}


	//评价游戏
	public void EvaluationGame()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id="+this.getPackageName()));
		if (intent.resolveActivity(this.getPackageManager()) != null) {
			this.startActivity(intent);
		}else
		{
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+this.getPackageName()));
			if (intent.resolveActivity(this.getPackageManager()) != null)
			{
				this.startActivity(intent);
			}else
			{
				String IntentErrorMessage = "Can not open store or browser?";
				if (this.IsChinese)
				{
					IntentErrorMessage = "找不到应用商店或浏览器，去哪里评价呢？";
				}
				this.showMsgToast(IntentErrorMessage);
			}
		}
	}

	//进入其他游戏
	public void CAGotoGame(int nGameID)
	{
		this.mCASDK.gotoGame(nGameID);
	}


	//广告相关事件
	public void ADSInitAdmobBanner(){

		System.out.println("DebugLog:横幅广告初始化");
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Every call builds and adds a new AdView and the field keeps only the newest, so
				// show and hide act on the most recently created banner.
				Admob_BannerView = new AdView(actIntance);
				// SMART_BANNER lets the ad size itself to the screen width.
				Admob_BannerView.setAdSize(AdSize.SMART_BANNER);
				Admob_BannerView.setAdUnitId(getString(R.string.admob_banner_ad_unit_id));

				AdListener adListener = new AdListener(){
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						System.out.println("DebugLog:横幅广告关闭");
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						System.out.println("DebugLog:横幅广告初始化失败");
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						System.out.println("DebugLog:横幅广告离开应用");
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						System.out.println("DebugLog:横幅广告打开");
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Only a successful load is reported to the game; close, failure, open and
						// leaving the app are just printed.
						ADSEventBack("ReceiveAdmobBanner");			//横幅广告
						System.out.println("DebugLog:横幅广告初始化完成");
					}
				};
				Admob_BannerView.setAdListener(adListener);

				//AD 规范
				AdRequest adRequest = new AdRequest.Builder().build();
				Admob_BannerView.loadAd(adRequest);


				// addContentView layers the banner over the existing game view; wrap-content size
				// and bottom-left gravity pin it to that corner.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;

				actIntance.addContentView(Admob_BannerView, params);
			}
		});

	}

	public void ADSAdmobShowBanner() {
		System.out.println("DebugLog:显示横幅广告");
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (Admob_BannerView != null) {
					System.out.println("DebugLog:Admob_BannerView不为空");
					Admob_BannerView.setVisibility(View.VISIBLE);
				} else {
					System.out.println("DebugLog:Admob_BannerView为空");

				}
			}
		});

	}

	public void ADSAdmobHideBanner()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (Admob_BannerView != null) {
					// GONE hides the banner without destroying it, so ADSAdmobShowBanner can make
					// the loaded ad visible again without a new request.
					Admob_BannerView.setVisibility(View.GONE);
				} else {
					System.out.println("Admob_BannerView为空");
				}
			}
		});

	}

	/**
	 * Becomes true when an interstitial loads and false when it closes;
	 * ADSIsAdmobInterstitialReady reads it without asking the ad object.
	 */
	public boolean isReadyAdmobInterstitial = false;					//Admob广告是否准备就绪
	/**
	 * Guards the 5 second retry so a run of load failures schedules only one pending reinit.
	 */
	public boolean isAdmobInterstitialInitRunning = false;				//是否正在初始化广告过程中
	public void ADSInitAdmobInterstitial()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Each call, including each retry, replaces Admob_Interstitial with a new ad
				// object instead of reloading the old one.
				Admob_Interstitial = new InterstitialAd(actIntance);
				Admob_Interstitial.setAdUnitId(getString(R.string.admob_image_ad_unit_id));

				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("A818A26940133A87CD89788A5A7AF545")
						.build();

				Admob_Interstitial.loadAd(adRequest);

				AdListener adListener = new AdListener(){
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						isReadyAdmobInterstitial = true;
						ADSEventBack("ReceiveAdmobInterstitial");			//全屏广告
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();

						// The flag is cleared before the next load starts, so the ad reads as not
						// ready until onAdLoaded fires again; the game is then told the ad closed.
						isReadyAdmobInterstitial = false;
						AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice("A818A26940133A87CD89788A5A7AF545")
								.build();
						Admob_Interstitial.loadAd(adRequest);

						ADSEventBack("CloseAdmobInterstitial");				//全屏广告
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						System.out.println("初始化全屏广告失败");

						// Example: two failures within 5 seconds. The first sets the flag and
						// schedules a timer, the second finds the flag set and only prints. When
						// the timer fires on its own thread, the flag is cleared and
						// ADSInitAdmobInterstitial runs, which is allowed there because it posts
						// its work to the UI thread.
						if (!isAdmobInterstitialInitRunning)
						{
							isAdmobInterstitialInitRunning = true;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									isAdmobInterstitialInitRunning = false;
									counter++;
									System.out.println("再次初始化全屏广告:"+counter);
									ADSInitAdmobInterstitial();

								}
							},5000);
						}else
						{
							System.out.println("已经在倒计时初始化全屏广告了"+counter);
						}

					}
				};
				Admob_Interstitial.setAdListener(adListener);
			}
		});

	}

	public boolean ADSIsAdmobInterstitialReady()
	{
		return	isReadyAdmobInterstitial;
	}

	public void ADSAdmobShowInterstitial()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Shows only when an ad object exists and has loaded; otherwise nothing happens
				// and the game receives no event.
				if (Admob_Interstitial != null)
				{
					if (Admob_Interstitial.isLoaded())
					{
						Admob_Interstitial.show();
					}
				}
			}
		});

	}

	public void ADSInitAdmobVideo()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The rewarded video object comes from MobileAds and gets its listener before the
				// first request is made at the end of this Runnable.
				Admob_Vedio = MobileAds.getRewardedVideoAdInstance(actIntance);
				Admob_Vedio.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					// Per-listener flag set by onRewarded and consumed on the next close, so a
					// video closed before a reward was granted sends no completion event.
					private boolean isRewarded = false;							//本次视频是否已给奖励

					@Override
					public void onRewardedVideoAdLoaded() {

						isReadyAdmobVideo = true;

						ADSEventBack("ReceiveAdmobVedio");			//视频广告
					}

					@Override
					public void onRewardedVideoAdOpened() {

					}

					@Override
					public void onRewardedVideoStarted() {

					}

					@Override
					public void onRewardedVideoAdClosed() {

						// A new video is requested as soon as one closes. CompletedAdmobVedio is
						// sent on a close only when onRewarded fired for this video.
						ADSRequestAdmobVedio();
						if (isRewarded) {
							isRewarded = false;
							ADSEventBack("CompletedAdmobVedio");		//视频完美播放
						}

					}

					@Override
					public void onRewarded(RewardItem reward) {
						isRewarded = true;
					}

					@Override
					public void onRewardedVideoAdLeftApplication() {

					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						// A failed load asks again after 5 seconds on a new Timer. Since a failure
						// of that request lands here again, loading is retried every 5 seconds
						// until one succeeds; unlike the interstitial, no flag limits pending
						// retries.
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								ADSRequestAdmobVedio();
							}
						};
						timer.schedule(task,5000);

					}
				});

				ADSRequestAdmobVedio();
			}
		});

	}

	private void ADSRequestAdmobVedio()
	{
		// Cleared on the calling thread before the load is posted, so from the moment a request
		// starts the video reads as not ready until onRewardedVideoAdLoaded sets it again.
		isReadyAdmobVideo = false;
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Bundle extras = new Bundle();
				extras.putBoolean("_noRefresh", true);
				AdRequest adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.addTestDevice("A818A26940133A87CD89788A5A7AF545")
						.build();
				// The ad unit id comes from resources on each request; the same Admob_Vedio object
				// is reused for every load.
				Admob_Vedio.loadAd(getString(R.string.admob_vedio_ad_unit_id), adRequest);
			}
		});

	}

	public boolean isReadyAdmobVideo = false;							//视频广告
	public boolean ADSIsAdmobVideoReady()
	{
		return isReadyAdmobVideo;
	}

	public void ADSAdmobPlayVideo()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Plays only when the video object exists and has loaded; otherwise the call does
				// nothing.
				if (Admob_Vedio != null)
				{
					if (Admob_Vedio.isLoaded())
					{
						Admob_Vedio.show();
					}
				}
			}
		});


	}


	//Vungle
	final VunglePub vunglePub = VunglePub.getInstance();
	public void ADSInitVungle()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final String vungleId = getString(R.string.vungle_vedio_ad_unit_id);
				// Initialisation and listener registration are posted together, so vungleListener
				// receives no events before this Runnable runs.
				vunglePub.init(actIntance, vungleId);
				vunglePub.setEventListeners(vungleListener);
			}
		});

	}

	/**
	 * Only two of these events reach the game: a playable ad sends ReadyVungleVedio, and a video
	 * watched to completion sends CompletedVungleVedio. A video left early sends nothing.
	 */
	private final EventListener vungleListener = new EventListener() {
		@Override
		public void onAdEnd(boolean wasCallToActionClicked){
		}
		@Override
		public void onAdStart(){
			/**广告首帧*/

		}

		/*** 可以显示视频广告*/
		@Override
		public void onAdPlayableChanged(boolean isAdPlayable)
		{
			// A change to not playable sends no event, so the game has to call
			// ADSIsVunleVedioReady to learn that an ad is no longer ready.
			if (isAdPlayable) {
				ADSEventBack("ReadyVungleVedio");			//视频广告
			}

		}
		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis){

			if(isCompletedView){

				ADSEventBack("CompletedVungleVedio");			//视频广告

			}
		}

		@Override
		public void onAdUnavailable(String reason) {

		}

	};

	/**
	 * Asks Vungle directly each time instead of keeping a local ready flag as the Admob code does.
	 */
	public boolean ADSIsVunleVedioReady() {
		return vunglePub.isAdPlayable();
	}

	public void ADSVunglePlayVedio()
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Unlike the Admob show methods, no readiness check is made here before playing.
				vunglePub.playAd();
			}
		});
	}



	//回调设置
	public static native void ADSEventBack(String eventName);

	//登录相关
	public static native void CAEventCloseUserCenter();
	/**
	 * These are called from the SDK listeners attached in onCreate, each passing the listener's
	 * value unchanged.
	 */
	public static native void CAEventLoginStateChanged(int loginState);
	public static native void CAEventCreditChanged(int coin);
	public static native void CAEventCloseLBSByChallenge(int challengeId);
	public static native void CAEventShakeFindUser(String data);
	/**
	 * The default-page challenge natives receive the SDK's whole JSON string, whatever their
	 * parameter name says.
	 */
	public static native void CAEventDefaultPageAcceptedChallenge(String challengeId);
	public static native void CAEventDefaultPageInvitedChallenge(String challengeId);
	/**
	 * The second argument is empty for "top", the challengeId value for "challenge" and the whole
	 * JSON for "tag".
	 */
	public static native void CAEventReceivePush(String pushType, String challengeId);
	public static native void CAEventAcceptMission();


	//异步数据回调(int nTag,boolean bIsSuccess)
	public static native void CAAsyncOtherUserInfoCallBack(int nTag,boolean bIsSuccess,String strResult);
	/**
	 * Each async callback receives the nTag given to its request method, a flag for which SDK
	 * branch ran, and the SDK's result string.
	 */
	public static native void CAAsyncConsumeCreditCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAAsyncSetUserKVCallback(int nTag,boolean bIsSuccess,String strResult);

	public static native void CAAsyncGetUserKVCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAAsyncIsUsedFreeReviveCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncMarkFreeReviveUsedCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncRefreshUserBriefCallback(int nTag, boolean bIsSuccess,String strResult);
	//PVP
	public static native void CAAsyncGetChallengeRecordListCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncIntiveChallengeCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncAcceptChallengeCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncSubmitScoreCallback(int nTag, boolean bIsSuccess,String strResult,int nValue);
	public static native void CAAsyncGetChallengeRecordCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncGetRecommendedTargetsCallback(int nTag, boolean bIsSuccess,String strResult);
	//Ranking
	public static native void CAAsyncRankListCallback(int nTag, boolean bIsSuccess,boolean bFlag,String strResult);
	/**
	 * Called from the ranking request methods above with the same nTag and success convention.
	 */
	public static native void CAAsyncDrawRankRewardCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncGetRankingAwardCallback(int nTag, boolean bIsSuccess,String strResult);
	public static native void CAAsyncGetRankingBetterAwardCallback(int nTag, boolean bIsSuccess,boolean bFlag,String strResult);
	public static native void CAAsyncTakeAwardsAndGetRankingListCallback(int nTag, boolean bIsSuccess,String strResult);
	//Share
	public static native void CAShareToSocialResult(int nTag,boolean bIsSuccess);
	/**
	 * The share callbacks carry only success or not; no error text is passed.
	 */
	public static native void CAShareToOneSocialCallback(int nTag,boolean bIsSuccess);
	public static native void CASharePictureCallback(int nTag,boolean bIsSuccess);
	public static native void CAAsyncLoadURLImageCallback(int nTag,boolean bIsLoaded,String strImagePath,String strInfo);
	public static native void CAAsyncGetRecommendGameListCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAAsyncGetADCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAAsyncGetRemoteTimeCallback(int nTag, boolean bIsSuccess,String time);



	//Google内购
	public boolean isNetworkAvailable() {
		// Scans every network the manager lists and returns true at the first one in state
		// CONNECTED; a missing manager, a null list or an empty list gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) actIntance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (null != info && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}

	public void PurchaseInit()
	{
		// A new helper is built only when the field is null, as after onDestroy; otherwise setup
		// is started again on the existing one.
		if (this.Google_Purchase == null)
		{
			this.Google_Purchase = new IabHelper(this, this.getString(R.string.google_purchase_key));
		}
		this.Google_Purchase.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("TinyColoroad", "Problem setting up In-app Billing: " + result);
				} else {
					System.out.println("Google_Purchase初始化完成");
				}

			}
		});
	}

	public void PurchaseBuy(String strItemID)
	{

		// Three gates in order: if setup is not done, a tip is shown and setup retried, and this
		// call starts no purchase; if another billing call is running, the busy tip is shown;
		// otherwise the flow starts with request code 10001.
		if (!this.Google_Purchase.isSetupDone())
		{
			this.tipGoogleServerNotReady();
			this.PurchaseInit();																			//重新检查一次

		}else if (this.Google_Purchase.isAsyncInProgress())
		{
			this.tipGooglePlayIsBusy();
		}else{

			System.out.println("启动购买流程");
			try{

				this.Google_Purchase.launchPurchaseFlow(this, strItemID, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						System.out.println("购买流程完成");
						if (result.isSuccess())
						{
							System.out.println("购买成功");
							// IDs listed in R.array.Consume are consumed before being reported,
							// and their result comes from the consume callback; any other item is
							// reported at once with bIsRestore false.
							if (AppActivity.this.QueryGoodsConsumable(info.getSku()))
							{
								AppActivity.this.PurchaseConsume(info,false);															//进行消耗
							}else
							{
								// The requested strItemID is reported here, while the consume path
								// reports purchase.getSku().
								AppActivity.PurchaseResult(true,false,strItemID);															//非消耗类商品直接返回结果
							}
						}else
						{
							System.out.println("购买失败"+result);
							String strTitle = "Tip";
							if (AppActivity.this.IsChinese)
							{
								strTitle = "提示";
							}
							String strText = "Transaction is failed!";
							if (AppActivity.this.IsChinese)
							{
								strText = "交易失败!";
							}
							// The IabResult text is appended on a new line so the dialog shows the
							// billing error detail next to the short message.
							strText += "\n["+result+"]";
							AppActivity.this.showMessage(strTitle,strText);
						}
					}
				});

			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
				this.tipGooglePlayError();
			}
		}
	}


	public void PurchaseRestore()
	{



		if (!this.Google_Purchase.isSetupDone())
		{
			this.tipGoogleServerNotReady();
			this.PurchaseInit();																			//重新检查一次

		}else if (this.Google_Purchase.isAsyncInProgress())
		{
			this.tipGooglePlayIsBusy();
		}else
		{

			// The three resource arrays are copied into lists so the callback can tell the kinds
			// apart, then merged into one list for the inventory query.
			String[] goodsListConsume = this.getResources().getStringArray(R.array.Consume);			//消耗类商品
			final List<String> listConsume = new ArrayList<String>();
			for (int i=0;i<goodsListConsume.length;i++)
			{
				listConsume.add(goodsListConsume[i]);
			}

			String[] goodsListPermanent = this.getResources().getStringArray(R.array.Permanent);		//永久性商品
			final List<String> listPermanent = new ArrayList<String>();
			for (int i=0;i<goodsListPermanent.length;i++)
			{
				listPermanent.add(goodsListPermanent[i]);
			}

			String[] goodsListSubscribe = this.getResources().getStringArray(R.array.Subscribe);		//定期性商品
			final List<String> listSubscribe = new ArrayList<String>();
			for (int i=0;i<goodsListSubscribe.length;i++)
			{
				listSubscribe.add(goodsListSubscribe[i]);
			}

			final List<String> listAllGoods = new ArrayList<String>();									//所有商品
			listAllGoods.addAll(listConsume);
			listAllGoods.addAll(listPermanent);
			listAllGoods.addAll(listSubscribe);

			// The lists are final so the UI-thread Runnable and the later inventory callback can
			// still read them after this method has returned.
			actIntance.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {

						// false as first argument means no SKU details are requested; only
						// ownership is needed to restore.
						AppActivity.this.Google_Purchase.queryInventoryAsync(false,listAllGoods, null, new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								// A failed query or a null inventory ends the restore with a print
								// only; the game receives no PurchaseResult at all.
								if (result.isFailure())
								{
									System.out.println("查询请求失败了咯");
									return;
								}else
								{
									System.out.println("查询请求成功");
									if (inv == null)
									{
										System.out.println("查询成功，然而并没有什么商品咯");
										return ;
									}

									// Permanent items, then subscriptions, are reported as
									// restored with (true, true). Consumables still owned are
									// consumed one after another, and their PurchaseResult comes from
									// the consume callback with bIsRestore true. A SKU listed in more
									// than one array is handled once per array.
									for (int i=0;i<listPermanent.size();i++)
									{
										if (inv.hasPurchase(listPermanent.get(i)))
										{
											System.out.println("恢复商品"+listPermanent.get(i));
											AppActivity.PurchaseResult(true,true,listPermanent.get(i));
										}
									}

									for (int i=0;i<listSubscribe.size();i++)
									{
										if (inv.hasPurchase(listSubscribe.get(i)))
										{
											System.out.println("恢复商品"+listSubscribe.get(i));
											AppActivity.PurchaseResult(true,true,listSubscribe.get(i));
										}
									}

									// Cleared before filling, so the queue holds only this
									// restore's consumables.
									listRestoreConsume.clear();
									for (int i=0;i<listConsume.size();i++)
									{
										if (inv.hasPurchase(listConsume.get(i)))
										{
											System.out.println("尝试消耗异常的消耗类商品"+listConsume.get(i));
											listRestoreConsume.add(inv.getPurchase(listConsume.get(i)));
										}
									}
									if (!listRestoreConsume.isEmpty())
									{
										// Only the first is started here; the consume callback
										// starts the next. Example: queue [a, b]: a is removed and
										// consumed, a's callback removes and consumes b, and b's
										// callback finds the queue empty and stops.
										AppActivity.this.PurchaseConsume(listRestoreConsume.remove(0),true);	//消耗正常的
									}

								}

							}
						});
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						AppActivity.this.tipGooglePlayError();
					}
				}
			});

		}
	}


	public void PurchaseConsume(final Purchase goods,final boolean bIsRestore)
	{
		// The same gates as PurchaseBuy. If one blocks a consume during a restore, no callback
		// runs, and the rest of the queue waits in listRestoreConsume until the next restore
		// clears it.
		if (!this.Google_Purchase.isSetupDone())
		{
			this.tipGoogleServerNotReady();
			this.PurchaseInit();																				//重新检查一次

		}else if (this.Google_Purchase.isAsyncInProgress())
		{
			this.tipGooglePlayIsBusy();
		}else
		{
			actIntance.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						AppActivity.this.Google_Purchase.consumeAsync(goods, new IabHelper.OnConsumeFinishedListener() {
							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result)
							{

								// Both outcomes report the purchase's own SKU and the caller's
								// restore flag; only the success flag differs.
								if (result.isSuccess())
								{
									System.out.println("消耗" + purchase.getSku() + "成功了");
									AppActivity.PurchaseResult(true,bIsRestore,purchase.getSku());
								}else
								{
									System.out.println("消耗" + purchase.getSku() + "失败了，卧槽");
									AppActivity.PurchaseResult(false,bIsRestore,purchase.getSku());
								}
								// A restore consumes its next owned consumable once this one is done.
								if (bIsRestore && !listRestoreConsume.isEmpty())
								{
									AppActivity.this.PurchaseConsume(listRestoreConsume.remove(0),true);
								}
							}
						});
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						AppActivity.this.tipGooglePlayError();
					}
				}
			});

		}
	}

	public boolean QueryGoodsConsumable(String goodsID)
	{
		// Exact, case-sensitive match against R.array.Consume, re-read on every call; an ID not in
		// the array gives false and is treated as non-consumable.
		boolean isOK = false;
		String[] goodsIDs = this.getResources().getStringArray(R.array.Consume);										//消耗类
		System.out.println("商品数量:"+goodsIDs.length);
		for (int i=0;i<goodsIDs.length;i++)
		{
			if (goodsID.equals(goodsIDs[i]))
			{
				isOK = true;
				break;
			}
		}

		return isOK;
	}


	/**
	 * Expects JSON such as {"Items":["a","b"]}. When setup is not done or billing is busy, only a
	 * tip is shown and PurchaseQueryCallback is not called, so the game gets no answer in those
	 * two cases.
	 */
	public void PurchaseQueryPrice(final String strItems)
	{
		if (!this.Google_Purchase.isSetupDone())
		{
			this.tipGoogleServerNotReady();
			this.PurchaseInit();																					//重新检查一次

		}else if (this.Google_Purchase.isAsyncInProgress())
		{
			this.tipGooglePlayIsBusy();
		}else
		{
			try {

				System.out.println("查询商品:"+strItems);
				// Input that is not JSON or has no Items array is caught below and answered with
				// PurchaseQueryCallback and an empty string.
				JSONObject jsonItems = new JSONObject(strItems);
				final JSONArray arrayItems = jsonItems.getJSONArray("Items");
				final List<String> queryList = new ArrayList<String>();
				for (int i=0;i<arrayItems.length();i++)
				{
					queryList.add(arrayItems.getString(i));

				}

				actIntance.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Busy is checked again on the UI thread because another billing call may
						// have started since the check above; in that case the game gets an empty
						// answer instead of a tip.
						if (!AppActivity.this.Google_Purchase.isAsyncInProgress())
						{
							try {
								// true as first argument requests SKU details, which carry the
								// prices read below.
								AppActivity.this.Google_Purchase.queryInventoryAsync(true,queryList, null, new IabHelper.QueryInventoryFinishedListener() {
									@Override
									public void onQueryInventoryFinished(IabResult result, Inventory inv) {
										if (result.isSuccess())
										{
											JSONObject jsonInfo = new JSONObject();
											JSONArray arrayInfo = new JSONArray();
											try {
												jsonInfo.put("ProductInfo",arrayInfo);
												// Entries follow the order of the request and IDs
												// without details are left out; for Items ["a","b"]
												// with only b known, ProductInfo holds one entry,
												// for b.
												for (int i=0;i<arrayItems.length();i++)
												{
													if (inv.hasDetails(arrayItems.getString(i))) {

														SkuDetails detail = inv.getSkuDetails(arrayItems.getString(i));
														JSONObject myJson = new JSONObject();
														myJson.put("ID",detail.getSku());
														// Price is micros divided by 1,000,000 as a double,
														// so 990000 micros gives 0.99; PriceString keeps the
														// formatted price text the store supplies.
														myJson.put("Price",(double)detail.getPriceAmountMicros()/1000000);
														myJson.put("PriceString",detail.getPrice());
														arrayInfo.put(myJson);
													}
												}

												System.out.println("查询成功:"+jsonInfo.toString());
												AppActivity.PurchaseQueryCallback(jsonInfo.toString());

											} catch (JSONException e) {
												e.printStackTrace();
												System.out.println("查询请求回调");
												AppActivity.PurchaseQueryCallback("");
											}
										}else
										{
											System.out.println("查询商品列表失败:"+strItems);
											AppActivity.PurchaseQueryCallback("");
										}
									}
								});
							} catch (IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
								AppActivity.this.tipGooglePlayError();
							}
						}else
						{
							System.out.println("查询请求正在进行");
							AppActivity.PurchaseQueryCallback("");
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("查询请求参数错误");
				AppActivity.PurchaseQueryCallback("");
			}
		}
	}


	//DorderexPay支付
	//购买商品
	public void CAPurchaseBuy(final int nTag,final String strID)
	{
		// Unlike the Google billing path, mCAPay results go to tagged CAPurchase* callbacks with
		// the success flag and the raw result string, and no consume step follows here.
		System.out.println("购买商品:"+strID);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mCAPay.purchase(actIntance, strID, new DorderexPay.OnRequestFinishedListener() {
					@Override
					public void onFinished(boolean success,String strResult) {
						AppActivity.CAPurchaseBuyCallback(nTag,success,strResult);
					}
				});
			}
		});
	}

	//查询商品信息
	public void CAPurchaseQuery(final int nTag,final  String strID)
	{
		System.out.println("查询商品:"+strID);
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// querySkuDetails takes the listener first, then one ID here or the whole ID array
				// in CAPurchaseBatchQuery.
				mCAPay.querySkuDetails(new DorderexPay.OnRequestFinishedListener() {
					@Override
					public void onFinished(boolean success,String strResult) {
						CAPurchaseQueryCallback(nTag,success,strResult);
					}
				},strID);

			}
		});

	}


	/**
	 * Same {"Items":[...]} input as PurchaseQueryPrice. Bad input is answered at once on the
	 * calling thread with false and an empty string; valid input is queried from the UI thread.
	 */
	public void CAPurchaseBatchQuery(final int nTag,final String strIDs)
	{
		System.out.println("查询商品列表:"+strIDs);
		try {

			JSONObject jsonItems = new JSONObject(strIDs);
			final JSONArray arrayItems = jsonItems.getJSONArray("Items");
			final List<String> queryList = new ArrayList<String>();
			for (int i=0;i<arrayItems.length();i++)
			{
				queryList.add(arrayItems.getString(i));

			}

			// The IDs are copied into an array because querySkuDetails receives them that way.
			final String[] strIDList = queryList.toArray(new String[queryList.size()]);
			actIntance.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					mCAPay.querySkuDetails(new DorderexPay.OnRequestFinishedListener() {
						@Override
						public void onFinished(boolean isSucceed, String infomation) {
							CAPurchaseBatchQueryCallback(nTag,isSucceed,infomation);
						}
					},strIDList);


				}
			});


		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("查询请求参数错误");
			CAPurchaseBatchQueryCallback(nTag,false,"");
		}

	}




	//内购
	public static native void PurchaseResult(boolean bIsSuccess,boolean bIsRestore, String strItemID);			//购买结果回调(是否购买成功，是否已经购买，商品ID)
	public static native void PurchaseQueryCallback(String strResult);											//查询回调


	//DorderexPay支付回调
	public static native void CAPurchaseBuyCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAPurchaseQueryCallback(int nTag,boolean bIsSuccess,String strResult);
	public static native void CAPurchaseBatchQueryCallback(int nTag,boolean bIsSuccess,String strResult);


	//UI界面
	public void exitGame() {

		// Reached from dispatchKeyEvent on a first back press. Choosing yes ends the logger
		// session, requests finish and then ends the whole process with System.exit(0), so the
		// shutdown does not wait for the rest of the lifecycle.
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String strName = AppActivity.this.getString(R.string.app_name);
				String tipTitle = "Tips";
				String tipMessage = "Exit the "+strName+"?";
				String tipBtnYes = "Yes";
				String tipBtnNo = "No";

				if (AppActivity.this.IsChinese)
				{
					tipTitle = "提示";
					tipMessage = "确定要离开"+strName+"吗？";
					tipBtnYes = "是";
					tipBtnNo = "否";
				}
				Dialog myDialog = new AlertDialog.Builder(AppActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(tipTitle)
						.setMessage(tipMessage)
						.setIcon(R.drawable.icon)
						.setPositiveButton(tipBtnYes,new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {

								//AppLogger安全退出
								AppLogger.onExit();

								actIntance.finish();
								System.exit(0);
							}
						})
						.setNegativeButton(tipBtnNo,new DialogInterface.OnClickListener(){
							// The No handler is empty; AlertDialog dismisses itself on any button
							// click, so the game simply continues.
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.create();
				myDialog.show();

			}
		});

	}

	/**
	 * Each tip only picks title and text by IsChinese and hands them to showMessage, which posts
	 * to the UI thread, so tips may be shown from any thread.
	 */
	public void tipGoogleServerNotReady()
	{
		String strTitle = "Tip";
		if (this.IsChinese)
		{
			strTitle = "提示";
		}
		String strMessage = "Google Play Services is missing! Please try again later.";
		if (this.IsChinese)
		{
			strMessage = "Google Play Services 未找到！请稍后再试。";
		}
		this.showMessage(strTitle,strMessage);
	}

	public void tipGooglePlayIsBusy()
	{
		String strTitle = "Tip";
		if (this.IsChinese)
		{
			strTitle = "提示";
		}
		String strMessage = "Google Play Services is busy! Please try again later.";
		if (this.IsChinese)
		{
			strMessage = "Google Play Services 正忙！请稍后再试。";
		}
		this.showMessage(strTitle,strMessage);
	}

	/**
	 * Shown when IabHelper throws because an async billing call is already running, and when
	 * dispose fails in onDestroy.
	 */
	public void tipGooglePlayError()
	{
		String strTitle = "Tip";
		if (this.IsChinese)
		{
			strTitle = "提示";
		}
		String strMessage = "Google Play Services encountered an error! Please try again later.";
		if (this.IsChinese)
		{
			strMessage = "Google Play Services 错误！请稍后再试。";
		}
		this.showMessage(strTitle,strMessage);
	}

	public void showMessage(final String strTitle,final String strMessage)
	{
		// Builds a new dialog for each call, so several calls stack several dialogs; the null
		// button listener just dismisses it.
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String strBTN = "OK";
				if (AppActivity.this.IsChinese)
				{
					strBTN = "确定";
				}

				new AlertDialog.Builder(actIntance, AlertDialog.THEME_HOLO_LIGHT)
						.setTitle(strTitle)
						.setMessage(strMessage)
						.setPositiveButton(strBTN, null)
						.show();
			}
		});
	}

	public void showMsgToast(final String strMessage)
	{
		actIntance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Made once from the application context, then only its text changes, so rapid
				// messages update one centered toast instead of queueing many.
				if (msgToast == null)
				{
					msgToast = Toast.makeText(AppActivity.this.getApplicationContext(),strMessage,Toast.LENGTH_SHORT);
					msgToast.setGravity(Gravity.CENTER,0,0);
				}else
				{
					msgToast.setText(strMessage);
				}
				msgToast.show();
			}
		});
	}



	//加载日志库
	static{
		// Runs once when the class is loaded, so the library is in place before onCreate or any
		// instance method runs.
		System.loadLibrary("logger");
	}
}
