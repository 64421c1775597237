package com.telsadex.hexinlvxing.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient shared by the travel web pages. Web links open inside the same WebView; any other
 * scheme (tel:, geo:, market: ...) is handed to the app that handles it.
 */
public class BaseTravelWebViewClient extends WebViewClient {
    /** The page the WebView shows now; the script bridges read it from their own thread. */
    private volatile String pageUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    /** Whether the page shown now came over https from host; only such a page may use a bridge. */
    public boolean showsHttpsPageOf(String host) {
        Uri uri = pageUrl != null ? Uri.parse(pageUrl) : null;
        return uri != null && "https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes this scheme; the page stays where it is.
        }
        return true;
    }
}
