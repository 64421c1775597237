package com.telsadex.install;

import android.content.Context;

/**
 * Screen facts for the older screens.
 */
public class CommonUtil {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
