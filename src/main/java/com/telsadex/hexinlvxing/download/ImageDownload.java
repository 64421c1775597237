package com.telsadex.hexinlvxing.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a server image into a view through the app's image loader. Server paths without a
 * scheme get the image host in front.
 */
public class ImageDownload {

    private static final String IMAGE_HOST = "http://www.image-server.example";

    /**
     * A null url, or one ending in "null" (a missing path joined to text), leaves the view as it
     * is. defaultImage, when it is a drawable id, shows while loading and on failure.
     */
    public void getImage(Context context, ImageView imageView, String url, int defaultImage) {
        if (imageView == null || url == null || url.endsWith("null")) {
            return;
        }
        if (!url.startsWith("http")) {
            url = IMAGE_HOST + url;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Drawable ids carry a package byte (e.g. 0x7f......); small flag values such as 0 or 1
        // are not ids and set no placeholder.
        if ((defaultImage >>> 24) != 0) {
            builder.showImageOnLoading(defaultImage).showImageOnFail(defaultImage);
        }
        ImageLoader.getInstance().displayImage(url, imageView, builder.build());
    }
}
