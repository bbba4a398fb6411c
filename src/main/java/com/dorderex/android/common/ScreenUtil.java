package com.dorderex.android.common;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} of the pay dialog: four fifths of the screen each way. */
    public static int[] getDefaultDialogSize(Activity activity) {
        return new int[]{getDeviceWidth(activity) * 4 / 5, getDeviceHeight(activity) * 4 / 5};
    }
}
