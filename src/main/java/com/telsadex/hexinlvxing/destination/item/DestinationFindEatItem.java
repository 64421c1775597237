/*
 * Renders one "must eat" card for a food entry and works out how far its first recommended
 * restaurant is from the user's saved location. updateView fills in the image, ranking, eat reason
 * and name. It then parses the restaurant's coordinates and the saved ones to doubles, asks
 * GetDistance for the distance, and formats it as km text. If any coordinate string is empty, the
 * distance text is cleared instead. A tap on the card frame opens the in-app food detail page with
 * the entry's id.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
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
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class DestinationFindEatItem extends AbstractListItemData implements OnClickListener {

	IViewDrawableLoader mImgLoader;

	private Activity mActivity;
	private FoodInfoEntity foodInfoEntity;

	public DestinationFindEatItem(Activity caller, FoodInfoEntity foodInfoEntity, IViewDrawableLoader loader) {
		this.mActivity = caller;
		this.foodInfoEntity = foodInfoEntity;
		mImgLoader = loader;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_destination_find_eat, parent, false);
		updateView(view, position, parent);
		return view;
	}

	@Override
	public void updateView(View convertview, int position, ViewGroup container) {

		FrameLayout fl_must_eat = (FrameLayout) convertview.findViewById(R.id.fl_must_eat);
		fl_must_eat.setOnClickListener(this);
		ImageView iv_dest_find_eat = (ImageView) convertview.findViewById(R.id.iv_dest_find_eat);
		TextView tv_must_eat_top = (TextView) convertview.findViewById(R.id.tv_must_eat_top);
		TextView tv_food_name = (TextView) convertview.findViewById(R.id.tv_food_name);
		TextPaint tp = tv_food_name.getPaint();
		tp.setFakeBoldText(true);
		TextView tv_distance = (TextView) convertview.findViewById(R.id.tv_distance);
		TextView tv_Will_eat_grounds = (TextView) convertview.findViewById(R.id.tv_Will_eat_grounds);
		Utils.displayNetworkImage(iv_dest_find_eat, mImgLoader, R.drawable.loading02, "http://www.travel.example" + foodInfoEntity.getTitleImage(), null);
		// The ranking is appended directly, so ranking 3 shows "必吃TOP3".
		tv_must_eat_top.setText("必吃TOP" + foodInfoEntity.ranking);
		// Html.fromHtml returns a Spanned, and joining it to a String keeps only its plain text.
		// Tags are stripped and any styling is lost after the resource label.
		tv_Will_eat_grounds.setText(mActivity.getResources().getString(R.string.Will_eat_grounds) + Html.fromHtml(foodInfoEntity.eatReason));
		tv_food_name.setText(foodInfoEntity.getName());

		// The recommended-restaurant list must hold at least one entry. Only the first one is used.
		String strtLatitude = foodInfoEntity.getRecoRestaurantList().get(0).getLat();
		// A list with no entries makes the get(0) calls above throw IndexOutOfBoundsException
		// before any distance work starts.
		String strtLongitude = foodInfoEntity.getRecoRestaurantList().get(0).getLon();
		// 存储的本地经纬度
		String strlocalLatitude = UserPreference.getSettingString(mActivity, UserPreference.loc_Latitude);
		String strlocalLongitude = UserPreference.getSettingString(mActivity, UserPreference.loc_Longitude);
		// All four strings must be non-empty before parsing. For example, an empty saved latitude
		// clears the distance even when the restaurant has coordinates. A non-empty string that is
		// not a number still throws NumberFormatException from parseDouble.
		if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0 && strtLatitude.length() > 0 && strtLongitude.length() > 0) {
			Double targetLatitude = Double.parseDouble(strtLatitude);
			Double targetLongitude = Double.parseDouble(strtLongitude);
			Double localLatitude = Double.parseDouble(strlocalLatitude);
			Double localLongitude = Double.parseDouble(strlocalLongitude);
			// The arguments go in the order local latitude, local longitude, target latitude,
			// target longitude. The number that comes back is formatted by parse2Km.
			Double getDistance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
			String strDistance = GetDistance.parse2Km(getDistance);
			tv_distance.setText(strDistance);
		} else {
			// Clearing the text explicitly means a view filled earlier does not keep a distance
			// from a different entry.
			tv_distance.setText("");
		}

	}

	@Override
	public void onClick(View v) {

		// Only fl_must_eat has this item registered as its listener, so the switch has just one
		// case.
		switch (v.getId()) {
		case R.id.fl_must_eat:
			LaunchUtil lu = new LaunchUtil(mActivity);
			Bundle extraBundle = new Bundle();
			extraBundle.putString("foodId", foodInfoEntity.getId());
			lu.launchBrowser("", "hexin://foodDetail", extraBundle, false);

			break;
		}

	}
}
