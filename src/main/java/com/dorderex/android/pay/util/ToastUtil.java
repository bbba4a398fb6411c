/*
 * Shows a short toast centred on screen whose view is a padded TextView of white text on a rounded
 * background coloured by message type.
 */
package com.dorderex.android.pay.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /** type: 0 error, 1 success, 2 warning; each has its own background colour. */
    public static void showCustomToast(Context context, int type, String msg) {
        // Padding and corner radius are dp scaled by density: at 2.0 the padding is 24 px across
        // and 12 px up and down, and the radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        GradientDrawable bg = new GradientDrawable();
        // Any type other than 1 or 2, negatives included, gets the error colour.
        bg.setColor(type == 1 ? 0xFF388E3C : type == 2 ? 0xFFF57C00 : 0xFFD32F2F);
        bg.setCornerRadius(8 * density);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setBackground(bg);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
