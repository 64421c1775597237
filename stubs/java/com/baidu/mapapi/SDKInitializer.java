// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the map SDK. The stand-in map needs no engine, so this only notes the call.
 */
public class SDKInitializer {

    private static final String TAG = "BaiduMapStandIn";

    /** Called once by the app before a map view is shown. */
    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getPackageName());
    }
}
