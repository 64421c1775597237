/*
 * Fills each row of a list of collected items with a title, a location or HTML description, the
 * collection date, the board it was saved from, an optional rating and an image. The item's type
 * string decides what is shown: whether the rating bar is visible, whether the second line comes
 * from the entity map or the description, and which field supplies the image path. The field
 * currentitem persists across getView calls, so rows can play an entrance animation only while the
 * list moves forward.
 */
package com.telsadex.hexinlvxing.userActivity.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.CollectionEntity;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.List;
import java.util.Map;

public class CollectionAttractionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
    private List<CollectionEntity> items;
    private Context context;
    DisplayImageOptions options;
	/**
	 * Position of the last row rendered. getView compares against it to tell downward scrolling
	 * from upward scrolling.
	 */
	private int currentitem = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public CollectionAttractionAdapter(Context context,
			List<CollectionEntity> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// One options object is shared by every image load. The same placeholder covers loading,
		// empty URI and failure. Images are cached in memory and on disk, and
		// RoundedBitmapDisplayer(0) uses a corner radius of zero.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading01) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading01) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading01) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.displayer(new RoundedBitmapDisplayer(0))// 圆角图片
		.cacheOnDisk(true)
		.considerExifParams(true)    
		.build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the entry from the list reference given to the constructor, which the caller also
	 * holds. Later rows shift down one position.
	 */
	public void removeItem(int position) {
		items.remove(position);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up child views only when no recycled row is offered. The holder
		// stored in the tag lets reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_collection_item, null);
			holder = new ViewHolder();
			holder.contextTextView1 = (TextView) convertView
					.findViewById(R.id.mTvAttrTitle);
			holder.contextTextView2 = (TextView) convertView
					.findViewById(R.id.mTvAttrDesc);
			holder.contextTextView3 = (TextView) convertView
					.findViewById(R.id.mTvAttrtime);
			holder.contextTextView4 = (TextView) convertView
					.findViewById(R.id.mTvAttrfrom);
			holder.contextImageView = (ImageView) convertView
					.findViewById(R.id.mIvAttrImg);
			holder.contextmRbRating=(RatingBar)convertView.findViewById(R.id.mRbRating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// INVISIBLE hides the rating bar for food, culture and journey items but keeps its space,
		// so rows stay aligned with rated ones.
		if(items.get(position).getType().equals("food")||items.get(position).getType().equals("culture")||items.get(position).getType().equals("journey"))
		{
			holder.contextmRbRating.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.contextmRbRating.setVisibility(View.VISIBLE);
		}
		holder.contextTextView1.setText(items.get(position).getName());
		// The entity is read as a string-keyed map. The cast is unchecked, which is why the
		// warning is suppressed.
		Map<String, Object> entityMap=(Map<String, Object>) items.get(position).getEntity();
		Log.d("collectt", "name:"+items.get(position).getName());
		Log.d("collectt", items.get(position).getType());
		if ((items.get(position).getType().equals("view"))||(items.get(position).getType().equals("food"))||(items.get(position).getType().equals("perform"))) {
			// Clearing first stops a recycled row from keeping the previous item's text when this
			// location is empty.
			holder.contextTextView2.setText("");
			String content=entityMap.get("location").toString();
			if (!TextUtils.isEmpty(content)) {
				holder.contextTextView2.setText(content);
			}
		}else {
			// Any type other than view, food or perform shows its description rendered from HTML.
			holder.contextTextView2.setText(Html.fromHtml(items.get(position).getDescription()));
		}
		
		holder.contextTextView3.setText(items.get(position).getCollectionDate());
		holder.contextTextView4.setText("(收藏于:"+items.get(position).getPlateName()+")");
		// Resets to zero so a recycled row does not keep an old rating when this entity has no
		// grade. For example, a grade of "4.5" becomes 4.5 stars.
		holder.contextmRbRating.setRating(0);
		if(entityMap.get("grade")!=null)
		{
			String grade=entityMap.get("grade").toString();
			Log.d("gradegrade", "grade:"+grade);
			Float rationg=Float.valueOf(grade);
			holder.contextmRbRating.setRating(rationg);
			Log.d("gradegrade", "grade:"+grade);
		}
		/**
		 * 判断收藏的是什么，来加载对应的图片
		 */
		if (items.get(position).getType().equals("view")) {
			// Image key by type: view uses viewLogo, perform uses thumImage, culture uses
			// smallImage, and any other type uses the item's own image. Each value is appended to
			// the same host prefix.
			imageLoader.displayImage("http://www.travel-images.example"+entityMap.get("viewLogo"),
					holder.contextImageView, options, null);
		} else {
				if(items.get(position).getType().equals("perform"))
				{
					imageLoader.displayImage("http://www.travel-images.example"+entityMap.get("thumImage"),
							holder.contextImageView, options, null);
				}
				else
				{
					if (items.get(position).getType().equals("culture")) {
						imageLoader.displayImage("http://www.travel-images.example"+entityMap.get("smallImage"),
								holder.contextImageView, options, null);
					} else {
						imageLoader.displayImage("http://www.travel-images.example"+items.get(position).getImage(),
								holder.contextImageView, options, null);
					}
				}
		}
		// 向下滚动到新的条目时播放入场动画
		if (position == 0){
			// Reaching the top resets tracking, so scrolling down again animates rows again.
			this.currentitem = 0;
		}else {
			// Only a forward move animates. If the last row was 5, row 6 animates, while going
			// back to row 4 does not.
			if (position > this.currentitem){
				new CheckAnimation().checkAnimation(convertView);
			}
			this.currentitem = position;
		} 
		return convertView;
	}

	public class ViewHolder {
		ImageView contextImageView;
		TextView contextTextView1;
		TextView contextTextView2;
		TextView contextTextView3;
		TextView contextTextView4;
		RatingBar contextmRbRating;
	}
}
