package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.util.List;

/**
 * Rows of a filter drop-down (area, level, type, sort ...). The current row is shown in the filter
 * colour with a check mark.
 */
public class MusicSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private int mCurrentItem = 0;

    public MusicSortAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, so entries the caller adds afterwards (such as a
     * leading "全部") show at the next notifyDataSetChanged.
     */
    public void setList(List<String> list) {
        mList = list;
    }

    /**
     * Marks position as the chosen filter row.
     */
    public void setCurrentItem(int position) {
        mCurrentItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_item, parent, false);
            tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(tv_item);
        } else {
            tv_item = (TextView) convertView.getTag();
        }
        tv_item.setText(mList.get(position));
        if (position == mCurrentItem) {
            tv_item.setTextColor(mContext.getResources().getColor(R.color.filter_text_color));
            tv_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_checked, 0);
        } else {
            tv_item.setTextColor(mContext.getResources().getColor(R.color.text_filter_normal));
            tv_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_unchecked, 0);
        }
        return convertView;
    }
}
