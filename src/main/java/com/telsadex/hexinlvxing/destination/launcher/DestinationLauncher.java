package com.telsadex.hexinlvxing.destination.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.destination.factory.DestinationDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

/**
 * Opens the destination page of the current city: a pull-to-refresh list loaded from the
 * destination detail API and built by DestinationDataFactory. The page has no title bar, since its
 * first row carries the city name, search and city switch. The city comes from the stored
 * settings, so the call arguments are not used.
 */
public class DestinationLauncher extends AbsLauncher {

    public DestinationLauncher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String title, String url, Bundle extData, boolean useTitleBar) {
        Intent launchIntent = ListBrowserActivity.getLaunchMeIntent(mContext, null, URLConstant.destinationApi,
                DestinationDataFactory.class.getName(), null);
        IntentUtil.setTitleBarClass(launchIntent, NoTitleBar.class);
        IntentUtil.setLayoutID(launchIntent, R.layout.uif_pullrefresh_listview_layout);
        return launchIntent;
    }
}
