/*
 * Each downloadImage call first checks a process-wide memory cache of soft references. On a miss
 * it hands the work to a shared pool of three threads, which tries the instance's cache folder and
 * otherwise downloads over HttpURLConnection. Decoded bitmaps are stored back in memory when
 * requested, and raw bytes are written to the folder when file caching is on. Every result,
 * including a null failure, reaches the callback through a main-looper Handler. The memory cache
 * and pool are static and shared by all instances, while the file settings belong to each
 * instance.
 */
package com.telsadex.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elmero.util.Utils;

/**
 * Loads bitmaps from the network on background threads, optionally keeping them in memory and in
 * a cache folder, and reports each one to its ImageCallback on the main thread.
 */
public class AsyncImageLoader {

    private static final int TIMEOUT = 15 * 1000;
    /**
     * Static, so every loader instance shares it. Soft references let the runtime reclaim bitmaps
     * under memory pressure, after which get returns null and the image is fetched again. All
     * access synchronizes on the map itself.
     */
    private static final Map<String, SoftReference<Bitmap>> sMemoryCache =
            new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most three loads run at once across all instances; further calls wait in the pool's
     * queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * False by default, so file caching stays off until setCache2File(true) is called.
     */
    private boolean mCache2File;
    /**
     * Defaults to the app's cache directory; a null value turns file caching off even when
     * mCache2File is set, because load needs both.
     */
    private String mCachedDir;

    public AsyncImageLoader(Context context) {
        mCachedDir = context.getCacheDir().getAbsolutePath();
    }

    /**
     * Whether loaded images are also written to (and first looked up in) the cache folder.
     */
    public void setCache2File(boolean cache2File) {
        mCache2File = cache2File;
    }

    public void setCachedDir(String cachedDir) {
        mCachedDir = cachedDir;
    }

    /**
     * Loads the image of url; callback gets the bitmap, or null when it could not be loaded,
     * together with the url. With cache2Memory the bitmap is kept in (and taken from) memory.
     */
    public void downloadImage(final String url, final boolean cache2Memory,
            final ImageCallback callback) {
        if (cache2Memory) {
            Bitmap cached = fromMemory(url);
            if (cached != null) {
                // Even a memory hit is delivered through post, so the callback runs later on the
                // main thread and not inside this call.
                post(callback, cached, url);
                return;
            }
        }
        // Requests for the same url are not merged; each call runs its own load.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = load(url);
                // Failures are not cached in memory, so a later call for the same url tries again.
                if (bitmap != null && cache2Memory) {
                    synchronized (sMemoryCache) {
                        sMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                    }
                }
                post(callback, bitmap, url);
            }
        });
    }

    private Bitmap fromMemory(String url) {
        synchronized (sMemoryCache) {
            SoftReference<Bitmap> ref = sMemoryCache.get(url);
            return ref != null ? ref.get() : null;
        }
    }

    private void post(final ImageCallback callback, final Bitmap bitmap, final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onImageLoaded(bitmap, url);
            }
        });
    }

    /** Cache folder first (when enabled), then the network. */
    private Bitmap load(String url) {
        // The cache file is named by Utils.md5 of the url inside mCachedDir, and is only used when
        // file caching is on and a folder is set.
        File cacheFile = mCache2File && mCachedDir != null ? new File(mCachedDir, Utils.md5(url)) : null;
        if (cacheFile != null && cacheFile.exists()) {
            // A file that exists but does not decode falls through to a fresh download, which then
            // overwrites it.
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        byte[] data = fetch(url);
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Bytes are written only when they decoded into a bitmap, so a response that is not an
        // image does not land in the cache folder.
        if (bitmap != null && cacheFile != null) {
            FileOutputStream out = null;
            try {
                // Creates the folder on first use. Its result is ignored; if creation fails, the
                // FileOutputStream below throws and is caught.
                cacheFile.getParentFile().mkdirs();
                out = new FileOutputStream(cacheFile);
                out.write(data);
            } catch (IOException e) {
                // A write failure only loses the file copy; the decoded bitmap is still returned.
                e.printStackTrace();
            } finally {
                close(out);
            }
        }
        return bitmap;
    }

    private static byte[] fetch(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 counts as a failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read in 8 KB chunks and held whole in memory before decoding.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs on every path, including the early return for a non-200
            // status, so the stream is closed and the connection released each time.
            close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Told on the main thread when an image has loaded (bitmap null on failure).
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap imageBitmap, String imageUrl);
    }
}
