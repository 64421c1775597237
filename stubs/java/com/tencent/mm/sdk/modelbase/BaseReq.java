// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

    /** The caller's id of the request; the answer carries it back. */
    public String transaction;
}
