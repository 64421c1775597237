/*
 * Builds the intent that opens a local restaurant detail page: a ListBrowserActivity pointed at
 * the localRestaurantDetail API endpoint, with RestaurantDetailPageDataFactory named by class name
 * to build the page, no title bar and the launcher_restaurant_detail layout. The title, url and
 * isClear arguments are not used; only restaurantId comes from the bundle.
 */
package com.telsadex.hexinlvxing.searchattraction.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchattraction.factory.RestaurantDetailPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class RestaurantDetailLauncher extends AbsLauncher {
	
	public RestaurantDetailLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String title, String url, Bundle bundle, boolean isClear) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null,
				"http://www.travelguide.example/api/wtgApi/localRestaurantDetail",
				RestaurantDetailPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_restaurant_detail);
		// Without a bundle the intent has no restaurantId extra; a bundle without the key puts a
		// null value.
		if(bundle != null){
		  String restaurantId = bundle.getString("restaurantId");
          intent.putExtra("restaurantId",restaurantId);
		}
		return intent;
	}

	
}
