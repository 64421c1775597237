/*
 * Shows the header card of an attraction page for one ViewInfoEntity: a background photo, the
 * attraction name split over one or two lines, a rating with a comment count, and an optional
 * visitor count. getView inflates the layout and hands it to updateView, which sizes the views
 * through Theme, fills them from the entity and registers this object as click listener on the
 * photo and on the album button. onClick turns the entity's comma-separated image list into
 * absolute URLs and opens the photo album page through LaunchUtil. The parsed list is kept in the
 * imageUrls field between clicks.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class SearchViewTopItemData extends AbstractListItemData implements View.OnClickListener {
	
	/**
	 * Relative image paths from the last click; null until a click has found a non-empty image
	 * list, and left unchanged when a later click finds it empty.
	 */
	List<String> imageUrls;
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	ViewInfoEntity mViewInfoEntity;
	
	
	public SearchViewTopItemData(IViewDrawableLoader imgLoader, Activity activity, ViewInfoEntity viewInfoEntity) {
		super();
		mImgLoader = imgLoader;
		mActivity = activity;
		mViewInfoEntity = viewInfoEntity;
	}
	
	@Override
	public void onClick(View v) {
		
		// Both handled ids run the same steps: parse the image list, prefix the host, then launch
		// the album.
		switch (v.getId()) {
		case R.id.mIvBg:
			if(!TextUtils.isEmpty(mViewInfoEntity.getImageList())){
				imageUrls = new ArrayList<String>();
				String imageList = mViewInfoEntity.getImageList();
				// A leading comma is dropped so split does not give an empty first path; for
				// example ",/a.jpg,/b.jpg" becomes "/a.jpg,/b.jpg", which gives two paths.
				if (imageList.startsWith(",")){
					imageList = imageList.substring(1);
				}
				String[] imgUrl = imageList.split(",");//如果是只包含一个url，就不需要分割
				if (imgUrl.length > 1) {
					// Arrays.asList gives a fixed-size list backed by the split array; the
					// single-path branch instead adds to the new ArrayList.
					imageUrls = Arrays.asList(imgUrl);
				} else {
					imageUrls.add(imgUrl[0]);
				}
			}
			// 没有图片列表时不打开相册
			if (imageUrls == null) {
				break;
			}
			LaunchUtil lbAlbum = new LaunchUtil(mActivity);
			Bundle bdAlbum = new Bundle();
			final String[]  urlListAlbum = new String[imageUrls.size()];
	        for(int i = 0; i < imageUrls.size(); i++){
	        	urlListAlbum[i] = "http://www.travelguide.example" + imageUrls.get(i);
	        }
	        // The album page reads the URL array under the key "urls".
	        bdAlbum.putSerializable("urls", urlListAlbum);
	        lbAlbum.launchBrowser("相册", "hexin://photoSta", bdAlbum, true);
			break;
			
		case R.id.mLlAlbum:
			if(!TextUtils.isEmpty(mViewInfoEntity.getImageList())){
				imageUrls = new ArrayList<String>();
				String imageList = mViewInfoEntity.getImageList();
				if (imageList.startsWith(",")){
					imageList = imageList.substring(1);
				}
				String[] imgUrl = imageList.split(",");//如果是只包含一个url，就不需要分割
				if (imgUrl.length > 1) {
					imageUrls = Arrays.asList(imgUrl);
				} else {
					imageUrls.add(imgUrl[0]);
				}
			}
			LaunchUtil lbAlbumPhoto = new LaunchUtil(mActivity);
			Bundle bdAlbumPhoto = new Bundle();
			final String[]  urlListAlbumPhoto = new String[imageUrls.size()];
	        for(int i = 0; i < imageUrls.size(); i++){
	        	urlListAlbumPhoto[i] = "http://www.travelguide.example" + imageUrls.get(i);
	        }
	        bdAlbumPhoto.putSerializable("urls", urlListAlbumPhoto);
	        lbAlbumPhoto.launchBrowser("相册", "hexin://photoSta", bdAlbumPhoto, true);
			break;

		default:
			break;
		}
	
	}
	
	@Override
	public View getView(int position, ViewGroup parent) {
		// A new view is inflated on every call and filled at once, so no recycled view is reused
		// here.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.search_view_top_item, parent, false);
		updateView(view, position, parent);
		
		return view;
	}

		
	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		
		RelativeLayout mRlBg = (RelativeLayout) view.findViewById(R.id.mRlBg);
		ImageView mIvBg = (ImageView) view.findViewById(R.id.mIvBg);
		LinearLayout mLlAlbum = (LinearLayout) view.findViewById(R.id.mLlAlbum);
		TextView mTvViewName = (TextView) view.findViewById(R.id.mTvViewName);
		TextView mTvViewName2 = (TextView) view.findViewById(R.id.mTvViewName2);
		TextView mTvScore = (TextView) view.findViewById(R.id.mTvScore);
		RatingBar rb_attr_rating = (RatingBar) view.findViewById(R.id.rb_attr_rating);
		RelativeLayout mLlViewName = (RelativeLayout) view.findViewById(R.id.mLlViewName);
		LinearLayout mLlViewData = (LinearLayout) view.findViewById(R.id.mLlViewData);
		TextView mTvViewData1 = (TextView) view.findViewById(R.id.mTvViewData1);
		TextView mTvViewData2 = (TextView) view.findViewById(R.id.mTvViewData2);
		TextView mTvViewData3 = (TextView) view.findViewById(R.id.mTvViewData3);
		TextView mTvViewData4 = (TextView) view.findViewById(R.id.mTvViewData4);
		
		// Theme.pix scales design pixel values before the sizes, text sizes and margins are set.
		Theme.setViewSize(mRlBg, ViewGroup.LayoutParams.FILL_PARENT, Theme.pix(396));
		Theme.setTextSize(mTvViewName, Theme.pix(60));
		Theme.setTextSize(mTvViewName2, Theme.pix(60));
		Theme.setTextSize(mTvScore, Theme.pix(18));
		Theme.setViewMargin(mLlAlbum, 0, Theme.pix(26), Theme.pix(40), 0);
		Theme.setViewMargin(mLlViewName, Theme.pix(40), 0, 0, Theme.pix(50));
		Theme.setViewTopMargin(mLlViewData, Theme.pix(12));
		Theme.setViewMargin(mTvScore, 0, Theme.pix(12), Theme.pix(40), Theme.pix(50));
		Theme.setViewRightMargin(rb_attr_rating, Theme.pix(40));
		Theme.setViewLeftMargin(mTvViewData2, Theme.pix(8));
		Theme.setViewRightMargin(mTvViewData2, Theme.pix(8));
		Theme.setTextSize(mTvViewData1, Theme.pix(18));
		Theme.setTextSize(mTvViewData2, Theme.pix(18));
		Theme.setTextSize(mTvViewData3, Theme.pix(18));
		Theme.setTextSize(mTvViewData4, Theme.pix(18));
		// Adds the fake-bold flag to the existing paint flags, so the other flags stay as they
		// are.
		mTvViewData3.getPaint().setFlags(mTvViewData3.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		// The visitor row is hidden when the entity has no view data or no visitorSum.
		if (mViewInfoEntity.getViewData() != null) {
			if (mViewInfoEntity.getViewData().visitorSum != null) {
				mTvViewData3.setText(mViewInfoEntity.getViewData().visitorSum);
			} else {
				mLlViewData.setVisibility(View.GONE);
			}
		} else {
			mLlViewData.setVisibility(View.GONE);
		}
		
		/**景点字体*/
		String viewName = mViewInfoEntity.getName();
		// With a null name both name views keep their layout text and the custom font is not
		// loaded.
		if (viewName != null) {
		    Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/xiheiti.ttf"); 
		    mTvViewName.setTypeface(tf);
		    mTvViewName2.setTypeface(tf);
		    // Names of up to seven characters go on one line in mTvViewName; longer ones are
		    // split, with the first part shown in mTvViewName2.
		    if (viewName.length() <= 7) {
		    	mTvViewName.setText(viewName);
		    	
		    } else {
		    	mTvViewName2.setVisibility(View.VISIBLE);
		    	// For these even lengths the first line gets one more than half, so 10 characters
		    	// give 6 on the first line and 4 on the second.
		    	if (viewName.length() == 8 || viewName.length() == 10 || viewName.length() == 12 || viewName.length() == 14 || viewName.length() == 16) {
		    		String up = viewName.substring(0, (viewName.length() / 2) + 1);
			    	String down = viewName.substring((viewName.length() / 2) + 1, viewName.length());
			    	mTvViewName2.setText(up);
			    	mTvViewName.setText(down);
		    	} else {
		    		// Odd lengths, and even lengths above 16, split at (length - 1) / 2 + 1, so 9
		    		// characters give 5 and 4, and 18 characters give 9 and 9.
		    		String up = viewName.substring(0, ((viewName.length() - 1) / 2) + 1);
			    	String down = viewName.substring(((viewName.length() - 1) / 2) + 1, viewName.length());
			    	mTvViewName2.setText(up);
			    	mTvViewName.setText(down);
		    	}
		    	
		    }
		    
		}
		
		// The comment count is joined with a fixed suffix, so 12 becomes "12位驴友点评过".
		mTvScore.setText(mViewInfoEntity.getCommentCount() + "" + "位驴友点评过");
		float grade = mViewInfoEntity.getGrade();
		Log.d("gradegrade", "grade:" + grade);
		// A grade of zero or less leaves the rating bar at its layout default.
		if (grade > 0) {
			rb_attr_rating.setRating(grade);
		}
		
		String imageUrl = mViewInfoEntity.getViewImage();
		// The string "null", an empty string and a null reference all skip the load and leave the
		// ImageView as it is.
		if(!"null".equals(imageUrl) && !"".equals(imageUrl) && imageUrl != null){
			mIvBg.setTag(imageUrl);
			ImageLoader.getInstance().displayImage("http://www.travelguide.example" + imageUrl, mIvBg, new ImageLoaderOption().getOption(R.drawable.loading04));
		} 
		
		mIvBg.setOnClickListener(this);
		// The album button shows only when the entity has an image list.
		if (!TextUtils.isEmpty(mViewInfoEntity.getImageList())){
			mLlAlbum.setVisibility(View.VISIBLE);
		} else {
			mLlAlbum.setVisibility(View.GONE);
		}
		
		mLlAlbum.setOnClickListener(this);
	}
	 
}
