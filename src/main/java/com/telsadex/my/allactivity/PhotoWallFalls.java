/*
 * Shows the photo wall layout under a custom action bar whose back area closes the screen. The
 * custom view is installed in onCreateOptionsMenu, so its children can only be looked up there,
 * and initViews must run before initListeners.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

public class PhotoWallFalls extends Activity {
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photowallfalls);
	}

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
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
	}

	/**
	 * Sets the title text and makes a tap anywhere in the back area finish the activity.
	 */
	private void initListeners() {
		ibt_title.setText("\u76f8\u518a");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoWallFalls.this.finish();
			}
		});
	}

}
