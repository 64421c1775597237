// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the app's link to the Weibo app.
package com.sina.weibo.sdk.api.share;

/**
 * The app's link to the Weibo app.
 */
public interface IWeiboShareAPI {

    /** Hands a share request to the Weibo app; true when it was handed over. */
    boolean sendRequest(BaseRequest request);
}
