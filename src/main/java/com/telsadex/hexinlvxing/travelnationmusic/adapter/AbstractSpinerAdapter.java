package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the drop-down spinner pop-up: one text row per item, the item's toString(). The pop-up
 * reports the chosen row through IOnItemSelectListener.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * Receives the position of the row chosen in the spinner pop-up.
     */
    public static interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with objects and marks selIndex as the chosen one. A null list empties the
     * spinner.
     */
    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mSelectItem = selIndex < 0 ? 0 : selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
            textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(String.valueOf(mObjects.get(pos)));
        textView.setSelected(pos == mSelectItem);
        return convertView;
    }
}
