// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands an intent to the API; answers to later requests go to this handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** The API level of the installed WeChat. */
    int getWXAppSupportAPI();

    boolean isWXAppInstalled();

    /** Sends a request to WeChat; true when it was handed over. */
    boolean sendReq(BaseReq req);
}
