// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: makes the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes {@link IWXAPI}s. The stand-in plays an installed WeChat: it keeps every request sent to it
 * (see {@link #getSentRequests()}) and answers each with success, through the handler last given
 * to {@link IWXAPI#handleIntent}, on the main thread.
 */
public class WXAPIFactory {

    static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(appId);
    }

    /** The requests sent to WeChat so far, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (SENT) {
            return new ArrayList<BaseReq>(SENT);
        }
    }
}
