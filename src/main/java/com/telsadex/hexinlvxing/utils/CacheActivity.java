package com.telsadex.hexinlvxing.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (base activities add themselves in onCreate and remove themselves in
 * onDestroy) so that finishActivity can close all of them, e.g. when a forced update is refused.
 */
public class CacheActivity {

    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered screen that is not finishing yet, newest first.
     */
    public static synchronized void finishActivity() {
        List<Activity> all = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
