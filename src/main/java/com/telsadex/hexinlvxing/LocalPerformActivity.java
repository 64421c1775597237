/*
 * Shows local performances for a city in three tabbed list fragments: local recommendations, top
 * score and nearest. All three are built with the "switchedCityId" extra from the launching
 * intent. onCreate runs initViews, which labels and colours the tabs, sizes the indicator bar to a
 * third of the screen and then builds the pager. Tab clicks and page selection both call the same
 * three colour setters, so the colours follow whichever way the page changes. The bar follows drag
 * progress through its left margin. The action bar, with a back area, a title and a hidden
 * spinner, is set up in onCreateOptionsMenu.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.telsadex.adapter.MyPagerAdapter;
import com.telsadex.fragment.LocalPerformFragment;
import com.telsadex.fragment.LocalPerformFragmentOrderByDistance;
import com.telsadex.fragment.LocalPerformFragmentOrderByScore;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.install.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本地演出列表
 * 
 */
public class LocalPerformActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These values serve both as tab ids for onTabClickListener and as pager positions. They must
	 * match the order in which InitViewPager adds the fragments.
	 */
	private static final int ATTRACTION = 0;
	private static final int TRAVEL = 1;
	private static final int CITYSCENERY = 2;
	private int offset = 0;// 动画图片偏移量
	private int currentIndex = 0;// 当前页卡编号
	private int cursorWidth;// 图片宽度
	private View barText;
	private TextView mTvRecByLocal, mTvRecByScore, mTvRecByDistance,mTvTitle;
	private ViewPager mSceneryVPager;
	private List<Fragment> mFragmentList;
	private int currIndex;// 当前页卡编号
    private String switchedCityId ; 
	/**
	 * actionBar部分：
	 */
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private Spinner mSpinner;
	
	
	/**
	 * These are resolved first in initViews because setAttractionSelected, called from
	 * InitTextView, applies them straight away.
	 */
	private int selectedColor, unSelectedColor;
	/**
	 * This is used as the offscreen page limit, so all three fragments stay attached.
	 */
	private static final int pageSize = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_3_tabs_local_attr);
		Intent i = this.getIntent();
		// getExtras() is read without a null check, so the launching intent must carry an extras
		// bundle.
		switchedCityId = i.getExtras().getString("switchedCityId"); 
		initViews();
	}

	private void initViews() {
		selectedColor = getResources().getColor(
				R.color.tab_title_pressed_color);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
		
		// InitTextView must run before InitTextBar, because it is what finds barText.
		InitTextView();
		InitTextBar();
		InitViewPager();
	}
	private void InitTextBar() {
		
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		// displaysmetrics对象，用以封装屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		currDisplay.getMetrics(dm);
		// The width is a third of the screen, one slot per tab. For example, a 1080-pixel screen
		// gives 360, the width used in the scroll example below.
		int displayWidth = CommonUtil.getScreenWidth(this) / 3;

		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) barText
				.getLayoutParams();
		para.width = displayWidth;

		barText.setLayoutParams(para);
	}
	private void InitViewPager() {
		mSceneryVPager = (ViewPager) findViewById(R.id.mSceneryVPager);
		mFragmentList = new ArrayList<Fragment>();

		Fragment performListFragment = new LocalPerformFragment(switchedCityId);
		Fragment performListFragment2 = new LocalPerformFragmentOrderByScore(switchedCityId);
		Fragment performListFragment3 = new LocalPerformFragmentOrderByDistance(switchedCityId);
		// The order of adding fixes the page index: 0 is local recommendations, 1 is top score and
		// 2 is nearest.
		mFragmentList.add(performListFragment);
		mFragmentList.add(performListFragment2);
		mFragmentList.add(performListFragment3);

		mSceneryVPager.setOffscreenPageLimit(pageSize);
		mSceneryVPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				mFragmentList));
		mSceneryVPager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so the starting colours come from
		// setAttractionSelected in InitTextView.
		mSceneryVPager.setOnPageChangeListener(new MyPagerChangeListener());
	}


	private void InitTextView() {
		mTvRecByLocal = (TextView) findViewById(R.id.mTvTab1);
		mTvRecByScore = (TextView) findViewById(R.id.mTvTab2);
		mTvRecByDistance = (TextView) findViewById(R.id.mTvTab3);
		barText = findViewById(R.id.local_cursor);
		mTvRecByLocal.setText("本地人推荐");
		mTvRecByScore.setText("评分最高");
		mTvRecByDistance.setText("离我最近");
		setAttractionSelected();
		mTvRecByLocal.setOnClickListener(new onTabClickListener(
				ATTRACTION));
		mTvRecByScore.setOnClickListener(new onTabClickListener(TRAVEL));
		mTvRecByDistance.setOnClickListener(new onTabClickListener(CITYSCENERY));

	}

	private void InitImageView() {
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取分辨率宽度
		offset = (screenWidth / 3 - cursorWidth) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		// The custom layout has to be set first, because initActionBarViews looks up its children.
		actionBar.setCustomView(R.layout.actionbar_back_title_spinner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initActionBarViews();
		setActionBarViews();
		return super.onCreateOptionsMenu(menu);
	}

	private void setActionBarViews() {
		// The activity itself handles the back area's click, through the id switch in onClick.
		ibt_rlayout.setOnClickListener(this);
		mTvTitle.setText("演出");
		// Only the back area and the title are shown. The spinner in this shared layout is hidden.
		mSpinner.setVisibility(View.GONE);

	}

	private void initActionBarViews() {
		ibt_rlayout = (RelativeLayout) FindViewByActionBar.findViewByActionBar(
				actionBar, R.id.ibt_rlayout);
		mTvTitle = (TextView) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.mTvTitle);
		mSpinner = (Spinner) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.mSpinner);
	}

	/**
	 * 将头部选项卡中的本地人推荐部分置于选中状态，其余置于非选中状态
	 */
	private void setAttractionSelected() {
		mTvRecByLocal.setTextColor(selectedColor);
		mTvRecByScore.setTextColor(unSelectedColor);
		mTvRecByDistance.setTextColor(unSelectedColor);
	}

	/**
	 * 将头部选项卡中的评分最高部分置于选中状态，其余置于非选中状态
	 */
	private void setTravelSelected() {
		mTvRecByScore.setTextColor(selectedColor);
		mTvRecByLocal.setTextColor(unSelectedColor);
		mTvRecByDistance.setTextColor(unSelectedColor);
	}

	/**
	 * 将头部选项卡中的离我最近部分置于选中状态，其余置于非选中状态
	 */
	private void setCityScenerySelected() {
		mTvRecByDistance.setTextColor(selectedColor);
		mTvRecByLocal.setTextColor(unSelectedColor);
		mTvRecByScore.setTextColor(unSelectedColor);
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener, so every other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			finish();
			break;

		default:
			break;
		}
	}

	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		int one = (offset * 2 + cursorWidth);
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText
					.getLayoutParams();

			// The margin is measured in indicator widths: the scroll position plus the drag offset.
			// With width 360, position 1 and offset 0.5 give 540. Position 1 with offset 0.25
			// gives 360 + 90 = 450.
			ll.leftMargin = (int) (arg0 * barText.getWidth() + barText
					.getWidth() * arg1);
			barText.setLayoutParams(ll);
		}

		/**
		 * Tracks the selected page. Indices outside 0-2 leave the
		 * tab colours unchanged.
		 */
		@Override
		public void onPageSelected(int index) {
			currIndex = index;
			switch (index) {
			case ATTRACTION:
				setAttractionSelected();
				break;
			case TRAVEL:
				setTravelSelected();
				break;
			case CITYSCENERY:
				setCityScenerySelected();
				break;
			}

		}

	}

	/**
	 * 头部选项卡点击事件，点击选项卡切换到选中的页面
	 */
	private class onTabClickListener implements View.OnClickListener {
		private int index = 0;

		public onTabClickListener(int i) {
			index = i;
		}

		/**
		 * The colours are applied here as well as in onPageSelected, so clicking the tab already
		 * shown still reapplies them. Moving to a different page fires onPageSelected as well,
		 * which sets the same colours again.
		 */
		public void onClick(View v) {
			switch (index) {
			case ATTRACTION:
				setAttractionSelected();
				break;
			case TRAVEL:
				setTravelSelected();
				break;
			case CITYSCENERY:
				setCityScenerySelected();
				break;
			}
			mSceneryVPager.setCurrentItem(index);
		}
	}

}
