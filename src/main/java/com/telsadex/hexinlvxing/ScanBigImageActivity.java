/*
 * Shows a full-screen pager of images whose addresses come as one comma-separated intent extra,
 * opening at the page given by "photo_position". onCreate must find the pager and parse the extras
 * before setDatas runs, because setDatas reads both. Tapping the image closes the screen and sends
 * an event through wt, which wt.Create prepares in onCreate.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telsadex.hexinlvxing.localPeopleActivity.adapter.VpAdapter;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.ui.PhotoViewPager;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScanBigImageActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {

	private VpAdapter adapter;
	private List<PhotoView> views;
	private List<String> imageUrls;
	private PhotoViewPager mViewPager;
	private int curPosition;
	
	WebTrendUtils wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanimage_layout);
		wt.Create(this);
		// initClass fills imageUrls and curPosition, and setDatas depends on both.
		initViews();
		initClass();
		setDatas();
	}

	private void setDatas() {
		ImageLoaderOption mOption = new ImageLoaderOption();
		mOption.getOption(R.drawable.loading01);
		// If the list is empty, no adapter is set and the pager stays blank.
		if (imageUrls.size() > 0) {
			this.views = new ArrayList<PhotoView>();
			adapter = new VpAdapter(this, imageUrls,this);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(curPosition);
		}
	}

	private void initClass() {
		imageUrls = new ArrayList<String>();
		Intent intent = getIntent();
		// 图片地址以逗号分隔
		String imageList = intent.getStringExtra("imageList");
		curPosition = intent.getIntExtra("photo_position", 0);
		// Extra that is missing, empty, or the literal text "null" (in any case) leaves imageUrls
		// as the empty ArrayList.
		if (imageList != null && !"null".equalsIgnoreCase(imageList)) {
			if (imageList.length() > 0) {
				String[] imageUrl = imageList.split(",");
				// For example, "a.jpg,b.jpg" gives two entries through Arrays.asList, which
				// returns a fixed-size list. "a.jpg" gives one entry, which is added to the
				// existing ArrayList.
				if (imageUrl.length > 1) {
					imageUrls = Arrays.asList(imageUrl);
				}else{
					imageUrls.add(imageUrl[0]);
				}
			}
		}

	}

	private void initViews() {
		mViewPager = (PhotoViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// The activity is passed to VpAdapter and implements this tap callback, which closes the
		// viewer and then sends the album-view event.
		finish();
		wt.Send("相册浏览", "相册");
	}

}
