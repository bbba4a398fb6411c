/*
 * Robolectric tests of the pay SDK as the game uses it. They cover catalogue queries answered
 * through the platform service, buying through the pay activity's web confirmation page and the
 * sign it saves, the page's link handling, a resize from a bridge thread, and the offline failure.
 * Results arrive as callback strings recorded by NativeBridge and are compared with the exact
 * expected text.
 */
package com.dorderex.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorderex.Addicten.AppActivity;
import com.dorderex.sdk.android.code.service.InfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Expected catalogue JSON for the two known skus, spliced into the expected callbacks in this
     * order.
     */
    private static final String SMALL = "{\"sku\":\"coins_small\",\"name\":\"Small coin pack\",\"price\":\"0.99\","
            + "\"priceStr\":\"$0.99\",\"description\":\"100 coins\"}";
    private static final String LARGE = "{\"sku\":\"coins_large\",\"name\":\"Large coin pack\",\"price\":\"4.99\","
            + "\"priceStr\":\"$4.99\",\"description\":\"600 coins\"}";

    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        game = Host.launch(false);
        NativeBridge.CALLS.clear();
    }

    private static String answer(String name) throws Exception {
        // Waits for a callback of this name, then returns the latest entry of that name whatever
        // the wait gave.
        Host.await(() -> NativeBridge.last(name) != null);
        return NativeBridge.last(name);
    }

    @Test
    public void queriesAnswerTheServersCatalogueEntries() throws Exception {
        game.CAPurchaseQuery(1, "coins_small");
        assertEquals("CAPurchaseQueryCallback(1, true, [" + SMALL + "])", answer("CAPurchaseQueryCallback"));

        // The unknown sku is left out, and the known ones keep their request order.
        game.CAPurchaseBatchQuery(2, "{\"Items\":[\"coins_small\",\"no_such_sku\",\"coins_large\"]}");
        assertEquals("CAPurchaseBatchQueryCallback(2, true, [" + SMALL + "," + LARGE + "])",
                answer("CAPurchaseBatchQueryCallback"));

        // Cleared first because the next answer is read without waiting and must not be taken from
        // the earlier query.
        NativeBridge.CALLS.clear();
        // A bare array instead of an object with Items fails at once with empty data.
        game.CAPurchaseBatchQuery(3, "[\"coins_small\"]");
        assertEquals("CAPurchaseBatchQueryCallback(3, false, )", NativeBridge.last("CAPurchaseBatchQueryCallback"));
    }

    @Test
    public void queryAnswersFalseWhenThePlatformServiceCannotBeBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Making InfoService unbindable turns the query into a false answer with empty data.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, InfoService.class));
        game.CAPurchaseQuery(1, "coins_small");
        assertEquals("CAPurchaseQueryCallback(1, false, )", answer("CAPurchaseQueryCallback"));
    }

    private CAPayActivity openPay(int tag) throws Exception {
        game.CAPurchaseBuy(tag, "coins_small");
        // Host.startNext gives the activity the buy started; the assertion message shows it when
        // it is not a CAPayActivity.
        Activity next = Host.startNext();
        assertTrue(String.valueOf(next), next instanceof CAPayActivity);
        return (CAPayActivity) next;
    }

    @Test
    public void buyPaysWithTheSignTheConfirmationPageSaves() throws Exception {
        CAPayActivity pay = openPay(4);
        WebView web = pay.findViewById(R.id.webView);
        assertTrue(Host.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.example/pay/confirmation?"));
        // Each listed parameter must appear in the query; only sku and gid have fixed values
        // checked here.
        for (String p : new String[]{"lg=", "sku=coins_small", "gid=10002", "cnl=000001", "imei="}) {
            assertTrue(url, url.contains(p));
        }

        String page;
        // The page is fetched with java.net.URL, and the sign is taken from its saveSign call
        // followed by close.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("CAPay\\.saveSign\\('([^']+)'\\);\\s*CAPay\\.close\\(\\)").matcher(page);
        assertTrue(page, m.find());
        pay.saveSign(m.group(1));
        pay.close();
        // Closing twice must still answer the buy only once.
        pay.close();
        assertEquals("CAPurchaseBuyCallback(4, true, {\"code\":1,\"sku\":\"coins_small\"})",
                answer("CAPurchaseBuyCallback"));
        // The await is expected to give false: no second copy of the same callback may appear.
        assertFalse("answered once", Host.await(() -> Collections.frequency(NativeBridge.CALLS,
                NativeBridge.last("CAPurchaseBuyCallback")) > 1));

        NativeBridge.CALLS.clear();
        pay = openPay(5);
        // A sign the server never issued makes the buy fail with empty data.
        pay.saveSign("a-sign-the-server-never-issued");
        pay.close();
        assertEquals("CAPurchaseBuyCallback(5, false, )", answer("CAPurchaseBuyCallback"));
    }

    @Test
    public void payPageKeepsOutsideLinksOutAndResizesFromItsBridgeThread() throws Exception {
        CAPayActivity pay = openPay(7);
        WebView web = pay.findViewById(R.id.webView);
        assertTrue(Host.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the page's own host is kept in the web view and loaded there.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://api.example/pay/help"));
        assertEquals("https://api.example/pay/help", shadowOf(web).getLastLoadedUrl());
        // Another host is also handled, but it leaves the web view on its last URL and opens an
        // ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://api.example/pay/help", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // fillScreen runs on a thread named JavaBridge; any Throwable is stored so the test thread
        // can assert that none was thrown.
        Thread bridge = new Thread(() -> {
            try {
                pay.fillScreen();
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        // The width is read only after Host.idle has run queued main-thread work.
        Host.idle();
        assertNull(failure.get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                pay.findViewById(R.id.layout_content).getLayoutParams().width);
    }

    @Test
    public void buyWithoutNetworkFailsAtOnceWithTheNetworkToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the buy fails at once, without waiting; the toast's view is read
        // as a TextView holding the network error string, and no pay activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        game.CAPurchaseBuy(6, "coins_small");
        Host.idle();
        assertEquals("CAPurchaseBuyCallback(6, false, )", NativeBridge.last("CAPurchaseBuyCallback"));
        assertEquals(game.getString(R.string.ca_pay_network_error),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(Host.startNext());
    }
}
