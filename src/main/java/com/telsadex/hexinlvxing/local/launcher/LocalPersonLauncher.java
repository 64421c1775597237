/*
 * Builds a ListBrowserActivity intent for the locals recommendation endpoint, backed by
 * LocalPageDataFactory and the launcher_local_person layout.
 */
package com.telsadex.hexinlvxing.local.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.local.factory.LocalPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;

public class LocalPersonLauncher extends AbsLauncher {

	public LocalPersonLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String action, String mimeType, Bundle extData, boolean needlogged) {
		// Unlike the sibling list launchers, the title bar class is left at the framework default
		// and extData is ignored, so no routeId travels with this intent.
		Intent launchIntent = ListBrowserActivity.getLaunchMeIntent(mContext, null, "http://www.travelhub.example/api/recommendApi/getLocalsRecomm", LocalPageDataFactory.class.getName(), null);
		IntentUtil.setLayoutID(launchIntent, R.layout.launcher_local_person);
		return launchIntent;
	}
}
