package elmero.uiframe.util;

import android.content.Intent;

/**
 * Static helpers for the intent extras the uiframe activities read. It extends the download
 * package's IntentUtil, so the layout, theme and browser-decorator extras are shared with it.
 * Every setter ignores a null intent.
 */
public class IntentUtil extends elmero.download.util.IntentUtil {
    private static final String EXTRA_TITLE = "elmero.intent.extra.TITLE";
    private static final String EXTRA_TITLEBAR_CLASS = "elmero.intent.extra.TITLEBAR_CLASS";
    private static final String EXTRA_CONTENT_URL = "elmero.intent.extra.CONTENT_URL";
    private static final String EXTRA_CONTENT_FACTORY = "elmero.intent.extra.CONTENT_FACTORY";
    private static final String EXTRA_ITEM_CREATOR = "elmero.intent.extra.ITEM_CREATOR";
    private static final String EXTRA_DATA_FROM = "elmero.intent.extra.DATA_FROM";
    private static final String EXTRA_OBJ_CALLER = "elmero.intent.extra.OBJ_CALLER";

    /** The page title; FrameActivity shows it in its title bar. */
    public static void setTitle(Intent intent, String title) {
        if (intent != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
    }

    public static String getTitle(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_TITLE);
    }

    /** The ITitleBar class (built with an (Activity) constructor) the page uses. */
    public static void setTitleBarClass(Intent intent, Class<?> titleBarClass) {
        if (intent != null && titleBarClass != null) {
            intent.putExtra(EXTRA_TITLEBAR_CLASS, titleBarClass.getName());
        }
    }

    public static String getTitleBarClass(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_TITLEBAR_CLASS);
    }

    /** The theme set with setTheme, or 0 when there is none. */
    public static int getTheme(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_THEME, 0);
    }

    /** The decorator class name set with setWapBrowserDecorator, or null. */
    public static String getWapBrowserDecorator(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_WAPBROWSER_DECORATOR);
    }

    /** The URL a list or browser page loads. */
    public static void setContentUrl(Intent intent, String url) {
        if (intent != null) {
            intent.putExtra(EXTRA_CONTENT_URL, url);
        }
    }

    public static String getContentUrl(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_CONTENT_URL);
    }

    /** The class name of the data factory (list pages) or tab factory (tab pages). */
    public static void setContentFactoryClass(Intent intent, String className) {
        if (intent != null) {
            intent.putExtra(EXTRA_CONTENT_FACTORY, className);
        }
    }

    public static String getContentFactoryClass(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_CONTENT_FACTORY);
    }

    /** The class name of the item creator that gives an in-memory list factory its data. */
    public static void setItemCreatorClass(Intent intent, String className) {
        if (intent != null) {
            intent.putExtra(EXTRA_ITEM_CREATOR, className);
        }
    }

    public static String getItemCreatorClass(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_ITEM_CREATOR);
    }

    /** Where the page data comes from; 0 is the network. */
    public static void setDataFrom(Intent intent, int dataFrom) {
        if (intent != null) {
            intent.putExtra(EXTRA_DATA_FROM, dataFrom);
        }
    }

    /** Records the page class that is opened from inside an activity group. */
    public static void setObjCaller(Intent intent, Class<?> callerClass) {
        if (intent != null && callerClass != null) {
            intent.putExtra(EXTRA_OBJ_CALLER, callerClass.getName());
        }
    }
}
