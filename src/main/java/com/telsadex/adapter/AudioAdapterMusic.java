/*
 * Renders an outer list in which each row is a group of NationMusic_Data shown in a nested
 * NoScrollGridView, driven by its own MusicGridViewAdapter. getView builds a fresh child adapter
 * on each bind, records it by row position in gridViewAdapters and also keeps it as the latest one
 * in gridViewAdapter. update then passes playback state to every recorded child adapter, and
 * getCurlayout reads from the latest one.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.Jsondata.NationMusic_Data;
import com.telsadex.hexinlvxing.ui.NoScrollGridView;
import com.telsadex.hexinlvxing.R;

import java.util.ArrayList;

public class AudioAdapterMusic extends BaseAdapter
{

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ArrayList<NationMusic_Data>> arraylist;
	/**
	 * Shared across getView calls; it refers to the row currently being bound.
	 */
	ViewHolder viewHolder = null;
	View.OnClickListener cliker;
	/**
	 * Holds only the adapter built by the most recent getView call. getCurlayout acts on that child
	 * adapter and throws NullPointerException if getView has not run yet.
	 */
	MusicGridViewAdapter gridViewAdapter;
	/**
	 * Keyed by row position. A rebind overwrites that position's entry and nothing removes
	 * entries, so rows scrolled out of view still receive update calls.
	 */
	private SparseArray<MusicGridViewAdapter> gridViewAdapters = new SparseArray<MusicGridViewAdapter>();

	public AudioAdapterMusic(Context context, ArrayList<ArrayList<NationMusic_Data>> arraylist, View.OnClickListener clicker)
	{

		this.context = context;
		this.arraylist = arraylist;
		this.cliker = clicker;
	}

	@Override
	public int getCount()
	{
		// A null outer list yields zero rows instead of a NullPointerException.
		return arraylist == null ? 0 : arraylist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// 获取LayoutInflater对象
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.listview_item_nationmusic, null);
			viewHolder = new ViewHolder();
			viewHolder.nation = (TextView) convertView.findViewById(R.id.nation);
			viewHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);
			viewHolder.view = convertView.findViewById(R.id.view_2);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArrayList<NationMusic_Data> arrayListForEveryGridView = arraylist.get(position);
		int h = arrayListForEveryGridView.size();
		// The cast requires view_2's parent in the row layout to be a LinearLayout; otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.view.getLayoutParams();
		// The height is 118 dp per item in this row's group, converted to pixels. For example, 3
		// items give 354 dp, which is 708 px at a display density of 2.0.
		linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h * 118 , context.getResources()  
	                .getDisplayMetrics());
		viewHolder.view.setLayoutParams(linearParams);
		gridViewAdapter = new MusicGridViewAdapter(context, arrayListForEveryGridView, cliker, position);
		gridViewAdapters.put(position, gridViewAdapter);
		viewHolder.gridview.setDivider(context.getResources().getDrawable(R.color.background_line));
		viewHolder.gridview.setDividerHeight(20);
		viewHolder.gridview.setAdapter(gridViewAdapter);
		// Every row gets the same fixed label text, whatever the row's data holds.
		viewHolder.nation.setText("石林");
		return convertView;
	}

	static class ViewHolder
	{
		public TextView nation;
		public NoScrollGridView gridview;
		public View view;
	}

	/**
	 * 将播放状态传给所有已绑定的子列表适配器并刷新
	 * 
	 */
	public void update(int positon, int childPositon, String url, String name, int flag)
	{
		// Every bound grid gets the update: each compares positon with its own number, and -1/-2
		// (reset/paused) name no single grid.
		for (int i = 0; i < gridViewAdapters.size(); i++)
		{
			MusicGridViewAdapter target = gridViewAdapters.valueAt(i);
			target.update(positon, childPositon, url, name, flag);
			// 更新
			target.notifyDataSetChanged();
		}
	}
	
	public LinearLayout getCurlayout()
	{
		return gridViewAdapter.getCurLayout();
	}

}
