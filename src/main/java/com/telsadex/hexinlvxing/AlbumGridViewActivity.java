/*
 * Shows a grid of the pictures listed in the intent's "imageList" extra and opens the tapped one
 * in ScanBigImageActivity. onCreate parses that comma-separated string into imageUrls before
 * initClass hands the list to the grid adapter, so getImageList must run first. The action bar
 * title is set up in onCreateOptionsMenu, and tapping its back area finishes the activity.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.localPeopleActivity.adapter.AlbumGridViewAdapter;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于显示指定景点所有图片
 */
public class AlbumGridViewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ActionBar actionBar;
	private GridView mGridView;
	private TextView mTvTitle;
	private RelativeLayout blayout;
	private AlbumGridViewAdapter gridViewAdapter;
	private List<String> imageUrls;

	WebTrendUtils wt = new WebTrendUtils();
	private String imageList;
	public static final String PHOTO_POSITION = "photo_position";
	String name = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_grid_view);
		wt.Create(this);
		name =getIntent().getStringExtra("name");
		initViews();
		getImageList();
		initClass();
	}

	private void initClass() {
		gridViewAdapter = new AlbumGridViewAdapter(this, imageUrls);
		mGridView.setAdapter(gridViewAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Expects a non-null "imageList" extra. A leading comma is dropped and the rest is split, e.g.
	 * ",a.jpg,b.jpg" becomes ["a.jpg","b.jpg"], and an empty string leaves the list empty. Several
	 * entries give a fixed-size list from Arrays.asList, while a single entry is added to the
	 * ArrayList.
	 */
	private void getImageList() {
		imageUrls = new ArrayList<String>();
		imageList = getIntent().getStringExtra("imageList");
		if (!imageList.isEmpty()) {
			if (imageList.startsWith(",")) {
				// The stripped string is written back to imageList, and that string is what
				// onItemClick forwards.
				imageList = imageList.substring(1);
			}
			
			String[] imgUrl=imageList.split(",");
			if(imgUrl.length>1){
				imageUrls = Arrays.asList(imgUrl);
			}else{
				imageUrls.add(imgUrl[0]);
			}
		}
	}

	private void initViews() {
		mGridView = (GridView) findViewById(R.id.mGridView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// blayout and mTvTitle exist only once the custom view is set. So the lookups follow
		// setCustomView, and the listener and title follow the lookups.
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_back_title);
		initActionBarViews();// 加載ActionBar上的用戶自訂義的視圖
		
		setActionBarViews();
		return true;
	}

	private void setActionBarViews() {
		blayout.setOnClickListener(this);
		mTvTitle.setText("相册");
	}

	private void initActionBarViews() {
		blayout = (RelativeLayout) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.blayout);
		mTvTitle = (TextView) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.ibt_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blayout:
			this.finish();
			break;
		default:
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(AlbumGridViewActivity.this,
				ScanBigImageActivity.class);
		// Passes the whole list string plus the grid position, so the next screen receives both
		// the pictures and which one was tapped.
		intent.putExtra("imageList",imageList);
		intent.putExtra(PHOTO_POSITION, position);
		startActivity(intent);
		wt.Send("相册", "相册浏览");
	}
}
