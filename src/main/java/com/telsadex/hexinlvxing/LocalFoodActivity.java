/*
 * Shows a two-tab pager of food lists for the city given by the launching intent's
 * "switchedCityId" extra. onCreate reads that extra, makes each tab label jump the pager to its
 * page, sizes the indicator bar to half the screen width, and then builds both fragments with the
 * city id. Page selection recolours the labels, and scroll callbacks slide the bar by changing its
 * left margin. currIndex is the state those two callbacks share. The action bar's title and back
 * area are only set up later, in onCreateOptionsMenu.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.adapter.MyFragmentPagerAdapter;
import com.telsadex.fragment.LocalFood1Fragment;
import com.telsadex.fragment.LocalFood2Fragment;
import com.telsadex.install.CommonUtil;

import java.util.ArrayList;

public class LocalFoodActivity extends FragmentActivity{
	String switchedCityId;

	private RelativeLayout ibt_rlayout;


	private TextView ibt_title;

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	private int currIndex;// 当前页卡编号
	private View barText;// 选项卡下方的指示条
	private TextView view1, view2;// 两个Tab
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_food_activity);
		Intent i = this.getIntent();
		// getExtras() is read without a null check, so the activity must be started with an extras
		// bundle.
		switchedCityId = i.getExtras().getString("switchedCityId");
		view1 = (TextView) findViewById(R.id.local_guid1);
	    view2 = (TextView) findViewById(R.id.local_guid2);

		barText = findViewById(R.id.local_cursor);
		
		mPager = (ViewPager) findViewById(R.id.local_viewpager);

		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
		
		// The bar width set here is the unit onPageScrolled multiplies by, so the bar lines up
		// with the two half-screen tab slots.
		InitTextBar();
		InitViewPager();


	}

	private void InitViewPager() {
		fragmentList = new ArrayList<Fragment>();

	

		
		Fragment btFragment = new LocalFood1Fragment(switchedCityId);
		Fragment outsideFragemnt = new LocalFood2Fragment(switchedCityId);
		
	
		
		fragmentList.add(btFragment);

		fragmentList.add(outsideFragemnt);

		// Both fragments stay attached while the other page shows, so switching tabs does not
		// rebuild them.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so the first page's label colours come
		// from the layout, not from onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());



	}
	private void InitTextBar() {
		
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		// displaysmetrics对象，用以封装屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		currDisplay.getMetrics(dm);
		// The width is half the screen because there are two tabs. For example, a 1080-pixel
		// screen gives a 540-pixel bar.
		int displayWidth = CommonUtil.getScreenWidth(this) / 2;

		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) barText
				.getLayoutParams();
		para.width = displayWidth;

		barText.setLayoutParams(para);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom view must be set before initViews looks up blayout and ibt_title in it.
		// initListeners must then follow initViews, or ibt_title is still null.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
	}

	private void initListeners() {

		ibt_title.setText("美食");

		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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

	/**
	 * Each instance holds a fixed page index. The click only moves the pager, and the label
	 * colours then change through onPageSelected.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	};
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int arg0) {

			currIndex = arg0;

			// Only pages 0 and 1 exist. The selected label gets tab_color2 and the other turns
			// black.
			if (currIndex == 0) {
				view1.setTextColor(getResources().getColor(R.color.tab_color2));
				view2.setTextColor(getResources().getColor(R.color.black));

			} else if (currIndex == 1) {
				view1.setTextColor(getResources().getColor(R.color.black));
				view2.setTextColor(getResources().getColor(R.color.tab_color2));

			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText
					.getLayoutParams();

			// With a 540-pixel bar, dragging forward from page 0 at offset 0.5 gives 0 + 270 =
			// 270. Dragging back from page 1 reports position 0, so the second branch at offset
			// 0.75 gives 540 - 0.25*540 = 405. If arg0 exceeds currIndex, neither branch runs and
			// the margin keeps its last value.
			if (currIndex == arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() + barText
						.getWidth() * arg1);
			} else if (currIndex > arg0) {

				ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1)
						* barText.getWidth());
			}
			barText.setLayoutParams(ll);
		}
	}

}
