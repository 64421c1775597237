// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

    /** Result codes of {@link #errCode}. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    /** The transaction of the request answered. */
    public String transaction;
}
