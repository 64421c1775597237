/*
 * Fills list rows with travel-note records and can refresh one row's view count without redrawing
 * the list. getView reuses rows through a ViewHolder, and setData fills each one, falling back to
 * defaults when a field is empty or "null". updateItemData swaps in a changed record by id and
 * sends its index to a Handler. The Handler's handleMessage calls updateItem, which rewrites only
 * that row's count text. This path draws nothing until setXListView has supplied the list view,
 * and it skips rows that are off screen.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.RadiusImage;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游日志 界面适配器
 */
public class FragmentTravelLogAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TravelNote_Data> dataList;
	private LayoutInflater inflater;
	private ImageDownload imDownload = new ImageDownload();
	private RadiusImage ri = new RadiusImage();

	public FragmentTravelLogAdapter(Context context,
			ArrayList<TravelNote_Data> travelNoteData) {
		this.context = context;
		dataList = travelNoteData;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stays null until setXListView is called; while it is null, updateItem returns without
	 * touching any view.
	 */
	private XListView xListView;

	public void setXListView(XListView xListView) {
		this.xListView = xListView;
	}

	/**
	 * 更新指定条目的浏览次数显示
	 */
	private  void updateItem(int index) {

		if (xListView != null) {
			// getChildAt counts only attached children, so the data index is shifted by the first
			// visible position. Example: with first visible position 5, index 7 maps to child 3. A
			// row scrolled out of view gives null, and nothing is changed.
			int visiblePosition = xListView.getFirstVisiblePosition();
			TextView tvCounts;
			// +1 跳过列表头部
			View view = xListView.getChildAt(index - visiblePosition + 1);
			if (view == null) {
				return;
			}

			tvCounts = (TextView) view.findViewById(R.id.mTvScanTimes);
			TravelNote_Data travelNote_Data = (TravelNote_Data)getItem(index);
			// Reads the record already replaced by updateItemData and writes its raw count,
			// without the "0" fallback used in setData.
			tvCounts.setText(travelNote_Data.getScanCount());
		}
	}
	
	public void updateItemData(TravelNote_Data travelNote_Data){
		Message msg = Message.obtain();
		int ids = -1;
		// The whole list is scanned, and the last record whose id equals the new one wins. Ids are
		// compared with equals, so each stored record needs a non-null id.
		for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i).getId().equals(travelNote_Data.getId())){
				ids = i;
			}
		}
		// With no matching id, the list is left unchanged and no message is sent.
		if (ids < 0) {
			return;
		}
		msg.arg1 = ids;
		// The record is replaced before sending, so updateItem sees the new count when it reads
		// through getItem.
		dataList.set(ids, travelNote_Data);
		handler.sendMessage(msg);
	}

	public void loadMore(List<TravelNote_Data> newList) {
		// Appends to the list handed to the constructor; new rows show only after
		// notifyDataSetChanged is called.
		dataList.addAll(newList);
		
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that created the adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			updateItem(msg.arg1);
		};
		
	};
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.travel_log_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mIvTravelImg = (ImageView) convertView
					.findViewById(R.id.mIvTravelImg);
			viewHolder.mIvTravelImgLoading = (ImageView) convertView
					.findViewById(R.id.mIvTravelImgLoading);
			viewHolder.mTvTravelTitle = (TextView) convertView
					.findViewById(R.id.mTvTravelTitle);
			viewHolder.mTvTravelTime = (TextView) convertView
					.findViewById(R.id.mTvTravelTime);
			viewHolder.mTvTravelDuration = (TextView) convertView
					.findViewById(R.id.mTvTravelDuration);
			viewHolder.mTvScanTimes = (TextView) convertView
					.findViewById(R.id.mTvScanTimes);
			viewHolder.mCiUserImg = (CircleImageView) convertView
					.findViewById(R.id.mCiUserImg);
			viewHolder.mTvByUser = (TextView) convertView
					.findViewById(R.id.mTvByUser);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(position, viewHolder);
		// A row animates only when its position is greater than the last one drawn; position 0
		// resets the marker without animating.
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

	public static class ViewHolder {
		ImageView mIvTravelImg;
		ImageView mIvTravelImgLoading;
		TextView mTvTravelTitle;
		TextView mTvTravelTime;
		TextView mTvTravelDuration;
		TextView mTvScanTimes;
		CircleImageView mCiUserImg;
		TextView mTvByUser;
	}

	private void setData(final int position,final ViewHolder viewHolder) {

		TravelNote_Data note_Data = dataList.get(position);
		
		String imgUrl = note_Data.getImage();
		viewHolder.mIvTravelImg.setTag(imgUrl);
			if (viewHolder.mIvTravelImg.getTag().equals(imgUrl)) {

			
				// The cover address is the fixed prefix plus the record's path. The loading image
				// is hidden only after a bitmap arrives, and is shown again on start, failure or
				// cancel.
				ImageLoader.getInstance().displayImage(
						UrlConstants.URL_PREFIX + imgUrl,
						viewHolder.mIvTravelImg,
						InitApplication.getImgOptionsNoBg(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								viewHolder.mIvTravelImgLoading
										.setVisibility(View.VISIBLE);
								
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								
								viewHolder.mIvTravelImgLoading
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								viewHolder.mIvTravelImgLoading
										.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								viewHolder.mIvTravelImgLoading
										.setVisibility(View.VISIBLE);
							}
						}
						);
			}
		
		viewHolder.mTvTravelTitle.setText(note_Data.getName());
		viewHolder.mTvTravelTime.setText(note_Data.getTripDate());
		
		String tripDays = note_Data.getTripDays();
		// A bare number gets the day character, so "3" becomes "3天". Text already containing it is
		// kept, and an empty or "null" value shows "1天".
		if (tripDays.length() > 0 && !"null".equals(tripDays)) {
			if (!tripDays.contains("天")) {
				viewHolder.mTvTravelDuration.setText(tripDays + "天");
			}else{
				viewHolder.mTvTravelDuration.setText(tripDays);
			}
		} else {
			viewHolder.mTvTravelDuration.setText("1天");
		}

		String scanCounts = note_Data.getScanCount();
		// An empty or "null" view count shows "0".
		if (scanCounts.length() > 0 && !"null".equals(scanCounts)) {
			viewHolder.mTvScanTimes.setText(scanCounts);
		} else {
			viewHolder.mTvScanTimes.setText("0");
		}
		
		
		
		String headImageUrl = note_Data.getHeadImage();
		viewHolder.mCiUserImg.setTag(headImageUrl);
				// The avatar uses the other shared display options and no listener, so no loading
				// indicator is toggled for it.
				ImageLoader.getInstance().displayImage(
						UrlConstants.URL_PREFIX + headImageUrl,
						viewHolder.mCiUserImg,
						InitApplication.getImgOptions());

		String nickname = note_Data.getNickName();
		// An empty or "null" nickname shows the anonymous-traveller label.
		if (nickname.length() > 0 && !"null".equals(nickname)) {
			viewHolder.mTvByUser.setText(nickname);
		} else {
			viewHolder.mTvByUser.setText("匿名驴友");
		}
	}

}
