package com.telsadex.hexinlvxing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telsadex.hexinlvxing.ui.PhotoViewPager;

/**
 * Pager of the photo wall; it pages zoomable photos as PhotoViewPager does.
 */
public class PhotoWallViewPager extends PhotoViewPager {

    public PhotoWallViewPager(Context context) {
        super(context);
    }

    public PhotoWallViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
