/*
 * Drives the update flow for one context. checkUpdate starts an UpdateCheckTask when the network
 * is available, and the task calls back into showUpdateDialog. Accepting the dialog creates and
 * starts an ApkDownloader, which is kept in downloader so that cancelDownload can stop it later.
 */
package com.dorderex.sdk.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dorderex.sdk.update.common.AppInfoUtils;

class UpdateChecker {


    Context context;
    ApkDownloader downloader;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Called on the main thread by UpdateCheckTask. The message puts the version name, the build
     * number (formatted through %s) and the log text on separate lines. For example, "1.2", 12 and
     * "Fixes" appear in that order. The dialog cannot be dismissed without pressing one of its
     * buttons.
     */
    final void showUpdateDialog(String versionId, int buildId, String description, final String downloadUrl) {

        String format = "发现新版本：%s\n" + "版本编号：%s\n" + "更新日志：\n" + "%s";
        String msg = String.format(format, versionId, buildId, description);
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("版本更新")
                .setMessage(msg)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each acceptance replaces downloader, so only the most recent download
                        // can be cancelled.
                        downloader = new ApkDownloader(context, downloadUrl);
                        downloader.start();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();
    }


    public void cancelDownload() {
        // downloader stays null until the user accepts an update, so there is nothing to cancel
        // before then.
        if (downloader != null)
            downloader.cancel();
    }


    /**
     * check update
     *
     * @param request
     */
    public void checkUpdate(UpdateRequest request) {
        // Without a network the check is skipped with only a warning, and no dialog follows.
        if (!AppInfoUtils.isNetworkAvailable(context)) {
            Log.w("CheckUpdateError", "当前无网络，检查更新失败");
            return;
        }
        new UpdateCheckTask(this).execute(request);
    }

}
