/*
 * Builds the intent that opens ListBrowserActivity on the local restaurant list endpoint with
 * LcoalRestaurantPageDataFactory, NoTitleBar and the restaurant pull-to-refresh layout.
 */
package com.telsadex.hexinlvxing.local.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.local.factory.LcoalRestaurantPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class LocalRestaurantLauncher extends AbsLauncher {
	public LocalRestaurantLauncher(Context context) {
		super(context);
	}
	
	@Override
	public Intent getLaunchIntent(String action, String mimeType, Bundle extData, boolean needlogged) {
		// extData is not read here, so unlike the food and attraction launchers no routeId is
		// forwarded.
		Intent launchIntent = ListBrowserActivity.getLaunchMeIntent(mContext, null , "http://www.travelhub.example/api/wtgApi/localRestaurantList", LcoalRestaurantPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(launchIntent, NoTitleBar.class);
		IntentUtil.setLayoutID(launchIntent, R.layout.launcher_pullrefresh_listview_local_restaurant_layout);
		return launchIntent;
	}
}
