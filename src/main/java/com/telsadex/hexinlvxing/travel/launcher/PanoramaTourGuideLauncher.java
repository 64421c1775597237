/*
 * Builds the intent for the panorama tour guide screen. It opens a ListBrowserActivity fed from
 * the VR list API, with page data produced by the factory named in the intent, shown with no title
 * bar in the pull-to-refresh grid layout.
 */
package com.telsadex.hexinlvxing.travel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.travel.factory.PanoramaTourGuidePageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class PanoramaTourGuideLauncher extends AbsLauncher {
    public PanoramaTourGuideLauncher(Context context){
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String url,String refer,Bundle extParam,boolean singleTop){
        // url, refer, extParam and singleTop are not used, so every call yields the same intent.
        // The factory is given as a class-name string, so that name must stay resolvable.
        Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext,null,
                "http://www.tour-service.example/api/VrApi/getlist",
                PanoramaTourGuidePageDataFactory.class.getName(),null);
        IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
        IntentUtil.setLayoutID(intent, R.layout.launcher_pullrefresh_gridview_tour_guide_layout);
        return intent;
    }
}
