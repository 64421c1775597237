package elmero.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {
    /**
     * Reads the stream to its end and returns the bytes. The stream is not closed. Returns null
     * for a null stream or when reading fails.
     */
    public static byte[] getInputStreamBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            AspLog.w("StreamUtil", "read failed: " + e);
            return null;
        }
        return out.toByteArray();
    }
}
