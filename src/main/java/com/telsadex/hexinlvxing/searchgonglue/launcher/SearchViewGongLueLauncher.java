/*
 * Builds the Intent that opens a ListBrowserActivity for a scenic spot's guide list. It pairs the
 * view-strategy endpoint with SearchViewGongLuePageDataFactory, swaps in NoTitleBar and reuses the
 * launcher_search_city_gonglue layout from the city search.
 */
package com.telsadex.hexinlvxing.searchgonglue.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchgonglue.factory.SearchViewGongLuePageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class SearchViewGongLueLauncher extends AbsLauncher{

	public SearchViewGongLueLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String action, String uri, Bundle bundle,
			boolean newTask) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null, 
				"http://www.backend.example/api/strategyApi/getViewStrategyInfo", 
				SearchViewGongLuePageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_search_city_gonglue);
		
		// viewId and viewName are copied under their own keys only when a bundle is supplied. A
		// missing key gives a null extra, and action, uri and newTask play no part.
		if (bundle != null) {
			String viewId = bundle.getString("viewId");
			String viewName=bundle.getString("viewName");
			intent.putExtra("viewId", viewId);
			intent.putExtra("viewName", viewName);
		}
		
		return intent;
	}
	
}
