/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package com.dorderex.android.common;

public class Log {
    private static final String TAG = "DorderexPay";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
