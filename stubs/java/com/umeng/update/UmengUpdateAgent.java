// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: logs the calls; an update check finds no newer version.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Update checks. The stand-in has no update server: it logs the calls, and a check answers the
 * listener with status 1 (no update), on the main thread.
 */
public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateStandIn";
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.d(TAG, "update only on Wi-Fi: " + onlyWifi);
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        Log.d(TAG, "auto popup: " + autoPopup);
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks for an update of the app. */
    public static void update(Context context) {
        Log.i(TAG, "update check for " + context.getPackageName() + ": no newer version");
        final UmengUpdateListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            });
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        Log.i(TAG, "update dialog asked for; there is no update to show");
    }
}
