package elmero.loader.dataloader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;

import elmero.util.NetworkManager;

/**
 * The framework's default request headers: user agent, device id, bearer type and timestamp.
 * DataLoader uses it when a caller gives no header maker. It never names a proxy.
 */
public class DefaultHttpHeaderMaker implements IHttpHeaderMaker {
    protected Context mContext;

    public DefaultHttpHeaderMaker(Context context) {
        mContext = context;
    }

    @Override
    public void makeHeader(HttpRequestBase request, boolean isgzip) {
        if (request == null) {
            return;
        }
        setHeader(request, "User-Agent", "elmero/1.0 (Linux; Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")");
        if (isgzip) {
            setHeader(request, "Accept-Encoding", "gzip");
        }
        if (mContext != null) {
            setHeader(request, "phone", NetworkManager.getIMEI(mContext));
            String bearer = NetworkManager.getCurrentNetworkName(mContext);
            if (!TextUtils.isEmpty(bearer)) {
                setHeader(request, "X-Up-Bearer-Type", bearer);
            }
        }
        setHeader(request, "timestamp",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    @Override
    public HttpHost getProxy(String targetURL) {
        return null;
    }

    /** Replaces any earlier value, so a request prepared twice carries each header once. */
    private static void setHeader(HttpRequestBase request, String name, String value) {
        request.removeHeaders(name);
        request.addHeader(name, value);
    }
}
