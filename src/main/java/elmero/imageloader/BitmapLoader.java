package elmero.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import elmero.internal.util.IoUtils;
import elmero.util.AspLog;
import elmero.util.SDKLib;
import elmero.util.StreamUtil;
import elmero.util.Utils;

/**
 * Loads images asynchronously from http(s) URLs, files ("file://"), assets
 * ("file:///android_asset/...") and app resources ("file:///android_res/&lt;type&gt;/&lt;name&gt;"
 * or "android.resource://..."). Downloaded images are kept in a disk cache written through
 * DisturbCodeOutputStream; decoded bitmaps are kept in a memory cache. Animated GIFs are
 * delivered as an AnimationDrawable. All listener calls are made on the main thread.
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static BitmapLoader sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskDir;

    /**
     * A wanted image size in pixels. The image is decoded no larger than this (keeping its
     * aspect ratio); 0 for a side means no limit for that side.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Told on the main thread: onBitmapLoadBegin once when a load starts, then either
     * onBitmapLoadSuccess or onBitmapLoadFail.
     */
    public interface BitmapEventListener {
        void onBitmapLoadBegin(String url);

        /** drawable is an AnimationDrawable for an animated GIF (bitmap is then its first frame), else null. */
        void onBitmapLoadSuccess(String url, Bitmap bitmap, Drawable drawable);

        void onBitmapLoadFail(String url, String reason);
    }

    private BitmapLoader(Context context) {
        mContext = context;
        mDiskDir = new File(new File(context.getCacheDir(), SDKLib.getAppName()), "images");
        long maxBytes = Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mMemoryCache = new LruCache<String, Bitmap>((int) maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "elmero-bitmaploader-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** The shared loader of the running application. */
    public static synchronized BitmapLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        Context owner = app != null ? app : context;
        if (sInstance == null || sInstance.mContext != owner) {
            sInstance = new BitmapLoader(owner);
        }
        return sInstance;
    }

    /**
     * Loads url from the memory cache, the disk cache or its source. target is what the image is
     * shown on (a View, say): its bitmap is shared through the memory cache and must not be
     * recycled. With a null target the listener gets a bitmap of its own, which it may recycle.
     */
    public void startLoaderFromCacheOrServer(Object target, String url,
            BitmapEventListener listener, Size size) {
        startLoader(target, url, listener, size, true);
    }

    /**
     * As startLoaderFromCacheOrServer; without allowNetwork an http(s) image that is not cached
     * fails instead of being downloaded.
     */
    void startLoader(final Object target, final String url, final BitmapEventListener listener,
            final Size size, final boolean allowNetwork) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBitmapLoadBegin(url);
                }
            }
        });
        if (url == null || url.length() == 0) {
            deliver(listener, url, null, null, "empty url");
            return;
        }
        final String key = cacheKey(url, size);
        if (target != null) {
            Bitmap cached = getCached(url, size);
            if (cached != null) {
                deliver(listener, url, cached, null, null);
                return;
            }
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap[] bitmap = new Bitmap[1];
                    Drawable drawable = load(url, size, allowNetwork, bitmap);
                    if (bitmap[0] == null && drawable == null) {
                        deliver(listener, url, null, null, "decode failed");
                        return;
                    }
                    if (target != null && drawable == null) {
                        mMemoryCache.put(key, bitmap[0]);
                    }
                    deliver(listener, url, bitmap[0], drawable, null);
                } catch (IOException e) {
                    deliver(listener, url, null, null, e.toString());
                } catch (RuntimeException e) {
                    deliver(listener, url, null, null, e.toString());
                } catch (OutOfMemoryError e) {
                    deliver(listener, url, null, null, "Out of memory");
                }
            }
        });
    }

    private static String cacheKey(String url, Size size) {
        return url + "@" + (size != null ? size.width + "x" + size.height : "0x0");
    }

    /** The bitmap of url at this size from the memory cache, or null when it is not there. */
    Bitmap getCached(String url, Size size) {
        Bitmap cached = mMemoryCache.get(cacheKey(url, size));
        return cached != null && !cached.isRecycled() ? cached : null;
    }

    /**
     * Decodes an image. With skipDisturbCode a DisturbCodeOutputStream prefix in front of the
     * image is skipped. opts may be null. Returns null when the data is not an image.
     */
    public static Bitmap decodeBitmap(byte[] data, Size size, BitmapFactory.Options opts,
            boolean skipDisturbCode) {
        if (data == null) {
            return null;
        }
        int offset = skipDisturbCode && DisturbCodeOutputStream.isDisturbCodeMatched(data)
                ? DisturbCodeOutputStream.getDisturbCodeLength() : 0;
        int length = data.length - offset;
        if (length <= 0) {
            return null;
        }
        int maxWidth = size != null ? size.width : 0;
        int maxHeight = size != null ? size.height : 0;
        BitmapFactory.Options options = opts != null ? opts : new BitmapFactory.Options();
        try {
            if (maxWidth > 0 || maxHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, offset, length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth,
                        maxHeight);
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
            return fit(bitmap, maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            AspLog.w(TAG, "decodeBitmap: out of memory");
            return null;
        }
    }

    /** Reads the stream to its end and decodes it as decodeBitmap(byte[], ...) does. */
    public static Bitmap decodeBitmap(InputStream in, Size size, BitmapFactory.Options opts,
            boolean skipDisturbCode) {
        return decodeBitmap(StreamUtil.getInputStreamBytes(in), size, opts, skipDisturbCode);
    }

    /**
     * Reads and decodes the image. Returns the AnimationDrawable of an animated GIF (bitmap[0] is
     * then its first frame), else null with the bitmap in bitmap[0].
     */
    private Drawable load(String url, Size size, boolean allowNetwork, Bitmap[] bitmap)
            throws IOException {
        byte[] data;
        boolean fromDiskCache = false;
        if (Utils.isAssetUrl(url)) {
            data = readAsset(url);
        } else if (Utils.isRawUrl(url)) {
            data = readResource(url);
        } else if (Utils.isFileUrl(url)) {
            data = readFully(new FileInputStream(Uri.parse(url).getPath()));
        } else if (Utils.isHttpUrl(url) || Utils.isHttpsUrl(url)) {
            File file = new File(mDiskDir, Utils.md5(url));
            if (file.isFile()) {
                data = readFully(new FileInputStream(file));
                fromDiskCache = true;
            } else if (allowNetwork) {
                data = download(url);
                writeDiskCache(file, data);
            } else {
                throw new IOException("not cached and network not allowed");
            }
        } else {
            throw new IOException("unsupported url");
        }
        if (data == null) {
            throw new IOException("no data");
        }

        int offset = fromDiskCache && DisturbCodeOutputStream.isDisturbCodeMatched(data)
                ? DisturbCodeOutputStream.getDisturbCodeLength() : 0;
        if (GifDecoder.isGif(data, offset)) {
            GifDecoder decoder = new GifDecoder();
            if (decoder.read(data, offset) == 0) {
                Drawable drawable = decoder.getDrawable(mContext);
                if (drawable instanceof AnimationDrawable) {
                    Drawable frame = ((AnimationDrawable) drawable).getFrame(0);
                    bitmap[0] = frame instanceof BitmapDrawable
                            ? ((BitmapDrawable) frame).getBitmap() : null;
                    return drawable;
                }
                if (drawable instanceof BitmapDrawable) {
                    bitmap[0] = fit(((BitmapDrawable) drawable).getBitmap(),
                            size != null ? size.width : 0, size != null ? size.height : 0);
                    return null;
                }
            }
        }
        bitmap[0] = decodeBitmap(data, size, null, fromDiskCache);
        return null;
    }

    private byte[] readAsset(String url) throws IOException {
        String path = Utils.stripAnchor(url).substring("file:///android_asset/".length());
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return readFully(mContext.getAssets().open(Uri.decode(path)));
    }

    /**
     * "file:///android_res/&lt;type&gt;/&lt;name&gt;[.ext]" is looked up by type and name in the app's
     * resources; "android.resource://" URLs are opened through the content resolver.
     */
    private byte[] readResource(String url) throws IOException {
        if (url.regionMatches(true, 0, "android.resource://", 0, "android.resource://".length())) {
            InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(url));
            if (in == null) {
                throw new IOException("no resource");
            }
            return readFully(in);
        }
        String path = Utils.stripAnchor(url).substring("file:///android_res/".length());
        int slash = path.indexOf('/');
        if (slash <= 0) {
            throw new IOException("bad resource url");
        }
        String type = path.substring(0, slash);
        String name = path.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        Resources res = mContext.getResources();
        int id = res.getIdentifier(name, type, mContext.getPackageName());
        if (id == 0) {
            throw new IOException("no resource " + type + "/" + name);
        }
        return readFully(res.openRawResource(id));
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Http Status=" + status);
            }
            return readFully(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Written to a temporary file first, so a reader never sees half a file. */
    private void writeDiskCache(File file, byte[] data) {
        if (data == null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        OutputStream out = null;
        try {
            out = new DisturbCodeOutputStream(new FileOutputStream(tmp));
            out.write(data);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                AspLog.w(TAG, "cannot write " + file);
            }
        } catch (IOException e) {
            AspLog.w(TAG, "cannot write cache " + file + " " + e);
        } finally {
            IoUtils.closeQuietly(out);
            tmp.delete();
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            byte[] data = StreamUtil.getInputStreamBytes(in);
            if (data == null) {
                throw new IOException("read failed");
            }
            return data;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void deliver(final BitmapEventListener listener, final String url,
            final Bitmap bitmap, final Drawable drawable, final String reason) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null || drawable != null) {
                    listener.onBitmapLoadSuccess(url, bitmap, drawable);
                } else {
                    AspLog.d(TAG, "load failed: " + url + " " + reason);
                    listener.onBitmapLoadFail(url, reason);
                }
            }
        });
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    /** The largest power of two that keeps the image at least as big as the limits. */
    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || height / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /** Scales the bitmap down (keeping its aspect ratio) until it fits the limits. */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (maxWidth <= 0 && maxHeight <= 0)) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
