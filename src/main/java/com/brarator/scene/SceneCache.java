/*
 * Downloads each URL once into cachePath, under a name derived from the URL's MD5. The bytes go to
 * a .tmp file that a later attempt resumes with an HTTP Range request. download starts one thread
 * per URL; later callers for the same URL only join its callback list in running. fetch on that
 * thread reports through reportLoading and ends with finish, which removes the entry. Every
 * callback is posted to the main looper, so listeners never run on the download thread. The
 * finished file appears only by renaming the .tmp file, so isDownloaded is true only for complete
 * downloads.
 */
package com.brarator.scene;

import android.os.Handler;
import android.os.Looper;

import com.VelraNex.FullScene360.Util.FSUtil;
import com.brarator.vr.Mgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads scene resources (zips, videos) into one folder, keyed by URL. A download runs on its
 * own thread and resumes a partial file left by an earlier attempt. Its callbacks are called on
 * the main thread; more can be attached while it runs.
 */
public class SceneCache {
    private static final int TIMEOUT = 15000;
    private final String cachePath;
    /**
     * Callbacks of downloads in progress, keyed by URL and guarded by this object's monitor; a key
     * is present from the first download call until finish removes it.
     */
    private final Map<String, List<Mgr.DownResCallBack>> running = new HashMap<String, List<Mgr.DownResCallBack>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SceneCache(String cachePath) {
        this.cachePath = cachePath;
        new File(cachePath).mkdirs();
    }

    /**
     * Where the finished download of url is (or will be) stored.
     */
    public String getFilePath(String url) {
        // genMapKey gives "cache_" plus 32 hex digits, so the same URL always maps to the same
        // file, with its partial file beside it as the same name plus ".tmp".
        return cachePath + "/" + FSUtil.genMapKey(url);
    }

    public boolean isDownloaded(String url) {
        return new File(getFilePath(url)).isFile();
    }

    public synchronized boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    /**
     * Attaches cb to the running download of url. False when url is not downloading.
     */
    public synchronized boolean addCallback(String url, Mgr.DownResCallBack cb) {
        List<Mgr.DownResCallBack> callbacks = running.get(url);
        if (callbacks == null) {
            return false;
        }
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
        return true;
    }

    /**
     * Detaches cb from the download of url; the download goes on. False when cb was not attached.
     */
    public synchronized boolean removeCallback(String url, Mgr.DownResCallBack cb) {
        List<Mgr.DownResCallBack> callbacks = running.get(url);
        return callbacks != null && callbacks.remove(cb);
    }

    /**
     * Downloads url unless it is already stored, in which case cb hears onSuccess at once. A
     * download already running only gains cb.
     */
    public void download(final String url, final Mgr.DownResCallBack cb) {
        // Posted rather than called directly, so cb hears on the main thread here as well; onAdd
        // is not sent in this case.
        if (isDownloaded(url)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(url);
                    cb.onFinish(url);
                }
            });
            return;
        }
        final boolean started;
        synchronized (this) {
            List<Mgr.DownResCallBack> callbacks = running.get(url);
            // The check and the insert share one lock, so of two concurrent callers only one sees
            // null and starts a thread.
            started = callbacks == null;
            if (started) {
                // A copy-on-write list lets the main thread iterate in reportLoading and finish
                // while other threads add or remove callbacks.
                callbacks = new CopyOnWriteArrayList<Mgr.DownResCallBack>();
                running.put(url, callbacks);
            }
            if (!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // started tells cb whether this call began the download (true) or joined one
                // already running (false).
                cb.onAdd(url, started);
            }
        });
        if (started) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            }, "SceneCache").start();
        }
    }

    /**
     * Deletes the stored and the partial file of url and returns the bytes freed.
     */
    public long clearCache(String url) {
        long freed = 0;
        File done = new File(getFilePath(url));
        File part = new File(getFilePath(url) + ".tmp");
        if (done.isFile()) {
            freed += done.length();
            done.delete();
        }
        if (part.isFile()) {
            freed += part.length();
            part.delete();
        }
        return freed;
    }

    private void fetch(final String url) {
        File part = new File(getFilePath(url) + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Bytes left by an earlier attempt; a nonzero count asks the server only for the rest.
            long have = part.isFile() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // 206 means the server honoured the Range header, so the new bytes are appended to the
            // partial file.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                out = new FileOutputStream(part, true);
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file, so any partial one is replaced.
                have = 0;
                out = new FileOutputStream(part, false);
            } else {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getContentLength();
            // For example, 4000 bytes already held and a Content-Length of 6000 for the rest give
            // a total of 10000; an unknown length gives -1, and then no onLoading is sent at all.
            final long total = length >= 0 ? have + length : -1;
            in = conn.getInputStream();
            byte[] buffer = new byte[16384];
            long current = have;
            long start = System.currentTimeMillis();
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // At most one report every 200 ms; lastReport starts at 0, so the first chunk
                // reports at once.
                if (total > 0 && now - lastReport >= 200) {
                    lastReport = now;
                    long elapsed = Math.max(1, now - start);
                    // Speed counts only this attempt's bytes, in bytes per second: 500000 bytes in
                    // 2000 ms gives 250000; elapsed is at least 1 to avoid division by zero.
                    reportLoading(url, total, current, (current - have) * 1000 / elapsed);
                }
            }
            // Closed before the rename so that all bytes are written; the null keeps the finally
            // from closing it again.
            out.close();
            out = null;
            if (total > 0) {
                // A last report with speed 0 shows current at its final value, even when the last
                // chunk fell inside the 200 ms window.
                reportLoading(url, total, current, 0);
            }
            File done = new File(getFilePath(url));
            if (!part.renameTo(done)) {
                throw new IOException("cannot store " + done);
            }
            finish(url, null);
        } catch (IOException e) {
            // The catch leaves the .tmp file in place, so the next download of url resumes from
            // it.
            finish(url, e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportLoading(final String url, final long total, final long current, final long speed) {
        final List<Mgr.DownResCallBack> callbacks;
        synchronized (this) {
            // Only the lookup needs the lock; the list is then iterated on the main thread, so
            // callbacks attached before the post runs are included.
            callbacks = running.get(url);
        }
        // Null once finish has removed the entry, so late progress is dropped.
        if (callbacks == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Mgr.DownResCallBack cb : callbacks) {
                    cb.onLoading(url, total, current, speed);
                }
            }
        });
    }

    /**
     * Ends the download of url: onSuccess, or onFailure with error, then onFinish.
     */
    private void finish(final String url, final String error) {
        final List<Mgr.DownResCallBack> callbacks;
        synchronized (this) {
            // After this removal, isDownloading is false, addCallback returns false, and a new
            // download call starts a fresh thread; callbacks attached afterwards never hear this
            // outcome.
            callbacks = running.remove(url);
        }
        if (callbacks == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each attached callback gets onSuccess or onFailure, then onFinish, in the order
                // it was attached.
                for (Mgr.DownResCallBack cb : callbacks) {
                    if (error == null) {
                        cb.onSuccess(url);
                    } else {
                        cb.onFailure(url, error);
                    }
                    cb.onFinish(url);
                }
            }
        });
    }
}
