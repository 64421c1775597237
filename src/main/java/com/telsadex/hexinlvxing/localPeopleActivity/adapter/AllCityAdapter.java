/*
 * Binds a list of CityEntity objects to rows that show only the city name, in a fixed color, with
 * the row's second text view hidden. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.CityEntity;

import java.util.List;

public class AllCityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CityEntity> cities;
    private Context mContext;
    private ViewHolder viewHolder;


    public AllCityAdapter(Context context, List<CityEntity> allCity) {
        mContext = context;
        cities = allCity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView still need a non-null list whenever
        // rows exist.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fixed color and the hidden view are set only when a row is first inflated. Reused
        // rows just get their name rebound.
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.auto_seach_list_item, null);
            viewHolder.mTvCity = (TextView) convertView.findViewById(R.id.auto_content);
            viewHolder.mTvCity.setTextColor(Color.parseColor("#323232"));
            viewHolder.mTv = (TextView) convertView.findViewById(R.id.auto_add);
            viewHolder.mTv.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvCity.setText(cities.get(position).getCityName());
        return convertView;
    }

    class ViewHolder {
        TextView mTvCity;
        TextView mTv;
    }
}
