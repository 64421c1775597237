package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.SearchAutoDataEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history list of the search screen. range 1 reads the SEARCH_HISTORY preference and range
 * 2 the RECOMMEND_SEARCH_HISTORY one; each holds terms newest first, separated by commas. At most
 * maxMatch terms are shown, filtered by what the user has typed.
 */
public class SearchAutoAdapter extends BaseAdapter {
    private Context mContext;
    private int mMaxMatch;
    private View.OnClickListener mOnClickListener;
    /** Every saved term, newest first. */
    private List<SearchAutoDataEntity> mOriginalValues = new ArrayList<SearchAutoDataEntity>();
    /** The terms shown now. */
    private List<SearchAutoDataEntity> mObjects = new ArrayList<SearchAutoDataEntity>();

    /**
     * onClickListener receives taps on a row's add arrow; the row's SearchAutoDataEntity is the
     * arrow's tag.
     */
    public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener, int range) {
        this.mContext = context;
        this.mMaxMatch = maxMatch;
        this.mOnClickListener = onClickListener;
        initSearchHistory(range);
        mObjects = limit(mOriginalValues);
    }

    /**
     * Reloads the saved terms for range and shows them unfiltered. Any other range gives an empty
     * list.
     */
    public void initSearchHistory(int range) {
        String name;
        if (range == 1) {
            name = HotSearchActivity.SEARCH_HISTORY;
        } else if (range == 2) {
            name = HotSearchActivity.RECOMMEND_SEARCH_HISTORY;
        } else {
            name = null;
        }
        mOriginalValues = new ArrayList<SearchAutoDataEntity>();
        if (name != null) {
            SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            String longhistory = sp.getString(name, "");
            String[] hisArrays = longhistory.split(",");
            for (int i = 0; i < hisArrays.length; i++) {
                if (hisArrays[i].length() > 0) {
                    mOriginalValues.add(new SearchAutoDataEntity().setId(String.valueOf(i))
                            .setContent(hisArrays[i]));
                }
            }
        }
        mObjects = limit(mOriginalValues);
        notifyDataSetChanged();
    }

    /**
     * Shows the saved terms that contain prefix, or all terms when prefix is empty.
     */
    public void performFiltering(CharSequence prefix) {
        if (prefix == null || prefix.length() == 0) {
            mObjects = limit(mOriginalValues);
        } else {
            String prefixString = prefix.toString().toLowerCase();
            List<SearchAutoDataEntity> newValues = new ArrayList<SearchAutoDataEntity>();
            for (SearchAutoDataEntity data : mOriginalValues) {
                if (data.getContent().toLowerCase().contains(prefixString)) {
                    newValues.add(data);
                }
            }
            mObjects = limit(newValues);
        }
        notifyDataSetChanged();
    }

    private List<SearchAutoDataEntity> limit(List<SearchAutoDataEntity> values) {
        if (values.size() <= mMaxMatch) {
            return values;
        }
        return new ArrayList<SearchAutoDataEntity>(values.subList(0, mMaxMatch));
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_seach_list_item, parent, false);
            holder = new AutoHolder();
            holder.content = (TextView) convertView.findViewById(R.id.auto_content);
            holder.addButton = (TextView) convertView.findViewById(R.id.auto_add);
            convertView.setTag(holder);
        } else {
            holder = (AutoHolder) convertView.getTag();
        }
        SearchAutoDataEntity data = mObjects.get(position);
        holder.content.setText(data.getContent());
        holder.addButton.setTag(data);
        holder.addButton.setOnClickListener(mOnClickListener);
        return convertView;
    }

    private static class AutoHolder {
        TextView content;
        TextView addButton;
    }
}
