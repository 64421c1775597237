/*
 * Builds the intent that opens a shop detail page: a ListBrowserActivity pointed at the shopDetail
 * API endpoint, with SearchShopDetailPageDataFactory named by class name to build the page and no
 * title bar. It shares the launcher_search_view layout with the attraction page. The title, url
 * and isClear arguments are not used.
 */
package com.telsadex.hexinlvxing.searchattraction.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchattraction.factory.SearchShopDetailPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class SearchShopDetailLauncher extends AbsLauncher {
	
	public SearchShopDetailLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String title, String url, Bundle bundle, boolean isClear) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null,
				"http://www.travelguide.example/api/shopApi/shopDetail",
				SearchShopDetailPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_search_view);
		// Only shopId is passed on; without a bundle the intent has no such extra.
		if(bundle != null){
		  String shopId = bundle.getString("shopId");
		  intent.putExtra("shopId",shopId);
		}
		return intent;
	}

	
}
