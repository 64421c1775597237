/*
 * Shows one list row per group of NationMusic_Data items: a heading taken from the group's first
 * item and a NoScrollGridView with its own MusicGridViewAdapter. getView builds a new grid adapter
 * each time a row is bound and records it by row position in gridViewAdapters. update() later
 * sends the same progress values to every recorded grid adapter. getCurlayout depends on getView
 * having run at least once, because it reads the most recently built grid adapter.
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

public class TimelineAdapterMusic extends BaseAdapter {
	
	 private Context context;
	 private ArrayList<ArrayList<NationMusic_Data>> arraylist;
	 private LayoutInflater inflater;
	 View.OnClickListener cliker;
	 MusicGridViewAdapter gridViewAdapter;
	 /**
	  * Keyed by row position, so rebinding a row replaces its earlier grid adapter and there is at
	  * most one entry per position.
	  */
	 private SparseArray<MusicGridViewAdapter> gridViewAdapters = new SparseArray<MusicGridViewAdapter>();
	 /**
	  * Shared across calls: each getView overwrites it with the holder of the row being bound.
	  */
	 ViewHolder viewHolder = null;
	 public TimelineAdapterMusic(
			Context context,ArrayList<ArrayList<NationMusic_Data>> arraylist,View.OnClickListener cliker) {
		this.context=context;
		this.arraylist=arraylist;
		this.cliker=cliker;
	}
	 
	 @Override
	 public int getCount() {
	  return arraylist==null?0:arraylist.size();
	 }

	 @Override
	 public Object getItem(int position) {
	  return position;
	 }

	 @Override
	 public long getItemId(int position) {
	  return position;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  if (convertView == null) {
	   inflater = LayoutInflater.from(parent.getContext());
	   convertView = inflater.inflate(R.layout.listview_item_nationmusic, null);
	   viewHolder = new ViewHolder();

		viewHolder.nation=((TextView) convertView
				.findViewById(R.id.nation));
		viewHolder.gridview=(NoScrollGridView) convertView
				.findViewById(R.id.listview_item_gridview);
		viewHolder.view = convertView.findViewById(R.id.view_2);
	   convertView.setTag(viewHolder);
	   
	  } else {
	   viewHolder = (ViewHolder) convertView.getTag();
	  }
	  
	  ArrayList<NationMusic_Data> data=arraylist.get(position);
	  
	  int size=data.size();
	  // The cast needs view_2's parent to be a LinearLayout. Its height grows by 118 dp per item:
	  // 3 items give 354 dp, which is 708 px at density 2.0.
	  android.widget.LinearLayout.LayoutParams linearParams =(android.widget.LinearLayout.LayoutParams)viewHolder.view.getLayoutParams();
	  linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,size*118 , context
				.getResources().getDisplayMetrics());
	  viewHolder.view.setLayoutParams(linearParams);
	  gridViewAdapter=new MusicGridViewAdapter(context,data,cliker,position);
	  gridViewAdapters.put(position, gridViewAdapter);
	  viewHolder.gridview.setDivider(context.getResources().getDrawable(R.color.background_line));
	  viewHolder.gridview.setDividerHeight(20);
	  viewHolder.gridview.setAdapter(gridViewAdapter);
	  // Each group must hold at least one item, since the heading is read from index 0.
	  viewHolder.nation.setText(data.get(0).getNations());
	  return convertView;
	 }
	 
	 /**
	  * Every bound grid gets the update: each compares pos1 with its own row number.
	  */
	 public void update(int pos1,int pos2,String ftime,String endtime,int pb) {
		 for (int i = 0; i < gridViewAdapters.size(); i++) {
			 MusicGridViewAdapter target = gridViewAdapters.valueAt(i);
			 target.update(pos1,pos2,ftime,endtime,pb);
			 // Refreshes each grid right after its state changes, so rows on screen redraw with
			 // the new values.
			 target.notifyDataSetChanged();
		 }
	 }
	 
	 /**
	  * Returns from whichever grid adapter getView built last, not from a chosen row; it throws if
	  * no row has been bound yet.
	  */
	 public LinearLayout getCurlayout() {
		 return gridViewAdapter.getCurLayout();
	 }
	 
	 static class ViewHolder {
		 public View view;
		 public TextView nation;
		 public NoScrollGridView gridview;
		}

}
