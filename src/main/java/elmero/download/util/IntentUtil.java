package elmero.download.util;

import android.content.Intent;

/**
 * Static helpers for the intent extras the elmero activities read. The extra keys are public:
 * elmero.uiframe.util.IntentUtil stores and reads the same extras under the same keys.
 */
public class IntentUtil {
    /** int: layout resource the activity shows instead of its default one. */
    public static final String EXTRA_LAYOUT_ID = "elmero.intent.extra.LAYOUT_ID";
    /** int: style resource the activity applies before it creates its views. */
    public static final String EXTRA_THEME = "elmero.intent.extra.THEME";
    /** String: class name of the decorator a WapBrowserActivity uses. */
    public static final String EXTRA_WAPBROWSER_DECORATOR = "elmero.intent.extra.WAPBROWSER_DECORATOR";

    /** A null intent is ignored. */
    public static void setLayoutID(Intent intent, int layoutId) {
        if (intent != null) {
            intent.putExtra(EXTRA_LAYOUT_ID, layoutId);
        }
    }

    /** The layout id set with setLayoutID, or 0 when there is none. */
    public static int getLayoutID(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_LAYOUT_ID, 0);
    }

    /** A null intent is ignored. */
    public static void setTheme(Intent intent, int themeResId) {
        if (intent != null) {
            intent.putExtra(EXTRA_THEME, themeResId);
        }
    }

    /** Stores the decorator's class name. A null intent or class is ignored. */
    public static void setWapBrowserDecorator(Intent intent, Class<?> decoratorClass) {
        if (intent != null && decoratorClass != null) {
            intent.putExtra(EXTRA_WAPBROWSER_DECORATOR, decoratorClass.getName());
        }
    }
}
