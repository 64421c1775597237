/*
 * Binds travel note data to list rows, loading each thumbnail and avatar through ImageLoader with
 * UrlConstants.URL_PREFIX added in front of the stored path. updateItemData replaces the note
 * whose id matches and posts its index to handler. The handler's updateItem then rewrites only the
 * scan count of that row if it is on screen. setXListView must be called first, or that refresh is
 * skipped. getView runs a CheckAnimation on rows that appear while the list moves to higher
 * positions, using currentitem to remember the last bound position.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;

public class TravelNoteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TravelNote_Data> dataList;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	View.OnClickListener clickListener;
	private ImageDownload imDownload = new ImageDownload();
	private XListView xListView;
	
	/**
	 * Created with no Looper argument, so it runs handleMessage on the thread that built the
	 * adapter; building the adapter on the main thread keeps updateItem's view changes on the UI
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			updateItem(msg.arg1);
		};
	};

	public TravelNoteAdapter(Context context,
			ArrayList<TravelNote_Data> travelnoteData
			) {
		this.context = context;
		dataList = travelnoteData;
	}

	public void setXListView(XListView xListView) {
		this.xListView = xListView;
	}
	/**
	 * This refreshes only the scan count of one row, without rebinding the whole list. The +1
	 * skips one header view. For example, index 5 with first visible position 3 maps to child 3.
	 * A row that is not on screen has no child and is skipped.
	 */
	private void updateItem(int index) {
		if(xListView != null)
		{
			//real item  - headerviewnum + 1
			int visiblePosition = xListView.getFirstVisiblePosition();
			View view = xListView.getChildAt(index - visiblePosition + 1);
			if (view == null) {
				return;
			}
			TextView tvCounts = (TextView) view.findViewById(R.id.scan_count);
			TravelNote_Data viewBean = (TravelNote_Data) getItem(index);
			tvCounts.setText(viewBean.getScanCount());
		}
	}
	
	public void updateItemData(TravelNote_Data travelNote_Data) {
		Message msg = Message.obtain();
		// Stays -1 if no id matches, and set(-1) then throws, so the note must already be in the
		// list. If ids repeat, the last match wins.
		int ids =-1;
		for(int i =0;i< dataList.size();i ++){
			if(dataList.get(i).getId().equals(travelNote_Data.getId())){
				ids = i;
			}
		}
		msg.arg1=ids;
		dataList.set(ids,travelNote_Data);
		// Sending the index instead of calling updateItem directly lets updateItemData be called
		// off the handler's thread.
		handler.sendMessage(msg);
	}
	
	public void loadMore(List<TravelNote_Data> newList) {
		// Nothing is redrawn here; the caller must call notifyDataSetChanged to show the new
		// items.
		dataList.addAll(newList);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The position bound most recently; getView compares against it to tell the scroll direction.
	 */
	int currentitem=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates from the stored context rather than the parent's, unlike the other
			// adapters.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_item_travelnote,
					null);
			viewHolder = new ViewHolder();

			viewHolder.iv = ((ImageView) convertView.findViewById(R.id.image));

			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.detail = ((TextView) convertView
					.findViewById(R.id.detail));
			viewHolder.level = (TextView) convertView.findViewById(R.id.level);
			viewHolder.scan_count = ((TextView) convertView
					.findViewById(R.id.scan_count));
			viewHolder.username = ((TextView) convertView
					.findViewById(R.id.username));
			viewHolder.userimage = ((CircleImageView) convertView
					.findViewById(R.id.userimage));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TravelNote_Data data = dataList.get(position);

		String path = data.getThumbImage();
		// Tags the view with the raw path, without the URL prefix used for loading.
		viewHolder.iv.setTag(path);
		ImageLoader.getInstance().displayImage(
				UrlConstants.URL_PREFIX + path,
				viewHolder.iv,
				new ImageLoaderOption().getOption(R.drawable.loading02));

		
		viewHolder.name.setText(data.getName());
		viewHolder.detail.setText(data.getIntro());
		viewHolder.username.setText(data.getNickName());
		viewHolder.level.setText("lv " + data.getLevel());
		viewHolder.scan_count.setText(data.getScanCount() + " 次浏览");
		ImageLoader.getInstance().displayImage(
				UrlConstants.URL_PREFIX + data.getHeadImage(),
				viewHolder.userimage,
				new ImageLoaderOption().getOption(R.drawable.user));
		// Position 0 resets the tracker. After row 4, binding row 5 animates it; binding row 3
		// after row 5 does not, and the tracker becomes 3.
		if (position == 0) {
			currentitem = 0;
		} else {
			if (position > currentitem) {
				CheckAnimation check = new CheckAnimation();
				check.checkAnimation(convertView);
			}
			currentitem = position;
		}
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv;
		private TextView name;
		private TextView detail;
		private TextView level;
		private CircleImageView userimage;
		private TextView username;
		private TextView scan_count;

	}
}
