package com.dorderex.android.pay;

import android.content.Context;

import com.dorderex.android.pay.base.PayHandler;

public class DorderexPayConfig {
    private final Context context;
    private boolean debug;
    private PayHandler handler;

    public DorderexPayConfig(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** DORDEREX gets a CAPayHandler; GOOGLE has no handler class, so it leaves none. */
    public void setPayPlatform(DorderexPay.PayPlatform platform) {
        handler = null;
        if (platform == DorderexPay.PayPlatform.DORDEREX) {
            handler = new CAPayHandler();
            // The handler receives this config right after construction.
            handler.setConfig(this);
        }
    }

    public PayHandler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
