package elmero.internal.util;

import java.io.Closeable;

/**
 * Stream helpers used inside the elmero libraries.
 */
public class IoUtils {
    /** Closes the stream, ignoring null and any exception. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
