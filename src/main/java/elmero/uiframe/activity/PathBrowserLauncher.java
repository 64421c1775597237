/*
 * Finds the launcher class for a link by pulling out its key with getPathKey and reading it from a
 * static registry that registerPath fills, both under the map's lock.
 */
package elmero.uiframe.activity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import elmero.util.AspLog;

/**
 * Dispatches "scheme://key..." links by their key, the part after "://" up to the first '/', '?'
 * or '#', to the launcher registered for it. Keys are matched exactly as registered. An unknown
 * key opens nothing.
 */
public class PathBrowserLauncher extends DispatchLauncher {
    private static final String TAG = "PathBrowserLauncher";
    /**
     * Shared by every instance; registering a key again replaces its earlier class.
     */
    private static final Map<String, Class<? extends AbsLauncher>> sPaths =
            new HashMap<String, Class<? extends AbsLauncher>>();

    public PathBrowserLauncher(Context context) {
        super(context);
    }

    protected static void registerPath(String key, Class<? extends AbsLauncher> launcherClass) {
        synchronized (sPaths) {
            sPaths.put(key, launcherClass);
        }
    }

    @Override
    Class<? extends AbsLauncher> findLauncherClass(String url) {
        String key = getPathKey(url);
        Class<? extends AbsLauncher> launcherClass = null;
        if (key != null) {
            synchronized (sPaths) {
                launcherClass = sPaths.get(key);
            }
        }
        if (launcherClass == null) {
            // A null key also lands here, so links without "://" are logged too.
            AspLog.w(TAG, "no launcher registered for " + url);
        }
        return launcherClass;
    }

    private static String getPathKey(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return null;
        }
        // Skips the three characters of "://" so the key starts right after them.
        start += 3;
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        return end > start ? url.substring(start, end) : null;
    }
}
