/*
 * Shows the food screen as a tabbed ViewPager whose tab titles come from a string-array resource
 * and whose pages are fragments. onCreate fills the static titles array before initView builds the
 * adapter, which reads it for both the page count and the tab labels, and then binds the indicator
 * to the pager.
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
import com.telsadex.hexinlvxing.fragment.LocalFoodAllFragment;
import com.telsadex.hexinlvxing.fragment.LocalFoodRecomendFragment;
import com.telsadex.hexinlvxing.ui.widget.viewpagerindicator.TabPageIndicator;

/**
 * 美食界面
 * 
 */
public class LocalFoodActivity extends BaseFragmentActivity {

	private TabPageIndicator show_indicator;
	private ViewPager mScreenPager;

	private Context mContext;
	/**
	 * Static and filled in onCreate; the adapter reads it for page count and labels, so it must be
	 * loaded before initView runs.
	 */
	private static String[] titles = null;// 标题
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		title = mContext.getResources().getString(R.string.foods);
		addContentView(R.layout.show_activity_layout, 1, title);
		titles = mContext.getResources().getStringArray(R.array.food_titles);
		initView();
	}

	private void initView() {
		show_indicator = (TabPageIndicator) findViewById(R.id.show_indicator);
		mScreenPager = (ViewPager) findViewById(R.id.mScreenPager_show);
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mScreenPager.setAdapter(myPagerAdapter);// 设置适配器
		show_indicator.setViewPager(mScreenPager);
		// Keeps one page on each side of the current one alive, which with two tabs keeps both
		// fragments.
		mScreenPager.setOffscreenPageLimit(1);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position 0 is the all-food fragment and 1 the recommended one; any other position
			// returns null.
			if (position == 0) {
				fragment = new LocalFoodAllFragment();
			} else if (position == 1) {
				fragment = new LocalFoodRecomendFragment();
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

	@Override
	public void backButton() {
		super.backButton();
		this.finish();
	}

}
