/*
 * Shows a fixed list of three city names through FragmentCitySceneryAdapter. The fragment passes
 * itself to the adapter as the click listener for the row views.
 */
package com.telsadex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsadex.adapter.FragmentCitySceneryAdapter;
import com.telsadex.hexinlvxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description 同城美景
 */
public class CitySceneryFragment extends Fragment implements View.OnClickListener{
	private FragmentCitySceneryAdapter sceneryAdapter;
	private ListView mLv;
	private View citySceneryView;
	/**
	 * The adapter receives this listener, and onClick expects every view it is set on to carry an
	 * Integer tag.
	 */
	View.OnClickListener clickListener=this;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		citySceneryView = inflater.inflate(R.layout.fragment_city_scenery, null);
		mLv=(ListView) citySceneryView.findViewById(android.R.id.list);
		sceneryAdapter=new FragmentCitySceneryAdapter(getActivity(), getData(), clickListener);
		mLv.setAdapter(sceneryAdapter);
		return citySceneryView;
	}
	/**
	 * Builds one map per city under the single key cityName; the three entries are fixed in code,
	 * not fetched.
	 */
	private List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> dataList=new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hashMap;
		hashMap=new HashMap<String, Object>();
		hashMap.put("cityName", "昆明");
		dataList.add(hashMap);
		
		hashMap=new HashMap<String, Object>();
		hashMap.put("cityName", "大理");
		dataList.add(hashMap);
		
		hashMap=new HashMap<String, Object>();
		hashMap.put("cityName", "丽江");
		dataList.add(hashMap);
		return dataList;
	}
	@Override
	public void onClick(View v) {
		// Reads the row index stored as the clicked view's tag; an untagged view makes the
		// unboxing cast throw.
		int position=(Integer)v.getTag();
	}

}
