/*
 * Binds SpecialRecommEntity items to list_recommend_item rows made of a picture and a title. The
 * list is set with setItemList and extended with loadMore, which needs a list already set. getView
 * inflates a row once, applies the title's margins and text size from Theme at that point, and
 * caches both views in a ViewHolder stored as the view tag. On every call it loads the picture
 * from the site base URL and sets the title.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.SpecialRecommEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import java.util.List;

public class LocalRecommendAdapter extends BaseAdapter {
    
	 public List<SpecialRecommEntity> dataList;
	 private LayoutInflater inflater;
	 private ViewHolder viewHolder;
	 int currentitem = 0;
	 private Context context;
	 public LocalRecommendAdapter(Context context) {
		this.context = context;
	}
	 
	 public void setItemList(List<SpecialRecommEntity> dataList){
		 this.dataList = dataList;
	 }
	 
	 /**
	  * Adds to the list given to setItemList, so calling this before a non-null list is set throws
	  * NullPointerException; notifyDataSetChanged is still needed afterwards.
	  */
	 public void loadMore(List<SpecialRecommEntity> moreList){
		 this.dataList.addAll(moreList);
	 }

	  
	@Override
	public int getCount() {
		
		return dataList == null ? 0 :dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_recommend_item, null);
			viewHolder = new ViewHolder();
		
			viewHolder.recommendImage = (ImageView) convertView.findViewById(R.id.mIvRecommendImg);
			viewHolder.recommendTitle = (TextView)convertView.findViewById(R.id.mTvRecommendTitle);
			
			// Margins and text size are applied only when the row is inflated; recycled rows keep
			// them, so the binding code below does not repeat them.
			Theme.setViewLeftMargin(viewHolder.recommendTitle, Theme.pix(20));
			Theme.setViewBottomMargin(viewHolder.recommendTitle, Theme.pix(16));
			Theme.setTextSize(viewHolder.recommendTitle, Theme.pix(30));
			convertView.setTag(viewHolder);
		
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SpecialRecommEntity specialRecommEntity = dataList.get(position);
		//推荐图片
		String imageUrl = specialRecommEntity.getTitleImage();
		viewHolder.recommendImage.setTag(imageUrl);
		// A null path cancels any pending load on this recycled view and clears the picture
		// instead of leaving the previous item's one.
		if (imageUrl != null) {
			
			ImageLoader.getInstance().displayImage(
					"http://www.anewscenery.com" + imageUrl,
					viewHolder.recommendImage,
					new ImageLoaderOption().getOption(R.drawable.loading02));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.recommendImage);
			viewHolder.recommendImage.setImageDrawable(null);
		}
		
		String title = specialRecommEntity.getName();
		// A null title clears the text view.
		if (title != null) {
			viewHolder.recommendTitle.setText(title);
		} else {
			viewHolder.recommendTitle.setText("");
		}

	   if (position == 0) {
	    	currentitem = 0;
		} else {
			    currentitem = position;
			}
		
		return convertView;
	}

	static class ViewHolder {
		
		/** 推荐的图片*/
		ImageView recommendImage;
		
		/** 推荐的标题*/
		TextView recommendTitle;
		

	}

	
}
