/*
 * Reads the display width in pixels from the context's display metrics.
 */
package com.eldaria.pattonutil1_0.util;

import android.content.Context;

public class MyWindowUtil {

    /** The screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
