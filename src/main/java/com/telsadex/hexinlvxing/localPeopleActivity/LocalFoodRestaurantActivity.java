/*
 * Hosts two pages in a ViewPager, restaurants at index 0 and food at index 1, under a two-button
 * RadioGroup kept in step both ways. The radio listener moves the pager and the page listener
 * checks the matching button; RadioGroup.check does nothing for a button already checked, so the
 * two listeners do not call each other without end. The static setHero writes a city name into the
 * title text of the most recently created instance.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.fragment.LocalFoodFragment;
import com.telsadex.hexinlvxing.fragment.LocalRestaurantFragment;
import com.telsadex.hexinlvxing.fragment.TourGuideFragment;
import com.telsadex.hexinlvxing.fragment.TourListenFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalFoodRestaurantActivity extends
		BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "TravelNationMusicFragment";

	private RadioGroup rgTop;
	/**
	 * Static so setHero can reach it without an instance; each initView points it at that
	 * activity's view.
	 */
	private static TextView ibt_value;
	private MyFragmentPagerAdapter adapter;
	private View contentView;
	private ViewPager vpContainer;
	private TourGuideFragment guideFragment;
	private TourListenFragment listenFragment;
	private ImageButton mIBtBack;
	private RelativeLayout ibt_rlayout;
	private  ArrayList<Fragment> fragments;
	private TraverFragmentActivity context;
	private LocalRestaurantFragment localRestaurantFragment;
	private LocalFoodFragment localFoodFragment;
	
	
	String nation[] = null;
	/**
	 * setHero reads city names from this list by position.
	 */
	private static List<String> cityList = new ArrayList<String>();
	private static String[] city = null; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_foodrestaurant_layout);
		localRestaurantFragment = new LocalRestaurantFragment();
		localFoodFragment = new LocalFoodFragment();
		// The order of this list fixes the page indexes: restaurants 0 and food 1, matching the
		// radio ids used below.
		fragments = new ArrayList<Fragment>();
		fragments.add(localRestaurantFragment);
		fragments.add(localFoodFragment);

		initView();

	}

	private void initView() {
		
		
		mIBtBack = (ImageButton) findViewById(R.id.mIBtBack);
		mIBtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rgTop = (RadioGroup) findViewById(R.id.rg_top);
		// Checked before the listeners are attached, so this first check does not move the pager.
		rgTop.check(R.id.rb_restaurant);
		vpContainer = (ViewPager) findViewById(R.id.vp_container);
		vpContainer.setCurrentItem(0);
		adapter=new MyFragmentPagerAdapter(getSupportFragmentManager());
		vpContainer.setAdapter(adapter);
		ibt_value = (TextView) findViewById(R.id.ibt_value);

		initListeners();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the static field still points at this activity's view, so a newer
		// instance's reference survives when an older one is destroyed.
		if (ibt_value == findViewById(R.id.ibt_value)) {
			ibt_value = null;
		}
		super.onDestroy();
	}

	private void initListeners() {

		rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio id to its page index; any other id is ignored.
				switch (checkedId) {
				case R.id.rb_restaurant:
					vpContainer.setCurrentItem(0);
					break;
				case R.id.rb_food:
					vpContainer.setCurrentItem(1);
					break;
				default:
					break;
				}

			}
		});


		vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, so they are the only ones mapped back to buttons.
				if (position==0) {
					rgTop.check(R.id.rb_restaurant);
				} else if (position==1) {
					rgTop.check(R.id.rb_food);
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

	/**
	 * Static, so it writes through the static ibt_value, which was set by the last initView and is
	 * cleared when that activity is destroyed. Any position outside cityList is ignored, including
	 * every position while the list is empty.
	 */
	public static void setHero(int pos) {
		if(pos < 0 || pos >= cityList.size() || ibt_value == null)
			return;
		
		String value = cityList.get(pos);
		ibt_value.setText(value);
		
	}
	 /**
	  * An inner class, so it reads the outer activity's fragments list; the page count is that
	  * list's size, two here.
	  */
	 class MyFragmentPagerAdapter extends FragmentPagerAdapter {
			public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
				super(fragmentManager);
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

		}

	
}
