/*
 * Builds a fixed list of four travel-log entries and shows them in a ListView through
 * RecomTravelLogAdapter. initViews creates the adapter from getData and finds the list, then
 * setViews attaches the adapter, so the two calls must stay in that order. The activity hands
 * itself to the adapter as the click listener, so row clicks end in onClick.
 */
package com.telsadex.hexinlvxing;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.telsadex.adapter.RecomTravelLogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**推荐游记列表界面
 */
public class RecomTravelLogActivity extends FragmentActivity implements OnClickListener{

	private ListView mLv;
	private RecomTravelLogAdapter logAdapter;
	/**
	 * The same object as this. It is passed to the adapter so that clicks on rows reach this
	 * activity's onClick.
	 */
	private OnClickListener clickListener = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recom_travel_log);
		// initViews must run first because setViews reads both mLv and logAdapter, and either
		// would still be null otherwise.
		initViews();
		setViews();
	}

	private void setViews() {
		mLv.setAdapter(logAdapter);
	}

	private void initViews() {
		this.logAdapter = new RecomTravelLogAdapter(this, getData(), this.clickListener);
		// The layout must contain a ListView with the platform id android.R.id.list, or mLv is
		// null and setAdapter throws.
		mLv = (ListView) findViewById(android.R.id.list);
	}
	/**
	 * Returns four maps that alternate between two entries, each with the same seven string keys.
	 * A new map is made before each entry because the list stores references, and reusing one map
	 * would leave four copies of the last entry.
	 */
	private List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("travelTitle", "九乡，神奇的地下秘境");
		map.put("travelContent", "一出征，享受征途的磨砺。借道九乡，纵览地下石林，云南的天气真是太适合睡觉了，一觉睡到自然醒，睁开眼...");
		map.put("passengerImage", "passenImageUrl");
		map.put("passengerName", "小哥");
		map.put("passengerLv", "18");
		map.put("scanTimes", "28");
		map.put("travelLogImage", "travelLogImageUrl");
		dataList.add(map);
		map = new HashMap<String, Object>();
		map.put("travelTitle", "石林风情——云南游记");
		map.put("travelContent", "三月二十七日导游安排我们游览石林。二十二年前我曾游览过石林，因时间太久，已经淡忘了。这次故地重游确实感觉石林拥有得天独厚的自然风光，以其雄、奇、险、幽...");
		map.put("passengerImage", "passenImageUrl");
		map.put("passengerName", "小哥");
		map.put("passengerLv", "18");
		map.put("scanTimes", "28");
		map.put("travelLogImage", "travelLogImageUrl");
		dataList.add(map);
		map = new HashMap<String, Object>();
		map.put("travelTitle", "九乡，神奇的地下秘境");
		map.put("travelContent", "一出征，享受征途的磨砺。借道九乡，纵览地下石林，云南的天气真是太适合睡觉了，一觉睡到自然醒，睁开眼...");
		map.put("passengerImage", "passenImageUrl");
		map.put("passengerName", "小哥");
		map.put("passengerLv", "18");
		map.put("scanTimes", "28");
		map.put("travelLogImage", "travelLogImageUrl");
		dataList.add(map);
		map = new HashMap<String, Object>();
		map.put("travelTitle", "石林风情——云南游记");
		map.put("travelContent", "三月二十七日导游安排我们游览石林。二十二年前我曾游览过石林，因时间太久，已经淡忘了。这次故地重游确实感觉石林拥有得天独厚的自然风光，以其雄、奇、险、幽...");
		map.put("passengerImage", "passenImageUrl");
		map.put("passengerName", "小哥");
		map.put("passengerLv", "18");
		map.put("scanTimes", "28");
		map.put("travelLogImage", "travelLogImageUrl");
		dataList.add(map);
		return dataList;
	}

	@Override
	public void onClick(View v) {
		// The tag is unboxed as an Integer, so any view that calls this listener must carry an
		// Integer tag or the cast throws.
		int p = (Integer) v.getTag();
	}
}
