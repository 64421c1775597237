package elmero.loader.dataloader;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Receives what DataLoader loads. DataLoader calls, on its worker thread:
 * onPrepare() when the load is queued; then doParse(url, null, stream, cacheKey) with the cached
 * body if there is one; then doParse(url, response, body, cacheKey) with the network answer of
 * any HTTP status. When no answer arrives it calls setError(code, text, stack) and then
 * doParse(url, null, null, cacheKey). A cancelled parser gets no more calls.
 */
public abstract class AbstractDataParser {
    private volatile boolean mCancelled;
    private volatile int mErrCode;
    private volatile String mErrString;

    public AbstractDataParser() {
    }

    /** Resets the error and the cancel flag, so a parser can be used for another load. */
    public void onPrepare() {
        mCancelled = false;
        mErrCode = 0;
        mErrString = null;
    }

    /** Stops delivery: the loader makes no further call on this parser for the current load. */
    public void cancel() {
        mCancelled = true;
    }

    /**
     * A non-null response means the body comes from the network; a null response means the body
     * is cached data (or null after an error). postfix is the cache key of the request, or null.
     */
    public abstract void doParse(String url, HttpResponse response, InputStream body, String postfix);

    /** Records an error; code 0 means no error. The stack trace text is only passed on. */
    public void setError(int errCode, String errString, String errorStackTrace) {
        mErrCode = errCode;
        mErrString = errString;
    }

    /** The text of the last error recorded, or null. */
    public String getErrorString() {
        return mErrString;
    }

    protected int getErrorCode() {
        return mErrCode;
    }

    protected boolean isCancelled() {
        return mCancelled;
    }
}
