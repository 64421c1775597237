package elmero.uiframe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import elmero.uiframe.R;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.LaunchUtil;
import elmero.util.AspLog;

/**
 * A web page: shows the intent's content URL in a WebView. A decorator (its class set with
 * IntentUtil.setWapBrowserDecorator, built with a (WapBrowserActivity) constructor) prepares the
 * WebView and decides which links open a new browser page. Links of other schemes (hexin://...)
 * go through LaunchUtil. Without a title in the intent the page title is shown.
 */
public class WapBrowserActivity extends FrameActivity {
    private static final String TAG = "WapBrowserActivity";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private DefaultBrowserDecorator mDecorator;
    private boolean mHasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = IntentUtil.getLayoutID(getIntent());
        super.setContentView(layoutId != 0 ? layoutId : R.layout.uif_wapbrowser_layout);
        mWebView = (WebView) findViewById(R.id.uif_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.uif_webview_progress);
        mHasTitle = !TextUtils.isEmpty(IntentUtil.getTitle(getIntent()));
        mDecorator = createDecorator();
        mWebView.setWebViewClient(new BrowserClient());
        mWebView.setWebChromeClient(new ChromeClient());
        mDecorator.onPrepareWebView(mWebView);
        String url = IntentUtil.getContentUrl(getIntent());
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private DefaultBrowserDecorator createDecorator() {
        String className = IntentUtil.getWapBrowserDecorator(getIntent());
        if (className != null) {
            try {
                return Class.forName(className, true, getClassLoader())
                        .asSubclass(DefaultBrowserDecorator.class)
                        .getConstructor(WapBrowserActivity.class).newInstance(this);
            } catch (Exception e) {
                AspLog.e(TAG, "cannot create decorator " + className + ": " + e);
            }
        }
        return new DefaultBrowserDecorator(this);
    }

    /** Reloads the page. */
    @Override
    public void doRefresh() {
        hideErrorMsg();
        mWebView.reload();
    }

    /** Back goes back in the page history first. */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private class BrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            String lower = url.toLowerCase();
            boolean web = lower.startsWith("http://") || lower.startsWith("https://");
            if (!web || mDecorator.openWithNewWindow(view, url)) {
                new LaunchUtil(WapBrowserActivity.this).launchBrowser("", url, null, false);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!mHasTitle && title != null) {
                getTitleBar().setTitleText(title);
            }
        }
    }

    /**
     * Prepares a browser page's WebView and decides where links open. Subclasses change the
     * WebView settings in onPrepareWebView (calling super) and the link rule in openWithNewWindow.
     */
    public static class DefaultBrowserDecorator {
        private final WapBrowserActivity mBrowser;

        public DefaultBrowserDecorator(WapBrowserActivity browser) {
            mBrowser = browser;
        }

        public Activity getActivity() {
            return mBrowser;
        }

        /** Called once before the first page loads. */
        @SuppressLint("SetJavaScriptEnabled")
        protected void onPrepareWebView(WebView webview) {
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }

        /** True opens the web link in a new browser page; false loads it in this one. */
        public boolean openWithNewWindow(WebView view, String url) {
            return false;
        }
    }
}
