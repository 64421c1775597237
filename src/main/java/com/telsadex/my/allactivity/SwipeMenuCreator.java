package com.telsadex.my.allactivity;

public interface SwipeMenuCreator {

	/**
	 * Implementations add their items to the menu passed in.
	 */
	public void create(SwipeMenu menu);
}
