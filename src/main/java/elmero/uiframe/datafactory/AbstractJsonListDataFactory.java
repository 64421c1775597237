package elmero.uiframe.datafactory;

import android.app.Activity;

import com.android.json.stream.JsonObjectReader;

import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;

import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.proto.ErrorInfo;

/**
 * A list factory whose pages come from the server as JSON. For page n (0-based) the list loads
 * getNextPageUrl(contentUrl, n, size) with the body getRequestEntity(url, n) and hands the answer
 * to readItems on a worker thread.
 */
public abstract class AbstractJsonListDataFactory extends AbstractListDataFactory {

    public AbstractJsonListDataFactory(Activity activity) {
        super(activity);
    }

    /** The collection is not used by JSON lists; the constructor exists for uniform creation. */
    public AbstractJsonListDataFactory(Activity activity, Collection<?> initial) {
        super(activity);
    }

    public abstract List<AbstractListItemData> readItems(JsonObjectReader reader) throws Exception;

    /** The request body for a page, or null to send none (GET). */
    public HttpEntity getRequestEntity(String url, int pageNo) {
        return null;
    }

    public String getNextPageUrl(String baseUrl, int pageNo, int pageSize) {
        return baseUrl;
    }

    /** Whether data from the network may replace a page already shown from the cache. */
    public boolean canReplaceCache() {
        return false;
    }

    /** An error found in the page just read, or null. */
    public ErrorInfo checkErrorIfOccured() {
        return null;
    }
}
