// Stand-in for the maker's platform SDK (DordeRex): its info service, answering from the SDK's state.
package com.dorderex.sdk.android.code.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorderex.sdk.android.code.DordeRexSDK;

/**
 * Answers each bind with an IInfoService binder whose getters query DordeRexSDK's singleton per
 * call.
 */
public class InfoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new IInfoService.Stub() {
            @Override
            public int getGameId() {
                return DordeRexSDK.getInstance().getGameNumber();
            }

            @Override
            public int getLanguageCode() {
                return DordeRexSDK.getInstance().getLanguageCode();
            }

            @Override
            public String getAccessToken() {
                return DordeRexSDK.getInstance().getAccessToken();
            }

            @Override
            public String getChannelId() {
                return DordeRexSDK.getInstance().getChannelId();
            }
        };
    }
}
