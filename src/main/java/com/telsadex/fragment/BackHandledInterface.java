/*
 * Declares the callback through which a host is told which BackHandledFragment is currently shown.
 */
package com.telsadex.fragment;

public interface BackHandledInterface {

	/**
	 * 设置当前显示的fragment
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
