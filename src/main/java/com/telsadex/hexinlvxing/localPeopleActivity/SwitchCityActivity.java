/*
 * Lets the user pick a city in three ways: the located city shown at the top, a row of hot-city
 * labels, or the full city list. Located and hot choices go back to the caller as a RESULT_OK
 * intent with "choosedCity" and "choosedCityId" extras. A full-list choice is instead saved as
 * switchedCity and switchedCityId in UserPreference, and the activity closes without setting a
 * result. Names and IDs come from parallel string arrays matched by index, and the located city is
 * accepted only if its name matches an entry of the full list.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.AllCityAdapter;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市
 * 
 */
public class SwitchCityActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mTvPositCity, mTvCancel;
	private LinearLayout mLlHotCity;
	private ListView mLvCity;
	private AllCityAdapter cityAdapter;
	private String positionCity, positionCityId;
	/**
	 * Parallel arrays: hotCityId[i] is the ID for hotCity[i].
	 */
	private String[] hotCity, hotCityId;
	private String lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switch_city);
		mContext = this;
		initView();
	}

	private void initView() {
		hotCity = getResources().getStringArray(R.array.hotCity);
		hotCityId = getResources().getStringArray(R.array.hotCityId);
		positionCity = UserPreference.getSettingString(mContext,UserPreference.loc_city);
		positionCityId = UserPreference.getSettingString(mContext,UserPreference.loc_cityId);
		lat = UserPreference.getSettingString(mContext,UserPreference.loc_Latitude);
		lon = UserPreference.getSettingString(mContext,UserPreference.loc_Longitude);
		cityAdapter = new AllCityAdapter(mContext, getAllCity());
		mTvPositCity = (TextView) findViewById(R.id.mTvPositCity);
		mLlHotCity = (LinearLayout) findViewById(R.id.mLlHotCity);
		mLvCity = (ListView) findViewById(R.id.mLvCity);
		// A transparent selector, so tapped rows show no highlight.
		mLvCity.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTvCancel = (TextView) findViewById(R.id.mTvCancel);

		// When location failed, the stored city name is empty and a failure message is shown in
		// its place; tapping that message runs the same list check as a real city name.
		if (positionCity.isEmpty()) {
			mTvPositCity.setText(getResources().getString(R.string.position_fail));
		} else {
			mTvPositCity.setText(positionCity);
		}
		mLvCity.setAdapter(cityAdapter);
		mLvCity.setOnItemClickListener(this);
		mTvPositCity.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

		addHotCity();
	}

	// 添加热门城市
	private void addHotCity() {
		for (int i = 0; i < hotCity.length; i++) {
            // Copied into final locals so that each click listener returns its own city's name and
            // ID.
            final int position = i;
			final Intent data = new Intent();
			// 添加标签
			LayoutInflater inflater = LayoutInflater.from(this);
			View mViewCity = inflater.inflate(R.layout.hot_search_label,mLlHotCity, false);
			final TextView mTvHotCity = (TextView) mViewCity
					.findViewById(R.id.mTvHotLabel);
			mTvHotCity.setTextColor(Color.parseColor("#323232"));
			mTvHotCity.setText(hotCity[i]);
			mLlHotCity.addView(mTvHotCity);

			// 注册监听
			mLlHotCity.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String choosedCity = mTvHotCity.getText().toString().trim();// 选择的城市名称
					Bundle bundle = new Bundle();
					bundle.putString("choosedCity", choosedCity);
					bundle.putString("choosedCityId", hotCityId[position]);// 选择城市ID
					data.putExtras(bundle);
					SwitchCityActivity.this.setResult(RESULT_OK, data);
					SwitchCityActivity.this.finish();
				}
			});
		}
	}

	// 获取所有城市
	private List<CityEntity> getAllCity() {
		List<CityEntity> cities = new ArrayList<CityEntity>();
		// cityName and cityId are parallel resource arrays; index i of each describes the same
		// city.
		String[] city = mContext.getResources().getStringArray(R.array.cityName);
		String[] cityId = mContext.getResources().getStringArray(R.array.cityId);
		// 查看全部城市
		for (int i = 0; i < city.length; i++) {
			CityEntity cityEntity = new CityEntity();
			cityEntity.setCityId(cityId[i]);
			cityEntity.setCityName(city[i]);
			cities.add(cityEntity);
		}
		return cities;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getAllCity rebuilds the list from the same resources the adapter was built from, so a
		// row position indexes the same city.
		String choosedCity = getAllCity().get(position).getCityName();// 选择的城市名称
		String choosedCityId = getAllCity().get(position).getCityId();// 选择的城市ID
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("choosedCity", choosedCity);
		bundle.putString("choosedCityId", choosedCityId);
		data.putExtras(bundle);
		// The choice is stored rather than returned; RecommendGuideActivity, for one, reads
		// switchedCityId when it starts.
		UserPreference.setSettingString(mContext,UserPreference.switchedCity,choosedCity);
		UserPreference.setSettingString(mContext,UserPreference.switchedCityId,choosedCityId);

		// No setResult call is made, so the caller receives the default canceled result.
		this.finish();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mTvCancel:
			this.finish();
			break;
		case R.id.mTvPositCity:// 定位点击
			String choosedCity = mTvPositCity.getText().toString().trim();
			// The shown text is checked against the full city list before the located city ID is
			// returned.
			boolean cityInYunNan = isPositedCityInYunNan(choosedCity);
			if (cityInYunNan) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("choosedCityId", positionCityId);
				bundle.putString("choosedCity", choosedCity);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				finish();
			} else {
				BaseToast.makeShortToast(mContext,getResources().getString(R.string.city_no_have));
				return;
			}
			break;
		}
	}

	private boolean isPositedCityInYunNan(String cityName) {
		boolean flag = false;
		for (int i = 0; i < getAllCity().size(); i++) {
			CityEntity city = getAllCity().get(i);
			// A trailing "市" is removed before comparing, so a located name "X市" matches a list
			// entry "X"; the comparison ignores case.
			if (!cityName.isEmpty() && cityName.endsWith("市")) {
				int index = cityName.lastIndexOf("市");
				cityName = cityName.substring(0, index);
			}
			// An empty city list, or a name that matches no entry, leaves flag false.
			if (cityName.equalsIgnoreCase(city.getCityName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
