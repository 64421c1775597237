/*
 * Shows a "guide here" row for a place and opens an installed map app at the place's coordinates
 * when the row is tapped. The constructor stores the type, coordinates and title. updateView hides
 * or shows the extra text lines by type and sizes the views. onClick builds a geo URI and starts a
 * view intent, or shows a toast when no map app can handle it.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.uiframe.item.AbstractListItemData;

public class SearchViewGuideItemData extends AbstractListItemData implements View.OnClickListener{
	Activity mActivity;
	int mType;
	/**
	 * The coordinates are kept as strings and joined into the URI unchanged.
	 */
	String lat,lon,title;

	public SearchViewGuideItemData(Activity context,int _type,String _lat,String _lon,String _title) {
		super();
		this.mActivity = context;
		this.mType=_type;
		this.lat=_lat;
		this.lon=_lon;
		this.title=_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvGuideHere:
			// Example: lat "30.1", lon "120.2", title "West Lake" give
			// "geo:30.1,120.2?q=West%20Lake".
			String uri = "geo:" + lat+","+lon + "?q=" +Uri.encode(title);
			Uri gmmIntentUri = Uri.parse(uri);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			// Checking for a handler first avoids the ActivityNotFoundException that startActivity
			// throws when no app can handle the intent.
			if (mapIntent.resolveActivity(mActivity.getPackageManager()) != null) {
				mActivity.startActivity(mapIntent);
			}else{
				Toast.makeText(mActivity, "需安装地图类软件", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public View getView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mActivity).inflate(R.layout.search_view_guide_item, parent, false);
		updateView(v, position, parent);
		return v;
	}

	@Override
	public void updateView(View convertView, int position, ViewGroup parent) {
		TextView mTvLine2=(TextView)convertView.findViewById(R.id.mTvLine2);
		TextView mTvLine3=(TextView)convertView.findViewById(R.id.mTvLine3);
		
		LinearLayout mLlGuideHere=(LinearLayout)convertView.findViewById(R.id.mLlGuideHere);
		ImageView mIvGuideHere=(ImageView)convertView.findViewById(R.id.mIvGuideHere);
		TextView mTvGuideHere=(TextView)convertView.findViewById(R.id.mTvGuideHere);
		
		if(mType==2){
			mTvLine2.setVisibility(View.GONE);
		}
		if(mType==3){
		mTvLine2.setVisibility(View.GONE);
		mTvLine3.setVisibility(View.VISIBLE);
		}
		Theme.setViewTopMargin(mLlGuideHere, Theme.pix(40));
		Theme.setViewBottomMargin(mLlGuideHere, Theme.pix(40));
		Theme.setViewSize(mIvGuideHere, Theme.pix(36), Theme.pix(36));
		Theme.setTextSize(mTvGuideHere, Theme.pix(30));
		mTvGuideHere.setOnClickListener(this);
	}
}
