/*
 * Connects DownloadManager content changes to the downloader. Each onChange queries the download's
 * current state and posts it as message 1 to DownloadObserverHandler, which calls handleResult and
 * from there ApkDownloader.handleStatus. Message 0 is sent once, at construction, and opens the
 * progress dialog.
 */
package com.dorderex.sdk.update;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.dorderex.sdk.update.common.AppInfoUtils;

import java.util.Map;

class DownloadObserver extends ContentObserver {

    private Handler handler = new DownloadObserverHandler(this);

    final ApkDownloader downloader;

    public DownloadObserver(ApkDownloader downloader) {
        // Change callbacks arrive on the thread that creates the observer, which is the thread
        // running ApkDownloader.start().
        super(new Handler());
        this.downloader = downloader;
        handler.sendEmptyMessage(0);
    }

    final void handleResult(Map map) {
        // An empty or null result skips the update. Otherwise all three keys must hold Integers,
        // or unboxing throws.
        if (map == null || map.size() == 0)
            return;
        int status = (Integer) map.get("status");
        int progress = (Integer) map.get("progress");
        int total = (Integer) map.get("total");
        // The parameter order differs here: total is passed in the max position.
        downloader.handleStatus(status, total, progress);
    }


    @Override
    public void onChange(boolean selfChange) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = AppInfoUtils.queryDownload(
                downloader.downloadManager, downloader.downloadId);
        handler.sendMessage(msg);
    }

}
