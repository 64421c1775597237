package elmero.util;

import android.content.Context;

/**
 * Start-up of the elmero util library. Called from Application.attachBaseContext; it only
 * records the app name, which names the folder of the elmero caches.
 */
public class SDKLib {
    private static String sAppName = "elmero";

    public static void init(Context context, String appName) {
        if (appName != null && appName.length() > 0) {
            sAppName = appName;
        }
    }

    /** The app name given to init ("elmero" before init). */
    public static String getAppName() {
        return sAppName;
    }
}
