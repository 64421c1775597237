/*
 * Binds attraction records to rows showing picture, name, description, level, star rating, comment
 * count, address and distance from the user. The constructor reads the stored city id and
 * coordinates from the "location" preferences once, so later changes to them are not seen by this
 * adapter. getView caches child views in a tagged ViewHolder, fills them through setData, and
 * animates a row only when its position is greater than the last one bound. setData falls back to
 * defaults for empty or "null" text and shows the distance only when the user's and the
 * attraction's coordinates are all present.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;

import java.util.List;

public class FragmentLocalAttrAdapter extends BaseAdapter {

	private Context context;
	private List<Attraction_Data> dataList;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;
	private ImageDownload imageDownload;
	// 地理位置
	private SharedPreferences sp;
	/**
	 * Cached at construction, with an empty string when a key is missing; an empty coordinate
	 * hides the distance.
	 */
	private String cityId, strlocalLatitude, strlocalLongitude;
	/**
	 * Last bound position; a higher new position triggers the entry animation, and position 0
	 * resets it.
	 */
	int currentitem = 0;

	public FragmentLocalAttrAdapter(Context context,List<Attraction_Data> dataList,
			View.OnClickListener clickListener) {
		this.context = context;
		this.dataList = dataList;
		this.clickListener = clickListener;
		imageDownload = new ImageDownload();
		if(null==sp){
			sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		}
		cityId = sp.getString("cityid", "");
		strlocalLatitude = sp.getString("Latitude", "");
		strlocalLongitude = sp.getString("Longitude", "");
	}

	/**
	 * Appends to the list passed in by the caller; notifying the list view is left to the caller.
	 */
	public void loadMore(List<Attraction_Data> newList) {
		this.dataList.addAll(newList);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return dataList.get(pos)	;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.list_attraction, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
			viewHolder.mIvAttrImgLoading = (ImageView) convertView.findViewById(R.id.mIvAttrImgLoading);
			viewHolder.mTvAttrTitle = (TextView) convertView.findViewById(R.id.mTvAttrTitle);
			viewHolder.mTvAttrDesc = (TextView) convertView.findViewById(R.id.mTvAttrDesc);
			viewHolder.mTvAttrStar = (TextView) convertView.findViewById(R.id.mTvAttrStar);
			viewHolder.mRbAttrRating = (RatingBar) convertView.findViewById(R.id.mRbAttrRating);
			viewHolder.mTvAttrRateCount = (TextView) convertView.findViewById(R.id.mTvAttrRateCount);
			viewHolder.mTvAttrAddress = (TextView) convertView.findViewById(R.id.mTvAttrAddress);
			viewHolder.mTvAttrDistance = (TextView) convertView.findViewById(R.id.mTvAttrDistance);
			convertView.setTag(viewHolder); // 保存隐藏数据
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(position, viewHolder);

		// Example: binding 5 after 4 animates and stores 5; binding 3 after 5 stores 3 without
		// animating.
		if (position == 0) {
			currentitem = 0;
		} else if (position > currentitem) {// 上划
			CheckAnimation checkAnimation = new CheckAnimation();
			checkAnimation.checkAnimation(convertView);
			currentitem = position;
		} else {
			currentitem = position;
		}
		return convertView;
	}
	
	/**
	 * 更新数据
	 * @param position
	 * @param viewHolder
	 */
	private void setData(int position, final ViewHolder viewHolder){
		// The record at this position; getCount bounds the positions the list view asks for.
		Attraction_Data rec = dataList.get(position);
		
		//下载景点图片
		String strUrlString = rec.getImage();
		// The image is requested only for a non-empty path that is not the text "null". Otherwise
		// any pending load for the view is cancelled and its image is cleared.
		if(!"null".equals(strUrlString)&& !"".equals(strUrlString) && strUrlString!= null){
			viewHolder.mIvAttrImg.setTag(strUrlString);
			// The loading overlay stays visible until the load completes; a failure or cancel
			// leaves it shown.
			ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + strUrlString, viewHolder.mIvAttrImg,
					InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							viewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							viewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							viewHolder.mIvAttrImgLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							viewHolder.mIvAttrImgLoading.setVisibility(View.VISIBLE);
						}
					});
		}else{
			// Stops any load still running for a recycled view, so an older row's image cannot
			// arrive after the view is cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvAttrImg);
			viewHolder.mIvAttrImg.setImageDrawable(null);
		}

		//景点名称
		String strAttractionName = rec.getName().toString();
		viewHolder.mTvAttrTitle.setText(strAttractionName);
				
		//景点简介
		String strIntroduce = rec.getResume().toString();
		viewHolder.mTvAttrDesc.setText(strIntroduce);
		
		//景点等级
		String strLevel=rec.getLevel().toString();
		// A level that is empty or "null" in any letter case shows 1 instead.
		if(strLevel.length()>0&&!"null".equalsIgnoreCase(strLevel)){
			viewHolder.mTvAttrStar.setText(strLevel);
		}else{
			viewHolder.mTvAttrStar.setText(1+"");
		}
		
		//景点星级
		String strGrade=rec.getGrade();
		if(strGrade.length()>0&&!"null".equalsIgnoreCase(strGrade)){
			// Once past the empty and "null" checks, the grade is parsed as a float, so it has to
			// be numeric text; otherwise the bar shows 1.
			viewHolder.mRbAttrRating.setRating(Float.parseFloat(strGrade));
		}else{
			viewHolder.mRbAttrRating.setRating(1+0f);
		}
		
		//评论
		rec.getGradeMap().toString();
		//评论人数
		String strCount=rec.getCommentCount().toString();
		// With an empty count the text is cleared.
		if(strCount.length()>0){
			viewHolder.mTvAttrRateCount.setText(strCount);
		}else{
			viewHolder.mTvAttrRateCount.setText("");
		}
		
		//地址
		String strAddress = rec.getLocation().toString();
		viewHolder.mTvAttrAddress.setText(strAddress);
		
		//距离
		String strtLatitude,strtLongitude;
		strtLatitude=rec.getLat().toString();
		strtLongitude=rec.getLon().toString();
		
		
		// All four coordinate strings must be non-empty; each is then parsed as a double.
		if(strlocalLatitude.length()>0&&strlocalLongitude.length()>0
				&&strtLatitude.length()>0&&strtLongitude.length()>0){
			Double targetLatitude=Double.parseDouble(strtLatitude);
			Double targetLongitude=Double.parseDouble(strtLongitude);
			Double localLatitude=Double.parseDouble(strlocalLatitude);
			Double localLongitude=Double.parseDouble(strlocalLongitude);
			
			// GetDistance turns the two points into a distance, and parse2Km formats it before the
			// km suffix is added.
			double distance=GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
			String strDistance=GetDistance.parse2Km(distance);
			viewHolder.mTvAttrDistance.setText(strDistance+"km");
			viewHolder.mTvAttrDistance.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than blank, so the row keeps no space for the distance.
			viewHolder.mTvAttrDistance.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Cached child views of a row, created once per inflated view and reused through its tag.
	 */
	static class ViewHolder {
		private ImageView mIvAttrImg;
		private ImageView mIvAttrImgLoading;
		private TextView mTvAttrTitle;
		private TextView mTvAttrDesc;
		private TextView mTvAttrStar;
		private RatingBar mRbAttrRating;
		
		//星级评论
		private TextView mTvAttrRateCount;
		private TextView mTvAttrAddress; //地址
		private TextView mTvAttrDistance; //距离
	}
}
