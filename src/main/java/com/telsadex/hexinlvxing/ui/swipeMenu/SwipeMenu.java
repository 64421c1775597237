package com.telsadex.hexinlvxing.ui.swipeMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swipe to the left uncovers on one row, in order from left to right. A
 * SwipeMenuCreator fills it through addMenuItem.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
