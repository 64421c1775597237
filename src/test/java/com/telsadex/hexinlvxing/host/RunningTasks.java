package com.telsadex.hexinlvxing.host;

import android.app.Activity;
import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Host setting: ActivityManager.getRunningTasks reports the app's own task, as a device does for the
 * caller, with the activity being started or resumed (else a resumed one) on top; Robolectric keeps
 * no task and answers an empty list. Tasks a test sets with setTasks still win.
 */
@Implements(ActivityManager.class)
public class RunningTasks extends ShadowActivityManager {
    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> set = super.getRunningTasks(maxNum);
        if (!set.isEmpty()) {
            return set;
        }
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        Activity top = first("STARTED");
        top = top != null ? top : first("RESUMED");
        if (top != null && maxNum > 0) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top.getComponentName();
            task.baseActivity = top.getComponentName();
            task.numActivities = 1;
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * An activity in the stage, from androidx.test's lifecycle monitor (which Robolectric keeps;
     * reached by name, since that library comes onto the class path only when the tests run).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity first(String stage) {
        try {
            Class<?> registry = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry");
            Class<? extends Enum> stages = (Class<? extends Enum>) Class.forName("androidx.test.runner.lifecycle.Stage");
            Object monitor = registry.getMethod("getInstance").invoke(null);
            Collection<Activity> in = (Collection<Activity>) monitor.getClass().getMethod("getActivitiesInStage", stages)
                    .invoke(monitor, Enum.valueOf(stages, stage));
            return in.isEmpty() ? null : in.iterator().next();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
