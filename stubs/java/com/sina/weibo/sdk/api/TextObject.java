// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the text of a Weibo post.
package com.sina.weibo.sdk.api;

/**
 * The text of a post.
 */
public class TextObject {

    public String text;
}
