/*
 * Shows Food_Data rows with a name, an image loaded through the Universal Image Loader singleton,
 * and a tag list built from each item's label string. The caller owns the data list and appends
 * pages with loadMore. Setting scrollState makes setData skip image loading. getView reuses rows
 * through a static ViewHolder and hands binding to setData. It then uses the shared currentitem to
 * animate rows that appear while scrolling down.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.tabview.widget.InitApplication;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FoodTravelAdapter extends BaseAdapter {
	private Context context;
	private List<Food_Data> items;
	private LayoutInflater inflater;
	private ImageDownload imageDownLoad = new ImageDownload();

	/**
	 * 为true时不加载图片
	 */
	private boolean scrollState = false;

	/**
	 * While true, setData skips image loading, so a recycled row keeps whatever image its view
	 * last showed.
	 */
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	int currentitem = 0;// 遍历（list）的位置
	Animation animation;

	/**
	 * Appends to the caller's list without notifying, so the list must be refreshed before the new
	 * rows appear.
	 */
	public void loadMore(Collection<? extends Food_Data> newList) {
		items.addAll(newList);
	}

	public FoodTravelAdapter(Context context, List<Food_Data> items) {
		this.items = items;
		this.context = context;

		animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
	}

	@Override
	public int getCount() {
		return items.size();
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
	 * Removes from the end so each index stays valid while the list shrinks. Because items refers
	 * to the caller's list, that list is emptied too before items is pointed at a new LinkedList.
	 */
	public void removeall() {
		for (int i = items.size() - 1; i >= 0; i--) {
			items.remove(i);
		}
		items = new LinkedList<Food_Data>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_fooditem, null);

			holder = new ViewHolder();

			holder.contextTextView1 = (TextView) convertView
					.findViewById(R.id.fooditem_title); // 名称
			holder.mTagListView = (TagListView) convertView
					.findViewById(R.id.tagview);
			holder.contextimageImageView = (ImageView) convertView
					.findViewById(R.id.foootitem_images);
			holder.fooditem_images_loading = (ImageView) convertView
					.findViewById(R.id.fooditem_images_loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(position, holder);

		// 动画：开始
		if (position == 0)// 如果是拉列表的起始位置
		{
			currentitem = 0;// 标记最大值，下次将新值与之比较，大于则滚动方向为down，小则为up
		} else {
			// Animates only when position is greater than the last bound one. Scrolling down
			// through 0, 1, 2 animates rows 1 and 2, while going back from 7 to 6 does not.
			if (position > currentitem) {// 方向为down
				new CheckAnimation().checkAnimation(convertView);
			}
			currentitem = position;// 重新赋值给标记最大值
		}
		// 动画：结束

		return convertView;
	}

	public static class ViewHolder {
		TextView contextTextView1; // 名称
		TextView contextTextView2;
		ImageView contextimageImageView; // 图片
		TagListView mTagListView;
		ImageView fooditem_images_loading;
	}

	/**
	 * 给每一项item里面的标签，标签签名赋值
	 * 
	 * @param position
	 */
	private void setData(int position, final ViewHolder holder) {
		holder.contextTextView1.setText(items.get(position).getName());

		String path = items.get(position).getImage();
		if (!scrollState) {
			holder.contextimageImageView.setTag(path);
			// The item's image path is appended to a fixed base address, and the listener shows or
			// hides the separate loading indicator view.
			ImageLoader.getInstance().displayImage("http://www.travel-images.example"+path, holder.contextimageImageView,
					InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							holder.fooditem_images_loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							holder.fooditem_images_loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							// The loading indicator is hidden only on success;
							// start, failure and cancel keep it visible.
							holder.fooditem_images_loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							holder.fooditem_images_loading.setVisibility(View.VISIBLE);
						}

					});
		}

		// Full-width commas become spaces, and the string is then split on single spaces, so "A，B
		// C" yields three tags with ids 0, 1 and 2. Two spaces in a row yield an empty tag, and a
		// null label throws NullPointerException at contains.
		String laber = items.get(position).getLaber();
		if (laber.contains("，")) {
			laber = laber.replace("，", " ");
		}
		String[] laberlist = laber.split(" ");
		List<Tag> mTags = new ArrayList<Tag>();
		for (int i = 0; i < laberlist.length; i++) {
			Tag tag = new Tag();
			// Each id is the tag's index in the label; every tag starts checked and with the same
			// background.
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(laberlist[i]);
			tag.setBackgroundResId(R.drawable.tag_normal_mszl);
			mTags.add(tag);
		}

		holder.mTagListView.setTags(mTags);

	}

}
