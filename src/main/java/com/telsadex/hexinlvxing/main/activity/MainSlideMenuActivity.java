/*
 * Activity whose onCreate only runs the platform's default creation, setting no content view and
 * no list adapter.
 */
package com.telsadex.hexinlvxing.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public class MainSlideMenuActivity extends Activity {
	
	private RecyclerView mRecyclerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
