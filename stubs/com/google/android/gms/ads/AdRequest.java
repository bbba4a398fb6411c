// Stand-in for Google Mobile Ads' AdRequest and its Builder; also decides the stand-ins' load outcome.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {
    }

    /** Stand-ins' load outcome: error code 1 for an empty unit id, 2 with no active network, else -1 (loads). */
    public static int error(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return 1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? -1 : 2;
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
