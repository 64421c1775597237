/*
 * Binds one music entry to a row of a list. getView inflates the row and hands it to updateView,
 * which fills in the nation header, title, times, progress bar, cover image and play/pause look
 * from the entity. It also makes this object the click listener of both the play button and the
 * whole row. Any click goes to the factory's playAndCheck with this item and its entity. The row
 * reads isPlaying, curTime and curPb only while updateView runs, so changes to those fields show
 * only after the row is bound again.
 */
package com.telsadex.hexinlvxing.travel.item;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.MusicEntityNew;
import com.telsadex.hexinlvxing.travel.factory.TourListenPageDataFactory;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class TourListenListItemData extends AbstractListItemData implements View.OnClickListener {
    TourListenPageDataFactory mFactory;
    Activity mActivity;
    MusicEntityNew musicNew;
    IViewDrawableLoader mImgLoader;

    public TourListenListItemData(TourListenPageDataFactory factory, Activity activity, MusicEntityNew musicEntity, IViewDrawableLoader imgLoader) {
        mFactory = factory;
        mActivity = activity;
        musicNew = musicEntity;
        mImgLoader = imgLoader;
    }

    @Override
    public void onClick(View v) {
        // The play button and the row body both route here, so a tap anywhere on the row asks the
        // factory to play this entry. The clicked view is not consulted.
        mFactory.playAndCheck(this, musicNew);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.listview_item_nationmusic_top, parent, false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        // With a null entity the inflated row is returned unbound, and nothing in it gets a click
        // listener.
        if (musicNew != null) {
            ImageView image_circle_tag = (ImageView) view.findViewById(R.id.image_circle_tag);
            TextView nation = (TextView) view.findViewById(R.id.nation);
            ImageView wave = (ImageView) view.findViewById(R.id.wave);
            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            Button play = (Button) view.findViewById(R.id.play);
            play.setOnClickListener(this);
            play.getBackground().setAlpha(200);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
            TextView playtime = (TextView) view.findViewById(R.id.playtime);
            TextView totaltime = (TextView) view.findViewById(R.id.totaltime);
            // Only entries flagged firstItem show the circle marker and nation label. INVISIBLE
            // rather than GONE keeps their space, so header and non-header rows stay aligned.
            if (musicNew.firstItem) {
                image_circle_tag.setVisibility(View.VISIBLE);
                nation.setVisibility(View.VISIBLE);
                nation.setText(musicNew.nations);
            } else {
                image_circle_tag.setVisibility(View.INVISIBLE);
                nation.setVisibility(View.INVISIBLE);
            }

            // The wave view's background must be an AnimationDrawable in the layout, or this cast
            // throws ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) wave.getBackground();

            // Both branches set the icon and the animation, because updateView may be given a row
            // that was already bound for the opposite state.
            if (musicNew.isPlaying) {
                play.setBackgroundResource(R.drawable.pause);
                animationDrawable.start();
            } else {
                play.setBackgroundResource(R.drawable.play);
                animationDrawable.stop();
            }
            // smallImage is appended straight to the fixed host prefix, so it must hold a path
            // relative to that host. loading01 is the placeholder passed to the loader.
            Utils.displayNetworkImage(image, mImgLoader, R.drawable.loading01, "http://www.tour-service.example" + musicNew.smallImage, null);
            // A null name becomes an empty string, while curTime is set as it is.
            title.setText(musicNew.name == null ? "" : musicNew.name);
            playtime.setText(musicNew.curTime);
            totaltime.setText(Utils.getTimeFromInt(musicNew.duration));
            // curPb goes to the bar without scaling, so it must already be in the bar's range,
            // from 0 to its max.
            pb.setProgress(musicNew.curPb);
            view.setOnClickListener(this);
        }
    }
}
