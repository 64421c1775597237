/*
 * Builds the intent that opens ListBrowserActivity on the food list endpoint, with
 * LocalFoodPageDataFactory named by class, NoTitleBar in place of the default title bar, and the
 * food pull-to-refresh layout.
 */
package com.telsadex.hexinlvxing.local.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.local.factory.LocalFoodPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class LocalFoodLauncher extends AbsLauncher {
	public LocalFoodLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String action, String mimeType, Bundle extData, boolean needlogged) {
		Intent launchIntent = ListBrowserActivity.getLaunchMeIntent(mContext, null, "http://www.travelhub.example/api/foodApi/foodList", LocalFoodPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(launchIntent, NoTitleBar.class);
		IntentUtil.setLayoutID(launchIntent, R.layout.launcher_pullrefresh_listview_local_food_layout);
		// Only routeId is forwarded from extData, under the same key; action, mimeType and
		// needlogged are not read, and a null extData leaves the intent without the extra.
		if(extData != null){
			String routeId = extData.getString("routeId");
			launchIntent.putExtra("routeId", routeId);
		}
		return launchIntent;
	}
}
