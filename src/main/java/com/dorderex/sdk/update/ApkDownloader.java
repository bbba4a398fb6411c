/*
 * Downloads an APK through the system DownloadManager, shows progress in a modal dialog and starts
 * installation once the download succeeds. start() enqueues the request and registers a
 * DownloadObserver on the downloads content URI. The observer's constructor posts a message that
 * opens the dialog, and each later change reports the current status back into handleStatus. The
 * dialog, download id and observer are shared across these calls, so start() must run before
 * handleStatus or cancel().
 */
package com.dorderex.sdk.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dorderex.sdk.update.common.AppInfoUtils;
import com.dorderex.sdk.update.common.StorageUtils;

class ApkDownloader {

    /**
     * The observer is registered on this URI with descendants included, so it fires on every
     * change to this app's downloads.
     */
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    private ProgressDialog progressDialog;

    private String url;
    private String fileName;
    DownloadManager downloadManager = null;
    long downloadId;
    private Context context;

    private DownloadObserver observer;



    public ApkDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
        // The name comes from the URL's hash, so the same URL always yields the same file name.
        // For example, a hash of 12345 gives "12345.apk", and a negative hash gives a name
        // starting with "-".
        fileName = url.hashCode() + ".apk";
        StorageUtils.prepareDownloadFile(fileName);
    }


    /**
     * Receives values read by AppInfoUtils.queryDownload, delivered through the observer's
     * handler. status is a DownloadManager STATUS_* constant; max is the total size and progress
     * is the amount downloaded so far. Statuses such as pending or paused match no case and change
     * nothing. Any exception, for example a dialog that has not been created yet, is only logged.
     */
    final void handleStatus(int status, int max, int progress) {
        try {
            switch (status) {
                case DownloadManager.STATUS_FAILED: //下载失败
                    // Unregistering stops further callbacks once the download has ended; the
                    // success branch does the same.
                    context.getContentResolver().unregisterContentObserver(observer);
                    progressDialog.dismiss();
                    Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_RUNNING: //正在下载
                    // A negative total means the size is not known yet, so the dialog stays
                    // unchanged until a real size arrives.
                    if (max < 0)
                        return;
                    progressDialog.setMax(max);
                    progressDialog.setProgress(progress);
                    // Replaces the dialog's numeric label with both sizes run through formatSize
                    // and joined as progress/total.
                    String progressStr = String.format("%s/%s",
                            AppInfoUtils.formatSize(progress),
                            AppInfoUtils.formatSize(max));
                    progressDialog.setProgressNumberFormat(progressStr);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: //下载成功
                    context.getContentResolver().unregisterContentObserver(observer);
                    progressDialog.dismiss();
                    // Looks up the finished file by the id saved in start() and passes its URI to
                    // the installer.
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                    AppInfoUtils.installApk(context, fileUri);
                    break;
            }
        } catch (Exception e) {
            Log.e("DownloadError", e.getMessage());
        }
    }

    /**
     * Saves under fileName in the public download directory, keeps the system notification
     * visible, disallows roaming and marks the file with the APK MIME type.
     */
    private DownloadManager.Request buildRequest() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(StorageUtils.DOWNLOAD_DIR, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(AppInfoUtils.getAppName(context));
        request.setDescription("正在下载...");
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        return request;
    }

    /**
     * The dialog ignores outside touches and the back key. Its one button only hides the dialog;
     * the download keeps running in the background.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle(AppInfoUtils.getAppName(context));
        progressDialog.setMessage("正在下载，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton("后台更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.show();
    }


    /**
     * 开始下载
     */
    public void start() {
        // downloadId is set before the observer is created, because each onChange queries the
        // download by this id.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(buildRequest());
        observer = new DownloadObserver(this);
        context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
    }

    /**
     * 取消下载
     */
    public void cancel(){
        // Callbacks stop first. Removing the download from the manager then stops the transfer and
        // deletes any partial or finished file.
        context.getContentResolver().unregisterContentObserver(observer);
        downloadManager.remove(downloadId);
    }

}
