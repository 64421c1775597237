package com.telsadex.adapter;

import android.content.Context;
import android.view.View;

import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.install.City;

import java.util.Collections;
import java.util.List;

/**
 * City list of the old city switcher: the current city list adapter (one name per row) over the
 * old City rows.
 */
public class AllCityAdapter extends com.telsadex.hexinlvxing.localPeopleActivity.adapter.AllCityAdapter {

    /**
     * Rows report taps through the list's item listener, so clickListener (the screen's own
     * listener for its other buttons) is not attached to them.
     */
    public AllCityAdapter(Context context, List<City> allCity, View.OnClickListener clickListener) {
        super(context, Collections.<CityEntity>unmodifiableList(allCity));
    }
}
