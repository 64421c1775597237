/*
 * Hosts two swipeable pages under a tab indicator, a scenic-spot list and a travel-notes list,
 * with a city drop-down in the title bar. Both page fragments are constructed with the current
 * city id, which starts from the saved location preference. When a different city is picked, a
 * Message carrying the new id under "switchedCityId" goes to the Handler the visible page
 * registered through setHandler or setTravelNoteHandler. That registration must therefore happen
 * before a city is picked on that page. Each page's city label is remembered separately and
 * restored when the user switches tabs.
 */
package com.telsadex.hexinlvxing.attractions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.viewpagerindicator.TabPageIndicator;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AttractionsActivity extends BaseFragmentActivity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {

	private TextView mTitle;
	private ImageButton mBackBtn;
	private Context mContext;

	private static final String TAG = AttractionsActivity.class.getName();
	/**
	 * Static, and filled in onCreate from R.array.attaction_titles before the pager adapter reads
	 * it for tab titles and page count.
	 */
	private static String[] titles = null;
	private Handler mHandler;

	private SpinerPopWindow mSpinerPopWindow;// 屏幕弹出窗
	private TextView ibt_value;// 城市选择显示名称
	private RelativeLayout ibt_layout;
	private List<String> mCityList = new ArrayList<String>();

	private ViewPager mScreenPager;
	private TabPageIndicator spots_indicator;

	private Handler travelNoteHandler;

	/**
	 * Shared by both pages: it holds whichever city was picked last, on either tab.
	 */
	public String switchedCityId;  //切换的城市id
	String city1;					//第一个fragment下标题展示
	String city2;					//第二个fragment下标题展示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_attactions);
		// Must be set before initView, because the pager adapter passes it to each fragment it
		// creates.
		switchedCityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
		titles = this.getResources().getStringArray(R.array.attaction_titles);
		initView();
		initListener();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.mTvTitle);
		mTitle.setText(getResources().getString(R.string.attraction_travel));
		Theme.setTextSize(mTitle, Theme.size40);
		mBackBtn = (ImageButton) findViewById(R.id.mBtBack);
		ibt_value = (TextView) findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) findViewById(R.id.ibt_layout);

		String[] city = mContext.getResources().getStringArray(R.array.cityName);
		for (int i = 0; i < city.length; i++) {
			mCityList.add(city[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(mContext);
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		// The drop-down lists city names in resource order. Index 0 is also the label a page falls
		// back to before any city is picked on it.
		mSpinerPopWindow.refreshData(mCityList, 0);
		mSpinerPopWindow.setItemListener(this);

		mScreenPager = (ViewPager) findViewById(R.id.mScreenPager);
		mScreenPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		spots_indicator = (TabPageIndicator) findViewById(R.id.spots_indicator);
		// With two pages, a limit of 2 keeps both fragments alive while swiping between them.
		mScreenPager.setOffscreenPageLimit(2);
		spots_indicator.setViewPager(mScreenPager);
		spots_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example: after picking a city on page 1 only, returning to page 0 shows the
				// first name in mCityList because city1 is still null.
				if (position == 0) {
					if(city1 != null){
						ibt_value.setText(city1);
					}else{
						ibt_value.setText(mCityList.get(0));
					}
				}
				if(position == 1){
					if(city2 != null){
						ibt_value.setText(city2);
					}else{
						ibt_value.setText(mCityList.get(0));
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	private void initListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back, whether from the title button or the system key, opens MainActivity and
				// finishes this activity instead of popping the back stack.
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ibt_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpinWindow();
			}
		});
	}

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// Matches the popup width to the label so the list drops directly below it.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(int pos) {
		if (pos >= 0 && pos <= mCityList.size()) {
			String value = mCityList.get(pos);
			ibt_value.setText(value);
		}

		// The name is mapped back to an id through Utils, and nothing is sent when it equals the
		// last picked id. For example, picking the same city on page 1 that was last picked on
		// page 0 leaves page 1 unnotified and city2 unchanged.
		String strid = Utils.getCityIdbyName(mContext, mCityList.get(pos));
		if(!switchedCityId.equals(strid)){
			switchedCityId = strid;
			switch(mScreenPager.getCurrentItem()){
			case 0:
				Message msg = mHandler.obtainMessage();
				// what 0 goes to the attractions handler and what 1 to the travel-notes handler;
				// both carry the id in the bundle under the same key.
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("switchedCityId", switchedCityId);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
				city1 = mCityList.get(pos);
				break;
			case 1:
				Message travleMsg = travelNoteHandler.obtainMessage();
				travleMsg.what = 1;
				Bundle travelNoteBundle = new Bundle();
				travelNoteBundle.putString("switchedCityId", switchedCityId);
				travleMsg.setData(travelNoteBundle);
				travelNoteHandler.sendMessage(travleMsg);
				
				city2 = mCityList.get(pos);
				break;
			}
		}
	}

	/**
	 * 注册景点游页面的 Handler，切换城市时向其发送消息
	 * 
	 * @param mHandler
	 */
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setTravelNoteHandler(Handler mHandler) {
		this.travelNoteHandler = mHandler;
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 have a fragment; getCount follows the length of titles.
			Fragment fragment = null;
			if (position == 0) {
				fragment = new AttractionsFragment(mContext,switchedCityId);
			} else if (position == 1) {
				fragment = new TravelNotesFragment(mContext,switchedCityId);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}



}
