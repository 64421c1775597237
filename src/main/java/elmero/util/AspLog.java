package elmero.util;

import android.util.Log;

import org.apache.http.Header;

/**
 * Logging switch and wrappers for the elmero libraries. Nothing is printed while
 * {@link #isPrintLog} is false.
 */
public class AspLog {
    /** Read directly by callers before building costly log text. */
    public static boolean isPrintLog = true;

    public static void setPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public static void d(String tag, String msg) {
        if (isPrintLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isPrintLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Prints every header as "title: name=value", one line each.
     */
    public static void h(String tag, String title, Header[] headers) {
        if (!isPrintLog) {
            return;
        }
        if (headers == null) {
            Log.d(tag, title + ": no headers");
            return;
        }
        for (Header header : headers) {
            if (header != null) {
                Log.d(tag, title + ": " + header.getName() + "=" + header.getValue());
            }
        }
    }
}
