/*
 * Shows the pay page in a WebView and lets the page's script call back into this activity under
 * the name CAPay. onCreate binds a CAService; once it connects, the pay URL is loaded with the
 * sku, language, game id, channel and device id as query parameters. Links the page opens are
 * routed: Alipay and WeChat schemes go to those apps, pages on the pay server stay in the WebView,
 * and other links go to the browser. Results from the page, or from a check request made on
 * finish, go to the listener held by the CAPayHandler that getHandler returns.
 */
package com.dorderex.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorderex.android.common.ScreenUtil;
import com.dorderex.android.common.Util;
import com.dorderex.android.common.widget.CornerWebView;
import com.dorderex.android.pay.base.JSInterface;
import com.dorderex.android.pay.http.HttpHelper;
import com.dorderex.android.pay.http.HttpTask;
import com.dorderex.android.pay.http.RequestEntity;
import com.dorderex.android.pay.util.Key;
import com.dorderex.android.pay.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CAPayActivity extends Activity implements View.OnClickListener,
        JSInterface, CAService.OnServiceConnectedListener {

    private static final String JS_INTERFACE_NAME = "CAPay";
    private static final String TAG = "CAPayHandler";

    private CAService mService;
    private CornerWebView mWebView;
    private ImageView ivClose;
    /**
     * Read from the intent when the service connects and sent again in the check request made by
     * finish.
     */
    private String mSku;
    /**
     * Set by the page through saveSign and cleared by setPayResult and by finish, so it is
     * non-null only while a payment has a sign but no reported result.
     */
    private String mSign;
    /**
     * The most recently constructed CAPayHandler; config and result reporting go through it, so
     * one must exist before this activity starts.
     */
    private CAPayHandler handler;
    /**
     * Flips on each wx.tenpay URL; see shouldOverrideUrlLoading.
     */
    private boolean isOpenWechatPay = false;

    // 是否占满全屏
    private boolean isFillScreen = false;
    // 是否在栈顶
    private boolean isTaskTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca_pay_activity_pay_web);
        isTaskTop = true;
        handler = CAPayHandler.getHandler();
        // The service is bound before the views exist; the page itself is loaded only later, from
        // onServiceConnected.
        initService();
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        mWebView = findViewById(R.id.webView);
        // Starts in the dialog-sized layout; called on the UI thread, runOnUiThread applies the
        // change at once.
        wrapContent();
        initWeb();
    }

    private void initService() {
        if (mService == null) {
            mService = new CAService(this, getIntent().getStringExtra(Key.EXTRA_PKG));
            mService.setServiceConnectedListener(this);
            mService.bind();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        // Each @JavascriptInterface method below becomes callable from page script as a method of
        // CAPay.
        mWebView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url==" + url);
                boolean b = false;
                // Once finish has begun, routing is off and returning false lets the WebView load
                // the URL itself.
                if (isTaskTop) {
                    // 跳转支付宝
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        b = alipay(url);
                    }
                    // 调用微信
                    else if (url.contains("wx.tenpay")) {
                        // The first wx.tenpay URL is let through to the WebView; the next one
                        // resets the flag and steps back instead, and so on alternately.
                        if (!isOpenWechatPay) {
                            isOpenWechatPay = true;
                        } else {
                            isOpenWechatPay = false;
                            mWebView.goBack();
                            b = true;
                        }
                    } else if (url.startsWith("weixin")) {
                        b = wechatPay(url);
                    } else if (url.startsWith(payOrigin())) {
                        // Pay-server pages are loaded into this WebView explicitly and the
                        // override is reported as handled.
                        view.loadUrl(url);
                        b = true;
                    } else {
                        // 站外链接交给浏览器，不在带 CAPay 接口的 WebView 里打开
                        b = gotoPay(url, "浏览器", null);
                    }
                }
                return b;
            }
        });

    }

    /** 支付页所在服务器的 "scheme://host/" */
    private String payOrigin() {
        // Keeps only scheme and authority, so every path on the pay server counts as in-site.
        Uri payUrl = Uri.parse(UrlContainer.getPayUrl(getConfig()));
        return payUrl.getScheme() + "://" + payUrl.getAuthority() + "/";
    }

    private boolean alipay(String url) {
        // The full-screen layout is applied before leaving for Alipay; if no app handles the URL,
        // the dialog's button opens Alipay's download site.
        fillScreen();
        return gotoPay(url, "支付宝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
            }
        });
    }

    private boolean wechatPay(String url) {
        return gotoPay(url, "微信", null);
    }

    private boolean gotoPay(String url, String platformName, DialogInterface.OnClickListener listener) {
        // Returns true even when no app can open the URL, so the WebView never loads it itself; if
        // starting the activity throws, a dialog names the platform and its OK button runs
        // listener.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(String.format("未检测到%s客户端，请安装后重试。",platformName))
                    .setPositiveButton("确定", listener).show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mService is set in onCreate, so this relies on onCreate having run; it is nulled after
        // unbinding.
        mService.unbind();
        mService = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The full-screen size comes from the device width and height, which change on rotation,
        // so it is applied again; the dialog size is not recomputed here.
        if (isFillScreen) {
            fillScreen();
        }
    }

    @Override
    public void finish() {
        // Cleared first so the WebView stops routing URLs while the activity closes.
        isTaskTop = false;
        super.finish();
        // A saved sign with no reported result means the page never gave the outcome, so the check
        // URL is asked; a failed request reports code 0 with empty params, a successful one
        // reports code 1 with the response body.
        if (!TextUtils.isEmpty(mSign)) {
            Map<String, Object> params = new HashMap<>();
            params.put(Key.URL_CHANEL, getChannel());
            params.put(Key.URL_GID, getGameId());
            params.put(Key.URL_IMEI, getDeviceId_2());
            params.put(Key.URL_SKU, mSku);
            params.put(Key.URL_SIGN, mSign);
            mSign = null;   // 只补一次单：再次 finish 不会重复回调
            RequestEntity requestEntity = new RequestEntity(UrlContainer.getCheckUrl(getConfig()),params);
            new HttpTask(this).setFinishedListener(new DorderexPay.OnRequestFinishedListener() {

                @Override
                public void onFinished(boolean isSuccess, String result) {
                    if (!isSuccess) {
                        setPayResult(0, "");
                    } else {
                        setPayResult(1, result);
                    }
                }
            }).execute(requestEntity);
        }
    }

    private DorderexPayConfig getConfig() {
        // Throws NullPointerException when no CAPayHandler has been constructed, since handler is
        // then null.
        return handler.payConfig;
    }

    @Override
    public void onServiceConnected(boolean success) {
        // The success flag is not read: the page loads either way, and each getter falls back to
        // its default if its service call throws.
        mSku = getIntent().getStringExtra(Key.EXTRA_SKU);
        Map<String, Object> params = new HashMap<>();
        params.put(Key.URL_LANG, getLanguageCode());
        params.put(Key.URL_SKU, mSku);
        params.put(Key.URL_GID, getGameId());
        params.put(Key.URL_CHANEL, getChannel());
        params.put(Key.URL_IMEI, getDeviceId_2());
        // Gives the pay URL, a question mark and the url-encoded params.
        String url = String.format("%s?%s", UrlContainer.getPayUrl(getConfig()), HttpHelper.toUrlEncodedFormParams(params));
        Log.d(TAG, "url==" + url);
        mWebView.loadUrl(url);
    }

    @JavascriptInterface
    @Override
    public void close() {
        finish();
    }

    @JavascriptInterface
    @Override
    public void setPayResult(int resultCode, String resultParams) {
        Log.d(TAG, "setPayResult");
        // Clearing the sign here means finish sends no check request once the page has reported.
        mSign = null;
        boolean isSuccess = false;
        // 0 失败，1 成功，2 取消
        switch (resultCode) {
            case 0:
                ToastUtil.showCustomToast(CAPayActivity.this, resultCode, getString(R.string.ca_pay_failed_pay));
                break;
            case 1:
                ToastUtil.showCustomToast(this, resultCode, getString(R.string.ca_pay_success_pay));
                isSuccess = true;
                break;
            case 2:
                ToastUtil.showCustomToast(this, resultCode, getString(R.string.ca_pay_cancel_pay));
                break;
        }
        if (handler != null && handler.getFinishedListener() != null) {
            handler.getFinishedListener().onFinished(isSuccess, resultParams);
        }
    }

    @JavascriptInterface
    @Override
    public void fillScreen() {
        // 页面脚本在 JavaBridge 线程调用，界面改动放回 UI 线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content layout and the WebView both take the whole parent, and setRadius
                // gets the device size with 0 as its last argument, where wrapContent passes a
                // dimension.
                isFillScreen = true;
                RelativeLayout bodyLayout = findViewById(R.id.layout_content);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bodyLayout.setLayoutParams(params);

                mWebView.setLayoutParams(params);
                int width = ScreenUtil.getDeviceWidth(CAPayActivity.this);
                int height = ScreenUtil.getDeviceHeight(CAPayActivity.this);
                mWebView.setRadius(width, height, 0);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void wrapContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the dialog layout: the size from ScreenUtil.getDefaultDialogSize,
                // centred horizontally, with the ca_pay_toast_radius dimension passed to
                // setRadius.
                isFillScreen = false;
                int[] size = ScreenUtil.getDefaultDialogSize(CAPayActivity.this);
                int width = size[0];
                int height = size[1];
                RelativeLayout bodyLayout = findViewById(R.id.layout_content);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                bodyLayout.setLayoutParams(params);
                mWebView.setRadius(width, height, getResources().getDimensionPixelOffset(R.dimen.ca_pay_toast_radius));
            }
        });
    }

    @JavascriptInterface
    @Override
    public int getGameId() {
        // This getter and the three after it return a fixed default (game id 0, language 1, empty
        // token, channel "000000") when the service call throws.
        int gid = 0;
        try {
            gid = mService.getGameId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gid;
    }

    @JavascriptInterface
    @Override
    public int getLanguageCode() {
        int lg = 1;
        try {
            lg = mService.getLanguageCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lg;
    }

    @JavascriptInterface
    @Override
    public String getAccessToken() {
        String token = "";
        try {
            token = mService.getAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    @JavascriptInterface
    @Override
    public String getChannel() {
        String channel = "000000";
        try {
            channel = mService.getChannelId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    @JavascriptInterface
    @Override
    public String getDeviceId_2() {
        // Computed locally by Util from this context, not asked of the service, so it works before
        // binding.
        return Util.getDeviceId(this);
    }

    @JavascriptInterface
    @Override
    public void showToast(int resultCode, String msg) {
        // The page chooses the type code passed to ToastUtil.
        ToastUtil.showCustomToast(this, resultCode, msg);
    }

    @JavascriptInterface
    @Override
    public void saveSign(String sign) {
        // Kept until setPayResult or finish clears it; a later call overwrites it.
        mSign = sign;
    }
}
