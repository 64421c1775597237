/*
 * Binds FoodEntity items to recycled list rows, caching child lookups in a ViewHolder kept in each
 * row's tag. getView fills the name, sizes the image to the screen width at a 720:380 ratio, loads
 * it, and builds tags from the comma- or space-separated label. setItemList replaces the data and
 * loadMore appends to it; neither calls notifyDataSetChanged.
 */
package com.telsadex.hexinlvxing.foods;

import android.content.Context;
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
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

public class FoodsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the row bound most recently.
	 */
	private ViewHolder viewHolder;
	// 数据集合
	private List<FoodEntity> itemList = new ArrayList<FoodEntity>();
	private Context context;
	
	/**
	 * Position bound last; it lets getView animate only rows reached while moving to higher
	 * positions.
	 */
	int currentitem = 0;

	public FoodsListAdapter(Context context) {
		this.context = context;
	}
	
	public List<FoodEntity> getItemList() {
		return itemList;
	}

	public void setItemList(List<FoodEntity> itemList) {
		this.itemList = itemList;
	}

	public void loadMore(List<FoodEntity> newList) {		
		itemList.addAll(newList);
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero rows.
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
		// New rows are inflated and given a holder once, while recycled rows reuse the holder in
		// their tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.food_travel_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mFoodName = (TextView)convertView.findViewById(R.id.foodname);
			viewHolder.mTagName = (TextView)convertView.findViewById(R.id.tagname);
			viewHolder.mTagListView = (TagListView) convertView.findViewById(R.id.tagFoodlist);
			viewHolder.mFoodPic = (ImageView)convertView.findViewById(R.id.foodpic);
			Theme.setViewSize(viewHolder.mFoodPic, ViewGroup.LayoutParams.WRAP_CONTENT, Theme.pix(380));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final FoodEntity foodData = itemList.get(position);
		String strFoodName = foodData.getName();
		// Because && binds tighter than ||, a null name passes the first clause and is set as is;
		// only the literal "null" and the empty string are cleared.
		if (!"null".equals(strFoodName) && !"".equals(strFoodName) || strFoodName == null){
			viewHolder.mFoodName.setText(strFoodName);
		} else {
			viewHolder.mFoodName.setText("");
		}
		//setListPicHeight		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
        int disWidth = wm.getDefaultDisplay().getWidth();
        int subWidth=dip2px(10)*2;
        int width = disWidth - subWidth;
        ViewGroup.LayoutParams params = viewHolder.mFoodPic.getLayoutParams();
        params.width=width;
        params.height = width * 380 / 720;
        viewHolder.mFoodPic.setLayoutParams(params);
        
		String strFoodPicUrl = foodData.getTitleImage();
		// The image URL is kept in the ImageView's tag alongside the load.
		viewHolder.mFoodPic.setTag(strFoodPicUrl);
		// Without a URL, any pending load for this recycled view is cancelled so an earlier row's
		// image cannot arrive late, and the placeholder is shown.
		if (strFoodPicUrl != null){	
			ImageLoader.getInstance().displayImage("http://www.travel-images.example" + strFoodPicUrl, viewHolder.mFoodPic, new ImageLoaderOption().getOption(R.drawable.loading02));
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mFoodPic);
			viewHolder.mFoodPic.setImageResource(R.drawable.loading02);
		}
		List<Tag> mTags = new ArrayList<Tag>();
		String reLabel = foodData.getLabel();
		// Same label splitting as the activity; the else branch hides the tag list, because a
		// recycled row may still show tags from an earlier item.
		if (reLabel.length() > 0 && !"null".equals(reLabel)) {
			viewHolder.mTagListView.setVisibility(View.VISIBLE);
			viewHolder.mTagListView.setMinimumHeight(0); 
			viewHolder.mTagListView.setMinimumWidth(0);
			if (reLabel.contains("，")) {
				reLabel = reLabel.replace("，", ",");
			}
			if (reLabel.contains(" ")) {
				reLabel = reLabel.replace(" ", ",");
			}
			String[] label = reLabel.split(",");

			String str;
			if (label.length > 0) {
				for (int index = 0; index < label.length; index ++) {
					Tag tag=new Tag();
					tag.setChecked(false);
					tag.setBackgroundResId(R.drawable.tag_yellow_bg);
					tag.setId(index);
					tag.setChecked(true);	
					
					if (!"".equals(label[index])) {
						str = label[index];
						tag.setTitle(str);
					} else {
						str = "未设标签";
						tag.setTitle(str);
					}
				
					mTags.add(tag);
				}
				viewHolder.mTagListView.setTags(mTags);
			}				
		} else {
			viewHolder.mTagListView.setVisibility(View.GONE);
		}
		// Binding positions 0, 1 and 2 while scrolling down animates 1 and 2. Scrolling back binds
		// lower positions and does not animate, and position 0 resets the counter.
		if (position == 0) {
			currentitem = 0;
		} else {
			if (position > currentitem) {
				//动画
				new CheckAnimation().checkAnimation(convertView);
			}
			currentitem = position;
		}
		return convertView;
	}
	
	/**
	 * Converts dp to pixels, rounding half up.
	 */
	public int dip2px(float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}

	static class ViewHolder {
		private TextView mFoodName;
		private TextView mTagName;
		private TagListView mTagListView;
		private ImageView mFoodPic;
	}

}
