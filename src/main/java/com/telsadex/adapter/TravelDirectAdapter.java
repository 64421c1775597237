/*
 * Binds a list of maps, each with "title" and "context" entries, to rows styled by position. Three
 * parallel drawable arrays pick the row's frame, point marker and play button, so the row index
 * doubles as a style index. Every play button shares the one click listener and carries its row
 * position as a tag, which lets the listener tell which row was pressed. The first row hides its
 * view_1 element.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelDirectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater inflater;
	View.OnClickListener cliker;
	/**
	 * Each of these three arrays holds four entries and is indexed directly by row position, so
	 * the list can hold at most four items.
	 */
	int[] point = { (R.drawable.travel_point1), (R.drawable.travel_point2),
			(R.drawable.travel_point3), (R.drawable.travel_point4) };
	int[] border = { R.drawable.border1, R.drawable.border2,
			R.drawable.border3, R.drawable.border4 };
	int[] play = { R.drawable.travel_btn1, R.drawable.travel_btn2,
			R.drawable.travel_btn3, R.drawable.travel_btn4 };
	/**
	 * Shared across calls: each getView overwrites it with the holder of the row being bound.
	 */
	ViewHolder viewHolder = null;

	public TravelDirectAdapter(Context context,
			ArrayList<HashMap<String, Object>> listviewitem,
			View.OnClickListener cliker) {
		this.context = context;
		this.list = listviewitem;
		this.cliker = cliker;
	}

	@Override
	public int getCount() {
		// The list from the constructor must not be null, because getCount reads its size without
		// a check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(
					R.layout.listview_item_attractiondirect, null);
			viewHolder = new ViewHolder();

			viewHolder.title = ((TextView) convertView.findViewById(R.id.title));
			viewHolder.context = ((TextView) convertView
					.findViewById(R.id.context));
			viewHolder.btn = (Button) convertView.findViewById(R.id.play);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.view = convertView.findViewById(R.id.view_1);
			viewHolder.point = (ImageView) convertView.findViewById(R.id.point);
			viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			viewHolder.linelayout = (LinearLayout) convertView
					.findViewById(R.id.linelayoutcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only position 0 hides view_1; every other row sets it back to visible.
		if (position == 0) {
			viewHolder.view.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.view.setVisibility(View.VISIBLE);
		}

		// Both "title" and "context" must be present and non-null in every map, or toString()
		// throws.
		String title = list.get(position).get("title").toString();
		// This local name hides the context field, which is why the resource lookups below go
		// through this.context.
		String context = list.get(position).get("context").toString();

		// The three setBackground calls use the same position, so a row's frame, point and button
		// always share one style.
		viewHolder.linelayout.setBackground(this.context.getResources()
				.getDrawable(border[position]));
		viewHolder.point.setBackground(this.context.getResources().getDrawable(
				point[position]));
		viewHolder.btn.setBackground(this.context.getResources().getDrawable(
				play[position]));
		
		viewHolder.title.setText(title);
		viewHolder.context.setText(context);
		viewHolder.btn.setOnClickListener(cliker);
		// The listener reads this tag when the button is clicked, and gets the row position as an
		// Integer.
		viewHolder.btn.setTag(position);

		return convertView;
	}

	static class ViewHolder {
		public View view;
		public LinearLayout linelayout;
		public ImageView image;
		public ImageView point;
		public TextView context;
		public TextView title;
		public Button btn;
		public ProgressBar pb;
	}
}
