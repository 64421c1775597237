/*
 * Builds the intent for the audio tour guide screen. It opens a ListBrowserActivity that loads the
 * title list API through the factory named in the intent, with no title bar and the same
 * pull-to-refresh grid layout as the panorama guide.
 */
package com.telsadex.hexinlvxing.travel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.travel.factory.TourGuidePageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class TourGuideLauncher extends AbsLauncher {
    public TourGuideLauncher(Context context){
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String url,String refer,Bundle extParam,boolean singleTop){
        // None of the method's arguments reach the intent, so the API address and the factory
        // class name are fixed. The factory is passed by name rather than by instance.
        Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext,null,
                "http://www.tour-service.example/api/audioTourApi/getTitleList",
                TourGuidePageDataFactory.class.getName(),null);
        IntentUtil.setTitleBarClass(intent,NoTitleBar.class);
        IntentUtil.setLayoutID(intent,R.layout.launcher_pullrefresh_gridview_tour_guide_layout);
        return intent;
    }
}
