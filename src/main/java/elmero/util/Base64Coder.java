package elmero.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 helpers.
 */
public class Base64Coder {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Base64 of the string's UTF-8 bytes, on one line (no line breaks). Null gives null.
     */
    public static String encodeString(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
    }
}
