package com.telsadex.hexinlvxing.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, e.g. 12 dp on a 3.0 density screen gives 36.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
