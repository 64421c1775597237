// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the Weibo app's answer to a request.
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo app's answer; {@link #errCode} is one of WBConstants.ErrorCode.
 */
public abstract class BaseResponse {

    public int errCode;
    public String errMsg;
}
