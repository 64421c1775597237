/*
 * Runs each load on a pool of four daemon threads. The caller's thread only picks a header maker,
 * resets the parser and queues the work. On a worker, load first hands any cached copy to the
 * parser. loadFromNetwork then sends the request, reads the whole answer into memory and closes
 * the response. It stores a 200 answer in the cache file and passes the bytes to the parser, or it
 * calls fail when no answer comes. The cancel flag is checked before each call into the parser,
 * and a RuntimeException from the parser ends that load with a log line.
 */
package elmero.loader.dataloader;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import elmero.internal.util.IoUtils;
import elmero.util.AspLog;
import elmero.util.SDKLib;
import elmero.util.Utils;

/**
 * Loads URLs on worker threads and hands the answers to an AbstractDataParser (see there for the
 * order of the calls). A request with a body is sent as POST, one without as GET. When the body
 * is an ICacheableEntity, the answer of a successful request (HTTP 200) is kept in a file under
 * its cache key, and the next load of that key first hands the cached copy to the parser
 * (response null) before it asks the network.
 */
public class DataLoader {
    private static final String TAG = "DataLoader";
    /** No answer: the connection failed or the answer could not be read. */
    private static final int ERROR_NETWORK = -1;
    /** The request could not be built or sent for another reason. */
    private static final int ERROR_REQUEST = -2;
    /**
     * Timeouts in milliseconds for opening the connection and for waiting between data packets;
     * both go into every request's RequestConfig.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int SOCKET_TIMEOUT = 30000;

    /**
     * Shared instance; getDefault replaces it when it is called with a different owning context.
     */
    private static DataLoader sDefault;

    private final Context mContext;
    private final File mCacheDir;
    private final CloseableHttpClient mHttpClient;
    private final ExecutorService mExecutor;

