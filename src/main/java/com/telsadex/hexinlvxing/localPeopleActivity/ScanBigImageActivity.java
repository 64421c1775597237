/*
 * Shows a swipeable, zoomable pager of images whose URLs arrive as one comma-separated "imageList"
 * extra, opening at the "photo_position" index. onCreate must run initViews, initClass and
 * setDatas in that order, because setDatas needs both the pager and the parsed list. Tapping an
 * image closes the activity through onViewTap, and this activity is handed to VpAdapter as that
 * listener.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.VpAdapter;
import com.telsadex.hexinlvxing.ui.PhotoViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看单图页面
 */
public class ScanBigImageActivity extends Activity implements PhotoViewAttacher.OnViewTapListener{
	
	private PhotoViewPager mViewPager;
	private VpAdapter adapter;
	private List<String> imageUrls;
	private int curPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanimage_layout);
		initViews();
		initClass();
		setDatas();
	}
	
	/**设置数据*/
	private void setDatas(){
		new ImageLoaderOption().getOption(R.drawable.loading01);
		
		// With no URLs, the pager gets no adapter and stays empty.
		if(imageUrls.size()>0){
			adapter = new VpAdapter(this,imageUrls,this);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(curPosition);
		}
	}
	
	/**初始化各类*/
	private void initClass(){
		imageUrls = new ArrayList<String>();
		//获取数据
		Intent it = getIntent();
		String imageList = it.getStringExtra("imageList");
		curPosition = it.getIntExtra("photo_position", 0);
		
		// The literal text "null", compared without regard to case, is treated like an absent
		// list.
		if(!"null".equalsIgnoreCase(imageList)){
			if(imageList.length()>0){
				String [] imageUrl = imageList.split(",");
				if(imageUrl.length>1){
					// Arrays.asList returns a fixed-size list backed by the split array.
					imageUrls = Arrays.asList(imageUrl);
				}else{
					imageUrls.add(imageUrl[0]);
				}
			}
		}
	}
	
	/**初始化view*/
	private void initViews(){
		mViewPager = (PhotoViewPager) findViewById(R.id.mViewPager);
	}
	
	/**关闭当前页面*/
	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

}
