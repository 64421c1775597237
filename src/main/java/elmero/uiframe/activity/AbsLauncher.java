package elmero.uiframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import elmero.uiframe.util.IntentUtil;
import elmero.util.AspLog;

/**
 * Opens one kind of page. Subclasses build the intent; launchMe starts it. Every launcher has a
 * public (Context) constructor, because the dispatching launchers create them by reflection.
 */
public abstract class AbsLauncher {
    private static final String TAG = "AbsLauncher";

    protected Context mContext;

    public AbsLauncher(Context context) {
        mContext = context;
    }

    /** The intent that opens the page, or null when there is nothing to open. */
    public abstract Intent getLaunchIntent(String title, String url, Bundle extras, boolean flag);

    /**
     * Starts getLaunchIntent's intent, carrying the title unless the intent has one. A context
     * that is not an activity starts it in a new task.
     */
    public void launchMe(String title, String url, Bundle extras, boolean flag) {
        Intent it = getLaunchIntent(title, url, extras, flag);
        if (it == null) {
            AspLog.w(TAG, getClass().getName() + " gives no intent for " + url);
            return;
        }
        if (!TextUtils.isEmpty(title) && IntentUtil.getTitle(it) == null) {
            IntentUtil.setTitle(it, title);
        }
        if (!(mContext instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(it);
    }

    /** Creates a launcher through its (Context) constructor; null when that fails. */
    static AbsLauncher create(Class<? extends AbsLauncher> launcherClass, Context context) {
        if (launcherClass == null) {
            return null;
        }
        try {
            return launcherClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            AspLog.e(TAG, "cannot create " + launcherClass.getName() + ": " + e);
            return null;
        }
    }
}
