// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a Weibo message with text, image and web page.
package com.sina.weibo.sdk.api;

/**
 * A message carrying text, an image and a shared object.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
