// Stand-in for the maker's platform SDK (DordeRex): the interface of its info service.
package com.dorderex.sdk.android.code.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInfoService extends IInterface {
    int getGameId() throws RemoteException;

    int getLanguageCode() throws RemoteException;

    String getAccessToken() throws RemoteException;

    String getChannelId() throws RemoteException;

    abstract class Stub extends Binder implements IInfoService {
        private static final String DESCRIPTOR = "com.dorderex.sdk.android.code.service.IInfoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInfoService asInterface(IBinder binder) {
            // A binder from another process yields null here, where AIDL-generated stubs wrap it
            // in a proxy.
            return binder == null ? null : (IInfoService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
