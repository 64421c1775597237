/*
 * Opens the main travel screen as a TabBrowserActivity built by NeoTravelMainFactory, with no
 * title bar and the bottom-tab layout. The launch code in the extras picks the array passed to the
 * activity: DESTINATION gives {2}, and any other code gives {0}. launchWhich writes that code
 * under the key that getLaunchCode reads.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.main.factory.NeoTravelMainFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class TravelMainContainerLauncher extends AbsLauncher
{

    public static final String TRAVEL_MENU_TOGGLE = "travel-main-toggle";

    public static final String TRAVEL_TAB_CHANGE = "travel-tab-change";

    public static final String TRAVEL_MAIN_FILTER = "travel-main_filter";

    public static final int ITINERARY = 85;

    public static final int DESTINATION = 102;

    public TravelMainContainerLauncher(Context context)
    {
        super(context);
    }
    
    @Override
    public void launchMe(String title,String url,Bundle extparams, boolean isLogin){
        // The Intent is built from extparams first, then the same extras are copied onto it, so
        // the started activity can read launchCode and anything else that was passed.
        Intent intent = getLaunchIntent(title,url,extparams,isLogin);
        if (intent != null) {
            if(extparams != null){
                intent.putExtras(extparams);
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    public Intent getLaunchIntent(String title, String url,
            Bundle extparams, boolean isLogin)
    {
        Intent inte = null;
        // For example, null extras give 0 and extras without launchCode give ITINERARY (85); both
        // take the else branch. Only 102 takes the DESTINATION branch.
        int launchcode = getLaunchCode(extparams);
        if (launchcode == DESTINATION)
        {
            inte = TabBrowserActivity.getLaunchMeIntent(
                    mContext,
                    NeoTravelMainFactory.class.getName(),
                    new int[] { 2 });
        } else
        {
            inte = TabBrowserActivity.getLaunchMeIntent(
                    mContext,
                    NeoTravelMainFactory.class.getName(),
                    new int[] { 0 });
        }
        IntentUtil.setTitleBarClass(inte, NoTitleBar.class);
        IntentUtil.setLayoutID(inte, R.layout.uif_bottomtab_activity);
        return inte;
    }

    /**
     * Stores the code under "launchCode"; pass the same Bundle as extparams afterwards for it to
     * take effect.
     */
    public static void launchWhich(int launchCode,
            Bundle args)
    {
        if (args == null)
        {
            args = new Bundle();
        }
        args.putInt("launchCode", launchCode);
    }

    private int getLaunchCode(Bundle args)
    {
        int launchCode = 0;
        if (args != null)
        {
            launchCode = args.getInt("launchCode", ITINERARY);
        }
        return launchCode;
    }

}
