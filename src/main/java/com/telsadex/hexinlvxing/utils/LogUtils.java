package com.telsadex.hexinlvxing.utils;

import android.util.Log;

/**
 * Debug log lines of the itinerary and image code; the tag defaults to "hexinlvxing".
 */
public class LogUtils {

    private static final String TAG = "hexinlvxing";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
