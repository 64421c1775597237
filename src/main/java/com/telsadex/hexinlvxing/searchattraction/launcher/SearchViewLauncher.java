/*
 * Builds the intent that opens a local attraction detail page: a ListBrowserActivity pointed at
 * the localViewDetail API endpoint, with SearchViewPageDataFactory named by class name to build
 * the page, no title bar and the launcher_search_view layout. The title, url and isClear arguments
 * are not used; only viewId is read.
 */
package com.telsadex.hexinlvxing.searchattraction.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchattraction.factory.SearchViewPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class SearchViewLauncher extends AbsLauncher {
	
	public SearchViewLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String title, String url, Bundle bundle, boolean isClear) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null,
				"http://www.travelguide.example/api/wtgApi/localViewDetail",
				SearchViewPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_search_view);
		// Without a bundle the intent has no viewId extra; a bundle without the key puts a null
		// value.
		if(bundle != null){
		  String viewId = bundle.getString("viewId");
		  intent.putExtra("viewId",viewId);
		}
		return intent;
	}

	
}
