/*
 * Builds the intent for the travel tab screen. Instead of a list it opens a TabBrowserActivity,
 * whose tabs are created by the factory named in the intent, with no title bar and the top-tab
 * layout.
 */
package com.telsadex.hexinlvxing.travel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.travel.factory.TravelTabCreateFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class TravelLauncher extends AbsLauncher {
    public TravelLauncher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String url, String refer, Bundle extParam, boolean singleTop) {
        // The tab factory is identified by its class name, together with a one-element int array
        // left at zero. None of the method's arguments are used.
        Intent intent = TabBrowserActivity.getLaunchMeIntent(mContext, TravelTabCreateFactory.class.getName(), new int[1]);
        IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
        IntentUtil.setLayoutID(intent, R.layout.uif_travle_toptab_activity);
        return intent;
    }
}
