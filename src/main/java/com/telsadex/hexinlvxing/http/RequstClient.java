package com.telsadex.hexinlvxing.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The app's one asynchronous HTTP client. Requests run on the client's threads; the handler's
 * callbacks arrive on the thread (looper) that created the handler, normally the main thread.
 */
public class RequstClient {

    private static final int TIMEOUT = 15 * 1000;
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request gets its own context over the client's one. HttpClient keeps a request's
         * connection in its context, so with one shared context, requests running together read
         * each other's connection and fail once the other has released it.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                    contentType, responseHandler, context);
        }
    };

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
