/*
 * Shows a grid of album images whose URLs arrive as one comma-separated string extra, and opens
 * ScanBigImageActivity for the tapped cell. onCreate inflates the layout, finds the grid, parses
 * the string into imageUrls and only then builds the adapter, because AlbumGridViewAdapter
 * receives the list at construction.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.AlbumGridViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：(相册图片展示) 类名称：AlbumGridViewActivity
 * 
 */
public class AlbumGridViewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String PHOTO_POSITION = "photo_position";// 图片的浏览位置

	private String imageList;
	private List<String> imageUrls;
	private AlbumGridViewAdapter gridViewAdapter;
	private GridView mGridView;
	/** （标题栏上）标题 */
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleName = getResources().getString(R.string.album);
		addContentView(R.layout.activity_album_grid_view,
				BackTitle, titleName);
		initViews();
		getImageList();
		initClass();
	}
	
	@Override
	public void backButton() {
		super.backButton();
		finish();
	}

	private void initClass() {
		gridViewAdapter = new AlbumGridViewAdapter(this, imageUrls);
		mGridView.setAdapter(gridViewAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Parses the "imagelist" extra by dropping one leading comma and splitting on commas. For
	 * ",a.jpg,b.jpg" the stored string becomes "a.jpg,b.jpg" and the list [a.jpg, b.jpg]; an empty
	 * string leaves the list empty. Java's split drops trailing empty pieces, so "a.jpg," gives
	 * one URL.
	 */
	private void getImageList() {
		imageUrls = new ArrayList<>();
		imageList = getIntent().getStringExtra("imagelist");
		if(!imageList.isEmpty()){
			// 图片地址是一个用逗号隔开的字符串
			if(imageList.startsWith(",")){
				imageList = imageList.substring(1);
			}
			String[] imgUrl = imageList.split(",");
			// More than one piece uses Arrays.asList, a fixed-size view of the array that cannot
			// be added to later; a single piece goes into the ArrayList instead.
			if(imgUrl.length > 1){
				imageUrls = Arrays.asList(imgUrl);
			}else{
				imageUrls.add(imgUrl[0]);
			}
		}
	}
	
	private void initViews() {
		mGridView = (GridView) findViewById(R.id.mGridView);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ScanBigImageActivity.class);
		// The cleaned string is forwarded rather than the list, under "imageList" (capital L,
		// unlike the incoming "imagelist"), together with the tapped grid position under
		// PHOTO_POSITION.
		intent.putExtra("imageList", imageList);
		intent.putExtra(PHOTO_POSITION, position);
		startActivity(intent);
	}

}
