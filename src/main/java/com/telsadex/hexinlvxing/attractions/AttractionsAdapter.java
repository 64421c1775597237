/*
 * Binds ViewEntity items to list rows that show an image, a name and a short description. Row
 * views are reused through a ViewHolder stored as the row's tag. The item list only grows through
 * setItemList and loadMore, so replacing its contents means calling clear first. Rows that appear
 * while scrolling downward get a CheckAnimation.
 */
package com.telsadex.hexinlvxing.attractions;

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
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

public class AttractionsAdapter extends BaseAdapter {	
			
	private ViewHolder viewHolder;
	private Context context;
	private LayoutInflater inflater;
	private List<ViewEntity> itemList = new ArrayList<ViewEntity>();
	/**
	 * Position of the row bound most recently; getView compares against it to tell scrolling down
	 * from scrolling up.
	 */
	int currentitem = 0;

	public AttractionsAdapter(Context mContext) {
		this.context = mContext;
	}

	public List<ViewEntity> getItemList() {
		return itemList;
	}

	public void setItemList(List<ViewEntity> list) {
		// Appends rather than replaces, and a null list is ignored.
		if (list != null) {
			itemList.addAll(list);
		}
	}

	public void clear() {
		itemList.clear();
	}

	public void loadMore(List<ViewEntity> newList) {
		itemList.addAll(newList);
	}

	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_attraction_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mAttrsPic = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
			viewHolder.mAttrsName = (TextView) convertView.findViewById(R.id.mTvAttraName);
			viewHolder.mAttrsDesp = (TextView) convertView.findViewById(R.id.mTvAttraDesc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ViewEntity viewData = itemList.get(position);

		String strFoodPicUrl = viewData.getViewImage();
		// The entity's image value is appended to the API host to form the full image address.
		ImageLoader.getInstance().displayImage("http://www.travel-api.example" + strFoodPicUrl,
				viewHolder.mAttrsPic,
				new ImageLoaderOption().getOption(R.drawable.loading02));
		viewHolder.mAttrsName.setText(viewData.getName());
		String resume = viewData.getResume();
		// A null or empty resume clears the text, so a recycled row never shows the previous
		// item's description.
		if(resume == null ||resume.length()<=0){
			viewHolder.mAttrsDesp.setText("");
		}else{
			viewHolder.mAttrsDesp.setText(resume);
		}
		
		// Example: binding row 4 after row 3 animates row 4. Scrolling back to row 2 then updates
		// currentitem without animating. Position 0 resets the tracker and is never animated.
		if (position == 0) {
			currentitem = 0;
		} else {
			if (position > currentitem) {
				CheckAnimation animation = new CheckAnimation();
				animation.checkAnimation(convertView);
			}

			currentitem = position;
		}
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView mAttrsPic;
		private TextView mAttrsName;
		private TextView mAttrsDesp;

	}
}
