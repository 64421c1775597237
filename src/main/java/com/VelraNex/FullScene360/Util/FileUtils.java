package com.VelraNex.FullScene360.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.VelraNex.FullScene360.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the images of a scene for the native player: local files directly, web images through a
 * download cache folder. Also decodes the player's own bitmaps from the assets.
 */
public class FileUtils {
    private final Context context;
    private final String cacheDir;

    /**
     * cacheDir is where downloaded images are kept.
     */
    public FileUtils(Context context, String cacheDir) {
        this.context = context;
        this.cacheDir = cacheDir;
        new File(cacheDir).mkdirs();
    }

    /**
     * The image bytes of url (a local path or a web address), or null. With decrypt set, the bytes
     * are decoded by the native player first.
     */
    public byte[] loadImageBytes(String url, boolean decrypt) {
        String path = loadImagePath(url);
        if (path == null) {
            return null;
        }
        byte[] bytes = FSUtil.readFromFile(path);
        if (bytes != null && decrypt) {
            bytes = MainActivity.nativeGetCodeByte(bytes);
        }
        return bytes;
    }

    /**
     * A local file path of the image at url, downloading it into the cache folder when url is a
     * web address. Null when there is no such image.
     */
    public String loadImagePath(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!FSUtil.IsFileNet(url)) {
            return FSUtil.IsFileExsit(url) ? url : null;
        }
        File cached = new File(cacheDir, FSUtil.genMapKey(url));
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        File part = new File(cacheDir, cached.getName() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            out = new java.io.FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(cached) ? cached.getAbsolutePath() : null;
        } catch (IOException e) {
            part.delete();
            return null;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes the bitmap at assetPath in the assets. A positive width or height scales the image
     * down by a power of two to about that size; 0 keeps the full size. Null when it is missing.
     */
    public static Bitmap loadBitmap(Context context, String assetPath, int width, int height) {
        byte[] data;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 || height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while ((width > 0 && opts.outWidth / (sample * 2) >= width)
                    || (height > 0 && opts.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        return FSUtil.readFromFile(file.getAbsolutePath());
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
