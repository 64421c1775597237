/*
 * Feeds the travel-note list from one growing list of notes, building a fresh row view on every
 * getView call. It can also refresh a single row's view count in place. updateItemData replaces a
 * note by id and posts its index to a Handler, which rewrites only that row's count text if the
 * row is on screen, without notifying the whole list. The hosting XListView must be passed in
 * through setXListView for these in-place updates to take effect. Rows rendered below the last
 * rendered one get an entry animation.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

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
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

public class FragmentTravelLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Grows only through setDataList and loadMore, so replacing its contents means clearing this
     * list first.
     */
    public List<TravelNoteEntity> dataList = new ArrayList<TravelNoteEntity>();
    private XListView xListView;


    private ViewHolder viewHolder;


    public FragmentTravelLogAdapter(Context context) {
        this.context = context;
    }

    public List<TravelNoteEntity> getDataList() {
        return dataList;
    }

    /**
     * Appends rather than replaces, just as loadMore does.
     */
    public void setDataList(List<TravelNoteEntity> newList) {
        if (dataList != null)
            dataList.addAll(newList);
    }

    public void setXListView(XListView xListView) {
        this.xListView = xListView;
    }

    private void updateItem(int index) {
        if (this.xListView != null) {
            int visiblePosition = this.xListView.getFirstVisiblePosition();
            // +1 skips the list header row
            View visibleView = this.xListView.getChildAt(index - visiblePosition + 1);
            if (visibleView != null) {
                TextView tvCounts = (TextView) visibleView.findViewById(R.id.mTvScanTimes);
                TravelNoteEntity travelNote_Data = (TravelNoteEntity) getItem(index);
                tvCounts.setText("" + travelNote_Data.getCount());
            }
        }
    }

    /**
     * Matches by id, and the last match wins. With no match, nothing is changed.
     */
    public void updateItemData(TravelNoteEntity travelNote_Data) {
        // Taken from the shared message pool up front and recycled when no row matches.
        Message msg = Message.obtain();
        int ids = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId().equals(travelNote_Data.getId())) {
                ids = i;
            }
        }
        if (ids == -1) {
            msg.recycle();
            return;
        }
        msg.arg1 = ids;
        dataList.set(ids, travelNote_Data);
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the adapter. arg1 carries the data index to redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateItem(msg.arg1);
        }
    };

    public void loadMore(List<TravelNoteEntity> newList) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so the holder set as the
        // tag is never read back here.
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.travel_log_item, null);
        viewHolder = new ViewHolder();
        viewHolder.mIvTravelImg = (ImageView) convertView.findViewById(R.id.mIvTravelImg);
        viewHolder.mTvTravelTitle = (TextView) convertView.findViewById(R.id.mTvTravelTitle);
        viewHolder.mTvTravelTime = (TextView) convertView.findViewById(R.id.mTvTravelTime);
        viewHolder.mTvTravelDuration = (TextView) convertView.findViewById(R.id.mTvTravelDuration);
        viewHolder.mTvScanTimes = (TextView) convertView.findViewById(R.id.mTvScanTimes);
        viewHolder.mCiUserImg = (CircleImageView) convertView.findViewById(R.id.mCiUserImg);
        viewHolder.mTvByUser = (TextView) convertView.findViewById(R.id.mTvByUser);
        convertView.setTag(viewHolder);
        String urlString = dataList.get(position).getTitleImage();
        ImageLoader.getInstance().displayImage("http://res.example" + urlString, viewHolder.mIvTravelImg,
                new ImageLoaderOption().getOption(R.drawable.loading02));
        String titleString = dataList.get(position).getName();
        viewHolder.mTvTravelTitle.setText(titleString);
        String timeString = dataList.get(position).getTripDate();
        viewHolder.mTvTravelTime.setText(timeString);
        String daysString = dataList.get(position).getTripDays();
        // Example: "3" becomes "3天", a value that already contains 天 is kept as it is, and an
        // empty or "null" value falls back to "1天".
        if ((daysString.length() > 0) && (!"null".equals(daysString))) {
            if (!daysString.contains("天")) {
                viewHolder.mTvTravelDuration.setText(daysString + "天");
            } else {
                viewHolder.mTvTravelDuration.setText(daysString);
            }
        } else {
            viewHolder.mTvTravelDuration.setText("1天");
        }


        int scanCounts = dataList.get(position).getCount();
        // Zero and negative counts both display as "0".
        if (scanCounts > 0) {
            viewHolder.mTvScanTimes.setText(scanCounts + "");
        } else {
            viewHolder.mTvScanTimes.setText("0");
        }
        String userHeadImg = dataList.get(position).getUserImage();
        ImageLoader.getInstance().displayImage("http://res.example" + userHeadImg, viewHolder.mCiUserImg,
                new ImageLoaderOption().getOption(R.drawable.loading02));
        String nickname = dataList.get(position).getUserName();
        if ((nickname.length() > 0) && (!"null".equals(nickname))) {
            viewHolder.mTvByUser.setText(nickname);
        } else {
            viewHolder.mTvByUser.setText("匿名驴友");
        }

        // currentitem remembers the last rendered position, and a row animates only when its
        // position is greater, as when scrolling down. Example: rendering 3 after 2 animates,
        // while rendering 2 after 5 does not and sets currentitem to 2. Position 0 resets it
        // without animating.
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

    public static class ViewHolder {
        ImageView mIvTravelImg;     // 旅记标题图片
        TextView mTvTravelTitle;    // 旅记标题
        TextView mTvTravelTime;     // 旅行时间
        TextView mTvTravelDuration; // 旅行天数
        TextView mTvScanTimes;      // 浏览次数

        CircleImageView mCiUserImg; // 用户头像
        TextView mTvByUser;         // 用户名称
    }

    int currentitem = 0;
}
