/*
 * Renders the header row of one first-level guide category, an icon chosen by the page factory
 * plus the category name, and handles taps on either. Text and icon open the same destinations. A
 * category of type "1" opens the destination web view with oneLevelUrl, and any other type opens
 * an itinerary list keyed by city or by view id, as the page type decides. The two branches differ
 * in one case only: for a page type other than "1" or "2", a text tap does nothing while an icon
 * tap opens the viewId list.
 */
package com.telsadex.hexinlvxing.searchgonglue.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.entity.OneStrateyInfoEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class SearchCityGonglueTitleItemData extends AbstractListItemData
		implements View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	OneStrateyInfoEntity mOneStrateyInfoEntity;
	/**
	 * Drawable resource id for the icon, which updateView sets as the image's background.
	 */
	int mImgId;
	String title;
	String cityOrViewId;
	/**
	 * Page type: "1" keys the itinerary list by city with trip-type 1, and "2" keys it by view id
	 * with trip-type 2.
	 */
	String type;

	public SearchCityGonglueTitleItemData(IViewDrawableLoader imgLoader,
			Activity ctx, OneStrateyInfoEntity  oneStrateyInfoEntity, int mImgId,
			String title, String cityOrViewId, String type) {
		mImgLoader = imgLoader;
		mActivity = ctx;
		mOneStrateyInfoEntity = oneStrateyInfoEntity;
		this.mImgId = mImgId;
		this.title = title;
		this.cityOrViewId = cityOrViewId;
		this.type = type;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.mTvTitle:
			// A null entity ignores the tap. A non-null one must have a non-null type, since
			// equals is called on it.
			if (mOneStrateyInfoEntity != null) {
				if (mOneStrateyInfoEntity.type.equals("1")) {
					Intent intent = new Intent(mActivity,
							DestinationWebViewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("webUrl", mOneStrateyInfoEntity.oneLevelUrl);
					mActivity.startActivity(intent);
				} else {
					LaunchUtil launchUtil = new LaunchUtil(mActivity);
					if (type.equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putInt("trip-type", 1);
						String[] tripparams = {
								"c",
								cityOrViewId };
						bundle.putSerializable("trip-id", tripparams);
						ItineraryLanucher.launcheWhat(
								ItineraryLanucher.THEME_TOUR_LIST,
								bundle);
						launchUtil.launchBrowser(title + "行程推荐",
								"hexin://itinerary", bundle,
								false);

					} else if (type.equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putInt("trip-type", 2);
						String[] tripparams = {
								"viewId",
								cityOrViewId };
						bundle.putSerializable("trip-id", tripparams);
						ItineraryLanucher.launcheWhat(
								ItineraryLanucher.THEME_TOUR_LIST,
								bundle);
						launchUtil.launchBrowser(title + "路线推荐",
								"hexin://itinerary", bundle,
								false);
					}
				}
			}
			break;
		case R.id.mIvTitleImg:
			if (mOneStrateyInfoEntity != null) {
				if (mOneStrateyInfoEntity.type.equals("1")) {
					Intent intent = new Intent(mActivity,
							DestinationWebViewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("webUrl", mOneStrateyInfoEntity.oneLevelUrl);
					mActivity.startActivity(intent);
				} else {
					LaunchUtil launchUtil = new LaunchUtil(mActivity);
					if (type.equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putInt("trip-type", 1);
						String[] tripparams = {
								"c",
								cityOrViewId };
						bundle.putSerializable("trip-id", tripparams);
						ItineraryLanucher.launcheWhat(
								ItineraryLanucher.THEME_TOUR_LIST,
								bundle);
						launchUtil.launchBrowser(title + "行程推荐",
								"hexin://itinerary", bundle,
								false);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("trip-type", 2); 
						String[] tripparams = {
								"viewId",
								cityOrViewId };
						bundle.putSerializable("trip-id", tripparams);
						ItineraryLanucher.launcheWhat(
								ItineraryLanucher.THEME_TOUR_LIST,
								bundle);
						launchUtil.launchBrowser(title + "路线推荐",
								"hexin://itinerary", bundle,
								false);
					}
				}
			}
			break;
		}
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// A fresh layout is inflated on each call and then bound via updateView.
		View convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.gonglue_title, parent, false);
		updateView(convertView, position, parent);
		return convertView;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		LinearLayout mLlTitle = (LinearLayout) view.findViewById(R.id.mLlTitle);
		ImageView mIvTitleImg = (ImageView) view.findViewById(R.id.mIvTitleImg);
		TextView mTvTitle = (TextView) view.findViewById(R.id.mTvTitle);
		// mOneStrateyInfoEntity must be non-null here, unlike in onClick, which checks for null.
		mTvTitle.setText(mOneStrateyInfoEntity.oneLevelname);
		mIvTitleImg.setBackgroundResource(mImgId);
		// Spacing, icon size and text size all pass through Theme.pix.
		Theme.setViewBottomMargin(mLlTitle, Theme.pix(30));
		Theme.setViewLeftMargin(mLlTitle, Theme.pix(26));
		Theme.setViewSize(mIvTitleImg, Theme.pix(32), Theme.pix(32));
		Theme.setTextSize(mTvTitle, Theme.pix(30));
		Theme.setViewLeftMargin(mTvTitle, Theme.pix(20));
		mTvTitle.setOnClickListener(this);
		mIvTitleImg.setOnClickListener(this);
	}
}
