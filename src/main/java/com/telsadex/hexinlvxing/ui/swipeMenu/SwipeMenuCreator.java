/*
 * Single callback, create, that is given a SwipeMenu and returns nothing.
 */
package com.telsadex.hexinlvxing.ui.swipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
