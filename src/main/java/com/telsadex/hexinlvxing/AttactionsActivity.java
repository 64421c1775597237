/*
 * Hosts a two-tab pager, with attractions on page 0 and travel logs on page 1, and hides the third
 * tab and its cursor. A cursor image slides under the tabs: InitImageView computes its starting
 * offset, and the page listener animates it by a fixed step on each page change. Both tab taps and
 * swipes end in onPageSelected, which moves the cursor and recolors the labels. currentIndex
 * tracks the page the cursor sits under.
 */
package com.telsadex.hexinlvxing;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.adapter.MyPagerAdapter;
import com.telsadex.fragment.AttractionFragment;
import com.telsadex.fragment.TravelLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情页面
 */

public class AttactionsActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView mIvAnimation;
	private int offset = 0;// 动画图片偏移量
	private int currentIndex = 0;// 当前页卡编号
	/**
	 * Number of visible tabs; the page listener uses it to set the cursor's step.
	 */
	private static final int pageSize = 2;

	private List<Fragment> mFragmentList; // 存储Fragment的List
	private ViewPager mSceneryVPager;		// 景点详情美图ViewPager

	private TextView mTvAttraction;
	private TextView mTvTravel;
	private TextView mTvCityScenery;

	private static final int ATTRACTION = 0; // 景点
	private static final int TRAVEL = 1; // 游记
	private static final int CITYSCENERY = 2; // 通往景点沿途风景

	private int cursorWidth;
	private int selectedColor;
	private int unSelectedColor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_3_tabs);
		initViews();
	}

	private List<Fragment> getFragments() {
		List<Fragment> fragList = new ArrayList<Fragment>();
		fragList.add(new AttractionFragment());
		return fragList;
	}

	private void initViews() {
		selectedColor = getResources().getColor(R.color.tab_color2);
		// Colors load before InitTextView, whose setAttractionSelected applies them.
		unSelectedColor = getResources().getColor(R.color.tab_unselected_color);
		// InitImageView must run before InitViewPager. The page listener's field initializers read
		// offset and cursorWidth when the listener is constructed.
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	private void InitViewPager() {
		mSceneryVPager = (ViewPager) findViewById(R.id.mSceneryVPager);
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new AttractionFragment());
		mFragmentList.add(new TravelLogFragment());
		mSceneryVPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
		mSceneryVPager.setCurrentItem(0);
		mSceneryVPager.setOnPageChangeListener(new MyPagerChangeListener());
		
	}

	private void InitTextView() {
		mTvAttraction = (TextView) findViewById(R.id.mTvTab1);
		mTvTravel = (TextView) findViewById(R.id.mTvTab2);
		mTvCityScenery = (TextView) findViewById(R.id.mTvTab3);

		// Only two pages exist, so the third tab is hidden and never gets a click listener.
		mTvCityScenery.setVisibility(View.GONE);
		// Page 0 is shown first, so its label starts selected.
		setAttractionSelected();
		mTvAttraction.setOnClickListener(new onTabClickListener(ATTRACTION));
		mTvTravel.setOnClickListener(new onTabClickListener(TRAVEL));
	}

	private void InitImageView() {
		mIvAnimation = (ImageView) findViewById(R.id.mIvCusor);
		ImageView mIvCity=(ImageView) findViewById(R.id.mIvCusor3);
		mIvCity.setVisibility(View.GONE);
		
		// The cursor's width is taken from the selected-tab image decoded from resources.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_bg).getWidth();
		//获取屏幕的宽度与动画的宽度比较，然后获得每个Tab的偏移量
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scrnWidth = dm.widthPixels;
		// Centers the cursor within the first half-screen tab, e.g. a 1080 px screen and a 200 px
		// cursor give (540 - 200) / 2 = 170.
		offset = (scrnWidth / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// setImageMatrix affects drawing only when the ImageView uses the matrix scale type.
		mIvAnimation.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * 设置景点字体为选中状态
	 */
	private void setAttractionSelected() {
		mTvAttraction.setTextColor(selectedColor);
		mTvTravel.setTextColor(unSelectedColor);
		mTvCityScenery.setTextColor(unSelectedColor);
	}

	/**
	 * 设置游记字体为选中状态
	 */
	private void setTravelSelected() {
		mTvTravel.setTextColor(selectedColor);
		mTvAttraction.setTextColor(unSelectedColor);
		mTvCityScenery.setTextColor(unSelectedColor);
	}

	/**
	 * 设置景区沿途美景字体为选中状态
	 */
	private void setCityScenerySelected() {
		mTvCityScenery.setTextColor(selectedColor);
		mTvAttraction.setTextColor(unSelectedColor);
		mTvTravel.setTextColor(unSelectedColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtBack:
			finish();
			break;
		default:
			break;
		}
	}

	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		// 将动画位置与左右滑动同步
		Animation animation;
		/**
		 * Distance between tab centers: 170 * 2 + 200 = 540 in the example above, which is half
		 * the screen.
		 */
		int one = offset * pageSize + cursorWidth; 
		int two = one * 2; // 页卡2，总偏移量

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

			@Override
		public void onPageSelected(int index) {
			// Animates from the old index to the new one, e.g. page 0 to 1 moves from 0 to 540 px.
			// currentIndex is updated only after the animation is built.
			animation = new TranslateAnimation(one * currentIndex, one * index,
					0, 0);
			currentIndex = index;
			// Keeps the cursor at its end position after the animation finishes instead of
			// snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mIvAnimation.startAnimation(animation);
			switch (index) {
			case ATTRACTION:
				setAttractionSelected();
				break;
			case TRAVEL:
				setTravelSelected();
				break;
			case CITYSCENERY:
				break;
			}
		}

	}

	private class onTabClickListener implements View.OnClickListener {

		private int index = 0;

		public onTabClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case ATTRACTION:
				setAttractionSelected();
				break;
			case TRAVEL:
				setTravelSelected();
				break;
			case CITYSCENERY:
				break;
			}
			// When the page changes, setCurrentItem triggers onPageSelected, which animates the
			// cursor and sets the colors again. Tapping the tab already shown only recolors.
			mSceneryVPager.setCurrentItem(index);
		}
	}

}
