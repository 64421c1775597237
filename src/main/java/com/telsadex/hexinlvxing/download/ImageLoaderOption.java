package com.telsadex.hexinlvxing.download;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for the Universal Image Loader.
 */
public class ImageLoaderOption {

    /**
     * Options that show the given drawable while loading, for an empty url and on failure, and
     * cache the image in memory and on disk (RGB_565, EXIF orientation applied).
     */
    public DisplayImageOptions getOption(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
