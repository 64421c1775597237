/*
 * Binds FoodInfoEntity items to food_travel_item rows showing a food name, a wide title picture
 * and a list of labels. The list starts empty, can be replaced with setItemList or extended with
 * loadMore, and is exposed through getItemList. getView inflates and styles a row once and caches
 * its views in a ViewHolder kept as the view tag. On each call it then sizes the picture to the
 * screen width, starts the image load and rebuilds the tags. It also compares the position with
 * the last one bound and animates rows that appear while moving down the list.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

public class LocalFoodInfoAdapter extends BaseAdapter{
	 /**
	  * Starts as an empty list so getCount and loadMore work before any data is set; setItemList
	  * may still replace it with null, which getCount treats as empty.
	  */
	 private List<FoodInfoEntity> itemList = new ArrayList<FoodInfoEntity>();
	 private LayoutInflater inflater;
	 private ViewHolder viewHolder;
	 int currentitem = 0;
	 private Context context;
	 public LocalFoodInfoAdapter(Context context) {
		this.context = context;
	}
	 
	 public List<FoodInfoEntity> getItemList() {
		return itemList;
	}
	public void setItemList(List<FoodInfoEntity> itemList) {
		this.itemList = itemList;
	}
	public void loadMore(List<FoodInfoEntity> moreList){
		 this.itemList.addAll(moreList);
	 }

	  
	@Override
	public int getCount() {
		
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.food_travel_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mFoodName = (TextView) convertView.findViewById(R.id.foodname);
			viewHolder.mTagName = (TextView) convertView.findViewById(R.id.tagname);
			viewHolder.mTagListView = (TagListView) convertView.findViewById(R.id.tagFoodlist);
			viewHolder.mFoodPic = (ImageView) convertView.findViewById(R.id.foodpic);
			//设置ImageView的大小
			Theme.setViewSize(viewHolder.mFoodPic, ViewGroup.LayoutParams.WRAP_CONTENT, Theme.pix(380));
			//设置文字的大小
			Theme.setTextSize(viewHolder.mFoodName, Theme.size36);
			Theme.setTextSize(viewHolder.mTagName, Theme.size30);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FoodInfoEntity foodData = itemList.get(position);
		
		//设置美食文化名字
		String strFoodName = foodData.getName();

		if ("null".equals(strFoodName) || ("".equals(strFoodName) && strFoodName != null)) {
			viewHolder.mFoodName.setText("");
		} else {
			viewHolder.mFoodName.setText(strFoodName);
		}
		
		//动态设置ImageView的大小
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int disWidth = wm.getDefaultDisplay().getWidth();
	    int subWidth = dip2px(10f) * 2;
	    int width = disWidth - subWidth;
	    ViewGroup.LayoutParams params = viewHolder.mFoodPic.getLayoutParams();
	    params.width = width;
	    params.height = (width*380)/720;
	    viewHolder.mFoodPic.setLayoutParams(params);
		
		//设置图片
		String strFoodPicUrl = foodData.getTitleImage();
		viewHolder.mFoodPic.setTag(strFoodPicUrl);
		// A null path cancels any pending load on this recycled view and clears it, so the
		// previous item's picture is not left showing.
		if (strFoodPicUrl != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.anewscenery.com" + strFoodPicUrl,
					viewHolder.mFoodPic,
					new ImageLoaderOption().getOption(R.drawable.loading02));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mFoodPic);
			viewHolder.mFoodPic.setImageDrawable(null);
		}	
		
		/**
		 * 标签
		 */
		List<Tag> mTags = new ArrayList<Tag>();
		List<String> labelsLists = new ArrayList<String>();
		labelsLists = foodData.getLabelsList();
		// A null or empty label list empties the tag view, which a recycled row may still fill.
		if(labelsLists != null){
			Log.d("sizesize","labelsList.size():" + labelsLists.size());
			if(labelsLists.size() > 0){
				
				for (int i = 0; i < labelsLists.size(); i++) {
					viewHolder.mTagListView.setVisibility(View.VISIBLE);
					viewHolder.mTagListView.setMinimumHeight(0);
					viewHolder.mTagListView.setMinimumWidth(0);
					
					Tag tag = new Tag();
					tag.setChecked(false);
					tag.setBackgroundResId(R.drawable.tag_yellow_bg);
					tag.setId(i);
					tag.setChecked(true);
					Log.d("sizesize","labelsList:" + labelsLists.get(i));
					// Empty, null and literal "null" labels still produce a tag, titled with the
					// no-tag placeholder.
					if (!"".equals(labelsLists.get(i)) && !"null".equals(labelsLists.get(i)) && labelsLists.get(i) != null) {
						tag.setTitle(labelsLists.get(i));
					} else {
						tag.setTitle("未设标签");
					}
					mTags.add(tag);
				}
			
			}
		}
		viewHolder.mTagListView.setTags(mTags);
	   // currentitem holds the last position bound; the entry animation runs only when the new
	   // position is larger, that is while scrolling down, and binding position 0 resets it.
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

	static class ViewHolder {
		private ImageView mFoodPic;

		private TextView mFoodName;

		private TagListView mTagListView;

		private TextView mTagName;

	}
	
	 //根据手机分辨率从DP转成PX
	 public int dip2px(float dpValue) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (dpValue * scale + 0.5f);
	 }
	 

	
}
