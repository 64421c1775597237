/*
 * Opens a tabbed screen built by LocalRestaurantFoodTabCreateFactory. The int array handed to
 * TabBrowserActivity is chosen from the city type stored in UserPreference, then the default title
 * bar is replaced and the restaurant/food top-tab layout is set.
 */
package com.telsadex.hexinlvxing.local.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.local.factory.LocalRestaurantFoodTabCreateFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class LocalRestaurantFoodLauncher extends AbsLauncher {
	public LocalRestaurantFoodLauncher(Context context) {
		super(context);
	}
	
	@Override
	public Intent getLaunchIntent(String action, String mimeType, Bundle extData, boolean needlogged) {
		Intent launchIntent = null;
		// The mapping is "2" to {0}, while "1" and "3" both give {1}; a stored "3" therefore
		// yields the same intent as "1". None of the launch arguments besides the context are
		// consulted.
		String foodtype = UserPreference.getSettingString(mContext, UserPreference.foodSwitchedCityType);
		if(foodtype.equals("2")){
			launchIntent = TabBrowserActivity.getLaunchMeIntent(mContext, LocalRestaurantFoodTabCreateFactory.class.getName(), new int[]{0});
		}else if(foodtype.equals("1")){
			launchIntent = TabBrowserActivity.getLaunchMeIntent(mContext, LocalRestaurantFoodTabCreateFactory.class.getName(), new int[]{1});
		}else if(foodtype.equals("3")){
			launchIntent = TabBrowserActivity.getLaunchMeIntent(mContext, LocalRestaurantFoodTabCreateFactory.class.getName(), new int[]{1});
		}
		IntentUtil.setTitleBarClass(launchIntent, NoTitleBar.class);
		IntentUtil.setLayoutID(launchIntent, R.layout.uif_restaurantfood_toptab_activity);
		return launchIntent;
	}
}
