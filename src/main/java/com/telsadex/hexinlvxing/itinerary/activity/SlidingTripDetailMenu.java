/*
 * Activity that inflates the sliding trip-detail layout, gives its RecyclerView a vertical
 * LinearLayoutManager and attaches a SlideMenuHelper created for this activity.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telsadex.hexinlvxing.R;

import elmero.slidemenu.util.SlideMenuHelper;

public class SlidingTripDetailMenu extends Activity{
    /**
     * Package-private, unlike mSlideMenuHelper, so classes in the same package can reach the list.
     */
    RecyclerView mRecyclerList;
    private SlideMenuHelper mSlideMenuHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_trip_detail);
        mRecyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        mSlideMenuHelper = SlideMenuHelper.createHelper(this);
    }
}
