// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the HTTP client.
package com.ta.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client. Each request runs on a background thread; its callback is called on the main
 * thread. An answer with a status outside 200-299 fails with a {@link NetException}.
 */
public class a {

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** GET of a URL whose answer is a JSON object. */
    public void a(String url, i callback) {
        run(url, null, callback);
    }

    /** POST of form parameters to a URL, answered with text. */
    public void a(String url, j params, c callback) {
        run(url, params, callback);
    }

    private void run(final String url, final j params, final c callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch(url, params);
                    deliver(callback, body, null);
                } catch (Throwable t) {
                    deliver(callback, null, t);
                }
            }
        }, "com.ta.net");
        thread.setDaemon(true);
        thread.start();
    }

    private void deliver(final c callback, final String body, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.a(error);
                } else {
                    callback.a(body);
                }
            }
        });
    }

    private static String fetch(String url, j params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (params != null) {
                byte[] form = params.encode().getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new NetException("HTTP " + status + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int len;
                while ((len = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, len);
                }
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
