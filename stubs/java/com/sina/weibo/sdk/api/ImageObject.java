// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the image of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * The image of a post.
 */
public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
