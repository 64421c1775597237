// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the result codes of the Weibo app.
package com.sina.weibo.sdk.constant;

/**
 * Constants of the Weibo SDK.
 */
public class WBConstants {

    /** Result codes of a BaseResponse. */
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_FAIL = 2;
    }
}
