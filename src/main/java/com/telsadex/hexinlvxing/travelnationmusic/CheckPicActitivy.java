/*
 * Shows two large, zoomable images whose URLs arrive as Intent extras, and lets the user switch
 * between them with two radio-button tabs. The views are bound first, then the data is loaded and
 * the tap handling is attached, then the click listeners are set; onCreate keeps that order. Only
 * one image is visible at a time. A tap closes the screen.
 */
package com.telsadex.hexinlvxing.travelnationmusic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class CheckPicActitivy extends BaseActivity implements OnViewTapListener{
	private String bigImageupUrl;
	private String bigImagedownUrl;
	private Button btnBack;
	private RadioButton rbGuideLine;
	private RadioButton rbSceneryMap;
	private PhotoView ivUpLarge;
	private PhotoView ivDownLarge;
	private PhotoViewAttacher viewAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpic);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		rbGuideLine = (RadioButton) findViewById(R.id.btn_guideLine);
		rbSceneryMap = (RadioButton) findViewById(R.id.btn_sceneryMap);
		ivUpLarge = (PhotoView) findViewById(R.id.iv_upLarge);
		ivDownLarge = (PhotoView) findViewById(R.id.iv_downLarge);
		// These starting colours match the first screen: white marks the selected tab, which
		// belongs to the upper image.
		rbGuideLine.setTextColor(getResources().getColor(R.color.white));
		rbSceneryMap.setTextColor(getResources().getColor(R.color.tab_text_select));
	}

	private void initData() {
		// 从Intent中获取图片路径
		bigImageupUrl = getIntent().getStringExtra("bigImageup");
		bigImagedownUrl = getIntent().getStringExtra("bigImagedown");
		
		ImageLoader.getInstance().displayImage(bigImageupUrl, ivUpLarge);
		// The lower image is hidden from the start but still loaded, so switching tabs needs only
		// a visibility change.
		ivDownLarge.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(bigImagedownUrl, ivDownLarge);
		
		// The attacher wraps only the upper view, so the tap-to-close listeners below apply to it
		// alone.
		viewAttacher = new PhotoViewAttacher(ivUpLarge);
		
		viewAttacher.setOnViewTapListener(this);
		viewAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {

				finish();
			}
			
			// Taps outside the photo bounds are ignored.
			public void onOutsidePhotoTap() {
		
			}
		});
	}

	private void initListener() {
		// Passing this only compiles if BaseActivity is a View.OnClickListener; onClick below
		// sorts the events by view id.
		btnBack.setOnClickListener(this);
		rbGuideLine.setOnClickListener(this);
		rbSceneryMap.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab case makes its own tab white, gives the other tab the unselected colour, and
		// swaps which image is visible.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_guideLine:
			rbGuideLine.setTextColor(getResources().getColor(R.color.white));
			rbSceneryMap.setTextColor(getResources().getColor(R.color.tab_text_select));
			ivUpLarge.setVisibility(View.VISIBLE);
			ivDownLarge.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_sceneryMap:
			rbSceneryMap.setTextColor(getResources().getColor(R.color.white));
			rbGuideLine.setTextColor(getResources().getColor(R.color.tab_text_select));
			ivDownLarge.setVisibility(View.VISIBLE);
			ivUpLarge.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}	
}
