/*
 * Renders a row holding a single second-level guide square. The page factory uses it when a
 * category's entry count leaves one over after the rows of three. It binds the entry's name into
 * the first square's text. On a tap, it hands the entry and the stored page type, title and id to
 * the shared click method of the three-square row, so the navigation rules live in one place.
 */
package com.telsadex.hexinlvxing.searchgonglue.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.TwoStrateyInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class SearchGonglueOneSquareItemData extends AbstractListItemData
		implements View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	/**
	 * This is the only entry shown. It must be non-null because updateView reads its name.
	 */
	TwoStrateyInfoEntity one;
	String title;
	String cityOrViewId;
	String type;

	public SearchGonglueOneSquareItemData(IViewDrawableLoader imgLoader,
			Activity ctx, TwoStrateyInfoEntity one,  String title, String cityOrViewId, String type) {
		mImgLoader = imgLoader;
		mActivity = ctx;
		this.one = one;
		this.title = title;
		this.cityOrViewId = cityOrViewId;
		this.type = type;
	}

	@Override
	public void onClick(View arg0) {
		// Only the first square's id is handled, and taps on any other view fall through.
		switch (arg0.getId()) {
		case R.id.mTvFirstSquare:
			SearchCityGonglueSquareItemData.click(one, type, title, mActivity, cityOrViewId);
			break;
		}
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.gonglue_one_square, parent, false);
		updateView(convertView, position, parent);
		return convertView;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		LinearLayout mLlAllSquare = (LinearLayout) view
				.findViewById(R.id.mLlAllSquare);
		TextView mTvFirstSquare = (TextView) view
				.findViewById(R.id.mTvFirstSquare);
		ImageView mIvFirstBule = (ImageView) view
				.findViewById(R.id.mIvFirstBule);
		// Uses the same Theme.pix values as one column of the three-square row.
		Theme.setViewBottomMargin(mLlAllSquare, Theme.pix(50));
		Theme.setViewSize(mIvFirstBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewLeftMargin(mIvFirstBule, Theme.pix(10));
		Theme.setTextSize(mTvFirstSquare, Theme.pix(26));
		Theme.setViewLeftMargin(mTvFirstSquare, Theme.pix(10));
		mTvFirstSquare.setText(one.twoLevelname);
		mTvFirstSquare.setOnClickListener(this);
	}
}
