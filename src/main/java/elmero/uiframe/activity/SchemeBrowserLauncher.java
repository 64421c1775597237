package elmero.uiframe.activity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import elmero.util.AspLog;

/**
 * Dispatches a link by its scheme ("hexin", "http", ...) to the launcher registered for it.
 * Subclasses register their schemes in a static block. An unknown scheme opens nothing.
 */
public class SchemeBrowserLauncher extends DispatchLauncher {
    private static final String TAG = "SchemeBrowserLauncher";
    private static final Map<String, Class<? extends AbsLauncher>> sSchemes =
            new HashMap<String, Class<? extends AbsLauncher>>();

    public SchemeBrowserLauncher(Context context) {
        super(context);
    }

    /** Schemes are matched without regard to case. */
    protected static void registerScheme(String scheme, Class<? extends AbsLauncher> launcherClass) {
        synchronized (sSchemes) {
            sSchemes.put(scheme.toLowerCase(), launcherClass);
        }
    }

    @Override
    Class<? extends AbsLauncher> findLauncherClass(String url) {
        String scheme = getScheme(url);
        Class<? extends AbsLauncher> launcherClass = null;
        if (scheme != null) {
            synchronized (sSchemes) {
                launcherClass = sSchemes.get(scheme.toLowerCase());
            }
        }
        if (launcherClass == null) {
            AspLog.w(TAG, "no launcher for the scheme of " + url);
        }
        return launcherClass;
    }

    /** The text before "://" (or before ':'), or null. */
    private static String getScheme(String url) {
        if (url == null) {
            return null;
        }
        int colon = url.indexOf(':');
        return colon > 0 ? url.substring(0, colon).trim() : null;
    }
}
