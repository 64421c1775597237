package elmero.uiframe.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import elmero.uiframe.SDKLib;
import elmero.uiframe.activity.AbsLauncher;
import elmero.util.AspLog;

/**
 * Opens links ("hexin://key", "http://...") through the application's root launcher, the
 * AbsLauncher named by the manifest meta-data SDKLib.META_ROOT_LAUNCHER. A link nobody handles
 * opens nothing.
 */
public class LaunchUtil {
    private static final String TAG = "LaunchUtil";

    private static Class<? extends AbsLauncher> sRootLauncherClass;

    private final Context mContext;

    public LaunchUtil(Context context) {
        mContext = context;
    }

    /** Resolves url and lets the resolved launcher start its page (its launchMe). */
    public void launchBrowser(String title, String url, Bundle extras, boolean flag) {
        AbsLauncher root = getRootLauncher();
        if (root == null || TextUtils.isEmpty(url)) {
            AspLog.w(TAG, "cannot launch " + url);
            return;
        }
        root.launchMe(title, url, extras, flag);
    }

    /** The intent that the resolved launcher builds for url, or null. */
    public Intent getLaunchIntent(String title, String url, Bundle extras, boolean flag) {
        AbsLauncher root = getRootLauncher();
        if (root == null || TextUtils.isEmpty(url)) {
            AspLog.w(TAG, "no intent for " + url);
            return null;
        }
        Intent it = root.getLaunchIntent(title, url, extras, flag);
        if (it != null && !TextUtils.isEmpty(title) && IntentUtil.getTitle(it) == null) {
            IntentUtil.setTitle(it, title);
        }
        return it;
    }

    private AbsLauncher getRootLauncher() {
        Class<? extends AbsLauncher> rootClass = getRootLauncherClass(mContext);
        if (rootClass == null) {
            return null;
        }
        try {
            return rootClass.getConstructor(Context.class).newInstance(mContext);
        } catch (Exception e) {
            AspLog.e(TAG, "cannot create " + rootClass.getName() + ": " + e);
            return null;
        }
    }

    /** Loading the class runs its static block, which registers the schemes it handles. */
    private static synchronized Class<? extends AbsLauncher> getRootLauncherClass(Context context) {
        if (sRootLauncherClass == null) {
            String name = SDKLib.getRootLauncherClass(context);
            if (name == null) {
                return null;
            }
            try {
                sRootLauncherClass = Class.forName(name, true, LaunchUtil.class.getClassLoader())
                        .asSubclass(AbsLauncher.class);
            } catch (Exception e) {
                AspLog.e(TAG, "cannot load root launcher " + name + ": " + e);
            }
        }
        return sRootLauncherClass;
    }
}
