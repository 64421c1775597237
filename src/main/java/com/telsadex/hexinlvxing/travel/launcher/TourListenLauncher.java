/*
 * Builds the intent for the listen-while-touring screen. It opens a ListBrowserActivity that loads
 * the music list API through the factory named in the intent, with no title bar and a
 * pull-to-refresh list-view layout instead of a grid.
 */
package com.telsadex.hexinlvxing.travel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.travel.factory.TourListenPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class TourListenLauncher extends AbsLauncher {
    public TourListenLauncher(Context context){
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String url,String refer,Bundle extParam,boolean singleTop){
        // The caller's url, refer, extParam and singleTop are ignored, so the music list address
        // is fixed here.
        Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext,null,
                "http://www.tour-service.example/api/musicApi/list",
                TourListenPageDataFactory.class.getName(),null);
        IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
        IntentUtil.setLayoutID(intent, R.layout.launcher_pullrefresh_listview_tour_listen_layout);
        return intent;
    }
}
