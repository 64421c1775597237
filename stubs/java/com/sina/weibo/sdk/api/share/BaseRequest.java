// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

/**
 * A request to the Weibo app.
 */
public abstract class BaseRequest {

    /** The caller's id of the request. */
    public String transaction;
}
