// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: the push service's log, written to Android's log.
package com.cmcc.aoe.log;

import android.util.Log;

/**
 * The push service's log.
 */
public class AoeLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
