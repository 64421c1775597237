package elmero.imageloader;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a fixed "disturb code" prefix in front of the bytes it is given. The image loaders
 * write their disk cache through it, so cached images are not plain image files; readers check
 * for the prefix and skip it.
 */
public class DisturbCodeOutputStream extends FilterOutputStream {
    private static final byte[] DISTURB_CODE = {
            (byte) 0xE7, 0x6C, 0x4D, 0x72, 0x00, 0x1A, (byte) 0xD3, 0x5B
    };

    private boolean mCodeWritten;

    public DisturbCodeOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        writeCode();
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        writeCode();
        out.write(b, off, len);
    }

    /** Even an empty stream gets the prefix. */
    @Override
    public void close() throws IOException {
        writeCode();
        super.close();
    }

    private void writeCode() throws IOException {
        if (!mCodeWritten) {
            mCodeWritten = true;
            out.write(DISTURB_CODE);
        }
    }

    public static int getDisturbCodeLength() {
        return DISTURB_CODE.length;
    }

    /** True when data starts with the prefix. */
    public static boolean isDisturbCodeMatched(byte[] data) {
        if (data == null || data.length < DISTURB_CODE.length) {
            return false;
        }
        for (int i = 0; i < DISTURB_CODE.length; i++) {
            if (data[i] != DISTURB_CODE[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the stream starts with the prefix. The stream is marked and reset, so it is left
     * where it was; a stream without mark support gives false.
     */
    public static boolean isDisturbCodeMatched(InputStream in) {
        if (in == null || !in.markSupported()) {
            return false;
        }
        byte[] head = new byte[DISTURB_CODE.length];
        in.mark(head.length);
        try {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return isDisturbCodeMatched(head);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.reset();
            } catch (IOException e) {
                // the mark cannot be lost within its limit
            }
        }
    }
}
