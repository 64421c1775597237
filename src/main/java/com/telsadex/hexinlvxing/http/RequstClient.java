package com.telsadex.hexinlvxing.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's one asynchronous HTTP client. Requests run on the client's threads; the handler's
 * callbacks arrive on the thread (looper) that created the handler, normally the main thread.
 */
public class RequstClient {

    private static final int TIMEOUT = 15 * 1000;
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(TIMEOUT);
    }

    /**
     * Posts the parameters form encoded (UTF-8) to the url; the context tags the request so it
     * can be cancelled with the screen.
     */
    public static void post(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, params, responseHandler);
    }
}
