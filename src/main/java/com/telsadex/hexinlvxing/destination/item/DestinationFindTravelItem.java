/*
 * Builds one list row for a ranked attraction from a ViewInfoEntity. getView inflates the row and
 * hands it to updateView, which fills in the image, rank, name, detail lines and distance. The
 * distance is shown only when the stored device location and the entity's coordinates are all
 * non-empty. Tapping the row frame opens the attraction detail page through LaunchUtil and passes
 * the entity id. The activity, entity and image loader are fixed at construction and shared by
 * every bind and click.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class DestinationFindTravelItem extends AbstractListItemData implements OnClickListener {
	private Activity mActivity;
	private ViewInfoEntity viewInfoEntity;
    IViewDrawableLoader mImgLoader;
    
	public DestinationFindTravelItem(Activity mActivity, ViewInfoEntity viewInfoEntity, IViewDrawableLoader mImgLoader) {
		this.mActivity = mActivity;
		this.viewInfoEntity = viewInfoEntity;
		this.mImgLoader = mImgLoader;
		
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		// Inflating against the parent with attachToRoot false applies the list's layout params to
		// the root without attaching it, so the caller still adds the view itself.
		View view = LayoutInflater
				.from(mActivity).inflate(R.layout.item_destination_find_travel, viewGroup, false);
		updateView(view, position, viewGroup);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		FrameLayout fl_must_travel = (FrameLayout)view.findViewById(R.id.fl_must_travel);
		// The item itself is the listener, so a click reads the entity of the item that last bound
		// this frame.
		fl_must_travel.setOnClickListener(this);
		ImageView iv_dest_find = (ImageView)view.findViewById(R.id.iv_dest_find);
		TextView tv_must_travel_top = (TextView)view.findViewById(R.id.tv_must_travel_top);
		TextView tv_attaction_name = (TextView)view.findViewById(R.id.tv_attaction_name);
		TextPaint paint = tv_attaction_name.getPaint();
		paint.setFakeBoldText(true);
		TextView tv_distance = (TextView)view.findViewById(R.id.tv_distance);
		TextView tv_Attractions_level = (TextView)view.findViewById(R.id.tv_Attractions_level);
		TextView tv_Ticket_prices = (TextView)view.findViewById(R.id.tv_Ticket_prices);
		TextView tv_Opening_Hours = (TextView)view.findViewById(R.id.tv_Opening_Hours);
		TextView tv_address = (TextView)view.findViewById(R.id.tv_address);
		
		// The entity holds a server-relative image path that is appended to the fixed host prefix,
		// and loading02 is passed as the placeholder.
		Utils.displayNetworkImage(iv_dest_find, mImgLoader, R.drawable.loading02, "http://www.appserver.example" +
				viewInfoEntity.viewImage, null);
		
		tv_must_travel_top.setText("必游TOP" + viewInfoEntity.ranking);
		tv_attaction_name.setText(viewInfoEntity.name);

		String strtLatitude = viewInfoEntity.lat;
		String strtLongitude = viewInfoEntity.lon;
		
		// The device position comes from saved preferences rather than a live location fix, so the
		// distance reflects the last stored location.
		String strlocalLatitude = UserPreference.getSettingString(mActivity, UserPreference.loc_Latitude);
		String  strlocalLongitude = UserPreference.getSettingString(mActivity, UserPreference.loc_Longitude);
		// All four strings must be non-empty before parsing. A non-empty but non-numeric value
		// would still make parseDouble throw NumberFormatException.
		if(strlocalLatitude.length() > 0  && strlocalLongitude.length() > 0 
				&& strtLatitude.length() > 0 && strtLongitude.length() > 0){
			
			
			Double targetLatitude = Double.parseDouble(strtLatitude);
			Double targetLongitude = Double.parseDouble(strtLongitude);
			Double localLatitude = Double.parseDouble(strlocalLatitude);
			Double localLongitude = Double.parseDouble(strlocalLongitude);
			
			// The local position is passed first and the attraction second, and parse2Km turns the
			// raw result into display text.
			Double distance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
			String strDistance =GetDistance.parse2Km(distance);
			tv_distance.setText(strDistance);
		}
		else{
			// Clearing the text stops a view rebound through updateView from keeping an earlier
			// attraction's distance.
			tv_distance.setText("");
		}
		
		
		// Each detail line is a localized label followed directly by the raw field, and a null
		// field appends the text null.
		tv_Attractions_level.setText(mActivity.getResources().getString(R.string.Attractions_level) + viewInfoEntity.level);
		tv_Ticket_prices.setText(mActivity.getResources().getString(R.string.Ticket_prices) +  viewInfoEntity.ticket);
		tv_Opening_Hours.setText(mActivity.getResources().getString(R.string.Opening_Hours) + viewInfoEntity.openTime);
		tv_address.setText(mActivity.getResources().getString(R.string.address) + viewInfoEntity.location);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fl_must_travel:
			String travelUrl = "hexin://searchviewdetail";
			LaunchUtil launchUtil = new LaunchUtil(mActivity);
			Bundle extras = new Bundle();
			// The detail page receives the attraction only through the viewId extra.
			extras.putString("viewId", viewInfoEntity.id);
			launchUtil.launchBrowser("", travelUrl,  extras, false);
			break;
		}
	}

}
