/*
 * Fills list rows with city names taken from a list of maps. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder tag. It then sets the name and
 * makes this adapter the click listener of the row's media button.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.util.HashMap;
import java.util.List;

/**
 * 城市风景列表适配器
 */
public class FragmentCitySceneryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<HashMap<String, Object>> dataList;
	private LayoutInflater inflater;
	/**
	 * One holder field shared by all calls; it is overwritten with the holder of whichever row
	 * getView is binding.
	 */
	private ViewHolder viewHolder;
	View.OnClickListener clickListener;

	public FragmentCitySceneryAdapter(Context context,List<HashMap<String, Object>> dataList,
			View.OnClickListener clickListener) {
		this.context = context;
		this.dataList = dataList;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself rather than the map at that position.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.city_scenery_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvCitySceneryImg = (ImageView) convertView.findViewById(R.id.mIvCitySceneryImg);
			viewHolder.mTvCityName = (TextView) convertView.findViewById(R.id.mTvCityName);
			viewHolder.mIbtMediaControl = (ImageButton) convertView.findViewById(R.id.mIbtMediaControl);
			convertView.setTag(viewHolder); // 保存隐藏数据
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each map needs a non-null cityName value, since toString is called on it.
		viewHolder.mTvCityName.setText(dataList.get(position).get("cityName").toString());
		// Clicks on the media button reach this adapter's onClick, not the listener given to the
		// constructor.
		viewHolder.mIbtMediaControl.setOnClickListener(this);
		return convertView;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	static class ViewHolder {

		// ------------------------name & desc
		private ImageView mIvCitySceneryImg;
		private TextView mTvCityName;
		private ImageButton mIbtMediaControl;
	}
}
