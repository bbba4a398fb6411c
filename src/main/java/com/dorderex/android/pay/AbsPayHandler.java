/*
 * Base for pay handlers: it keeps the config given to setConfig and shows toasts through
 * ToastUtil, each toast method passing its own type code (0, 1 or 2). setConfig must run before
 * any toast, since the toasts take their context from payConfig.
 */
package com.dorderex.android.pay;

import com.dorderex.android.pay.base.PayHandler;
import com.dorderex.android.pay.util.ToastUtil;

public abstract class AbsPayHandler implements PayHandler {
    protected DorderexPayConfig payConfig;

    @Override
    public void setConfig(DorderexPayConfig config) {
        this.payConfig = config;
    }

    protected void showErrorToast(String message) {
        ToastUtil.showCustomToast(payConfig.getContext(), 0, message);
    }

    protected void showSuccessToast(String message) {
        ToastUtil.showCustomToast(payConfig.getContext(), 1, message);
    }

    protected void showWarningToast(String message) {
        ToastUtil.showCustomToast(payConfig.getContext(), 2, message);
    }

    /**
     * A failure shows result as an error toast before the listener, if any, is told; success shows
     * nothing here.
     */
    protected void setResult(boolean isSuccess, String result, DorderexPay.OnRequestFinishedListener listener) {
        if (!isSuccess) {
            showErrorToast(result);
        }

        if (listener != null) {
            listener.onFinished(isSuccess, result);
        }
    }
}
