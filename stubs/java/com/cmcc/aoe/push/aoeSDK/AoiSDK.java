// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: registers the app and answers onInit; no push server exists, so nothing is ever pushed.
package com.cmcc.aoe.push.aoeSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Push registration. {@link #init} answers {@link AoiCallback#onInit} with success and this
 * device's token for the app id (made once and kept in SharedPreferences "aoe_stand_in"), on the
 * main thread.
 */
public class AoiSDK {

    private static final String TAG = "AoePushStandIn";

    public void init(Context context, String appId, final AoiCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("aoe_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token." + appId, null);
        if (token == null) {
            token = String.format(Locale.US, "%016x", new SecureRandom().nextLong());
            prefs.edit().putString("token." + appId, token).commit();
        }
        Log.i(TAG, "registered " + appId + " as " + token);
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInit(0, registered);
            }
        });
    }
}
