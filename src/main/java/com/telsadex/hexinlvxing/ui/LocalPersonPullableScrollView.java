package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scroll view of the local-person page. The page only refreshes, so it is pulled down at the top
 * but never pulled up to load more.
 */
public class LocalPersonPullableScrollView extends PullableScrollView {

    public LocalPersonPullableScrollView(Context context) {
        super(context);
    }

    public LocalPersonPullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalPersonPullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
