/*
 * Screen capture helper (the published helper is not available here): draws an activity's window
 * into a new Bitmap.
 */
package com.screencapture.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what an activity's window shows.
 */
public class ScreenCapture {

    /**
     * Returns a new bitmap of the window's decor view, drawn at its current size (a copy, not the
     * view's drawing cache).
     */
    public static Bitmap captureBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
