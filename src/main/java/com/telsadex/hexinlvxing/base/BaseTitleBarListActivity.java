/*
 * Hosts a list page whose data factory may also act as a BaseTitleBarFactory. onCreate applies the
 * theme, then hands the title bar to such a factory and keeps the factory. The ListTitleBar built
 * by onCreateTitleBar then forwards share, back and collect clicks to that factory.
 * getLaunchMeIntent builds an intent that opens this activity with a content URL and a factory
 * class name.
 */
package com.telsadex.hexinlvxing.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.baseactivity.FrameActivityGroup;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.datafactory.AbstractListDataFactory;
import elmero.uiframe.util.IntentUtil;

public class BaseTitleBarListActivity extends ListBrowserActivity {
    private BaseTitleBarFactory trueFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.translateTitlePad(getTitleBar().getTitleBar());
        Theme.setNormalStatusBarColorAboveKitkat(this);
        // The cast holds because onCreateTitleBar returns a ListTitleBar, which extends
        // TravelNormalTitleBar.
        TravelNormalTitleBar titlebar = (TravelNormalTitleBar) getTitleBar();
        AbstractListDataFactory f = getListDataFactory();
        // A factory without this interface leaves trueFactory null, so back just finishes the
        // activity and share and collect do nothing.
        if (f instanceof BaseTitleBarFactory) {
            try {
                trueFactory = (BaseTitleBarFactory) f;
                trueFactory.onCreateTitleBar(titlebar);
            } catch (Exception e) {
            }
        }
    }

    protected ITitleBar onCreateTitleBar() {
        return new ListTitleBar(this);
    }

    public class ListTitleBar extends TravelNormalTitleBar {

        public ListTitleBar(Activity context) {
            super(context);
        }

        @Override
        protected void shareClick(View v) {
            if (trueFactory != null) {
                trueFactory.onShareClick(v);
            }
        }

        @Override
        protected void backClick(View v) {
            if (trueFactory != null) {
                // Back finishes the activity unless the factory returns true to say it handled the
                // click.
                boolean handle = trueFactory.onBackClick(v);
                if (!handle) {
                    finish();
                }
            } else {
                finish();
            }

        }

        @Override
        protected void collectClick(View v) {
            if (trueFactory != null) {
                trueFactory.onCollectClick(v);
            }
        }

    }

    /**
     * 为了把该列表页作为一个新页面打开
     */
    public static Intent getLaunchMeIntent(Context context, String contenturl, String factoryclassname) {
        Intent it = new Intent();
        // When the caller is an activity group, the intent also records this class as its caller
        // through IntentUtil.
        if (context instanceof FrameActivityGroup || context instanceof ActivityGroup) {
            IntentUtil.setObjCaller(it, BaseTitleBarListActivity.class);
        }
        it.setClass(context, BaseTitleBarListActivity.class);
        IntentUtil.setContentUrl(it, contenturl);
        IntentUtil.setContentFactoryClass(it, factoryclassname);
        IntentUtil.setDataFrom(it, 0);
        return it;
    }
}
