// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: a marker image taken from the app's resources.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A marker image. It holds the drawable resource id and is decoded when the map first draws it.
 */
public class BitmapDescriptor {

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** Decodes the image once; null when the resource is no bitmap. */
    Bitmap getBitmap(Resources res) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }
}
