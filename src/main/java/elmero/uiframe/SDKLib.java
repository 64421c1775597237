package elmero.uiframe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import elmero.util.AspLog;

/**
 * Start-up of the UI framework. It reads the root launcher class that LaunchUtil dispatches every
 * link to from the application's manifest meta-data named {@link #META_ROOT_LAUNCHER}. init runs
 * in Application.attachBaseContext, so it uses only the context it is given.
 */
public class SDKLib {
    private static final String TAG = "uiframe.SDKLib";
    /** Application meta-data: class name of the root AbsLauncher (a SchemeBrowserLauncher). */
    public static final String META_ROOT_LAUNCHER = "elmero.uiframe.root_launcher";

    private static String sRootLauncherClass;

    public static void init(Context context) {
        sRootLauncherClass = readRootLauncherClass(context);
    }

    /** The configured root launcher class name; read from the manifest on first use if needed. */
    public static synchronized String getRootLauncherClass(Context context) {
        if (sRootLauncherClass == null && context != null) {
            sRootLauncherClass = readRootLauncherClass(context);
        }
        return sRootLauncherClass;
    }

    private static String readRootLauncherClass(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta != null ? meta.getString(META_ROOT_LAUNCHER) : null;
            if (name == null) {
                AspLog.w(TAG, "no meta-data " + META_ROOT_LAUNCHER + " in the manifest");
            } else if (name.startsWith(".")) {
                name = context.getPackageName() + name;
            }
            return name;
        } catch (PackageManager.NameNotFoundException e) {
            AspLog.e(TAG, "cannot read the manifest: " + e);
            return null;
        }
    }
}
