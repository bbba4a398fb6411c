/*
 * Handles download events on its own thread by message code. Code 0 shows the progress dialog,
 * code 1 passes a status map to the observer, and any other code is ignored.
 */
package com.dorderex.sdk.update;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class DownloadObserverHandler extends Handler {

    final DownloadObserver observer;

    DownloadObserverHandler(DownloadObserver observer) {
        this.observer = observer;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                observer.downloader.showProgressDialog();
                break;
            case 1:
                Map map = (Map) msg.obj;
                observer.handleResult(map);
                break;
        }
    }

}
