/*
 * Shows four list rows, each with a play button, and keeps at most one row in the paused-icon
 * state at a time. The adapter receives this activity as the click listener, and each button's tag
 * gives its row index for the play and pause icon arrays. The action bar is built in
 * onCreateOptionsMenu, which finds the title views and then sets the title and a back action that
 * closes the screen.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.adapter.TravelDirectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelDirectActivity extends Activity implements View.OnClickListener{

	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private ImageView del_collection, del_share;
	ListViewForScrollView listview;
	TravelDirectAdapter adapter;
	HashMap<String, Object> map;
	/**
	 * -1 means no row is active. While a row is active, currentV is its button and currentpos its
	 * index.
	 */
	private int currentpos = -1;
	private View currentV = null;

	/**
	 * Indexed by row position, so there must be an entry for each of the four rows built in
	 * onCreate. The same holds for pause.
	 */
	int[] play = { R.drawable.travel_btn1, R.drawable.travel_btn2,
			R.drawable.travel_btn3, R.drawable.travel_btn4 };

	int[] pause = { R.drawable.travel_pause1, R.drawable.travel_pause2,
			R.drawable.travel_pause3, R.drawable.travel_pause4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveldirect);

		listview = (ListViewForScrollView) findViewById(R.id.listview);

		ArrayList<HashMap<String, Object>> listviewitem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 4; i++) {
			map = new HashMap<String, Object>();
			map.put("title", "标题");
			map.put("context", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			listviewitem.add(map);
		}
		adapter = new TravelDirectAdapter(this, listviewitem, this);
		listview.setAdapter(adapter);
		// Keeps the list itself from taking focus.
		listview.setFocusable(false);

	}

	@Override
	public void onClick(View v) {
		// 切换播放/暂停图标，同一时间只有一项处于播放状态
		int position = (Integer) v.getTag();
		// Example: with row 0 active, tapping row 2 resets row 0 to play[0] and shows pause[2] on
		// row 2. Tapping row 2 again shows play[2] and clears the active row.
		if (position != currentpos) {
			if (currentV != null) {
				currentV.setBackgroundResource(play[currentpos]);
			}
			v.setBackgroundResource(pause[position]);
			currentV = v;
			currentpos = position;
		} else {
			v.setBackgroundResource(play[position]);
			currentpos = -1;
			currentV = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action-bar layout is set up here rather than in onCreate. Therefore initViews
		// and initListeners run only when the options menu is created.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_colliction_share);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// initViews must come before initListeners, which uses ibt_title and ibt_rlayout.
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {

		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		del_collection = (ImageView) actionBar.getCustomView().findViewById(
				R.id.del_collection);
		del_share = (ImageView) actionBar.getCustomView().findViewById(
				R.id.del_share);
	}

	private void initListeners() {
		ibt_title.setText("石林");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
