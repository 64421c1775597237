package elmero.util;

import android.os.Environment;

/**
 * File system helpers.
 */
public class FileUtil {
    /** True when the external storage is mounted for reading and writing. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
