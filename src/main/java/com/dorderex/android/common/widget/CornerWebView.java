/*
 * A WebView that can clip its drawing to a rounded rectangle set through setRadius. Until
 * setRadius is called, the clip path is empty and draw behaves exactly as WebView's does.
 */
package com.dorderex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CornerWebView extends WebView {
    private final Path clip = new Path();

    public CornerWebView(Context context) {
        super(context);
    }

    public CornerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Clips the view to a width x height rectangle with corners of the given radius. */
    public void setRadius(int width, int height, int radius) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (clip.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // Saving and restoring to this count keeps the clip and translations from leaking into
        // later drawing on the canvas.
        int save = canvas.save();
        // The clip path is in view coordinates, but the canvas is shifted by the scroll offsets.
        // Translating by the scroll, clipping, then translating back keeps the rounded corners
        // fixed on screen while the content scrolls.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(clip);
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
