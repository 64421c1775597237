/*
 * Callback that is handed a SwipeMenu and fills it in create.
 */
package com.telsadex.my.allactivity;

import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenu;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
