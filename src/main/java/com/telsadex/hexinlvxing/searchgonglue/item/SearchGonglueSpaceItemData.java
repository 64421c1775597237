/*
 * Supplies a spacer row for a uiframe list. getView inflates the gonglue_space layout, and
 * updateView then sizes its mTvSpace text view to fill the parent's width with a height of
 * Theme.pix(30).
 */
package com.telsadex.hexinlvxing.searchgonglue.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.uiframe.item.AbstractListItemData;

public class SearchGonglueSpaceItemData extends AbstractListItemData {

	Activity mActivity;

	public SearchGonglueSpaceItemData(Activity a) {
		mActivity = a;
	}

	@Override
	public View getView(int position, ViewGroup viewgroup) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.gonglue_space, viewgroup, false);
		// Sizing happens in updateView, so a view passed straight to updateView gets the same
		// height as a freshly inflated one.
		updateView(view, position, viewgroup);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewgroup) {

		TextView mTvSpace = (TextView) view.findViewById(R.id.mTvSpace);
		Theme.setViewSize(mTvSpace, ViewGroup.LayoutParams.FILL_PARENT, Theme.pix(30));
	}
}
