/*
 * Returns the display width in pixels from the context's resources.
 */
package com.taltaza.brightseek.util;

import android.content.Context;

public class WindowWHUtil {

    //屏幕宽度(px)
    public static int windowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
