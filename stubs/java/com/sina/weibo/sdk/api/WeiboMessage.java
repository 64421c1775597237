// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a single-object Weibo message.
package com.sina.weibo.sdk.api;

/**
 * A message carrying one shared object.
 */
public class WeiboMessage {

    public WebpageObject mediaObject;
}
