package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.culture.CultureActivity;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class DestinationOptionItem extends AbstractListItemData implements
		OnClickListener {
	private Activity mActivity;
	private IViewDrawableLoader mImgLoader;

	public DestinationOptionItem(Activity mActivity, IViewDrawableLoader mImgLoader) {
		this.mActivity = mActivity;
		this.mImgLoader = mImgLoader;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// The view is inflated against the parent without attaching it, so the list keeps control
		// of adding the row.
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.item_destination_option, parent, false);
		updateView(view, position, parent);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		Button dest_btn_attaction = (Button) view
				.findViewById(R.id.dest_btn_attaction);
		Button dest_btn_food = (Button) view.findViewById(R.id.dest_btn_food);
		
		Button dest_btn_strategy = (Button) view
				.findViewById(R.id.dest_btn_strategy);
		Button dest_btn_culture = (Button) view
				.findViewById(R.id.dest_btn_culture);
		// All four buttons share this item as their listener, and onClick tells them apart by view
		// id.
		dest_btn_attaction.setOnClickListener(this);
		dest_btn_food.setOnClickListener(this);
		dest_btn_strategy.setOnClickListener(this);
		dest_btn_culture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dest_btn_attaction:// 景点按钮
			// The currently switched city is read here so it can be copied under
			// viewSwitchedCityId before the attraction page opens.
			String switchedCityId = UserPreference.getSettingString(mActivity,
					UserPreference.switchedCityId);
			
			// 将上次选中的cityID保存(值可以为空字符串)
			if (!switchedCityId.equals(""))
				UserPreference.setSettingString(mActivity,
						UserPreference.viewSwitchedCityId, switchedCityId);
			else{
				// Either branch leaves viewSwitchedCityId equal to switchedCityId, the empty case
				// included.
				UserPreference.setSettingString(mActivity,
						UserPreference.viewSwitchedCityId, "");
			}

			String attactionUrl = "hexin://localattaction";

			LaunchUtil launchUtil = new LaunchUtil(mActivity);
			// No extras are sent, so the city choice reaches this launch only through the
			// preference written above.
			launchUtil.launchBrowser("", attactionUrl, null, false);
			break;

		case R.id.dest_btn_food:

			// The food page is launched after foodSwitchedCityType is set to the fixed string 2.
			UserPreference
					.setSettingString(mActivity,
							UserPreference.foodSwitchedCityType, "2");

			String foodUrl = "hexin://localrestaurantfood";
			LaunchUtil launchUtil2 = new LaunchUtil(mActivity);
			launchUtil2.launchBrowser("", foodUrl, null, false);
			break;
			
		case R.id.dest_btn_strategy://攻略按钮
			Bundle bundle  = new Bundle();
			String choosedCityId = UserPreference.getSettingString(mActivity,
					UserPreference.switchedCityId);
			// The map is rebuilt on every tap and pairs each city id string with its display name.
			Map<String, String> map = new HashMap<String, String>();
			map.put("579f1227a88b7a6e2058bd0b", "云南");
			map.put("55d80495673cff223893032a", "昆明");
			map.put("55d817be673cff223893032b", "大理");
			map.put("55d817f1673cff223893032c", "丽江");
			map.put("55d819b2673cff2e28f5e597", "西双版纳");
			map.put("55ee8e168bbdb79328089a3b", "楚雄");
			map.put("55f135608bbdb7b5c06ea038", "迪庆");
			map.put("55f22b7e8bbdb7cccc013fb0", "文山");
			map.put("55f22dab8bbdb7cccc013fb1", "怒江");
			map.put("55f230338bbdb7cccc013fb2", "普洱");
			map.put("55f236b78bbdb7cccc013fb3", "玉溪");
			map.put("55f23a698bbdb7cccc013fb4", "保山");
			map.put("55f23e858bbdb7cccc013fb5", "临沧");
			map.put("55f240e28bbdb7cccc013fb6", "德宏");
			map.put("55f245578bbdb7cccc013fb7", "昭通");
			map.put("55f24b7b8bbdb7cccc013fb8", "曲靖");
			map.put("55f264f98bbdb7cccc013fb9", "红河");
			
			// An id missing from the map, an empty one included, gives a null choosedCity. That
			// null is still put into the bundle alongside the raw id.
			String choosedCity = map.get(choosedCityId);
			bundle.putString("choosedCity", choosedCity);
			bundle.putString("choosedCityId", choosedCityId);		
			
			String startegyUrl = "hexin://searchcitygonglue";
			LaunchUtil launchUtil3 = new LaunchUtil(mActivity);
			launchUtil3.launchBrowser("", startegyUrl, bundle, false);
			break;
			
		case R.id.dest_btn_culture:
			Intent intent = new Intent(mActivity, CultureActivity.class);
			mActivity.startActivity(intent);
			// The transition is set right after startActivity so that it applies to this launch.
			mActivity.overridePendingTransition(R.anim.anim_right_in,
					R.anim.anim_left_out);
			break;
		}
	}

}
