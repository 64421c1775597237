package elmero.util;

import android.app.Activity;

import java.security.MessageDigest;

/**
 * URL tests, activity helpers and md5 shared by the elmero libraries.
 */
public class Utils {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String RAW_PREFIX = "file:///android_res/";
    private static final String RESOURCE_SCHEME = "android.resource://";

    public static boolean isHttpUrl(String url) {
        return startsWithIgnoreCase(url, "http://");
    }

    public static boolean isHttpsUrl(String url) {
        return startsWithIgnoreCase(url, "https://");
    }

    /**
     * True for a plain file URL ("file://..."). Asset and raw-resource URLs, which also start with
     * "file://", are not files on disk and give false.
     */
    public static boolean isFileUrl(String url) {
        return startsWithIgnoreCase(url, "file://") && !isAssetUrl(url)
                && !startsWithIgnoreCase(url, RAW_PREFIX);
    }

    /** True for "file:///android_asset/..." URLs. */
    public static boolean isAssetUrl(String url) {
        return startsWithIgnoreCase(url, ASSET_PREFIX);
    }

    /**
     * True for a URL of an app resource: "file:///android_res/&lt;type&gt;/&lt;name&gt;" or
     * "android.resource://...".
     */
    public static boolean isRawUrl(String url) {
        return startsWithIgnoreCase(url, RAW_PREFIX) || startsWithIgnoreCase(url, RESOURCE_SCHEME);
    }

    /** Drops a "#fragment" from the end of the URL; null stays null. */
    public static String stripAnchor(String url) {
        if (url == null) {
            return null;
        }
        int pos = url.indexOf('#');
        return pos >= 0 ? url.substring(0, pos) : url;
    }

    /**
     * Walks getParent() up to the top activity, so that dialogs opened inside an ActivityGroup
     * child get a window of their own. Null gives null.
     */
    public static Activity getRootActivity(Activity activity) {
        Activity root = activity;
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    private static boolean startsWithIgnoreCase(String url, String prefix) {
        return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes (e.g. a cache file name for a url). */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
