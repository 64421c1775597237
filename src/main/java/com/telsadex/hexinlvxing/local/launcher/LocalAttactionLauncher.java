/*
 * Builds the intent that opens ListBrowserActivity on the localViewList endpoint, backed by
 * LocalAttactionPageDataFactory, with NoTitleBar in place of the title bar and a pull-to-refresh
 * layout.
 */
package com.telsadex.hexinlvxing.local.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.local.factory.LocalAttactionPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class LocalAttactionLauncher extends AbsLauncher {

	public LocalAttactionLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String action, String mimeType, Bundle extData, boolean needlogged) {
		Intent launchIntent = ListBrowserActivity.getLaunchMeIntent(mContext, null, "http://www.travelhub.example/api/wtgApi/localViewList", LocalAttactionPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(launchIntent, NoTitleBar.class);
		IntentUtil.setLayoutID(launchIntent, R.layout.launcher_pullrefresh_listview_local_view_layout);
		// A null extData adds no extra. Otherwise routeId is copied under the same key, and a
		// Bundle without that key copies a null value.
		if(extData != null){
			String routeId = extData.getString("routeId");
			launchIntent.putExtra("routeId", routeId);
		}
		return launchIntent;
	}
}
