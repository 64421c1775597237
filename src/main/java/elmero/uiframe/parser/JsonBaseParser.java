package elmero.uiframe.parser;

import android.content.Context;

import com.android.json.stream.JsonObjectReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

import elmero.loader.dataloader.AbstractDataParser;
import elmero.uiframe.proto.UniformErrorException;

/**
 * A DataLoader parser for JSON answers. doParse checks the HTTP status, undoes gzip, and hands a
 * JsonObjectReader to parseJsonData; the reader is null when there is no usable body (after an
 * error). Exceptions from parseJsonData become setError calls. Runs on the loader's thread.
 */
public abstract class JsonBaseParser extends AbstractDataParser {
    /** Code given to setError when the answer cannot be read as expected. */
    private static final int ERROR_PARSE = -3;

    public JsonBaseParser(Context context) {
    }

    /**
     * @param reader the answer, or null when there is none
     * @param url the loaded URL
     * @param fromCache true when the answer is the loader's cached copy
     * @return true when the data was taken over
     */
    protected abstract boolean parseJsonData(JsonObjectReader reader, String url, boolean fromCache)
            throws UniformErrorException;

    @Override
    public void doParse(String url, HttpResponse resp, InputStream in, String postfix) {
        if (isCancelled()) {
            return;
        }
        boolean fromCache = resp == null && in != null;
        InputStream body = in;
        try {
            if (resp != null) {
                StatusLine status = resp.getStatusLine();
                int code = status.getStatusCode();
                if (code < 200 || code >= 300) {
                    setError(code, status.getReasonPhrase(), null);
                    body = null;
                }
            }
            JsonObjectReader reader = null;
            if (body != null) {
                reader = new JsonObjectReader(unzipIfNeeded(body));
            }
            parseJsonData(reader, url, fromCache);
        } catch (UniformErrorException e) {
            setError(e.getErrorCode() != 0 ? e.getErrorCode() : ERROR_PARSE, e.getMessage(), stackOf(e));
        } catch (Exception e) {
            setError(ERROR_PARSE, e.getMessage() != null ? e.getMessage() : e.toString(), stackOf(e));
        }
    }

    /** Answers that still start with the gzip magic bytes are unpacked. */
    private static InputStream unzipIfNeeded(InputStream in) throws IOException {
        InputStream buffered = in.markSupported() ? in : new BufferedInputStream(in);
        buffered.mark(2);
        int b0 = buffered.read();
        int b1 = buffered.read();
        buffered.reset();
        if (b0 == 0x1f && b1 == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return buffered;
    }

    private static String stackOf(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
