/*
 * Shows a static help screen whose only behavior is the custom action bar back control. Tapping it
 * closes the activity and, when a network is available, calls wt.Send with two string resources.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

/** 常见问题 */
public class Center_Set_Help extends Activity {
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private WebTrendUtils wt=new WebTrendUtils();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_set_help);
		
		wt.Create(this);
	}

	/**
	 * The action bar views are found here, after setCustomView, so ibt_rlayout and ibt_title are
	 * null until the options menu is first created. initViews must run before initListeners.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView()
				.findViewById(R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
	}
	
	private void initListeners() {
		ibt_title.setText("常见问题");
		ibt_rlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish only schedules the close, so the network check and the send below still
				// run.
				Center_Set_Help.this.finish();
				if (CheckNetConnect.isNetworkConnected(Center_Set_Help.this)) {
					wt.Send(
							getString(R.string.SYBZ),
							getString(R.string.GRZX1)
							);
				}
			}
		});
	}
	
	
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
}
