/*
 * Connects to a service exposed by another package through an explicit intent, then forwards its
 * getters to the bound IInfoService. The listener learns the outcome either on connection or at
 * once from bind, when no intent is found or the bind is refused. Remote failures in the getters
 * come out as unchecked IllegalStateException.
 */
package com.dorderex.android.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorderex.android.common.Util;
import com.dorderex.sdk.android.code.service.IInfoService;

/** Binds the platform SDK's info service and answers from it. */
public class CAService {
    private static final String ACTION = "com.dorderex.sdk.android.code.service.INFO";

    private final Context context;
    private final String packageName;
    /**
     * Null until connected, and again after a disconnect or unbind; isBind reports this reference
     * rather than bound.
     */
    private IInfoService service;
    /**
     * Records whether bindService accepted the request, so unbind calls unbindService only after a
     * successful bind.
     */
    private boolean bound;
    private OnServiceConnectedListener listener;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInfoService.Stub.asInterface(binder);
            // A null interface from asInterface is reported as a failed connection.
            notifyConnected(service != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public CAService(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public void setServiceConnectedListener(OnServiceConnectedListener listener) {
        this.listener = listener;
    }

    public void bind() {
        Intent intent = Util.getExplicitIntent(context, new Intent(ACTION), packageName);
        // A null intent counts as a failed bind; bindService is not called then.
        bound = intent != null && context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            // Failure is reported at once, since no connection callback will follow.
            notifyConnected(false);
        }
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
        }
        // Reset even when nothing was bound, so a later bind starts clean.
        bound = false;
        service = null;
    }

    public boolean isBind() {
        return service != null;
    }

    private void notifyConnected(boolean success) {
        // The listener is optional; without it, connection outcomes are not reported.
        if (listener != null) {
            listener.onServiceConnected(success);
        }
    }

    public int getGameId() {
        try {
            // Before a connection arrives, service is null here.
            return service.getGameId();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getLanguageCode() {
        try {
            return service.getLanguageCode();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAccessToken() {
        try {
            return service.getAccessToken();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getChannelId() {
        try {
            return service.getChannelId();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface OnServiceConnectedListener {
        void onServiceConnected(boolean success);
    }
}
