/*
 * Shows a scenic spot's visitor data as a list item: a traffic-index star image, the play time, a
 * sentence about where visitors come from, and a link to a traffic detail page. getView inflates
 * the layout and updateView fills it. Each block is hidden when its entity fields are null.
 * Tapping the link opens the entity's detail URL in DestinationWebViewActivity.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.entity.ViewDataEntity;
import com.telsadex.hexinlvxing.ui.ResizableImageView;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class SearchViewDataItemData extends AbstractListItemData implements
		View.OnClickListener {
	Activity mActivity;
	IViewDrawableLoader mImgLoader;
	ViewDataEntity entity;
	String lat,lon;

	public SearchViewDataItemData(IViewDrawableLoader imgLoader,
			Activity activity, ViewDataEntity data, String lat,String lon) {
		mImgLoader = imgLoader;
		mActivity = activity;
		entity = data;
		this.lat=lat;
		this.lon=lon;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the detail URL with a fixed page title. The tap can only happen when detailUrl is
		// non-null, because otherwise updateView hides the whole traffic row.
		case R.id.mTvWatchDetail:
			Intent intent = new Intent(mActivity,
					DestinationWebViewActivity.class);
			intent.putExtra("title", "附近交通情况");
			intent.putExtra("webUrl", entity.detailUrl);
			mActivity.startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public View getView(int position, ViewGroup group) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.search_view_data_item, group, false);
		updateView(view, position, group);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup group) {
		LinearLayout mLlDataAll = (LinearLayout) view
				.findViewById(R.id.mLlDataAll);
		ResizableImageView mIvViewData = (ResizableImageView) view
				.findViewById(R.id.mIvViewData);
		LinearLayout mLlTime = (LinearLayout) view.findViewById(R.id.mLlTime);
		LinearLayout mLlPeople = (LinearLayout) view
				.findViewById(R.id.mLlPeople);
		LinearLayout mLlTriffic = (LinearLayout) view
				.findViewById(R.id.mLlTriffic);
		// Spacing and text sizes are set in code through Theme for every bind rather than taken
		// from the layout alone.
		Theme.setViewMargin(mLlDataAll, Theme.pix(26), Theme.pix(10),
				Theme.pix(26), 0);
		Theme.setViewBottomMargin(mIvViewData, Theme.pix(30));
		Theme.setViewTopMargin(mLlTime, Theme.pix(30));
		Theme.setViewBottomMargin(mLlTime, Theme.pix(10));
		Theme.setViewBottomMargin(mLlPeople, Theme.pix(30));
		Theme.setViewTopMargin(mLlTriffic, Theme.pix(30));
		Theme.setViewBottomMargin(mLlTriffic, Theme.pix(30));
		TextView mTv1 = (TextView) view.findViewById(R.id.mTv1);
		TextView mTvPlayTime = (TextView) view.findViewById(R.id.mTvPlayTime);
		TextView mTvPeople = (TextView) view.findViewById(R.id.mTvPeople);
		TextView mTv2 = (TextView) view.findViewById(R.id.mTv2);
		TextView mTvWatchDetail = (TextView) view
				.findViewById(R.id.mTvWatchDetail);
		Theme.setTextSize(mTv1, Theme.pix(26));
		Theme.setTextSize(mTvPlayTime, Theme.pix(26));
		Theme.setTextSize(mTvPeople, Theme.pix(26));
		Theme.setTextSize(mTv2, Theme.pix(26));
		Theme.setTextSize(mTvWatchDetail, Theme.pix(26));
		if (entity.trafficIndex != null) {
			
			// Only the values "1" to "5" choose a star image. Any other non-null value keeps
			// whatever image the layout gives and leaves the view visible.
			if (entity.trafficIndex.equals("1")) {
				mIvViewData.setImageResource(R.drawable.one_star_pic_2x);
			} else if (entity.trafficIndex.equals("2")) {
				mIvViewData.setImageResource(R.drawable.two_star_pic_2x);
			}else if (entity.trafficIndex.equals("3")) {
				mIvViewData.setImageResource(R.drawable.three_star_pic_2x);
			}else if (entity.trafficIndex.equals("4")) {
				mIvViewData.setImageResource(R.drawable.four_star_pic_2x);
			}else if (entity.trafficIndex.equals("5")) {
				mIvViewData.setImageResource(R.drawable.five_star_pic_2x);
			}
			
			Log.d("trafficIndex", "trafficIndex:"+entity.trafficIndex);
		} else {
			Log.d("trafficIndex", "trafficIndex null");
			mIvViewData.setVisibility(View.GONE);
		}
		if (entity.playTime != null) {
			mTvPlayTime.setText(entity.playTime);
		} else {
			mLlTime.setVisibility(View.GONE);
		}
		
		// Builds the sentence from three fields, with each value underlined through Html. All
		// three present gives both clauses; a province alone, with city and number both null,
		// gives the first clause; city and number without a province give the second. Any other
		// mix hides the row. For example, a province and city with a null number hides it.
		if (entity.province != null && entity.city != null
				&& entity.number != null) {
			mTvPeople.setText(Html
					.fromHtml("<u>"
							+ entity.province
							+ "</u>的用户最常来这;当前景区中有<u>"
							+ entity.number + "</u>个<u>" + entity.city + "</u>用户"));
		} else if(entity.province != null && entity.city == null
				&& entity.number == null ){
			mTvPeople.setText(Html
					.fromHtml("<u>"
							+ entity.province
							+ "</u>的用户最常来这"));
		}else if(entity.province == null && entity.city != null
				&& entity.number != null){
			mTvPeople.setText(Html
					.fromHtml("当前景区中有<u>"
							+ entity.number + "</u>个<u>" + entity.city + "</u>用户"));
		}else{
			mLlPeople.setVisibility(View.GONE);
		}

		// The listener is set on every bind; when detailUrl is null the row is hidden, so the
		// listener cannot fire.
		mTvWatchDetail.setOnClickListener(this);
		if (entity.detailUrl != null) {
			mTvWatchDetail.setClickable(true);
		}else {
			mLlTriffic.setVisibility(View.GONE);
		}
		
	}

}
