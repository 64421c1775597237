package com.telsadex.hexinlvxing.imgtools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsadex.hexinlvxing.R;

/**
 * Universal Image Loader settings shared by the guide grids.
 */
public class ImageloaderTools {

    /**
     * A builder with the grid defaults: loading01 while loading, for an empty url and on
     * failure, memory and disk cache, EXIF orientation, RGB_565. Callers may change it before
     * build().
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading01)
                .showImageForEmptyUri(R.drawable.loading01)
                .showImageOnFail(R.drawable.loading01)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
