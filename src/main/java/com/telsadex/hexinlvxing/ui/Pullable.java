package com.telsadex.hexinlvxing.ui;

/**
 * 
 * 要下拉刷新
 *
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉
	 * @return
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉
	 * @return
	 */
	boolean canPullUp();
}
