/*
 * Binds attraction records to list rows, showing each attraction's name, its description and a
 * remotely loaded picture. getView reuses a recycled row's cached view holder, fills it through
 * setData, and plays an entry animation only when the bound position moves past the last one seen.
 * setData starts the image load through the shared ImageLoader and toggles a loading overlay from
 * its callbacks. loadMore appends to the list the adapter was built with.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;

import java.util.List;

/**
 * 景点页列表适配器
 */
public class FragmentAttrAdapter extends BaseAdapter {

	private Context context;
	private List<Attraction_Data> items;
	private ImageDownload imageDownLoad = new ImageDownload();
	private LayoutInflater inflater;
	

	public FragmentAttrAdapter(Context context, List<Attraction_Data> itemList) {
		this.items = itemList;
		this.context = context;
	}

	/**
	 * Appends in place to the caller's list; the adapter does not notify the list view itself.
	 */
	public void loadMore(List<Attraction_Data> itemList) {
		items.addAll(itemList);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Last position bound by getView, used to tell scrolling down from scrolling up.
	 */
	int currentitem=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.attraction_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);// 图片			
			viewHolder.mIvAttrImgLoading = (ImageView) convertView.findViewById(R.id.mIvAttrImgLoading);// 图片
			viewHolder.mTvAttraName = (TextView) convertView.findViewById(R.id.mTvAttraName);
			viewHolder.mTvAttraDesc = (TextView) convertView.findViewById(R.id.mTvAttraDesc);
			convertView.setTag(viewHolder); // 保存隐藏数据
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setData(position, viewHolder);

		// Example: binding 4 after 3 animates and stores 4; binding 2 after 4 only stores 2;
		// position 0 resets to 0 without animating.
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
	 * 显示数据
	 * 
	 * @param position
	 * @param viewHolder
	 */
	public void setData(int position, final ViewHolder viewHolder) {
		Attraction_Data item = items.get(position); // 获取当前List的实例

		viewHolder.mTvAttraName.setText(item.getName());// 景点名称 		
		//景点描述
		String attrDesc = item.getResume();
		// Empty text or the literal text "null" blanks the description, so a recycled row does not
		// keep an older row's text.
		if (attrDesc.length() > 0 && !"null".equals(attrDesc)) {
			viewHolder.mTvAttraDesc.setText(attrDesc);
		} else {
			viewHolder.mTvAttraDesc.setText("");
		}
		
		
		//下载景点图片
		final String landakPath = item.getImageString();
		// The view is tagged with the image path it was last asked to show.
		viewHolder.mIvAttrImg.setTag(landakPath);		
		// The overlay is shown while loading and after a failure or cancel, and hidden only once
		// the image is complete.
		ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + landakPath, viewHolder.mIvAttrImg,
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
	}

	/**
	 * Holds a row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {

		// ------------------------name & desc
		TextView mTvAttraName;
		TextView mTvAttraDesc;
		ImageView mIvAttrImg;
		ImageView mIvAttrImgLoading;
	}
}
