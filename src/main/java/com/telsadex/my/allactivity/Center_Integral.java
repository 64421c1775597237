/*
 * Shows the score passed in the launching intent's "score" extra under a custom action bar titled
 * 积分 with the right title 积分规则. onCreate fills int_number; onCreateOptionsMenu installs the bar,
 * then finds and wires its views, so those views are null until the menu is created.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

public class Center_Integral extends Activity {
	private TextView int_number;
	private String score;
	private TextView ibt_righttitle;
	private ActionBar actionBar;
	private TextView ibt_title;
	private RelativeLayout ibt_rlayout;
	
	private WebTrendUtils wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_integral);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without extras, or without a "score" key, score stays null when it is set on
			// int_number.
			score = bundle.getString("score");
		}
		int_number = (TextView) findViewById(R.id.int_number);
		int_number.setText(score);
		wt.Create(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// initViews and initListeners read from the custom view, so they must run after
		// setCustomView.
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获取标题栏控件
	 */
	public void initViews() {
		// ibt_rlayout, ibt_title and ibt_righttitle must exist in actionbar_back_title_title;
		// otherwise findViewById returns null and initListeners throws.
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		ibt_righttitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_righttitle);
	}

	/**
	 * 初始化监听
	 */
	private void initListeners() {
		ibt_title.setText("积分");
		ibt_righttitle.setText("积分规则");

		// The whole ibt_rlayout area closes the screen. Tracking goes out only with a network
		// connection, with the saved nickname, which is "" if none was stored.
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// finish only schedules the close, so the tracking code after it still runs.
			finish();
			if (CheckNetConnect.isNetworkConnected(Center_Integral.this)) {
				SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
				String nickname = sp.getString("nickname", "");
				wt.Send(getString(R.string.WDJF), nickname);
			}
			
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
