// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a web page shared in a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * A web page to share.
 */
public class WebpageObject {

    /** Unique id of the object. */
    public String identify;
    public String title;
    public String description;
    /** Address of the page. */
    public String actionUrl;
    /** Text used when the post has none. */
    public String defaultText;
    public String schema;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
