/*
 * Binds a list of string-keyed maps to travel-log rows, setting title, content, passenger name,
 * passenger level and view count as text. The holder is a field, not a local. getView assigns it
 * from a new or recycled row before calling initViewsByConvertView and setViews, which both read
 * that field, so the three must run in that order.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 游记推荐界面的数据填充
 */
public class RecomTravelLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each map must hold non-null values for the keys travelTitle, travelContent, passengerName,
     * passengerLv and scanTimes.
     */
    private List<HashMap<String, Object>> dataList;
    private View.OnClickListener clickListener;

    public RecomTravelLogAdapter(Context context, List<HashMap<String, Object>> dataList, View.OnClickListener clickListener) {
        this.context = context;
        this.dataList = dataList;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted ahead of a row.
        return position;
    }

    //控制数据源设置到界面上
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is created before initViewsByConvertView, which writes into the holder
        // field rather than returning one.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_travel_item, null);

            holder = new ViewHolder();
            initViewsByConvertView(convertView);
            // The holder is stored on the row so a recycled row reuses its looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // holder now points at this row's views, which setViews fills.
        setViews(position);
        return convertView;
    }

    /**
     * Each value is turned into text with toString, so any object works; for example, an Integer
     * 12 under scanTimes shows "12". A missing key yields null and throws NullPointerException.
     */
    private void setViews(int position) {
        holder.mTvTravelLogTitle.setText(dataList.get(position).get("travelTitle").toString());
        holder.mTvTravelLogContent.setText(dataList.get(position).get("travelContent").toString());
        holder.mTvPassenName.setText(dataList.get(position).get("passengerName").toString());
        holder.mTvPassenLv.setText(dataList.get(position).get("passengerLv").toString());
        holder.mTvScanTimes.setText(dataList.get(position).get("scanTimes").toString());
    }

    /**
     * Looks up the row's child views into the current holder, including the two images that
     * setViews leaves untouched.
     */
    private void initViewsByConvertView(View convertView) {
        holder.mTvTravelLogTitle = (TextView) convertView.findViewById(R.id.mTvTravelLogTitle);
        holder.mTvTravelLogContent = (TextView) convertView.findViewById(R.id.mTvTravelLogContent);
        holder.mCIvPassenImg = (CircleImageView) convertView.findViewById(R.id.mCIvPassenImg);
        holder.mTvPassenName = (TextView) convertView.findViewById(R.id.mTvPassenName);
        holder.mTvPassenLv = (TextView) convertView.findViewById(R.id.mTvPassenLv);
        holder.mTvScanTimes = (TextView) convertView.findViewById(R.id.mTvScanTimes);
        holder.mIvTravelLogImg = (ImageView) convertView.findViewById(R.id.mIvTravelLogImg);
    }

    /**
     * Child views of one travel-log row, kept on the row through its tag.
     */
    private class ViewHolder {
        //游记图片
        ImageView mIvTravelLogImg;
        //游记标题
        TextView mTvTravelLogTitle;
        //游记内容
        TextView mTvTravelLogContent;
        //乘客头像
        CircleImageView mCIvPassenImg;
        //乘客名字
        TextView mTvPassenName;
        //乘客等级
        TextView mTvPassenLv;
        //推荐游记浏览人数
        TextView mTvScanTimes;
    }
}
