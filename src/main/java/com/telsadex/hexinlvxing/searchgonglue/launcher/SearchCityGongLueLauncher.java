/*
 * Builds the Intent that opens a ListBrowserActivity for a city's guide list. The backend
 * city-strategy endpoint and the SearchCityGongluePageDataFactory class name go to
 * getLaunchMeIntent, the title bar is replaced with NoTitleBar, and the
 * launcher_search_city_gonglue layout is set. When a bundle is given, its choosedCity and
 * choosedCityId strings are copied into the intent as extras under the same keys.
 */
package com.telsadex.hexinlvxing.searchgonglue.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchgonglue.factory.SearchCityGongluePageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class SearchCityGongLueLauncher extends AbsLauncher{

	public SearchCityGongLueLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String action, String uri, Bundle bundle,
			boolean newTask) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null, 
				"http://www.backend.example/api/strategyApi/getCityStrategyInfo", 
				SearchCityGongluePageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_search_city_gonglue);
		
		// action, uri and newTask are ignored. With no bundle the intent carries no city extras,
		// and a bundle that lacks either key yields a null extra.
		if (bundle != null) {
			String choosedCity = bundle.getString("choosedCity");
			intent.putExtra("choosedCity", choosedCity);
			String choosedCityId = bundle.getString("choosedCityId");
			intent.putExtra("choosedCityId", choosedCityId);
		}
		
		return intent;
	}
	
}
