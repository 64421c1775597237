/*
 * Downloads images to files on one shared pool of two worker threads and reports each result on
 * the main thread. executeDownload copies the entity list and queues one task per entity. Each
 * task creates the folder when needed, fetches the url with 15-second connect and read timeouts,
 * streams a 200 reply into the file, and posts either success or failure to the parser through a
 * main-looper Handler. The single instance from getDefault owns the pool, so all callers share the
 * two threads and wait behind each other's tasks.
 */
package com.telsadex.hexinlvxing.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elmero.util.Utils;

/**
 * Downloads images into a folder on two background threads and reports each file to a
 * DowloadPraser on the main thread.
 */
public class NeoImageDownload {

    private static final int TIMEOUT = 15 * 1000;
    private static NeoImageDownload sDefault;

    /**
     * Fixed size 2: tasks beyond two wait in the pool's queue, and the class never shuts the pool
     * down.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private NeoImageDownload() {
    }

    /**
     * The shared downloader of the app (the context is not kept).
     */
    public static synchronized NeoImageDownload getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new NeoImageDownload();
        }
        return sDefault;
    }

    /**
     * Saves each entity's image as dirPath/&lt;its name&gt;, creating the folder when needed.
     */
    public void executeDownload(String dirPath, List<? extends DownImgEntity> entities,
            final DowloadPraser parser) {
        final File dir = new File(dirPath);
        // Iterating over a copy means later changes to the caller's list do not change which
        // entities were queued.
        for (final DownImgEntity entity : new ArrayList<DownImgEntity>(entities)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    download(dir, entity, parser);
                }
            });
        }
    }

    private void download(File dir, final DownImgEntity entity, final DowloadPraser parser) {
        // The result of mkdirs is not checked; when the folder cannot be made, opening the output
        // file throws, which is reported as an I/O failure with code -1.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, entity.imgName);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // The code stays -1 until a status is read, so a connection that fails before any reply
        // reports -1.
        int code = -1;
        String failure = null;
        try {
            conn = (HttpURLConnection) new URL(entity.imgUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            code = conn.getResponseCode();
            // A non-200 reply writes nothing: a 404 reports code 404 and "HTTP 404", with a null
            // file unless a file of that name already existed.
            if (code != HttpURLConnection.HTTP_OK) {
                failure = "HTTP " + code;
            } else {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.flush();
            }
        } catch (IOException e) {
            // An I/O error after the status was read, such as a stream that breaks mid-copy, still
            // reports -1, and the partial file is passed on because it exists.
            code = -1;
            // String.valueOf turns a null exception message into "null", which keeps failure
            // non-null so the result still counts as a failure.
            failure = String.valueOf(e.getMessage());
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        final int failCode = code;
        final String failStr = failure;
        // Every task posts through its own main-looper Handler, so callbacks arrive in the order
        // the downloads finish, not in list order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failStr == null) {
                    parser.downloadSuccess(file, entity);
                } else {
                    parser.downloadFaild(file.exists() ? file : null, failCode, failStr);
                }
            }
        });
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
     * One image to fetch: its url and the file name to save it under.
     */
    public static class DownImgEntity {
        private final String imgUrl;
        private final String imgName;

        public DownImgEntity(String imgUrl, String imgName) {
            this.imgUrl = imgUrl;
            this.imgName = imgName;
        }

        /**
         * Saved under the last part of the url's path.
         */
        public DownImgEntity(String imgUrl) {
            this(imgUrl, false);
        }

        /**
         * With autoReName the file name is the MD5 of the url (unique per url), otherwise the
         * last part of the url's path.
         */
        public DownImgEntity(String imgUrl, boolean autoReName) {
            this(imgUrl, autoReName ? Utils.md5(imgUrl) : lastSegment(imgUrl));
        }

        private static String lastSegment(String url) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            // A path ending in "/" has an empty last part, so the MD5 of the whole url becomes the
            // name instead.
            return name.length() > 0 ? name : Utils.md5(url);
        }
    }
}
