// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: plays an installed QQ that accepts every share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's link to QQ. The stand-in plays an installed QQ: a share is logged and answered as
 * completed ({"ret":0}) on the main thread.
 */
public class Tencent {

    private static final String TAG = "QQStandIn";

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Shares what the bundle describes (keys req_type, title, targetUrl, summary, imageUrl, ...). */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.i(TAG, "share from " + appId + ": " + params);
        if (listener == null) {
            return;
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
