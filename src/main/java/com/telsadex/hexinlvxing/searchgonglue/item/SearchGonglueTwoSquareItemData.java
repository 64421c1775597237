/*
 * Builds one list row that holds two guide category labels side by side, each backed by a
 * TwoStrateyInfoEntity. getView inflates gonglue_two_square and hands it to updateView. updateView
 * scales margins, icon sizes and text size through Theme.pix, shows each entity's twoLevelname and
 * registers this object as the click listener for both labels. onClick tells the labels apart by
 * view id. It passes the matching entity, along with the shared type, title, activity and
 * cityOrViewId, to SearchCityGonglueSquareItemData.click.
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

public class SearchGonglueTwoSquareItemData extends AbstractListItemData implements
		View.OnClickListener {

	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	TwoStrateyInfoEntity one;
	TwoStrateyInfoEntity two;
	/**
	 * These three strings are forwarded unchanged to SearchCityGonglueSquareItemData.click,
	 * whichever label is tapped.
	 */
	String cityOrViewId;
	String title;
	String type;

	public SearchGonglueTwoSquareItemData(IViewDrawableLoader imgLoader,
			Activity a, TwoStrateyInfoEntity one, TwoStrateyInfoEntity two, String title, 
			String cityOrViewId,String type) {
		mImgLoader = imgLoader;
		mActivity = a;
		this.one = one;
		this.two = two;
		this.title=title;
		this.cityOrViewId=cityOrViewId;
		this.type=type;
	}

	@Override
	public void onClick(View v) {
		// Only the two label ids are handled, so clicks from any other view fall through the
		// switch and do nothing.
		switch (v.getId()) {
		case R.id.mTvFirstSquare:
			SearchCityGonglueSquareItemData.click(one,type,title,mActivity,cityOrViewId);
			
			break;

		case R.id.mTvSecondSquare:
			SearchCityGonglueSquareItemData.click(two,type,title,mActivity,cityOrViewId);
			break;
		}

	}

	@Override
	public View getView(int position, ViewGroup viewgroup) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.gonglue_two_square,
				viewgroup, false);
		updateView(view, position, viewgroup);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewgroup) {

		LinearLayout mLlAllSquare = (LinearLayout) view.findViewById(R.id.mLlAllSquare);
	
		TextView mTvFirstSquare = (TextView) view.findViewById(R.id.mTvFirstSquare);
		TextView mTvSecondSquare = (TextView) view.findViewById(R.id.mTvSecondSquare);
		ImageView mIvFirstBule = (ImageView) view.findViewById(R.id.mIvFirstBule);
		ImageView mIvSecondBule = (ImageView) view.findViewById(R.id.mIvSecondBule);

		// The 50, 8, 10 and 26 values are passed through Theme.pix rather than used directly as
		// sizes.
		Theme.setViewBottomMargin(mLlAllSquare, Theme.pix(50));
		Theme.setViewSize(mIvFirstBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewSize(mIvSecondBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewLeftMargin(mIvFirstBule, Theme.pix(10));
		Theme.setViewLeftMargin(mIvSecondBule, Theme.pix(10));
		Theme.setTextSize(mTvFirstSquare, Theme.pix(26));
		Theme.setTextSize(mTvSecondSquare, Theme.pix(26));
		Theme.setViewLeftMargin(mTvFirstSquare, Theme.pix(10));	
		Theme.setViewLeftMargin(mTvSecondSquare, Theme.pix(10));
		
		// Both one and two must be non-null, because a row built without a second entity throws
		// here when reading twoLevelname.
		mTvFirstSquare.setText(one.twoLevelname);
		mTvFirstSquare.setOnClickListener(this);
		mTvSecondSquare.setText(two.twoLevelname);
		mTvSecondSquare.setOnClickListener(this);

	}
}
