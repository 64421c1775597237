/*
 * Attractions screen for the city id passed in the "switchedCityId" extra. A ViewPager holds three
 * fragments built with that id (local recommendations, highest score and nearest), with three text
 * tabs and a sliding underline above it. Tab clicks recolour the tabs and move the pager; pager
 * callbacks recolour them again and slide the underline one underline width per page. currIndex is
 * the shared state: onPageSelected writes it and onPageScrolled reads it. The action bar shows a
 * back area that finishes the activity and a fixed title, with its spinner hidden.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsadex.adapter.MyPagerAdapter;
import com.telsadex.fragment.LocalAttraction;
import com.telsadex.fragment.LocalAttractionOrderByScore;
import com.telsadex.fragment.LocalAttractionOrderbyDistance;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.install.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalAttactionActivity extends FragmentActivity implements
		OnClickListener {

	private RelativeLayout ibt_rlayout;
	private TextView mTvTitle;
	private Spinner mSpinner;
	private TextView mTvRecByLocal;
	private TextView mTvRecByScore;
	private TextView mTvRecByDistance;

	/**
	 * Index of the last selected page; set in onPageSelected and read in onPageScrolled to place
	 * the underline.
	 */
	private int currIndex;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	private int currentIndex = 0;// 当前页卡编号

	private ActionBar actionBar;

	private ViewPager mSceneryVPager;
	private List<Fragment> mFragmentList;
	private View barText;

	private String switchedCityId;
	private int cursorWidth;
	private int selectedColor;
	private int unSelectedColor;

	/**
	 * Page indexes; they must match the order in which fragments are added to mFragmentList.
	 */
	private static final int ATTRACTION = 0;
	private static final int TRAVEL = 1;
	private static final int CITYSCENERY = 2;

	/** Pager的总共的页数 **/
	private static final int pageSize = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_3_tabs_local_attr);
		Intent intent = getIntent();
		// The intent must carry extras with switchedCityId, which is handed to every fragment.
		switchedCityId = intent.getExtras().getString("switchedCityId");
		initViews();
	}

	private void initViews() {
		// Colours must be loaded before InitTextView, which applies them. InitTextView also
		// assigns barText, which InitTextBar then resizes, so this call order matters.
		selectedColor = this.getResources().getColor(R.color.tab_color2);
		unSelectedColor = this.getResources().getColor(
				R.color.tab_unselected_color);

		InitTextView();
		InitTextBar();
		InitViewPager();
	}

	/** 初始化ViewPager **/
	private void InitViewPager() {
		mSceneryVPager = (ViewPager) findViewById(R.id.mSceneryVPager);
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new LocalAttraction(switchedCityId));
		mFragmentList.add(new LocalAttractionOrderByScore(switchedCityId));
		mFragmentList.add(new LocalAttractionOrderbyDistance(switchedCityId));
		mSceneryVPager.setAdapter(new MyPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mSceneryVPager.setCurrentItem(0);
		mSceneryVPager.setOnPageChangeListener(new MyPagerChangeListener());
	}

	/** 初始化tabbar **/
	private void InitTextView() {
		mTvRecByLocal = (TextView) findViewById(R.id.mTvTab1);
		mTvRecByScore = (TextView) findViewById(R.id.mTvTab2);
		mTvRecByDistance = (TextView) findViewById(R.id.mTvTab3);
		barText = findViewById(R.id.local_cursor);

		mTvRecByLocal.setText("本地人推荐");
		mTvRecByScore.setText("评分最高");
		mTvRecByDistance.setText("距离最近");

		setAttractionSelected();
		// The first tab takes its width from local_attr_tab1, and the other two share
		// local_attr_other.
		mTvRecByLocal.setWidth(getResources().getDimensionPixelSize(R.dimen.local_attr_tab1));
		mTvRecByScore.setWidth(getResources().getDimensionPixelSize(R.dimen.local_attr_other));
		mTvRecByDistance.setWidth(getResources().getDimensionPixelSize(R.dimen.local_attr_other));

		mTvRecByLocal.setOnClickListener(new onTabClickListener(ATTRACTION));
		mTvRecByScore.setOnClickListener(new onTabClickListener(TRAVEL));
		mTvRecByDistance.setOnClickListener(new onTabClickListener(CITYSCENERY));
	}

	/** 初始化tabbar底部的bar宽度 */
	private void InitTextBar() {
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();// 获取屏幕当前分辨率
		DisplayMetrics dm = new DisplayMetrics();
		currDisplay.getMetrics(dm);

		// The underline takes one third of the screen width, one tab's share; on a 1080px screen
		// that is 360px.
		int tabLineLength = CommonUtil.getScreenWidth(this) / 3;
		LayoutParams lp = (LinearLayout.LayoutParams) barText
				.getLayoutParams();
		lp.width = tabLineLength;
		barText.setLayoutParams(lp);
	}

	/**
	 * 加载ActionBar上的View并重新绘制
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		// 设置自定义的actionbar视图
		actionBar.setCustomView(R.layout.actionbar_back_title_spinner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// 初始化视图和设置视图属性（包括事件监听等
		initActionBarViews();
		setActionBarViews();

		return super.onCreateOptionsMenu(menu);
	}

	private void setActionBarViews() {
		ibt_rlayout.setOnClickListener(this);
		mTvTitle.setText("景点");
		// The shared custom layout includes a spinner that this screen does not use.
		mSpinner.setVisibility(View.GONE);

	}

	private void initActionBarViews() {
		ibt_rlayout = (RelativeLayout) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.ibt_rlayout);
		mTvTitle = (TextView) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.mTvTitle);
		mSpinner = (Spinner) FindViewByActionBar.findViewByActionBar(actionBar, R.id.mSpinner);
	}

	/** 景点菜单选择 */
	private void setAttractionSelected() {
		mTvRecByLocal.setTextColor(selectedColor);
		mTvRecByScore.setTextColor(unSelectedColor);
		mTvRecByDistance.setTextColor(unSelectedColor);
	}

	/** 旅游节菜单选择 */
	private void setTravelSelected() {
		mTvRecByScore.setTextColor(selectedColor);
		mTvRecByLocal.setTextColor(unSelectedColor);
		mTvRecByDistance.setTextColor(unSelectedColor);
	}

	/** 城市风景菜单选择 */
	private void setCityScenerySelected() {
		mTvRecByDistance.setTextColor(selectedColor);
		mTvRecByLocal.setTextColor(unSelectedColor);
		mTvRecByScore.setTextColor(unSelectedColor);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Action bar左上角返回图标点击事件处理
		case R.id.ibt_rlayout:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * ViewPager的PageChangeListener事件监听器
	 * 
	 */
	class MyPagerChangeListener implements OnPageChangeListener {

		int one = offset * 2 + cursorWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LayoutParams ll = (LinearLayout.LayoutParams) barText
					.getLayoutParams();
			// arg0 is the leftmost visible page and arg1 the fraction scrolled past it. Swiping
			// forward from page 0 with a 360px underline and arg1 = 0.5 gives a margin of 0 + 180
			// = 180. Any case where arg0 is beyond currIndex leaves the margin unchanged.
			if (currIndex == arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() + barText
						.getWidth() * arg1);
			} else if (currIndex > arg0) {
				// Swiping back from page 1 gives arg0 = 0, so the margin is 360 - (1 - arg1) *
				// 360; at arg1 = 0.25 that is 90.
				ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1)
						* barText.getWidth());

			}
			barText.setLayoutParams(ll);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stored before recolouring so later scroll callbacks measure from the new page.
			currIndex = arg0;
			switch (arg0) {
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

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * 头标点击监听：改变文字的颜色，显示ViewPager相应的view
	 */
	private class onTabClickListener implements OnClickListener {

		private int index = 0;

		public onTabClickListener(int i) {
			index = i;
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
				setCityScenerySelected();
				break;
			}
			// Moving the pager also fires onPageSelected, which updates currIndex and applies the
			// same colours again.
			mSceneryVPager.setCurrentItem(index);
		}
	};

}
