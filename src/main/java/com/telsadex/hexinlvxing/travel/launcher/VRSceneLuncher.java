/*
 * Builds the intent for the VR scene grid. It opens a ListBrowserActivity with the scene page
 * factory, no title bar and the pull-to-refresh VR scene grid layout.
 */
package com.telsadex.hexinlvxing.travel.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.travel.factory.VRScenePageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class VRSceneLuncher extends AbsLauncher {
    public VRSceneLuncher(Context context){
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String url,String refer,Bundle extParam,boolean singleTop){
        // Null is passed where the other list launchers pass an API address. The caller's
        // arguments are not used.
        Intent intent = ListBrowserActivity.getLaunchMeIntent(mContext,null,null,
                VRScenePageDataFactory.class.getName(),null);
        IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
        IntentUtil.setLayoutID(intent, R.layout.launcher_pullrefresh_gridview_vr_scene_layout);
        return intent;
    }

}
