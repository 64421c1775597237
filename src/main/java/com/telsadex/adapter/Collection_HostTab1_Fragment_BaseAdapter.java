/*
 * List adapter for collected items of type Users, kept in a LinkedList and appended through
 * addItem. getView fills the row layout with a title, HTML-rendered content, two more text fields,
 * a rating parsed from getContent3 and an image loaded from getImageString. It plays a
 * CheckAnimation on rows bound at a higher position than the previous bind.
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

public class Collection_HostTab1_Fragment_BaseAdapter extends BaseAdapter
{
	/**
	 * Position of the last bound row, used to decide whether the next bind moves downward.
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

	public Collection_HostTab1_Fragment_BaseAdapter(Context context)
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
	 * Unlike addItem, this does not call notifyDataSetChanged, so the caller must refresh the list
	 * after removing. An out-of-range position throws IndexOutOfBoundsException.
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
		holder.contextTextView2.setText(Html.fromHtml(items.get(position).getContent()));
		holder.contextTextView3.setText(items.get(position).getContent1());
		holder.contextTextView4.setText(items.get(position).getContent2());
		// getContent3 must be numeric text: null throws NullPointerException and any other text
		// throws NumberFormatException.
		holder.contextmRbRating.setRating(Float.parseFloat(items.get(position).getContent3()));
		imageDownLoad = new ImageDownload();
		String path = items.get(position).getImageString();
		// The tag is set to the path before the load is requested, so it names the image this row
		// asked for most recently.
		holder.contextImageView.setTag(path);
		imageDownLoad.getImage(context, holder.contextImageView, path, 0);

		// Only forward movement animates. Binding 0, 1 and then 5 animates rows 1 and 5; binding 3
		// after that does not animate and sets currentitem to 3. Row 0 never animates.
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
