package elmero.loader.dataloader;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Adds the headers of each request DataLoader sends, and names the proxy to use.
 */
public interface IHttpHeaderMaker {
    void makeHeader(HttpRequestBase request, boolean isgzip);

    /** The proxy for the URL, or null to connect directly. */
    HttpHost getProxy(String targetURL);
}
