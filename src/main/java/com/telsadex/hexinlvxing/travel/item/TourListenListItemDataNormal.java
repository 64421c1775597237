/*
 * Wraps an activity, a music entity and an image loader as a list item. getView inflates the music
 * row layout and passes it through updateView, which looks up the iv_item and tv_item views and
 * makes this object the row's click listener. Clicks reach onClick, which takes no action.
 */
package com.telsadex.hexinlvxing.travel.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.MusicEntityNew;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class TourListenListItemDataNormal extends AbstractListItemData implements View.OnClickListener {
    IViewDrawableLoader mImgLoader;
    Activity mActivity;
    MusicEntityNew musicNew;

    public TourListenListItemDataNormal(Activity activity, MusicEntityNew musicEntity, IViewDrawableLoader imgLoader) {
        mImgLoader = imgLoader;
        mActivity = activity;
        musicNew = musicEntity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the list's layout params,
        // while leaving the attaching to the list itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.listview_item_nationmusic_top, parent, false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
        TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
        view.setOnClickListener(this);
    }
}
