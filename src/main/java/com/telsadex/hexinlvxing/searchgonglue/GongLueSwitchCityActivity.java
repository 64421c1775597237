/*
 * Lets the user pick a city and opens the city guide screen for it, passing the chosen name and id
 * in a bundle. On creation it reads the hot-city and full-city string arrays and the stored
 * located city, then fills a list of all cities, a row of hot-city labels and the located-city
 * label. Three taps lead out: a list row, a hot-city label or the located city. Each builds a
 * bundle with choosedCity and choosedCityId and starts the intent LaunchUtil returns. The located
 * city is launched only when its name, without a trailing 市, matches a name in the city array;
 * otherwise a toast is shown.
 */
package com.telsadex.hexinlvxing.searchgonglue;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elmero.uiframe.util.LaunchUtil;

/**
 * Acts as its own click listener for the cancel and located-city labels, and as the item listener
 * for the full city list.
 */
public class GongLueSwitchCityActivity extends FragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mTvPositCity;  //定位城市名称
	private LinearLayout mLlHotCity;
	private ListView mLvCity;
	private TextView mTvCancel;
	
	/**
	 * Parallel to hotCityId: the label at index i launches with hotCityId[i], so the id array must
	 * be at least as long as the name array.
	 */
	private String[] hotCity;  //热门城市名称
	private String[] hotCityId; //热门城市id
	private AllCityAdapter cityAdapter;
	/**
	 * Name and id saved in UserPreference by the location step; an empty name is shown as a failed
	 * location.
	 */
	private String positionCity; //定位城市
	private String positionCityId;
	
	
	private String lat;
	private String lon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏

		setContentView(R.layout.switch_city);
		mContext=this;
		initView();
	}

	private void initView() {
		// Arrays and preferences are read before the views are looked up, because the adapter and
		// the located-city text are built from them.
		hotCity=getResources().getStringArray(R.array.hotCity);
		hotCityId=getResources().getStringArray(R.array.hotCityId);
		positionCity=UserPreference.getSettingString(mContext, UserPreference.loc_city);
		positionCityId=UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
		lat=UserPreference.getSettingString(mContext, UserPreference.loc_Latitude);
		lon=UserPreference.getSettingString(mContext, UserPreference.loc_Longitude);
		
		// The adapter gets one list from getAllCity. onItemClick later rebuilds the list and
		// indexes it by row position, which works because both copies come from the same arrays in
		// the same order.
		cityAdapter=new AllCityAdapter(mContext,getAllCity());
		mTvPositCity=(TextView) this.findViewById(R.id.mTvPositCity);
		mLlHotCity=(LinearLayout) this.findViewById(R.id.mLlHotCity);
		mLvCity=(ListView) this.findViewById(R.id.mLvCity);
		mLvCity.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置点击之后颜色列表中的图片视图透明
		mTvCancel=(TextView) this.findViewById(R.id.mTvCancel);
		
		//给定位城市赋值，//判断是否定位成功
		if(positionCity.isEmpty()){
			mTvPositCity.setText(getResources().getString(R.string.position_fail));
		}else{
			mTvPositCity.setText(positionCity);
		}
	
		mLvCity.setAdapter(cityAdapter);
		mLvCity.setOnItemClickListener(this);
		mTvPositCity.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		addHotCity();  //加载热门城市
	}

	/**
	 * 加载热门城市
	 */
	private void addHotCity() {
		// Labels are added in order, so the child at index i of mLlHotCity is the label for
		// hotCity[i]. This holds only if the container starts empty.
		for (int i = 0; i < hotCity.length; i++) {
			// Copied into a final local so the click listener can capture the index it passes to
			// hotCityId.
			final int position=i;
			LayoutInflater layoutInflater=LayoutInflater.from(this);
			View hot_city=layoutInflater.inflate(R.layout.hot_search_label, mLlHotCity,false);
			final TextView mTvHotCity=(TextView) hot_city.findViewById(R.id.mTvHotLabel);
			mTvHotCity.setTextColor(Color.parseColor("#323232"));
			mTvHotCity.setText(hotCity[position]);
			mLlHotCity.addView(mTvHotCity);
			mLlHotCity.getChildAt(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The launched name is the trimmed label text, and the id comes from the
					// parallel array by the captured index.
					String choosedCity=mTvHotCity.getText().toString().trim();
					LaunchUtil  launchUtil=new LaunchUtil(GongLueSwitchCityActivity.this);
					Bundle bundle=new Bundle();
					bundle.putString("choosedCity", choosedCity);
					bundle.putString("choosedCityId", hotCityId[position]);
					Intent intent= launchUtil.getLaunchIntent("本地人带你玩", "hexin://searchcitygonglue", bundle, false);
					startActivity(intent);
				}
			});
		}
	}
	
	
	/**
	 * Pairs cityName[i] with cityId[i] by index. The list is as long as the name array, and each
	 * call builds a new list.
	 */
	private List<CityEntity> getAllCity(){
		 List<CityEntity> cities=new ArrayList<CityEntity>();
		 String[] city=getResources().getStringArray(R.array.cityName);   //获取城市名称
		 String[] cityId=getResources().getStringArray(R.array.cityId); //获取城市相对应的id
		 for (int i = 0; i < city.length; i++) {
			CityEntity cityEntity=new CityEntity();
			cityEntity.setCityId(cityId[i]);
			cityEntity.setCityName(city[i]);
			cities.add(cityEntity);
		}
		return cities;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position is the tapped row of mLvCity; it indexes a fresh copy of the same list the
		// adapter shows.
		String choosedCity=getAllCity().get(position).getCityName();
		String choosedCityId=getAllCity().get(position).getCityId();
		
		LaunchUtil launchUtil=new LaunchUtil(this);
		Bundle bundle=new Bundle();
		bundle.putString("choosedCity", choosedCity);
		bundle.putString("choosedCityId", choosedCityId);
		Intent intent=launchUtil.getLaunchIntent("城市攻略", "hexin://searchcitygonglue", bundle, false);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mTvCancel://取消
			finish();
			break;
		case R.id.mTvPositCity: //点击是定位城市，比较这个城市是否在云南
			// The label holds either the stored city or the location-failure string, and that text
			// is what gets checked and sent.
			String choosedCity=mTvPositCity.getText().toString().trim();
			boolean cityInYunNan=isPositedCityInYunNan(choosedCity);
			if(cityInYunNan){
				LaunchUtil launchUtil=new LaunchUtil(this);
				Bundle bundle=new Bundle();
				// Fixed name-to-id table used only for the located city. Its keys carry no 市
				// suffix, so they match names like 昆明 rather than 昆明市.
				Map<String,String> map=new HashMap<String, String>();
				map.put("云南", "579f1227a88b7a6e2058bd0b");
				map.put("昆明", "55d80495673cff223893032a");
				map.put("大理", "55d817be673cff223893032b");
				map.put("丽江", "55d817f1673cff223893032c");
				map.put("西双版纳", "55d819b2673cff2e28f5e597");
				map.put("楚雄", "55ee8e168bbdb79328089a3b");
				map.put("迪庆", "55f135608bbdb7b5c06ea038");
				map.put("文山", "55f22b7e8bbdb7cccc013fb0");
				map.put("怒江", "55f22dab8bbdb7cccc013fb1");
				map.put("普洱", "55f230338bbdb7cccc013fb2");
				map.put("玉溪", "55f236b78bbdb7cccc013fb3");
				map.put("保山", "55f23a698bbdb7cccc013fb4");
				map.put("临沧", "55f23e858bbdb7cccc013fb5");
				map.put("德宏", "55f240e28bbdb7cccc013fb6");
				map.put("昭通", "55f245578bbdb7cccc013fb7");
				map.put("曲靖", "55f24b7b8bbdb7cccc013fb8");
				map.put("红河", "55f264f98bbdb7cccc013fb9");
				//查找id时去掉城市名称末尾的“市”
				String cityKey=choosedCity;
				if (cityKey.endsWith("市")) {
					cityKey = cityKey.substring(0, cityKey.lastIndexOf("市"));
				}
				String choosedCityId=map.get(cityKey);
				
				// The bundle keeps the displayed name with any suffix; only the lookup key drops
				// it.
				bundle.putString("choosedCity", choosedCity);
				bundle.putString("choosedCityId", choosedCityId);
				Intent intent=launchUtil.getLaunchIntent("本地人带你玩", "hexin://searchcitygonglue", bundle, false);
				startActivity(intent);
				
			}else{
				BaseToast.makeShortToast(mContext, getResources().getString(R.string.city_no_have));
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 判断定位城市是否是在云南
	 * @param cityName
	 * @return
	 */
	private boolean isPositedCityInYunNan(String cityName){
		// Scans the list from getAllCity and stops at the first name that matches ignoring case.
		boolean inYuNan=false;
		CityEntity city;
		for (int i = 0; i < getAllCity().size(); i++) {
			city=getAllCity().get(i);
			  //判断城市名称是不是带“市”,有就干掉
            if (!cityName.isEmpty() && cityName.endsWith("市")) {
                int index = cityName.lastIndexOf("市");
                cityName = cityName.substring(0, index);
            }
					
			if (cityName.equalsIgnoreCase(city.getCityName())) {
				inYuNan=true;
                break;
			}
		}
		return inYuNan;
	}

}
