/*
 * Supplies a drawable resource id for each page index, plus the page count.
 */
package com.telsadex.hexinlvxing.ui.widget.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
