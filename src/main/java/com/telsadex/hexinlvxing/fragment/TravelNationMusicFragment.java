/*
 * Hosts a three-page ViewPager (guide, panorama guide, listen) under a top RadioGroup, and keeps
 * the checked radio button and the visible page in step in both directions. onCreate builds the
 * child fragments once, and onCreateView inflates the layout, wires the adapter and listeners, and
 * loads the city string array into a static list. The static setHero writes one of those city
 * names into a header TextView that is also held statically, so it only has an effect between
 * onCreateView and onDestroyView. Tapping the header layout starts MainActivity.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check that objects to the one-argument constructor below; the framework
 * itself only uses the no-argument one.
 */
@SuppressLint("ValidFragment")
public class TravelNationMusicFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "TravelNationMusicFragment";

	private RelativeLayout ibt_rlayout;
	private RadioGroup rgTop;// 顶部导航条
	private ViewPager vpContainer;
	private TourGuideFragment guideFragment;// 导览
	private PanoramaTourGuide panoramaFragment;// 全景导览
	private TourListenFragment listenFragment;// 导听
	private ArrayList<BaseFragment> fragments;
	private View contentView;
	private MyPagerAdapter adapter;

	/**
	 * Set only by the one-argument constructor, so it is null when the fragment is built through
	 * the no-argument constructor; it is handed on to TourListenFragment in onCreate.
	 */
	private TraverFragmentActivity context;

	public TravelNationMusicFragment() {
		// default construction function
	}

	public TravelNationMusicFragment(TraverFragmentActivity context) {
		this.context = context;
	}

	/**
	 * These are static so the static setHero can reach them without an instance; they hold
	 * whatever the most recent onCreateView loaded, until its onDestroyView clears ibt_value.
	 */
	String[] nation = null;
	private static String[] city = null;
	private static TextView ibt_value;

	/**
	 * Shared by all instances and refilled from the city array on each onCreateView, so it
	 * reflects the most recently created view.
	 */
	private static List<String> cityList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pages are built here rather than in onCreateView, so a view rebuild reuses the same
		// instances; list order fixes the page indices (0 guide, 1 panorama, 2 listen) that both
		// listeners hard-code.
		guideFragment = new TourGuideFragment();
		panoramaFragment = new PanoramaTourGuide();
		listenFragment = new TourListenFragment(context);

		fragments = new ArrayList<BaseFragment>();
		fragments.add(guideFragment);
		fragments.add(panoramaFragment);
		fragments.add(listenFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.travel_nationmusic_layout,
				container, false);
		nation = contentView.getResources().getStringArray(R.array.nation);
		city = contentView.getResources().getStringArray(R.array.city);
		ibt_rlayout = (RelativeLayout) contentView
				.findViewById(R.id.ibt_rlayout);
		rgTop = (RadioGroup) contentView.findViewById(R.id.rg_top);
		// Checked before initListeners runs, so no check-change listener fires for this initial
		// selection.
		rgTop.check(R.id.rb_tourGuide);
		vpContainer = (ViewPager) contentView.findViewById(R.id.vp_container);
		vpContainer.setCurrentItem(0);
		// The child fragment manager nests the three pages inside this fragment rather than in the
		// activity.
		adapter = new MyPagerAdapter(getChildFragmentManager());

		vpContainer.setAdapter(adapter);
		ibt_value = (TextView) contentView.findViewById(R.id.ibt_value);

		// Cleared first so a repeated onCreateView does not append twice; a city array of 5
		// entries leaves 5 entries, not 10.
		cityList.clear();
		for (int i = 0; i < city.length; i++) {
			cityList.add(city[i]);
		}
		initListeners();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Clears the static only if it still points at this view's TextView, so a newer instance's
		// view that replaced it is left in place.
		if (contentView != null
				&& ibt_value == contentView.findViewById(R.id.ibt_value)) {
			ibt_value = null;
		}
		super.onDestroyView();
	}

	private void initListeners() {
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				getActivity().startActivity(intent);
			}
		});

		rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tourGuide:
					// The false argument jumps straight to the page without the scroll animation.
					vpContainer.setCurrentItem(0, false);
					break;
				case R.id.rb_PanoramaTourGuide:
					vpContainer.setCurrentItem(1, false);
					break;
				case R.id.rb_tourListen:
					vpContainer.setCurrentItem(2, false);
					break;
				}

			}
		});

		vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio buttons in step with swipes; any index other than 0, 1 or 2
				// leaves the current check unchanged.
				if (arg0 == 0) {
					rgTop.check(R.id.rb_tourGuide);
				} else if (arg0 == 1) {
					rgTop.check(R.id.rb_PanoramaTourGuide);
				} else if (arg0 == 2) {
					rgTop.check(R.id.rb_tourListen);
				}
			}
		});
	}

	/**
	 * Out-of-range positions, including any call before cityList is filled, are ignored. ibt_value
	 * is set by onCreateView; calls while no view exists are ignored.
	 */
	public static void setHero(int pos) {
		if (ibt_value == null || pos < 0 || pos >= cityList.size())
			return;
		// For example, pos 2 with a five-entry city array shows the third city name.
		String value = cityList.get(pos);
		ibt_value.setText(value);
	}

	@Override
	public void onClick(View v) {
		// Only the header layout's id is handled; any other view falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			Toast.makeText(getActivity(), "伴你游", 300).show();
			Intent intent = new Intent(getActivity(), MainActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;

		}
	}

	/** viewPager适配器 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the instances built in onCreate rather than creating new ones for each
			// position.
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			// Three, matching the three pages added in onCreate and the three radio buttons.
			return fragments.size();
		}

	}

}
