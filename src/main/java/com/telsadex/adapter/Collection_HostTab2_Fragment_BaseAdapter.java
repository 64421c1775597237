/*
 * Follows the same pattern as the first tab's adapter: a LinkedList of Users appended by addItem
 * and bound into the center_collection_hosttab1_list_item layout. Images are loaded by path, and a
 * CheckAnimation plays when binding moves to a higher position. Unlike that adapter, it never sets
 * a rating value; it only shows or hides the rating bar depending on getContent2.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.install.Users;

import java.util.LinkedList;

public class Collection_HostTab2_Fragment_BaseAdapter extends BaseAdapter
{
	/**
	 * Position of the last bind, compared with the next one to detect downward scrolling.
	 */
	private int currentitem = 0;
	private LinkedList<Users> items = new LinkedList<Users>();
	private LayoutInflater inflater;
	private Context context;
	private ImageDownload imageDownLoad;

	public class ViewHolder
	{
		ImageView contextImageView;
		TextView contextTextView1, contextTextView2, contextTextView3, contextTextView4;
		RatingBar contextmRbRating;
	}

	public Collection_HostTab2_Fragment_BaseAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void addItem(Users it)
	{
		items.add(it);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Removes without calling notifyDataSetChanged, so the caller must refresh; a bad position
	 * throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position)
	{
		items.remove(position);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Reuses the first tab's row layout, so the view IDs looked up here must stay in step
			// with that layout.
			convertView = inflater.inflate(R.layout.center_collection_hosttab1_list_item, null);
			holder = new ViewHolder();
			holder.contextTextView1 = (TextView) convertView.findViewById(R.id.mTvAttrTitle);
			holder.contextTextView2 = (TextView) convertView.findViewById(R.id.mTvAttrDesc);
			holder.contextTextView3 = (TextView) convertView.findViewById(R.id.mTvAttrtime);
			holder.contextTextView4 = (TextView) convertView.findViewById(R.id.mTvAttrfrom);
			holder.contextImageView = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
			holder.contextmRbRating = (RatingBar) convertView.findViewById(R.id.mRbRating);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contextTextView1.setText(items.get(position).getTitle());
		// getContent is parsed as HTML, so any markup in it is rendered rather than shown as text.
		holder.contextTextView2.setText(Html.fromHtml(items.get(position).getContent()));
		holder.contextTextView3.setText(items.get(position).getContent1());
		holder.contextTextView4.setText(items.get(position).getContent2());
		
		// Either of the two fixed labels hides the rating bar, and any other label shows it. A
		// null getContent2 throws NullPointerException here.
		if (items.get(position).getContent2().equals("本地人美食")||items.get(position).getContent2().equals("本地人带你吃")) {
			holder.contextmRbRating.setVisibility(View.GONE);
		} else {
			// recycled rows may still have the rating hidden
			holder.contextmRbRating.setVisibility(View.VISIBLE);
		}
		imageDownLoad = new ImageDownload();
		String path = items.get(position).getImageString();
		 // The tag holds the path requested for this row at the moment getImage is called.
		 holder.contextImageView.setTag(path);
			 imageDownLoad.getImage(context, holder.contextImageView,
					 path, 0);
		// For example, the bind order 0, 2, 4, 3 animates rows 2 and 4 only; 3 is a backward step
		// and just updates currentitem.
		if (position == 0)
		{
			currentitem = 0;
		} else
		{
			if (position > currentitem)
			{
				CheckAnimation animation = new CheckAnimation();
				animation.checkAnimation(convertView);
			}
			currentitem = position;
		}
		return convertView;
	}

}
