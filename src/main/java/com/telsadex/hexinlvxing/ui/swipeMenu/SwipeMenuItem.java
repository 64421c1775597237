package com.telsadex.hexinlvxing.ui.swipeMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a title of a size (sp) and colour on a background, of a width in
 * pixels.
 */
public class SwipeMenuItem {

    private String mTitle;
    private int mTitleSize = 16;
    private int mTitleColor = Color.WHITE;
    private Drawable mBackground;
    private int mWidth;

    /** The button's view is made later with the list's context, so context is not kept. */
    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