    private DataLoader(Context context) {
        mContext = context;
        // Cache files live under the app's cache dir, in a folder named by SDKLib.getAppName() and
        // then data; writeCache creates the folders on the first write.
        mCacheDir = new File(new File(context.getCacheDir(), SDKLib.getAppName()), "data");
        // One client serves all four workers: at most 8 connections to a single route and 16 in
        // all.
        mHttpClient = HttpClientBuilder.create().useSystemProperties().setMaxConnPerRoute(8)
                .setMaxConnTotal(16).build();
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "elmero-dataloader-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive for a load that is still running.
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * The shared loader of the running application. It keeps the application context when there
     * is one, else the given context (during Application.attachBaseContext).
     */
    public static synchronized DataLoader getDefault(Context context) {
        Context app = context.getApplicationContext();
        Context owner = app != null ? app : context;
        // Compared by identity. A call during attachBaseContext keeps the base context, so the
        // first call after it, with the application context, builds a fresh loader with its own
        // pool and client.
        if (sDefault == null || sDefault.mContext != owner) {
            sDefault = new DataLoader(owner);
        }
        return sDefault;
    }

    /**
     * Loads url asynchronously: POST with body when body is not null, GET otherwise. headers may
     * be null (the framework's DefaultHttpHeaderMaker is used then).
     */
    public void loadUrl(String url, HttpEntity body, IHttpHeaderMaker headers,
            AbstractDataParser parser) {
        enqueue(url, body, headers, parser);
    }

    /**
     * As loadUrl with an HttpEntity; a non-null body is sent as a form-urlencoded UTF-8 POST.
     */
    public void loadUrl(String url, String body, IHttpHeaderMaker headers,
            AbstractDataParser parser) {
        HttpEntity entity = null;
        if (body != null) {
            // The string is sent as given; nothing here form-encodes it.
            entity = new StringEntity(body, ContentType.create("application/x-www-form-urlencoded",
                    "UTF-8"));
        }
        enqueue(url, entity, headers, parser);
    }

    private void enqueue(final String url, final HttpEntity body, IHttpHeaderMaker headers,
            final AbstractDataParser parser) {
        // Without a parser nothing would receive the answer, so nothing is queued.
        if (parser == null) {
            AspLog.w(TAG, "loadUrl without parser: " + url);
            return;
        }
        // A new default maker is made for each load that has none.
        final IHttpHeaderMaker maker = headers != null ? headers : new DefaultHttpHeaderMaker(mContext);
        // Runs on the caller's thread before queueing, so a parser that is reused after cancel is
        // live again before its worker starts.
        parser.onPrepare();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load(url, body, maker, parser);
            }
        });
    }

    private void load(String url, HttpEntity body, IHttpHeaderMaker maker,
            AbstractDataParser parser) {
        // Only an ICacheableEntity body yields a cache key; GET loads and other bodies never read
        // or write the cache.
        String cacheKey = body instanceof ICacheableEntity
                ? ((ICacheableEntity) body).getCacheKey() : null;
        File cacheFile = cacheKey != null ? getCacheFile(cacheKey) : null;
        try {
            // A cache file that exists is always handed over first, whatever its age; the network
            // is asked afterwards either way.
            if (cacheFile != null && cacheFile.isFile() && !parser.isCancelled()) {
                deliverCache(url, cacheFile, cacheKey, parser);
            }
            // The parser may be cancelled while or after it reads the cached copy; then no request
            // is sent.
            if (parser.isCancelled()) {
                return;
            }
            loadFromNetwork(url, body, maker, parser, cacheKey, cacheFile);
        } catch (RuntimeException e) {
            AspLog.e(TAG, "parser failed on " + url + ": " + e);
        }
    }

    private void deliverCache(String url, File cacheFile, String cacheKey,
            AbstractDataParser parser) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(cacheFile));
            AspLog.d(TAG, "from cache: " + url + " key=" + cacheKey);
            // The stream is closed as soon as doParse returns, so the parser must read it fully
            // inside the call.
            parser.doParse(url, null, in, cacheKey);
        } catch (IOException e) {
            // A cache file that cannot be opened is skipped; the network load still follows.
            AspLog.w(TAG, "cache unreadable: " + cacheFile + " " + e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void loadFromNetwork(String url, HttpEntity body, IHttpHeaderMaker maker,
            AbstractDataParser parser, String cacheKey, File cacheFile) {
        CloseableHttpResponse response = null;
        byte[] data;
        try {
            HttpRequestBase request;
            if (body != null) {
                HttpPost post = new HttpPost(url);
                post.setEntity(body);
                request = post;
            } else {
                request = new HttpGet(url);
            }
            RequestConfig.Builder config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT);
            // Asked for each URL, so a maker can send some hosts through a proxy and others
            // directly.
            HttpHost proxy = maker.getProxy(url);
            if (proxy != null) {
                config.setProxy(proxy);
            }
            request.setConfig(config.build());
            // true asks the maker to accept gzip; the default maker then sets Accept-Encoding.
            maker.makeHeader(request, true);

            response = mHttpClient.execute(request);
            HttpEntity entity = response.getEntity();
            // The whole entity is read before the response is closed, so the parser and the cache
            // get the same bytes. An answer without an entity becomes zero bytes.
            data = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
        } catch (IOException e) {
            AspLog.w(TAG, "load failed: " + url + " " + e);
            fail(url, parser, ERROR_NETWORK, e, cacheKey);
            return;
        } catch (RuntimeException e) {
            AspLog.w(TAG, "load failed: " + url + " " + e);
            fail(url, parser, ERROR_REQUEST, e, cacheKey);
            return;
        } finally {
            // Releases the connection on every path; after a successful execute, response is used
            // below only for its status line.
            IoUtils.closeQuietly(response);
        }

        int status = response.getStatusLine().getStatusCode();
        AspLog.d(TAG, "loaded " + url + " status=" + status + " bytes=" + data.length);
        // Only a 200 with a cache key is stored. A 304, 404 or 500 leaves any older cached copy in
        // place, but it is still handed to the parser.
        if (status == HttpStatus.SC_OK && cacheFile != null) {
            writeCache(cacheFile, data);
        }
        if (!parser.isCancelled()) {
            parser.doParse(url, response, new ByteArrayInputStream(data), cacheKey);
        }
    }

    /**
     * Reports a load with no answer: setError gets the code, the message (or toString when there
     * is none) and the printed stack trace, then doParse gets a null response and a null body.
     */
    private void fail(String url, AbstractDataParser parser, int code, Exception e,
            String cacheKey) {
        if (parser.isCancelled()) {
            return;
        }
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String text = e.getMessage() != null ? e.getMessage() : e.toString();
        parser.setError(code, text, stack.toString());
        // Checked again because setError runs parser code, and the parser may be cancelled from
        // another thread in between.
        if (!parser.isCancelled()) {
            parser.doParse(url, null, null, cacheKey);
        }
    }

    private File getCacheFile(String cacheKey) {
        // The file name is Utils.md5 of the key inside mCacheDir, so equal keys always share one
        // file.
        return new File(mCacheDir, Utils.md5(cacheKey));
    }

    /** Written to a temporary file first, so a reader never sees half a file. */
    private void writeCache(File cacheFile, byte[] data) {
        File dir = cacheFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AspLog.w(TAG, "cannot create " + dir);
            return;
        }
        // The thread id keeps two workers that store the same key at once out of one temporary
        // file; for example, a file abc written by thread 17 uses abc.17.tmp.
        File tmp = new File(dir, cacheFile.getName() + "." + Thread.currentThread().getId() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            // Closed before renaming; out is then nulled so that finally does not close it a
            // second time.
            out.close();
            out = null;
            // renameTo may refuse to replace an existing file, so the old copy is deleted and the
            // rename is tried once more.
            if (!tmp.renameTo(cacheFile)) {
                cacheFile.delete();
                if (!tmp.renameTo(cacheFile)) {
                    AspLog.w(TAG, "cannot write " + cacheFile);
                }
            }
        } catch (IOException e) {
            AspLog.w(TAG, "cannot write cache " + cacheFile + " " + e);
        } finally {
            IoUtils.closeQuietly(out);
            // After a successful rename tmp no longer exists and this does nothing; otherwise it
            // removes the leftover temporary file.
            tmp.delete();
        }
    }
}
