package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

/**
 * One travel note of the destination city: cover image, title, date, duration, view count and the
 * author. A tap opens the note's trip overview and records the view on the server.
 */
public class DestinationTravelNoteItem extends AbstractListItemData implements OnClickListener {
    private Activity mActivity;
    private ItineraryEntity itineraryEntity;
    /**
     * Points at the count view of the most recent bind, so a tap can show the raised count.
     */
    private TextView tv_scan_count;

    public DestinationTravelNoteItem(Activity caller, ItineraryEntity itineraryEntity) {
        this.mActivity = caller;
        this.itineraryEntity = itineraryEntity;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_destination_travel_note, parent, false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View convertView, int position, ViewGroup parent) {
        ImageView iv_travel_note_outer = (ImageView) convertView.findViewById(R.id.iv_travel_note_outer);
        TextView tv_note_desc = (TextView) convertView.findViewById(R.id.tv_note_desc);
        TextView tv_note_date = (TextView) convertView.findViewById(R.id.tv_note_date);
        TextView mTvTravelDuration = (TextView) convertView.findViewById(R.id.mTvTravelDuration);
        tv_scan_count = (TextView) convertView.findViewById(R.id.tv_scan_count);
        ImageView iv_author_icon = (ImageView) convertView.findViewById(R.id.iv_author_icon);
        TextView tv_author = (TextView) convertView.findViewById(R.id.tv_author);

        // Image fields are paths on the image host; a null path shows the loading drawable.
        if (itineraryEntity.titleImage != null) {
            ImageLoader.getInstance().displayImage("http://www.travel.example" + itineraryEntity.titleImage,
                    iv_travel_note_outer, new ImageLoaderOption().getOption(R.drawable.loading02));
        } else {
            iv_travel_note_outer.setImageResource(R.drawable.loading02);
        }
        if (itineraryEntity.userImage != null) {
            ImageLoader.getInstance().displayImage("http://www.travel.example" + itineraryEntity.userImage,
                    iv_author_icon, new ImageLoaderOption().getOption(R.drawable.user));
        } else {
            iv_author_icon.setImageResource(R.drawable.user);
        }
        tv_note_desc.setText(itineraryEntity.getTripName());
        tv_note_date.setText(itineraryEntity.getTripDate());
        mTvTravelDuration.setText(itineraryEntity.getTripDays());
        tv_scan_count.setText(String.valueOf(itineraryEntity.count > 0 ? itineraryEntity.count : 0));
        tv_author.setText(itineraryEntity.userName == null ? "" : "by " + itineraryEntity.userName);

        // The whole row is the tap target.
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        itineraryEntity.sliptImageAndCheck();
        extras.putSerializable(ItineraryLanucher.ITINERARY_CHECK, itineraryEntity);
        ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_OVERVIEW, extras);
        new LaunchUtil(mActivity).launchBrowser(itineraryEntity.getTripName(), "hexin://itinerary", extras, true);

        // The count is raised on the entity too, so a later rebind keeps it.
        itineraryEntity.count = itineraryEntity.count + 1;
        if (tv_scan_count != null) {
            tv_scan_count.setText(String.valueOf(itineraryEntity.count));
        }
        // nt "1" marks a travel note view; the reply is not needed.
        TravelNotesAction.getInstance().addScanCount(mActivity, itineraryEntity.id, "1", true, new AsyncHandler() {
            private static final long serialVersionUID = 3412095728351193650L;

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }
}
