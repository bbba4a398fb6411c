/*
 * Robolectric tests of the game activity's own behaviour. They cover start-up wiring of the
 * application, singleton, guest login, pay config and write folder, and the back-key exit dialog.
 * They also cover Chinese resources, finishing on a locale change, the store, browser and toast
 * fallback when rating, and the message dialog.
 */
package com.dorderex.Addicten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.dorderex.android.pay.DorderexPay;
import com.dorderex.android.pay.DorderexPayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsThroughTheProjectsCode() throws Exception {
        AppActivity activity = Host.launch(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof FYApplication);
        // getIntance must hand back the launched activity itself.
        assertSame(activity, AppActivity.getIntance());
        assertTrue(activity.CAIsGuestLoggin());
        // The private dorderexPayConfig field of the pay singleton is read by reflection to check
        // that a handler was set.
        DorderexPayConfig config = ReflectionHelpers.getField(DorderexPay.getInstance(), "dorderexPayConfig");
        assertNotNull(config.getHandler());
        String dir = activity.CAGetWriteFilePath();
        // The path must end with the folder name and its trailing slash, and the folder must
        // already exist.
        assertTrue(dir.endsWith("dordeRexGame/") && new File(dir).isDirectory());
    }

    @Test
    public void backOpensTheExitDialogOncePerPressAndNoKeepsTheGame() throws Exception {
        AppActivity activity = Host.launch(false);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A second DOWN with repeat count 1 stands for a held key; every event must be consumed,
        // yet only one dialog may appear.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        Host.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the Addicten?", shadowOf(dialog).getMessage());
        // Pressing the negative button must dismiss the dialog and leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleGivesChineseTexts() throws Exception {
        AppActivity activity = Host.launch(false);
        activity.exitGame();
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void localeChangeFinishesTheGame() throws Exception {
        AppActivity activity = Host.launch(false);
        // The locale-change broadcast alone must make the activity finish.
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void evaluationFallsBackFromStoreToBrowserToToast() throws Exception {
        AppActivity activity = Host.launch(false);
        activity.EvaluationGame();
        Host.idle();
        // With nothing to resolve the store or browser intent, a toast is shown and no activity
        // starts.
        assertEquals("Can not open store or browser?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a resolver for the web page lets the browser fallback start; only its data
        // URI is compared.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dorderex.Addicten"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.EvaluationGame();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showMessageShowsItsDialog() throws Exception {
        AppActivity activity = Host.launch(false);
        // The title and text must appear as given, with a positive button labelled OK.
        activity.showMessage("Title", "Text");
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Text", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
