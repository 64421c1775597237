package com.telsadex.hexinlvxing.utils;

import android.util.Log;

/**
 * Log calls that accept a null message (it is logged as "null").
 */
public class RunLogCat {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
