/*
 * Finds a view by id inside the action bar's custom view, returning null when the bar is null.
 */
package com.telsadex.hexinlvxing.utils;

import android.app.ActionBar;
import android.view.View;

public class FindViewByActionBar {
	public static View findViewByActionBar(ActionBar bar, int id) {
		View view = null;
		if (bar == null)
			return view;
		view = bar.getCustomView().findViewById(id);
		return view;
	}

}
