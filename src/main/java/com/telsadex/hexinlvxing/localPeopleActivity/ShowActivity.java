/*
 * Hosts three tabs of one listing under a single title. A TabPageIndicator drives a ViewPager
 * whose adapter creates ShowRecommendFragment, ShowOrderByScore and ShowOrByDistance for positions
 * 0, 1 and 2. Tab labels and the tab count both come from the local_attaction_titles string array.
 * onCreate loads that array into the static titles field before initView attaches the adapter that
 * reads it.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.fragment.ShowOrByDistance;
import com.telsadex.hexinlvxing.fragment.ShowOrderByScore;
import com.telsadex.hexinlvxing.fragment.ShowRecommendFragment;
import com.telsadex.hexinlvxing.ui.widget.viewpagerindicator.TabPageIndicator;

public class ShowActivity extends BaseFragmentActivity {
	
	private Context mContext;
	private String title;
	private  TabPageIndicator show_indicator;
	private ViewPager mScreenPager;
	private static String[] titles = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		title = mContext.getResources().getString(R.string.show);
		addContentView(R.layout.show_activity_layout, 1, title);
		titles = mContext.getResources().getStringArray(R.array.local_attaction_titles);
		initView();
	}
	
	private void initView(){
		show_indicator = (TabPageIndicator) findViewById(R.id.show_indicator);
		
		mScreenPager = (ViewPager) findViewById(R.id.mScreenPager_show);
		mScreenPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		show_indicator.setViewPager(mScreenPager);
		// With three pages, a limit of 2 keeps every page in memory from any position, so
		// switching tabs does not recreate fragments.
		mScreenPager.setOffscreenPageLimit(2);
	}
	
	@Override
	public void backButton() {
		super.backButton();
		finish();
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position past 2 returns null, so getCount and getItem agree only while the titles
			// array holds at most three entries.
			Fragment fragment = null;
			if(position == 0){
				fragment = new ShowRecommendFragment();
			}else if(position == 1){
				fragment = new ShowOrderByScore();
			}else if (position == 2) {
				fragment = new ShowOrByDistance();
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
