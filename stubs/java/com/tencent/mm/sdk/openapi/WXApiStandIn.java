// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: plays an installed WeChat that accepts every request.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * An installed WeChat: it records each request and answers it with {@link BaseResp.ErrCode#ERR_OK}.
 */
class WXApiStandIn implements IWXAPI {

    private static final String TAG = "WeChatStandIn";
    /** The API level reported: the first that shares to the moments timeline. */
    private static final int SUPPORT_API = 0x21020001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private IWXAPIEventHandler eventHandler;

    WXApiStandIn(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        eventHandler = handler;
        return false;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        WXAPIFactory.SENT.add(req);
        Log.i(TAG, "request " + req.transaction + " from " + appId);
        final IWXAPIEventHandler handler = eventHandler;
        if (handler != null) {
            final BaseResp resp = new BaseResp() {
            };
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResp(resp);
                }
            });
        }
        return true;
    }
}
