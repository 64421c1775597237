/*
 * Backs a list view with Users rows, each showing four text fields and one image fetched by
 * ImageDownload. addItem and removeItem change the rows and refresh the list. getView reuses row
 * views through a ViewHolder kept in the view tag. The currentitem field, shared across getView
 * calls, decides whether a row plays the entry animation.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.install.Users;

import java.util.LinkedList;

public class Collection_HostTab5_Fragment_BaseAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; addItem and removeItem change it and notify the list, while removeall
	 * swaps in a fresh list.
	 */
	private LinkedList<Users> items = new LinkedList();
	private LayoutInflater inflater;
	private ImageDownload imageDownLoad;
	private Context context;
	private int currentitem = 0;// 遍历（list）的位置

	public Collection_HostTab5_Fragment_BaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 列表添加item
	 * 
	 * @param item
	 */
	public void addItem(Users item) {
		items.add(item);
		notifyDataSetChanged();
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
	 * 清空列表
	 */
	public void removeall() {
		for (int i = 0; i < items.size(); i++) {
			items.remove(i);
		}
		// Afterwards items is a new empty list, so getCount returns 0; this method sends no change
		// notification itself.
		items = new LinkedList();
	}

	/**
	 * 删除列表
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.center_collection_hosttab4_list_item, null);
			holder = new ViewHolder();
			holder.contextTextView = (TextView) convertView.findViewById(R.id.mTvAttrTitle);
			holder.contextTextView1 = (TextView) convertView.findViewById(R.id.mTvAttrDesc);
			holder.contextTextView2 = (TextView) convertView.findViewById(R.id.mTvAttrtime);
			holder.contextTextView3 = (TextView) convertView.findViewById(R.id.mTvAttrbrowse);
			holder.contextImageView = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.contextTextView.setText(items.get(position).getTitle());
		holder.contextTextView1.setText(items.get(position).getContent());
		holder.contextTextView2.setText(items.get(position).getContent1());
		holder.contextTextView3.setText(items.get(position).getContent2());

		imageDownLoad = new ImageDownload();
		String path = items.get(position).getImageString();
		// The tag holds the path of the image this row shows, and it is replaced each time a
		// recycled view is rebound.
		holder.contextImageView.setTag(path);
		imageDownLoad.getImage(context, holder.contextImageView, path, 0);

		if (position == 0)// 如果是拉列表的起始位置
		{
			currentitem = 0;// 标记最大值，下次将新值与之比较，大于则滚动方向为down，小则为up
		} else {
			// Only a position greater than the last one bound animates. Binding 0, 1, 2 animates
			// rows 1 and 2; jumping back to 1 after 5 does not animate and sets currentitem to 1.
			if (position > currentitem) {// 方向为down
				new CheckAnimation().checkAnimation(convertView);
			}
			currentitem = position;// 重新赋值给标记最大值
		}
		return convertView;

	}

	public class ViewHolder {
		TextView contextTextView; // 主区域文本
		TextView contextTextView1; // 子区域文本
		TextView contextTextView2; // 子区域文本
		TextView contextTextView3; // 子区域文本
		ImageView contextImageView; // 图片

	}
}
