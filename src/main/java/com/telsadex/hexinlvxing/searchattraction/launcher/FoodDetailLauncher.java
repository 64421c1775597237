/*
 * Builds the intent that opens a food detail page: a ListBrowserActivity pointed at the foodDetail
 * API endpoint, with FoodDetailPageDataFactory named by class name to build the page, no title bar
 * and the launcher_food_detail layout. The title, url and isClear arguments are not used; only
 * foodId is taken from the bundle.
 */
package com.telsadex.hexinlvxing.searchattraction.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.searchattraction.factory.FoodDetailPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class FoodDetailLauncher extends AbsLauncher {
	
	public FoodDetailLauncher(Context context) {
		super(context);
	}

	@Override
	public Intent getLaunchIntent(String title, String url, Bundle bundle, boolean isClear) {
		Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext, null,
				"http://www.travelguide.example/api/foodApi/foodDetail",
				FoodDetailPageDataFactory.class.getName(), null);
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		IntentUtil.setLayoutID(intent, R.layout.launcher_food_detail);
		// Without a bundle the intent has no foodId extra; a bundle without the key puts a null
		// foodId.
		if(bundle != null){
		  String foodId = bundle.getString("foodId");
          intent.putExtra("foodId",foodId);
		}
		return intent;
	}

	
}
