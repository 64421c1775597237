package com.telsadex.hexinlvxing.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache of strings in the app's cache folder ("ACache"), one file per key. The reply
 * texts of the HTTP service are kept here under their cache keys, and screens keep small values
 * such as the sign-in day. Entries live until they are overwritten or the cache folder is
 * cleared.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * The cache of the app that owns the context; every context of the app gets the same one.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Stores the text under the key, replacing an older value; a null value removes the entry.
     */
    public synchronized void put(String key, String value) {
        File file = fileFor(key);
        if (value == null) {
            file.delete();
            return;
        }
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            return;
        }
        File tmp = new File(mCacheDir, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(value.getBytes("UTF-8"));
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The text stored under the key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Keys may hold any character (e.g. "/"), so the file name is the key's MD5. */
    private File fileFor(String key) {
        String name;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(key).getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(String.valueOf(key).hashCode());
        }
        return new File(mCacheDir, name);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
