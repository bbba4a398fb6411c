/*
 * Declares the callbacks for closing or resizing, reporting results, toasts and a sign, and the
 * getters for game, language, token, channel and device values.
 */
package com.dorderex.android.pay.base;

public interface JSInterface {
    void close();

    void setPayResult(int resultCode, String resultParams);

    void fillScreen();

    void wrapContent();

    int getGameId();

    int getLanguageCode();

    String getAccessToken();

    String getChannel();

    String getDeviceId_2();

    void showToast(int resultCode, String msg);

    void saveSign(String sign);
}
