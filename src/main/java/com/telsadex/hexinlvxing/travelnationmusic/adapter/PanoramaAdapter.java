/*
 * Lists panorama entries as a thumbnail and a name per row, recycling rows through a ViewHolder
 * kept in the view tag. Data arrives through setData, which appends to the single list the adapter
 * owns, and getData returns that same list.
 */
package com.telsadex.hexinlvxing.travelnationmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.VrListEntity;

import java.util.ArrayList;

public class PanoramaAdapter extends BaseAdapter {

    private ArrayList<VrListEntity> mVrDataList = new ArrayList<VrListEntity>();

    public ArrayList<VrListEntity> getData() {
        return mVrDataList;
    }

    /**
     * Appends rather than replaces, so two calls show both batches, and null is ignored. Nothing
     * is redrawn here.
     */
    public void setData(ArrayList<VrListEntity> newData) {
        if (newData != null) {
            mVrDataList.addAll(newData);
        }
    }

    private Context mContext;

    public PanoramaAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mVrDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_panorama, null);
            holder.ivPanorama = (ImageView) convertView.findViewById(R.id.iv_panorama);
            holder.tvPanorama = (TextView) convertView.findViewById(R.id.tv_panorama);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VrListEntity vrListEntity = mVrDataList.get(position);
        // The thumbnail path is appended to a fixed host, with loading01 shown while the image
        // loads.
        ImageLoader.getInstance().displayImage("http://www.content-host.example" + vrListEntity.thumbnail, holder.ivPanorama, new ImageLoaderOption().getOption(R.drawable.loading01));
        holder.tvPanorama.setText(vrListEntity.name);
        return convertView;
    }

    class ViewHolder {
        private ImageView ivPanorama;
        private TextView tvPanorama;
    }
}
