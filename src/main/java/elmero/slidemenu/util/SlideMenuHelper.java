package elmero.slidemenu.util;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import elmero.widget.SlideMenu;
import elmero.widget.slidingmenu.SlidingMenu;

/**
 * Puts a SlideMenu around an activity's content as soon as it is created, so a menu set later
 * is part of the activity's window at once. The menu may be a layout (SlideMenu.setMenu(int))
 * or another activity (setMenu(Intent)), which is then hosted inside this activity and follows
 * its lifecycle.
 */
public class SlideMenuHelper {
    private static final String MENU_ACTIVITY_ID = "elmero.slidemenu.menu";

    private final Activity mActivity;
    private final SlideMenu mSlideMenu;
    private LocalActivityManager mMenuActivityManager;
    private boolean mHostResumed;

    private SlideMenuHelper(Activity activity) {
        mActivity = activity;
        mSlideMenu = new SlideMenu(activity);
        mSlideMenu.attachToActivity(activity);
    }

    /** Wraps the activity's current content in a SlideMenu; no menu is needed yet. */
    public static SlideMenuHelper createHelper(Activity activity) {
        return new SlideMenuHelper(activity);
    }

    /** The helper's SlideMenu, or null for a null helper. */
    public static SlideMenu getSlideMenu(SlideMenuHelper helper) {
        return helper == null ? null : helper.mSlideMenu;
    }

    /**
     * Menu on the left, 60dp of content left visible while it is open, a 10dp shadow, fading on,
     * dragging from the edge.
     */
    public void setDefaultMenuStyle() {
        float density = mActivity.getResources().getDisplayMetrics().density;
        mSlideMenu.setMode(SlidingMenu.LEFT);
        mSlideMenu.setBehindOffset((int) (60 * density));
        mSlideMenu.setShadowWidth((int) (10 * density));
        mSlideMenu.setFadeEnabled(true);
        mSlideMenu.setFadeDegree(0.35f);
        mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlideMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * Starts the activity of the intent inside this activity and shows its window as the menu.
     * It is resumed, paused and destroyed together with this activity.
     */
    public void setMenu(Intent menuActivityIntent) {
        if (mMenuActivityManager == null) {
            mMenuActivityManager = new LocalActivityManager(mActivity, false);
            mMenuActivityManager.dispatchCreate(null);
            mActivity.getApplication().registerActivityLifecycleCallbacks(new HostCallbacks());
        }
        Window window = mMenuActivityManager.startActivity(MENU_ACTIVITY_ID, menuActivityIntent);
        mSlideMenu.setMenu(window.getDecorView());
        if (mHostResumed) {
            mMenuActivityManager.dispatchResume();
        }
    }

    /** Passes the host activity's lifecycle on to the menu activity. */
    private class HostCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                mHostResumed = true;
                mMenuActivityManager.dispatchResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == mActivity) {
                mHostResumed = false;
                mMenuActivityManager.dispatchPause(activity.isFinishing());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == mActivity) {
                mMenuActivityManager.dispatchStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                mMenuActivityManager.dispatchDestroy(activity.isFinishing());
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
