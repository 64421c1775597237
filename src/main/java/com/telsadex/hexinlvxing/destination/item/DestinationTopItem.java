/*
 * Renders the header row of the destination screen: a city cover image, the chosen city name, the
 * temperature and weather icons for today and tomorrow. It also provides entry points to the photo
 * gallery, search and the city picker. All display data is passed in at construction, and
 * updateView binds it while storing the bound views in fields that getTv_city exposes. Weather
 * codes are two-character strings matched to icon drawables, and the weather block is hidden
 * unless all three weather strings are present. Image and gallery taps open a photo viewer with
 * absolute URLs, search opens HotSearchActivity, and the city label opens SwitchCityActivity for a
 * result.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.destination.factory.DestinationDataFactory;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.SwitchCityActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class DestinationTopItem extends AbstractListItemData implements OnClickListener {
	private Activity mActivity;
	protected IViewDrawableLoader mImgLoader;
	/**
	 * These view fields are reassigned on each updateView, so they point at the most recently
	 * bound layout and are null before the first bind.
	 */
	private TextView tv_city, tv_temperature;
	private ImageView iv_dest_top;
	private ImageView iv_today_weather_icon, iv_tomorrow_weather_icon;
	private LinearLayout ll_weather_today, ll_weather_tomorrow;

	private String cityImage;
	private String[] imageUrls;
	private String temperature, todayWeather, tomorrowWeather;
	/**
	 * setCityName only updates the field, and the label changes on the next updateView.
	 */
	private String mChoosCityName;
	public void setCityName(String name){
		this.mChoosCityName = name;
	}

	public DestinationTopItem(Activity mActivity, IViewDrawableLoader mImgLoader, String cityImage,
			String[] imageUrls, String temperature, String todayWeather, String tomorrowWeather,String chooscityName) {
		mChoosCityName = chooscityName;
		this.mActivity = mActivity;
		this.mImgLoader = mImgLoader;
		this.cityImage = cityImage;
		this.imageUrls = imageUrls;
		this.temperature = temperature;
		this.todayWeather = todayWeather;
		this.tomorrowWeather = tomorrowWeather;
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		// Inflating with a null parent means the root's XML layout params are not applied.
		View view = View.inflate(mActivity, R.layout.item_destination_top, null);
		updateView(view, position, viewGroup);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		iv_dest_top = (ImageView) view.findViewById(R.id.iv_dest_top);
		iv_dest_top.setOnClickListener(this);

		LinearLayout ll_photo_gallery = (LinearLayout) view.findViewById(R.id.ll_photo_gallery);
		ll_photo_gallery.setOnClickListener(this);
		RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		
		// With an empty name, the label keeps whatever text the layout or a previous bind left in
		// it.
		if(!TextUtils.isEmpty(mChoosCityName)){
			tv_city.setText(mChoosCityName);
		}
		
		tv_city.setOnClickListener(this);

		tv_temperature = (TextView) view.findViewById(R.id.tv_temperature);

		iv_today_weather_icon = (ImageView) view.findViewById(R.id.iv_today_weather_icon);
		iv_tomorrow_weather_icon = (ImageView) view.findViewById(R.id.iv_tomorrow_weather_icon);

		ll_weather_today = (LinearLayout) view.findViewById(R.id.ll_weather_today);
		ll_weather_tomorrow = (LinearLayout) view.findViewById(R.id.ll_weather_tomorrow);

		// cityImage is a server-relative path appended to the fixed host prefix, with loading02 as
		// the placeholder.
		Utils.displayNetworkImage(iv_dest_top, mImgLoader, R.drawable.loading02, "http://www.appserver.example" + cityImage,
				null);

		// All three strings are required. If any of them is null or empty, the whole weather block
		// is hidden below instead.
		if (!TextUtils.isEmpty(temperature) && !TextUtils.isEmpty(todayWeather)
				&& !TextUtils.isEmpty(tomorrowWeather)) {

			tv_temperature.setVisibility(View.VISIBLE);
			ll_weather_today.setVisibility(View.VISIBLE);
			ll_weather_tomorrow.setVisibility(View.VISIBLE);

			tv_temperature.setText(temperature);

			// Codes are compared as exact strings. A code in none of the lists, such as 13, leaves
			// the icon's previous background in place.
			if (todayWeather.equals("00")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_sunny);
			} else if (todayWeather.equals("01") || todayWeather.equals("02")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_cloudy);
			} else if (todayWeather.equals("03") || todayWeather.equals("07") || todayWeather.equals("08")
					|| todayWeather.equals("09") || todayWeather.equals("21") || todayWeather.equals("22")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_light_rain);
			} else if (todayWeather.equals("04") || todayWeather.equals("05") || todayWeather.equals("06")
					|| todayWeather.equals("10") || todayWeather.equals("11") || todayWeather.equals("12")
					|| todayWeather.equals("19") || todayWeather.equals("23") || todayWeather.equals("24")
					|| todayWeather.equals("25")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_heavy_rain);
			} else if (todayWeather.equals("14") || todayWeather.equals("15") || todayWeather.equals("26")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_light_snow);
			} else if (todayWeather.equals("16") || todayWeather.equals("17") || todayWeather.equals("27")
					|| todayWeather.equals("28")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_heavy_snow);
			} else if (todayWeather.equals("18")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_fog);
			} else if (todayWeather.equals("20") || todayWeather.equals("29") || todayWeather.equals("30")
					|| todayWeather.equals("31")) {
				iv_today_weather_icon.setBackgroundResource(R.drawable.icon_dust);
			}

			// Tomorrow's icon uses the same code-to-icon table as today's.
			if (tomorrowWeather.equals("00")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_sunny);
			} else if (tomorrowWeather.equals("01") || tomorrowWeather.equals("02")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_cloudy);
			} else if (tomorrowWeather.equals("03") || tomorrowWeather.equals("07") || tomorrowWeather.equals("08")
					|| tomorrowWeather.equals("09") || tomorrowWeather.equals("21") || tomorrowWeather.equals("22")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_light_rain);
			} else if (tomorrowWeather.equals("04") || tomorrowWeather.equals("05") || tomorrowWeather.equals("06")
					|| tomorrowWeather.equals("10") || tomorrowWeather.equals("11") || tomorrowWeather.equals("12")
					|| tomorrowWeather.equals("19") || tomorrowWeather.equals("23") || tomorrowWeather.equals("24")
					|| tomorrowWeather.equals("25")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_heavy_rain);
			} else if (tomorrowWeather.equals("14") || tomorrowWeather.equals("15") || tomorrowWeather.equals("26")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_light_snow);
			} else if (tomorrowWeather.equals("16") || tomorrowWeather.equals("17") || tomorrowWeather.equals("27")
					|| tomorrowWeather.equals("28")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_heavy_snow);
			} else if (tomorrowWeather.equals("18")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_fog);
			} else if (tomorrowWeather.equals("20") || tomorrowWeather.equals("29") || tomorrowWeather.equals("30")
					|| tomorrowWeather.equals("31")) {
				iv_tomorrow_weather_icon.setBackgroundResource(R.drawable.icon_dust);
			}

		} else {
			// avoid last view temperature and weather remain
			tv_temperature.setVisibility(View.GONE);
			ll_weather_today.setVisibility(View.GONE);
			ll_weather_tomorrow.setVisibility(View.GONE);
		}

	}

	/**
	 * Writes the stored located city into tv_city, so updateView must have run first or tv_city is
	 * still null.
	 */
	private void setPositionCity() {
		String City = UserPreference.getSettingString(mActivity, UserPreference.loc_city);
		// 显示定位到的城市，定位失败则显示失败提示
		if (City.isEmpty()) {
			tv_city.setText(mActivity.getResources().getString(R.string.position_fail));
		} else {
			// 如果定位的是非云南的城市,显示为云南
			if (isPositedCityInYunNan(City)) {
				tv_city.setText(City);
			} else {
				tv_city.setText("云南");
			}
		}
	}

	/**
	 * Returns true when cityName matches an entry of R.array.cityName, ignoring case. The strip
	 * runs inside the loop and removes at most one trailing 市 per pass, so 昆明市 is compared as 昆明
	 * from the first entry on. An empty resource array gives false.
	 */
	private boolean isPositedCityInYunNan(String cityName) {
		boolean isCityInYunNan = false;

		List<CityEntity> allCity = getAllCity();
		int length = allCity.size();
		for (int i = 0; i < length; i++) {
			CityEntity city = allCity.get(i);
			// 如果有“市”，去掉这个字符然后再比较
			if (!cityName.isEmpty()) {
				if (cityName.endsWith("市")) {
					int index = cityName.lastIndexOf("市");
					cityName = cityName.substring(0, index);
				}
			}
			if (cityName.equalsIgnoreCase(city.getCityName())) {
				isCityInYunNan = true;
				break;
			}
		}

		return isCityInYunNan;
	}

	private List<CityEntity> getAllCity() {
		List<CityEntity> cities = new ArrayList<CityEntity>();
		// Names and ids are paired by index, so cityId must be at least as long as cityName or the
		// loop throws ArrayIndexOutOfBoundsException.
		String[] city = mActivity.getResources().getStringArray(R.array.cityName);
		String[] cityId = mActivity.getResources().getStringArray(R.array.cityId);

		for (int i = 0; i < city.length; i++) {
			CityEntity cityEntity = new CityEntity();
			cityEntity.setCityId(cityId[i]);
			cityEntity.setCityName(city[i]);
			cities.add(cityEntity);
		}

		return cities;
	}

	/**
	 * Returns the label from the latest updateView, or null before any bind.
	 */
	public TextView getTv_city() {
		return tv_city;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_dest_top:
		case R.id.ll_photo_gallery:
			// A null or empty array shows the no_data toast and returns without launching
			// anything.
			if (imageUrls == null || (imageUrls != null && imageUrls.length == 0)) {
				BaseToast.makeShortToast(mActivity, mActivity.getResources().getString(R.string.no_data));
				return;
			}
			LaunchUtil launchUtil = new LaunchUtil(mActivity);
			Bundle extras = new Bundle();
			// Each relative path becomes absolute in a new array: /a.jpg becomes the host prefix
			// followed by /a.jpg. The imageUrls array itself stays unchanged.
			String[] urls = new String[imageUrls.length];
			for (int i = 0; i < imageUrls.length; i++) {
				urls[i] = "http://www.appserver.example" + imageUrls[i];
			}
			// A String array is Serializable, so the whole list travels as one extra.
			extras.putSerializable("urls", urls);
			launchUtil.launchBrowser("行程相册", "hexin://photoSta", extras, true);

			break;

		case R.id.rl_search:// 搜索按钮
			Intent intent = new Intent(mActivity, HotSearchActivity.class);
			// The search screen receives range as the int 1.
			intent.putExtra("range", 1);
			mActivity.startActivity(intent);
			break;

		case R.id.tv_city:
			// The city picker's result comes back to the hosting activity under SWITCHCITY.
			mActivity.startActivityForResult(new Intent(mActivity, SwitchCityActivity.class), DestinationDataFactory.SWITCHCITY);
			break;

		}
	}

}
