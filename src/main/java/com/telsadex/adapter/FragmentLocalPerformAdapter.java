/*
 * Fills list rows with performance records and shows how far each venue is from the user. The
 * constructor reads the saved city id and the user's latitude and longitude once from the
 * "location" preferences. getView reuses rows through a ViewHolder, and setData then fills each
 * one. Every row's outer layout shares the caller's click listener and carries its position as a
 * tag, so the listener can find the record. Rows animate in while the user scrolls forward.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;

import java.util.ArrayList;

/**
 * 当地演出界面适配器
 */
public class FragmentLocalPerformAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Performace_Data> dataList;
	private LayoutInflater inflater;
	View.OnClickListener clickListener;

	public FragmentLocalPerformAdapter(Context context,
			ArrayList<Performace_Data> performaceData,
			View.OnClickListener clickListener) {
		this.context = context;
		dataList = performaceData;
		this.clickListener = clickListener;
		if (sp == null) {
			sp = context.getSharedPreferences("location", context.MODE_PRIVATE);
		}
		// These are read once, with an empty-string default. A missing latitude or longitude hides
		// the distance in every row, and later changes to the preferences are not seen until a new
		// adapter is built.
		cityId = sp.getString("cityid", "");
		strlocalLatitude = sp.getString("Latitude", "");
		strlocalLongitude = sp.getString("Longitude", "");
		
	}

	/**
	 * Appends to the list handed to the constructor, so the caller's list grows too. Nothing here
	 * notifies the view, so new rows appear only after notifyDataSetChanged is called.
	 */
	public void updateData(ArrayList<Performace_Data> newDataList) {
		dataList.addAll(newDataList);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the record; setData reads the record from
		// dataList by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SharedPreferences sp;
	private String cityId;
	private String strlocalLatitude;
	private String  strlocalLongitude;
	

	private ImageDownload imDownload = new ImageDownload();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_performance_item, null);
			viewHolder = new ViewHolder();

			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.mIvPerImg = (ImageView) convertView
					.findViewById(R.id.mIvPerImg);
			viewHolder.mIvPerImgLoading = (ImageView) convertView
					.findViewById(R.id.mIvPerImgLoading);
			viewHolder.mTvPerTitle = (TextView) convertView
					.findViewById(R.id.mTvPerTitle);
			viewHolder.mRbPerRating = (RatingBar) convertView
					.findViewById(R.id.mRbPerRating);
			viewHolder.mTvPerEvaluateCount = (TextView) convertView
					.findViewById(R.id.mTvPerEvaluateCount);
			viewHolder.mTvPerTime = (TextView) convertView
					.findViewById(R.id.mTvPerTime);
			viewHolder.mTvPerLocation = (TextView) convertView
					.findViewById(R.id.mTvPerLocation);
			viewHolder.mTvDistance = (TextView) convertView
					.findViewById(R.id.mTvDistance);
			viewHolder.mTvPerPrice = (TextView) convertView
					.findViewById(R.id.mTvPerPrice);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(position, viewHolder);

		// currentitem holds the last position drawn. Example: after drawing 3, drawing 4 animates
		// and stores 4; going back to 2 draws without animation and stores 2; position 0 resets it
		// to 0 without animating.
		if (position == 0) {
			currentitem = 0;
		} else {
			if (position > currentitem) {
				new CheckAnimation().checkAnimation(convertView);
			}
			currentitem = position;
		}
		return convertView;
	}

	int currentitem = 0;

	static class ViewHolder {
		LinearLayout layout;
		ImageView mIvPerImg;
		ImageView mIvPerImgLoading;
		TextView mTvPerTitle;
		RatingBar mRbPerRating;
		TextView mTvPerEvaluateCount;
		TextView mTvPerTime;
		TextView mTvPerLocation;
		TextView mTvDistance;
		TextView mTvPerPrice;

	}

	private void setData(final int position, final ViewHolder viewHolder) {

		
		// One listener serves every row, and the tag set next tells it which position was tapped.
		// The tag is set again on each bind because the view may be recycled from another
		// position.
		viewHolder.layout.setOnClickListener(clickListener);
		viewHolder.layout.setTag(position);
		
		Performace_Data performace_Data = dataList.get(position);

		String performanceImg = performace_Data.getImage();
		viewHolder.mIvPerImg.setTag(performanceImg);
		// The address is the fixed prefix plus the record's path. The loading image stays visible
		// on start, failure and cancel, and is hidden only once a bitmap has arrived.
		ImageLoader.getInstance().displayImage(
				UrlConstants.URL_PREFIX + performanceImg, 
				viewHolder.mIvPerImg,
				InitApplication.getImgOptionsNoBg(), new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						viewHolder.mIvPerImgLoading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
					}});
		viewHolder.mTvPerTitle.setText(performace_Data.getName());
		
		String gradeStr = performace_Data.getGrade();
		// An empty grade, or "null" in any letter case, gives one star. Otherwise the text must
		// parse as a float, so "4.5" shows 4.5 stars.
		if (gradeStr.length() > 0 && !"null".equalsIgnoreCase(gradeStr)) {
			viewHolder.mRbPerRating.setRating(Float.parseFloat(gradeStr));
		} else {
			viewHolder.mRbPerRating.setRating(1);
		}

		String commentCount = performace_Data.getCommentCount();
		// An empty count, or exactly "null", shows the no-reviews label instead of a number.
		if (commentCount.length() > 0 && !"null".equals(commentCount)) {
			viewHolder.mTvPerEvaluateCount.setText(commentCount);
		} else {
			viewHolder.mTvPerEvaluateCount.setText("暂无评价");
		}
		
		viewHolder.mTvPerTime.setText(performace_Data.getShowTime());
		viewHolder.mTvPerLocation.setText(performace_Data.getLocation());
		
		
		String  strLatitude = performace_Data.getLat();//纬度
		String strLongitude = performace_Data.getLon();//经度
	
		// The distance is shown only when the user's and the venue's coordinates are all
		// non-empty, and each must then parse as a double. The GetDistance result is formatted by
		// parse2Km and given a "km" suffix. Otherwise the distance view is removed from the
		// layout.
		if(strlocalLatitude.length()>0 && strlocalLongitude.length()>0
				&&strLatitude.length()>0&&strLongitude.length()>0){
		Double targetLatitude = Double.parseDouble(strLatitude);
		Double targetLongitude = Double.parseDouble(strLongitude);
		Double localLatitude = Double.parseDouble(strlocalLatitude);
		Double localLongitude = Double.parseDouble(strlocalLongitude);
		String strDistance= GetDistance.parse2Km(GetDistance.getDistance(localLatitude, localLongitude, 
				targetLatitude, targetLongitude) );
		viewHolder.mTvDistance.setVisibility(View.VISIBLE);
		viewHolder.mTvDistance.setText(strDistance+"km");
		
		} else {
			viewHolder.mTvDistance.setVisibility(View.GONE);
		}
		
		String price = performace_Data.getTicket();
		// The ticket text follows the yuan sign unchecked, so a null value appears as "￥null".
		viewHolder.mTvPerPrice.setText("￥" + price);
	}

}
