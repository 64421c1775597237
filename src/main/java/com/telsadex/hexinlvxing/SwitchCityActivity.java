/*
 * Lets the user pick a city and returns it to the caller as the extras "choosedCity" and
 * "choosedCityId" with RESULT_OK. There are three ways to pick: a hot-city label, a row of the
 * full list, or the located city. initViews reads the last location from the "location"
 * SharedPreferences, builds the list adapter from CityData and adds the hot-city labels. setViews
 * then fills the located-city text and wires the listeners. Cancel closes the screen without
 * setting a result.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.adapter.AllCityAdapter;
import com.telsadex.hexinlvxing.utils.CityData;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.City;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "SwitchCityActivity";
	private TextView mTvPositCity;
	private LinearLayout mLlHotCity;
	private ListView mLvCity;
	private AllCityAdapter cityAdapter;
	private TextView mTvCancel;
	private String choosedCity;
	private View.OnClickListener clickListener = this;
	WebTrendUtils wt = new WebTrendUtils();
	/**
	 * Parallel to hotCityid: the name at index i is returned with the id at the same index.
	 */
	private String[] hotCity = new String[] { "昆明", "丽江", "怒江", "西双版纳", "普洱" };
	private String[] hotCityid = new String[] { "55d80495673cff223893032a",
			"55d817f1673cff223893032c", "55f22dab8bbdb7cccc013fb1",
			"55d819b2673cff2e28f5e597", "55f230338bbdb7cccc013fb2" };
	private City positionCity = new City();
	private SharedPreferences sp;
	private String lat, lon;

	/**
	 * List positions are matched to these ids by index in onItemClick, so the order must follow
	 * the rows shown and there must be at least as many entries as rows.
	 */
	String[] cityids = { "55d80495673cff223893032a", "55d817be673cff223893032b",
			"55d817f1673cff223893032c", "55d819b2673cff2e28f5e597",
			"55ee8e168bbdb79328089a3b", "55f135608bbdb7b5c06ea038",
			"55f22b7e8bbdb7cccc013fb0", "55f22dab8bbdb7cccc013fb1",
			"55f230338bbdb7cccc013fb2", "55f236b78bbdb7cccc013fb3",
			"55f23a698bbdb7cccc013fb4", "55f23e858bbdb7cccc013fb5",
			"55f240e28bbdb7cccc013fb6", "55f245578bbdb7cccc013fb7",
			"55f24b7b8bbdb7cccc013fb8", "55f264f98bbdb7cccc013fb9" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switch_city);
		wt.Create(this);
		initViews();
		setViews();
	}

	private void setViews() {
		// An empty saved name shows the failure text. Clicking that text later sends it to the
		// Yunnan check like any other name.
		if (positionCity.getCityName().isEmpty()) {
			mTvPositCity.setText("定位失败");
		} else {
			mTvPositCity.setText(positionCity.getCityName());
		}
		mLvCity.setAdapter(cityAdapter);
		mLvCity.setOnItemClickListener(this);
		mTvPositCity.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	private void initViews() {
		sp = getSharedPreferences("location", Context.MODE_PRIVATE);
		positionCity.setCityName(sp.getString("cityName", ""));
		positionCity.setCityId(sp.getString("cityid", ""));
		lat = sp.getString("Latitude", "");
		lon = sp.getString("Longitude", "");
		cityAdapter = new AllCityAdapter(this, getAllCity(), this.clickListener);

		mTvPositCity = (TextView) findViewById(R.id.mTvPositCity);
		mLlHotCity = (LinearLayout) findViewById(R.id.mLlHotCity);
		mLvCity = (ListView) findViewById(R.id.mLvCity);
		mTvCancel = (TextView) findViewById(R.id.mTvCancel);
		addHotCity();
	}

	/**
	 * One Intent is shared by all labels. That is harmless because each click replaces the same
	 * two keys and then finishes.
	 */
	private void addHotCity() {
		final Intent data = new Intent();
		for (int i = 0; i < hotCity.length; i++) {
			final int position = i;
			LayoutInflater inflater = LayoutInflater.from(SwitchCityActivity.this);
			View mViewAddHot = inflater.inflate(R.layout.hot_search_label,
					mLlHotCity, false);
			final TextView mTvHotCity = (TextView) mViewAddHot
					.findViewById(R.id.mTvHotLabel);
			mTvHotCity.setTextColor(Color.parseColor("#323232"));
			mTvHotCity.setText(hotCity[i]);
			mLlHotCity.addView(mTvHotCity);
			// getChildAt(position) returns the label just added only while mLlHotCity starts with
			// no children, so that child index matches i.
			mLlHotCity.getChildAt(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							choosedCity = mTvHotCity.getText().toString().trim();
							Bundle bundle = new Bundle();
							bundle.putString("choosedCity", choosedCity);
							bundle.putString("choosedCityId",
									hotCityid[position]);
							data.putExtras(bundle);
							setResult(RESULT_OK, data);
							finish();
						}
					});
		}
	}

	/**
	 * A new list is built from CityData on every call, with each name paired to the id at the same
	 * index.
	 */
	private List<City> getAllCity() {
		List<City> cities = new ArrayList<City>();
		for (int i = 0; i < CityData.citys.length; i++) {
			City city = new City();
			city.setCityId(CityData.cityids[i]);
			city.setCityName(CityData.citys[i]);
			cities.add(city);
		}

		return cities;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is taken by position from a freshly built CityData list, but the id comes from
		// cityids. Both rely on the adapter's row order matching these arrays.
		choosedCity = getAllCity().get(position).getCityName();
		for (int i = 0; i < getAllCity().size(); i++) {
			Log.i(TAG, getAllCity().get(i).getCityId() + "\t"
					+ getAllCity().get(i).getCityName() + "\n");
		}
		wt.Send(getString(R.string.CSXZ), choosedCity);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("choosedCity", choosedCity);
		bundle.putString("choosedCityId", cityids[position]);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 判断定位城市是否在云南省
	 * 
	 * @param cityName
	 */
	private boolean isPositedCityInYunNan(String cityName) {
		boolean res = false;
		for (int i = 0; i < getAllCity().size(); i++) {
			City city = getAllCity().get(i);
			if (!cityName.isEmpty() && cityName.endsWith("市")) {
				int index = cityName.lastIndexOf("市");
				cityName = cityName.substring(0, index);
			}
			if (cityName.contains(city.getCityName())) {
				res = true;
				break;
			}
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮
		case R.id.mTvCancel:
			finish();
			break;

		case R.id.mTvPositCity:
			choosedCity = mTvPositCity.getText().toString().trim();
			// The text shown is used as the name, so a failed location shows the failure text,
			// which is then checked like any other name.
			boolean isYunNan = isPositedCityInYunNan(choosedCity);
			if (isYunNan) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The id comes from the saved preferences, not from the list, so it is whatever
				// was stored under "cityid".
				bundle.putString("choosedCityId", positionCity.getCityId());
				bundle.putString("choosedCity", choosedCity);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The screen stays open when the city is outside the list.
				Toast.makeText(this, "抱歉，只能展示云南的城市的数据", Toast.LENGTH_SHORT)
						.show();
			}
		default:
			break;
		}
	}

}
