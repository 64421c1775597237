/*
 * Binds a growing list of TravelNoteEntity rows to list_travelnote_item views, reusing each row's
 * ViewHolder and loading the cover and user images through ImageDownload. setItemList and loadMore
 * append, while clear empties the list. getView formats each row and animates rows reached while
 * scrolling forward. updateItemData rewrites the read count of an already drawn row in place and
 * needs setXListView to have been called first.
 */
package com.telsadex.hexinlvxing.attractions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区游记adapter
 * 
 * 
 */
public class TravelNotesAdapter extends BaseAdapter {

	/**
	 * Created here and never reassigned; setItemList and loadMore append to it and clear empties
	 * it.
	 */
	private List<TravelNoteEntity> itemList = new ArrayList<TravelNoteEntity>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and reassigned on each one, so it only ever holds the holder of
	 * the row being bound.
	 */
	private ViewHolder viewHolder;
	private ImageDownload imageDownload;
	private XListView xListView;

	public TravelNotesAdapter(Context mContext) {
		this.mContext = mContext;
		imageDownload = new ImageDownload();
	}

	public List<TravelNoteEntity> getItemList() {
		return itemList;
	}

	public void setItemList(List<TravelNoteEntity> viewList) {
		// A null list is ignored here, whereas loadMore appends without that check.
		if (viewList != null) {
			this.itemList.addAll(viewList);
		}
	}

	public void clear() {
		itemList.clear();
	}

	public void loadMore(List<TravelNoteEntity> viewList) {
		itemList.addAll(viewList);
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID.
		return position;
	}
	public void setXListView(XListView xListView){
		this.xListView = xListView;
	}
	
	/**
	 * For each item whose id equals the given note's, finds the drawn row and sets its read count.
	 * The child index is the item index minus the first visible position plus one, so item 7 with
	 * position 5 first visible is child 3.
	 */
	public void updateItemData(TravelNoteEntity travelNote){
		int index = 0;
		for(int i=0;i<itemList.size();i++)
			{   
			if(itemList.get(i).getId().equals(travelNote.getId())){
				index = i;
				int iPosition= xListView.getFirstVisiblePosition();  
				 TextView counttx = (TextView)xListView.getChildAt(index -iPosition+1).findViewById(R.id.mTvScanTimes);
				 counttx.setText(String.valueOf(travelNote.getCount()));
			}
			}
	}
	/**
	 * Position of the last bound row; getView compares against it so that only rows reached by
	 * scrolling forward are animated.
	 */
	int currentitem = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_travelnote_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mAttrsPic = (ImageView) convertView
					.findViewById(R.id.mIvTravelImg);
			viewHolder.mAttrsName = (TextView) convertView
					.findViewById(R.id.mTvTravelTitle);
			viewHolder.mStartTime = (TextView) convertView
					.findViewById(R.id.mTvTravelTime);
			viewHolder.mTavelDuration = (TextView) convertView
					.findViewById(R.id.mTvTravelDuration);
			viewHolder.mScanTimes = (TextView) convertView
					.findViewById(R.id.mTvScanTimes);
			viewHolder.mUserPic = (CircleImageView) convertView
					.findViewById(R.id.mCiUserImg);
			viewHolder.mNickname = (TextView) convertView
					.findViewById(R.id.mTvByUser);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TravelNoteEntity viewData = itemList.get(position);

		String strPicUrl = viewData.getTitleImage();
		viewHolder.mAttrsPic.setTag(strPicUrl);
		if (strPicUrl != null) {
			imageDownload.getImage(mContext, viewHolder.mAttrsPic, strPicUrl, 1);
		}

		viewHolder.mAttrsName.setText(viewData.getName());

		viewHolder.mStartTime.setText(viewData.getTripDate());

		String tripDays = viewData.getTripDays();
		// An empty trip length or the text null shows as 1天. A bare number gets 天 appended, so 3
		// becomes 3天, and a value that already contains 天 is shown as is.
		if (tripDays.length() > 0 && !"null".equals(tripDays)) {
			if (!tripDays.contains("天")) {
				viewHolder.mTavelDuration.setText(tripDays + "天");
			} else {
				viewHolder.mTavelDuration.setText(tripDays);
			}
		} else {
			viewHolder.mTavelDuration.setText("1天");
		}

		viewHolder.mScanTimes.setText(String.valueOf(viewData.getCount()));

		String strUserPicUrl = viewData.getUserImage();
		viewHolder.mUserPic.setTag(strUserPicUrl);
		if (strUserPicUrl != null) {
			imageDownload.getImage(mContext, viewHolder.mUserPic, strUserPicUrl,
					0);
		}
		String nickname = viewData.getUserName();
		if (nickname != null && nickname.length() > 0) {
			viewHolder.mNickname.setText(nickname);
		} else {
			// Rows without a nickname show a fixed anonymous name.
			viewHolder.mNickname.setText("匿名驴友");
		}
		// Position 0 resets the tracker. Otherwise binding 4 after 3 animates the row while
		// binding 2 after 4 does not, and either way the tracker moves to the new position.
		if (position == 0) {
			currentitem = 0;
		} else {
			if (position > currentitem) {
				new CheckAnimation().checkAnimation(convertView);
			}
			currentitem = position;
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView mAttrsPic;
		private TextView mAttrsName;
		private TextView mStartTime;
		private TextView mTavelDuration;
		private TextView mScanTimes;
		private CircleImageView mUserPic;
		private TextView mNickname;
	}
}
