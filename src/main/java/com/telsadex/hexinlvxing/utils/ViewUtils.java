/*
 * Sizes a ListView's height to fit its rows so it can sit inside a scrolling parent. Row heights
 * are measured one by one from the adapter, and divider space is then added.
 */
package com.telsadex.hexinlvxing.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {
	public static void calcListViewHeight(ListView lv) {
		// The height was already set inside the helper, so this sets the same value again; a null
		// adapter gives 0 and the list collapses to zero height.
		int totalHeight = setListViewHeightBasedOnChildren(lv);
		 ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight;
		 lv.setLayoutParams(params);
	}

	public static int setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return 0;
		}

		int totalHeight = 0;
		int num = listAdapter.getCount();
		// Only the first ten rows are measured, each with measure(0, 0), which measures the row
		// without any size limit.
		if (num >= 10) {
			for (int i = 0; i < 10; i++) {// 最多计算前10个
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		} else {
			for (int i = 0; i < num; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Divider space uses the full item count. For example, three 50 px rows with a 2 px
		// divider give 150 + 2×2 = 154, while fifteen rows sum the first ten heights plus 14
		// dividers.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

		listView.setLayoutParams(params);
		return params.height;
	}
}
