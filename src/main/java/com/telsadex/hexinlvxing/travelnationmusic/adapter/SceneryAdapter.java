/*
 * Binds attraction beans to grid cells that reuse their inflated views through a ViewHolder kept
 * in each view's tag. Each cell shows the bean's name and loads its thumbnail asynchronously with
 * Universal Image Loader, using a loading placeholder. Pages are appended through setData, and the
 * caller must call notifyDataSetChanged afterwards. The caller also reads and clears the public
 * list directly.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.AudioTourTitleBean;

import java.util.ArrayList;

/**
 * Grid of audio-guided attractions: thumbnail and name of each AudioTourTitleBean.
 */
public class SceneryAdapter extends BaseAdapter {
    /**
     * The shown attractions. The caller clears it before a first-page load and reads it on a tap.
     */
    public ArrayList<AudioTourTitleBean> audioTourTitleList = new ArrayList<AudioTourTitleBean>();
    /**
     * Used only to get the LayoutInflater for new cells.
     */
    private Context mContext;

    public SceneryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends newData; null is ignored. It does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<AudioTourTitleBean> newData) {
        // Earlier items stay, so appending the same page twice shows its attractions twice.
        if (newData != null) {
            audioTourTitleList.addAll(newData);
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the public list, so a change the caller makes to it shows
        // at the next notifyDataSetChanged.
        return audioTourTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioTourTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent supplies layout params, but attaching stays with the grid, hence false.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scenery_list_item, parent, false);
            holder = new ViewHolder();
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioTourTitleBean bean = audioTourTitleList.get(position);
        // A null name is shown as empty text, so a recycled cell never keeps the previous
        // attraction's name.
        holder.tv_item.setText(bean.name == null ? "" : bean.name);
        // thumbnail is a path on the image host.
        ImageLoader.getInstance().displayImage("http://www.travel-images.example" + bean.thumbnail,
                holder.iv_item, new ImageLoaderOption().getOption(R.drawable.loading01));
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView iv_item;
        TextView tv_item;
    }
}
