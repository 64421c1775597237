package com.telsadex.hexinlvxing.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * Posts a form to the backend and hands the reply to an AsyncHandler, always on the main thread
 * and never before getData4Post has returned.
 * <p>
 * The reply is the envelope {"state": 1, "message": ..., dataField: ...}. State 1 is success:
 * the dataField member (the whole reply when dataField is null) is read with Gson into the given
 * class or type and passed to onSuccess; with no type, onSuccess gets its JSON text (the whole
 * reply text when dataField is null); a missing member gives null. Any other state goes to
 * onFailure(state, the reply's message, or the ReturnError text when it has none). Errors of
 * the request itself go to onFailure with the codes of URLConstant and their texts from
 * URLConstant.map: NetworkUnavailable when there is no network or the connection fails,
 * ReturnError for an HTTP error status, NoNetwork for an empty reply and PullError for a reply
 * that is not JSON or does not fit the type.
 * <p>
 * Cache: a successful reply is stored whole in ACache under cacheKey when isSave is set (the
 * form without isSave always saves). When mustRefresh is false and a stored reply exists, that
 * reply is handed over instead and no request is made; mustRefresh true always asks the server.
 */
public class HttpService {

    private static final Gson sGson = new Gson();

    public static void getData4Post(Context context, String url, boolean mustRefresh,
            String cacheKey, String dataField, RequestParams params, AsyncHandler handler,
            Type type) {
        getData4Post(context, url, mustRefresh, true, cacheKey, dataField, params, handler, type);
    }

    public static void getData4Post(Context context, String url, boolean mustRefresh,
            final boolean isSave, final String cacheKey, final String dataField,
            RequestParams params, final AsyncHandler handler, final Type type) {
        Context app = context == null ? null : context.getApplicationContext();
        final Context appContext = app != null ? app : context;

        if (!mustRefresh && cacheKey != null && appContext != null) {
            String cached = ACache.get(appContext).getAsString(cacheKey);
            if (cached != null) {
                final Result result = parse(cached, dataField, type);
                // A stored reply that no longer reads is passed over and the server is asked.
                if (result.ok) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(handler, result);
                        }
                    });
                    return;
                }
            }
        }

        if (appContext != null && !Utils.isNetworkAvailable(appContext)) {
            final Result result = Result.failure(URLConstant.NetworkUnavailable);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(handler, result);
                }
            });
            return;
        }

        RequstClient.post(context, url, params,
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody == null || responseBody.length == 0) {
                            deliver(handler, Result.failure(URLConstant.NoNetwork));
                            return;
                        }
                        String text;
                        try {
                            text = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            deliver(handler, Result.failure(URLConstant.ReturnError));
                            return;
                        }
                        if (text.startsWith("\uFEFF")) {
                            text = text.substring(1);
                        }
                        Result result = parse(text, dataField, type);
                        if (result.ok && isSave && cacheKey != null && appContext != null) {
                            ACache.get(appContext).put(cacheKey, text);
                        }
                        deliver(handler, result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                            Throwable error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        deliver(handler, Result.failure(statusCode == 0
                                ? URLConstant.NetworkUnavailable : URLConstant.ReturnError));
                    }
                });
    }

    /** Reads the envelope; the outcome is only handed to the caller afterwards. */
    private static Result parse(String text, String dataField, Type type) {
        JsonObject reply;
        try {
            JsonElement root = JsonParser.parseString(text);
            if (root == null || !root.isJsonObject()) {
                return Result.failure(URLConstant.PullError);
            }
            reply = root.getAsJsonObject();
        } catch (JsonParseException e) {
            return Result.failure(URLConstant.PullError);
        }

        JsonElement stateElement = reply.get("state");
        if (stateElement != null && !stateElement.isJsonNull()) {
            String state = stateElement.isJsonPrimitive()
                    ? stateElement.getAsString().trim() : stateElement.toString();
            if (!"1".equals(state)) {
                int code;
                try {
                    code = Integer.parseInt(state);
                } catch (NumberFormatException e) {
                    code = URLConstant.ReturnError;
                }
                JsonElement messageElement = reply.get("message");
                String message = messageElement != null && messageElement.isJsonPrimitive()
                        ? messageElement.getAsString() : null;
                if (TextUtils.isEmpty(message)) {
                    // Server states overlap the local codes (0, 1, 2...): their texts do not fit.
                    message = messageOf(URLConstant.ReturnError);
                }
                return Result.failure(code, message);
            }
        }

        JsonElement data = dataField == null ? reply : reply.get(dataField);
        if (data == null || data.isJsonNull()) {
            return Result.success(null);
        }
        if (type == null) {
            if (dataField == null) {
                return Result.success(text);
            }
            return Result.success(data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        try {
            return Result.success(sGson.fromJson(data, type));
        } catch (RuntimeException e) {
            // JsonParseException, and other runtime errors Gson gives for values of a wrong kind.
            e.printStackTrace();
            return Result.failure(URLConstant.PullError);
        }
    }

    private static void deliver(AsyncHandler handler, Result result) {
        if (handler == null) {
            return;
        }
        if (result.ok) {
            handler.onSuccess(result.value);
        } else {
            handler.onFailure(result.code, result.message);
        }
    }

    private static String messageOf(int code) {
        return URLConstant.map != null ? URLConstant.map.get(code) : null;
    }

    /** Outcome of one reply: a value for onSuccess, or a code and text for onFailure. */
    private static class Result {
        boolean ok;
        Object value;
        int code;
        String message;

        static Result success(Object value) {
            Result r = new Result();
            r.ok = true;
            r.value = value;
            return r;
        }

        static Result failure(int code) {
            return failure(code, messageOf(code));
        }

        static Result failure(int code, String message) {
            Result r = new Result();
            r.code = code;
            r.message = message;
            return r;
        }
    }
}
