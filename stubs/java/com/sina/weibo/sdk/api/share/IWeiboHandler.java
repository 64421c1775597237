// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: receivers of what the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

/**
 * Receivers of what the Weibo app sends back.
 */
public interface IWeiboHandler {

    /** Receives the answer to a share request. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
