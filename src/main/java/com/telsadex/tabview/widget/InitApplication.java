package com.telsadex.tabview.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsadex.hexinlvxing.TraverApplication;

/**
 * Image display options of the old screens. The image loader itself is set up by the app's
 * Application (TraverApplication), whose shared options getImgOptions hands on.
 */
public class InitApplication {

    private static DisplayImageOptions sOptionsNoBg;

    /** The app's shared options: the user placeholder shows while loading. */
    public static DisplayImageOptions getImgOptions() {
        return TraverApplication.getImgOptions();
    }

    /**
     * Options with no placeholder image, for rows that show their own loading view; images are
     * cached in memory and on disk.
     */
    public static synchronized DisplayImageOptions getImgOptionsNoBg() {
        if (sOptionsNoBg == null) {
            sOptionsNoBg = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptionsNoBg;
    }
}
