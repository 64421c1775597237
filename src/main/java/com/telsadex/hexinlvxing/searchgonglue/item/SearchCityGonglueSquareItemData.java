/*
 * Renders one row of three second-level guide squares and routes taps on them. updateView fills
 * the three text views from the entries' names and registers this object as their click listener.
 * onClick matches the tapped view's id to the first, second or third entry. The static click
 * method holds the navigation itself and is also called by the one-square row, so both share one
 * set of rules keyed on the entry's own type and the page type.
 */
package com.telsadex.hexinlvxing.searchgonglue.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.TwoStrateyInfoEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.activity.TravelWebViewActivity;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class SearchCityGonglueSquareItemData extends AbstractListItemData
		implements View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	/**
	 * The three entries are shown left to right. updateView reads twoLevelname from each, so all
	 * three must be non-null.
	 */
	TwoStrateyInfoEntity one;
	TwoStrateyInfoEntity two;
	TwoStrateyInfoEntity three;
	String title;
	String cityOrViewId;
	/**
	 * Page type: "1" routes type-3 entries to a city-keyed itinerary list, and any other value
	 * routes them to a viewId-keyed one.
	 */
	String type;

	public SearchCityGonglueSquareItemData(IViewDrawableLoader imgLoader,
			Activity ctx, TwoStrateyInfoEntity one, TwoStrateyInfoEntity two, TwoStrateyInfoEntity three, String title, String cityOrViewId, String type) {
		mImgLoader = imgLoader;
		mActivity = ctx;
		this.one = one;
		this.two = two;
		this.three = three;
		this.title = title;
		this.cityOrViewId = cityOrViewId;
		this.type = type;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.mTvFirstSquare:
			click(one, type, title, mActivity, cityOrViewId);
			break;
		case R.id.mTvSecondSquare:
			click(two, type, title, mActivity, cityOrViewId);
			break;
		case R.id.mTvThirdSquare:
			click(three, type, title, mActivity, cityOrViewId);
			break;
		}
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// A new layout is inflated on every call rather than reusing a view, and is then bound
		// through updateView.
		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.gonglue_square, parent, false);
		updateView(convertView, position, parent);
		return convertView;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		LinearLayout mLlAllSquare = (LinearLayout) view
				.findViewById(R.id.mLlAllSquare);
		TextView mTvFirstSquare = (TextView) view
				.findViewById(R.id.mTvFirstSquare);
		TextView mTvSecondSquare = (TextView) view
				.findViewById(R.id.mTvSecondSquare);
		TextView mTvThirdSquare = (TextView) view
				.findViewById(R.id.mTvThirdSquare);
		ImageView mIvFirstBule = (ImageView) view
				.findViewById(R.id.mIvFirstBule);
		ImageView mIvSecondBule = (ImageView) view.findViewById(R.id.mIvSecondBule);
		ImageView mIvThirdBule = (ImageView) view.findViewById(R.id.mIvThirdBule);
		// All margins, icon sizes and text sizes go through Theme.pix, and the three columns get
		// identical values.
		Theme.setViewBottomMargin(mLlAllSquare, Theme.pix(50));
		Theme.setViewSize(mIvFirstBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewSize(mIvSecondBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewSize(mIvThirdBule, Theme.pix(8), Theme.pix(8));
		Theme.setViewLeftMargin(mIvFirstBule, Theme.pix(10));
		Theme.setViewLeftMargin(mIvSecondBule, Theme.pix(10));
		Theme.setViewLeftMargin(mIvThirdBule, Theme.pix(10));
		Theme.setTextSize(mTvFirstSquare, Theme.pix(26));
		Theme.setTextSize(mTvSecondSquare, Theme.pix(26));
		Theme.setTextSize(mTvThirdSquare, Theme.pix(26));
		Theme.setViewLeftMargin(mTvFirstSquare, Theme.pix(10));
		Theme.setViewLeftMargin(mTvSecondSquare, Theme.pix(10));
		Theme.setViewLeftMargin(mTvThirdSquare, Theme.pix(10));
		mTvFirstSquare.setText(one.twoLevelname);
		mTvSecondSquare.setText(two.twoLevelname);
		mTvThirdSquare.setText(three.twoLevelname);
		mTvFirstSquare.setOnClickListener(this);
		mTvSecondSquare.setOnClickListener(this);
		mTvThirdSquare.setOnClickListener(this);
	}
	
	/**
	 * Does nothing for a null entry or for an entry type other than "1", "2" or "3". Type "1"
	 * opens the web view page with the title and, when present, twoLevelUrl. Type "2" opens the
	 * theme tour list with trip-type 5 and routeId taken from oneStrateyId. Type "3" uses
	 * cityOrViewId: page type "1" opens the list with trip-type 1 and key c, and any other page
	 * type uses trip-type 2 and key viewId.
	 */
	public static void click(TwoStrateyInfoEntity two, String type, String title, Activity mActivity, String cityOrViewId){
		if(two != null){
			// two.type must be non-null, since equals is called on it.
			if(two.type.equals("1")){
				Intent intent = new Intent(mActivity, TravelWebViewActivity.class);
				intent.putExtra("title", title);
				if(two.twoLevelUrl != null){
					intent.putExtra("webUrl", two.twoLevelUrl);
					Log.d("weburl", "weburl:"+two.twoLevelUrl);
				}
				mActivity.startActivity(intent);
			}else if(two.type.equals("2")){
				LaunchUtil launchUtil = new LaunchUtil(mActivity);
				Bundle bundle = new Bundle();
				bundle.putInt("trip-type", 5);
				String[] tripparams = {"routeId", two.oneStrateyId};
				bundle.putSerializable("trip-id", tripparams);
				ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
				launchUtil.launchBrowser("主题游推荐",
						"hexin://itinerary", bundle, false);
			}else if(two.type.equals("3")){
				LaunchUtil launchUtil = new LaunchUtil(mActivity);
				if(type.equals("1")){
					Bundle bundle = new Bundle();
					bundle.putInt("trip-type", 1);
					String[] tripparams = {"c", cityOrViewId};
					bundle.putSerializable("trip-id", tripparams);
					ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
					launchUtil.launchBrowser(title+"行程推荐",
							"hexin://itinerary", bundle, false);
					
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("trip-type", 2);
					String[] tripparams = {"viewId", cityOrViewId};
					bundle.putSerializable("trip-id", tripparams);
					ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
					launchUtil.launchBrowser(title+"路线推荐",
							"hexin://itinerary", bundle, false);
				}
				
			}
		}
	}
}
