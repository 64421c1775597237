package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

/**
 * 类描述：攻略显示内容
 * 
 */
public class SearchViewGonglueItemData extends AbstractListItemData implements View.OnClickListener{
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	ViewInfoEntity entity;
	public SearchViewGonglueItemData(IViewDrawableLoader mImgLoader,Activity mActivity,ViewInfoEntity entity){
		this.mImgLoader = mImgLoader;
		this.mActivity = mActivity;
		this.entity = entity;
	}
	
	@Override
	public void onClick(View v) {

	}
	
	@Override
	public View getView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.search_view_gonglue_item, parent,false);
		updateView(v, position, parent);
		return v;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		TextView mLlGonglue;
		LinearLayout mLlGongLueAll;
		RelativeLayout mRlGongLueAll;
		mLlGonglue = (TextView) view.findViewById(R.id.mLlGonglue);
		Theme.setTextSize(mLlGonglue, Theme.pix(26));
		mLlGongLueAll=(LinearLayout) view.findViewById(R.id.mLlGongLueAll);
		mRlGongLueAll=(RelativeLayout) view.findViewById(R.id.mRlGongLueAll);

		// Margins are given as left, top, right, bottom, each scaled through Theme.pix.
		Theme.setViewMargin(mLlGongLueAll, Theme.pix(26),Theme.pix(30) , Theme.pix(26), Theme.pix(40));
		// With no introduction the text view is set to GONE, so it takes no space and the link
		// never appears.
		if(entity.getViewIntr()!=null){
			Log.d("mLlGonglue", "mLlGonglue:"+entity.getViewIntr());
			CharSequence intro = Html.fromHtml(entity.getViewIntr());
			// A TextView passes taps to a ClickableSpan only when LinkMovementMethod is installed.
			mLlGonglue.setMovementMethod(LinkMovementMethod.getInstance());
			mLlGonglue.setText(getClickableSpan(intro+"...详细>")); 
		}else{
			Log.d("mLlGonglue", "mLlGonglue: null");
			mLlGonglue.setVisibility(View.GONE);
		}

		Theme.setViewTopMargin(mRlGongLueAll, Theme.pix(30));
		TextView mTv1, mTv2, mTv3, mTv4, mTv5, mTv6, mTv7, mTv8;
		
		mTv1 = (TextView) view.findViewById(R.id.mTv1);
		mTv2 = (TextView) view.findViewById(R.id.mTv2);
		mTv3 = (TextView) view.findViewById(R.id.mTv3);
		mTv4 = (TextView) view.findViewById(R.id.mTv4);
		mTv5 = (TextView) view.findViewById(R.id.mTv5);
		mTv6 = (TextView) view.findViewById(R.id.mTv6);
		mTv7 = (TextView) view.findViewById(R.id.mTv7);
		mTv8 = (TextView) view.findViewById(R.id.mTv8);
		

		Theme.setTextSize(mTv1, Theme.pix(26));
		Theme.setTextSize(mTv2, Theme.pix(26));
		Theme.setTextSize(mTv3, Theme.pix(26));
		Theme.setTextSize(mTv4, Theme.pix(26));
		Theme.setTextSize(mTv5, Theme.pix(26));
		Theme.setTextSize(mTv6, Theme.pix(26));
		Theme.setTextSize(mTv7, Theme.pix(26));
		Theme.setTextSize(mTv8, Theme.pix(26));
		// The first label gets a fixed scaled width of 138 and a height that wraps its text.
		Theme.setViewSize(mTv1, Theme.pix(138), ViewGroup.LayoutParams.WRAP_CONTENT); 


		// The ticket value is shown after a yuan sign.
		mTv5.setText("¥"+entity.ticket);
		mTv6.setText(entity.openTime);
		mTv7.setText(entity.location);
		mTv8.setText(entity.traffic);
		
		
	}
	// 给文本末尾的“详细>”设置点击跳转
	private SpannableString getClickableSpan(CharSequence text){
		SpannableString spanableInfo = new SpannableString(text); 
		// The last three characters are exactly "详细>". For an introduction "ABC", the text
		// "ABC...详细>" has length 9, so the span runs from 6 to 9.
		int start = spanableInfo.length() - 3;
		int end = spanableInfo.length();
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
		spanableInfo.setSpan(new Clickable(),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		return spanableInfo;   
	}

	// 自定义 ClickableSpan，点击跳转景点详情页
	class Clickable extends ClickableSpan  {

		@Override 
		public void updateDrawState(TextPaint ds) {
			// The link is drawn in the view_detail_page color, underlined, on a white background.
			ds.setColor(mActivity.getResources().getColor(R.color.view_detail_page));
			ds.setUnderlineText(true); //设置文本出现下划线 
			ds.bgColor = Color.WHITE;
		} 

		@Override 
		public void onClick(View v) {
			// Builds the same bundle and launch intent as the strategy entry of the four-item row.
			LaunchUtil mLaunchUtil = new LaunchUtil(mActivity);

			Bundle bundle = new Bundle();
			bundle.putString("viewId", entity.id);
			bundle.putString("viewName", entity.name);
			
			Intent intent = mLaunchUtil.getLaunchIntent("景点详情页",
					"hexin://searchviewgonglue", bundle, false);
			mActivity.startActivity(intent);

		} 
	}
	
	
}
