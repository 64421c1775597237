// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: receives what WeChat sends back.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives WeChat's requests and its answers to the app's requests.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
