/*
 * Process-wide entry point for update checks. checkUpdates puts the calling app's package name,
 * version name and version code into a request and hands it to a new UpdateChecker. onDestroy
 * cancels any download that checker has started.
 */
package com.dorderex.sdk.update;

import android.app.Activity;

import com.dorderex.sdk.update.common.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateSDK {

    private UpdateChecker checker;

    private static UpdateSDK singleton = null;

    private UpdateSDK() {

    }

    /**
     * 加锁，保证singleton只被实例化一次
     *
     * @return 返回singleton实例
     */
    public static UpdateSDK getInstance() {
        // Locking on the class lets concurrent first calls create only one instance.
        synchronized (UpdateSDK.class) {
            if (singleton == null) {
                singleton = new UpdateSDK();
            }
        }
        return singleton;
    }


    public void checkUpdates(Activity activity)
    {
        UpdateRequest request = new UpdateRequest();
        request.setMode(0);

        Map map = new HashMap<>();
        map.put("pkg_name", activity.getPackageName());
        map.put("pkg_version", AppInfoUtils.getVersionName(activity));
        map.put("pkg_build", AppInfoUtils.getVersionCode(activity));
        request.setParams(map);

        // Each call replaces the stored checker, so onDestroy reaches only the latest one.
        checker = new UpdateChecker(activity);
        checker.checkUpdate(request);

    }



    public void onDestroy(){
        if(checker != null)
            checker.cancelDownload();
    }
}
