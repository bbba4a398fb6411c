package com.dorderex.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.dorderex.Addicten.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /**
     * Set by startDownload and read by report and the assertions; they stay null in
     * sameBuildShowsNoDialog, which never downloads.
     */
    private AppActivity activity;
    private DownloadManager manager;
    private DownloadManager.Request request;

    /** Starts the app against a server at build 5 and presses "更新" in its update dialog. */
    private ShadowAlertDialog startDownload() throws Exception {
        GameServer.latestBuild = 5;
        activity = Host.launch(false);
        // The update check finishes asynchronously, so the test waits for a dialog to appear
        // rather than reading it at once; if none appears, Host.await returns false and the
        // assertion fails.
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor all = manager.query(new DownloadManager.Query());
        assertTrue(all.moveToFirst());
        // Only the first row of the query is read, so this expects the click to have enqueued
        // exactly the one download whose shadow request the later steps change.
        request = shadowOf(manager).getRequest(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)));
        return shadow;
    }

    /** Sets the download's state and notifies its content URI, as the download provider does. */
    private Dialog report(int status, long soFar, long total) {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        shadow.setStatus(status);
        shadow.setBytesSoFar(soFar);
        shadow.setTotalSize(total);
        // The app sees the new state only through this change notification; Host.idle then runs
        // the queued main-thread work, so the dialog returned is the one after the app has
        // reacted.
        activity.getContentResolver().notifyChange(ApkDownloader.downloadsUri, null);
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerBuildIsOfferedDownloadedAndInstalled() throws Exception {
        ShadowAlertDialog offer = startDownload();
        assertEquals("版本更新", offer.getTitle());
        String msg = offer.getMessage().toString();
        assertTrue(msg, msg.contains("发现新版本：1.5") && msg.contains("版本编号：5")
                && msg.contains("Faster levels\nNew skins"));
        assertEquals("https://update.example/com.dorderex.Addicten-5.apk",
                shadowOf(request).getUri().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // 3 << 20 is 3,145,728 bytes for both done and total, which makes a complete 3 MiB
        // download.
        report(DownloadManager.STATUS_SUCCESSFUL, 3 << 20, 3 << 20);
        assertFalse(progress.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(manager.getUriForDownloadedFile(shadowOf(request).getId()), install.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // A second success report for the same download must not start the installer again.
        report(DownloadManager.STATUS_SUCCESSFUL, 3 << 20, 3 << 20);
        assertNull("installed once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void runningDownloadShowsProgressAndOnDestroyCancelsIt() throws Exception {
        startDownload();
        // 3 << 19 is 1,572,864 bytes, half of 3,145,728, which the dialog is expected to show as
        // 1.5 MB of 3.0 MB.
        Dialog progress = report(DownloadManager.STATUS_RUNNING, 3 << 19, 3 << 20);
        // ProgressDialog has no public getter for its progress-number text, so the test reads the
        // framework's private view field by reflection.
        TextView number = ReflectionHelpers.getField(progress, "mProgressNumber");
        assertEquals("1.5 MB/3.0 MB", number.getText().toString());

        activity.onDestroy();
        // A request count of 0 means onDestroy removed the enqueued download from the manager, not
        // just the dialog.
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void failedDownloadShowsToast() throws Exception {
        startDownload();
        // A failure with 0 of 3,145,728 bytes must dismiss the progress dialog and report through
        // a toast.
        Dialog progress = report(DownloadManager.STATUS_FAILED, 0, 3 << 20);
        assertFalse(progress.isShowing());
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameBuildShowsNoDialog() throws Exception {
        GameServer.latestBuild = 4;
        Host.launch(false);
        // A log entry under the tag "Update" shows that the check has finished; without this wait,
        // the null assertion could pass before a dialog would have been shown.
        assertTrue(Host.await(() -> !ShadowLog.getLogsForTag("Update").isEmpty()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
