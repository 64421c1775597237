package elmero.uiframe.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import elmero.uiframe.R;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

/**
 * Base page of the framework: a title bar above a frame that holds the content, a loading page
 * and an error page. The theme and title-bar class can come from the intent (IntentUtil). The
 * loading and error calls may come from any thread; they are carried out on the UI thread.
 */
public class FrameActivity extends Activity {
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private ITitleBar mTitleBar;
    private FrameLayout mFrameView;
    private View mContentView;
    private View mLoadingIndicatorView;
    private View mErrorView;

    /**
     * Applies the intent's theme before anything is inflated, then builds the title bar (the
     * intent's class, else onCreateTitleBar) and the frame. Views are installed through Activity's
     * own setContentView, never through this class's overridable ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = IntentUtil.getTheme(getIntent());
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mTitleBar = FrameSupport.createTitleBarFromIntent(this);
        if (mTitleBar == null) {
            mTitleBar = onCreateTitleBar();
        }
        if (mTitleBar == null) {
            mTitleBar = new NoTitleBar(this);
        }
        View root = FrameSupport.buildRoot(this, mTitleBar);
        mFrameView = (FrameLayout) root.findViewById(R.id.uif_frame);
        super.setContentView(root);
    }

    /** The title bar of this page; the framework's default bar unless a subclass makes its own. */
    protected ITitleBar onCreateTitleBar() {
        return FrameSupport.createDefaultTitleBar(this);
    }

    public ITitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrameView == null) {
            super.setContentView(layoutResID);
            return;
        }
        View view = getLayoutInflater().inflate(layoutResID, mFrameView, false);
        installContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        if (mFrameView == null) {
            super.setContentView(view);
            return;
        }
        installContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrameView == null) {
            super.setContentView(view, params);
            return;
        }
        installContentView(view, params);
    }

    /** Puts the content under the loading and error pages; it starts hidden while loading. */
    private void installContentView(View view, ViewGroup.LayoutParams params) {
        if (mContentView == view) {
            return;
        }
        if (mContentView != null) {
            mFrameView.removeView(mContentView);
        }
        mContentView = view;
        mFrameView.addView(view, 0, toFrameParams(params));
        if (loadingIndicatorIsShown() || mErrorView != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static FrameLayout.LayoutParams toFrameParams(ViewGroup.LayoutParams params) {
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        if (params != null) {
            return new FrameLayout.LayoutParams(params);
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected View getContentView() {
        return mContentView;
    }

    protected View getLoadingIndicatorView() {
        return mLoadingIndicatorView;
    }

    /** Creates the loading page (hidden) over the content if it does not exist yet. */
    protected void ensureLoadingIndicatorView() {
        if (mLoadingIndicatorView == null && mFrameView != null) {
            mLoadingIndicatorView = getLayoutInflater().inflate(R.layout.uif_default_loadingpage,
                    mFrameView, false);
            mLoadingIndicatorView.setVisibility(View.GONE);
            mFrameView.addView(mLoadingIndicatorView);
        }
    }

    /** Shows the loading page and hides the content. */
    public void showLoadingIndicator() {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicator();
                }
            });
            return;
        }
        ensureLoadingIndicatorView();
        View indicator = getLoadingIndicatorView();
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    /** Hides the loading page and shows the content again, unless the error page is up. */
    public void hideLoadingIndicator() {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingIndicator();
                }
            });
            return;
        }
        View indicator = getLoadingIndicatorView();
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
        View content = getContentView();
        if (content != null && mErrorView == null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public boolean loadingIndicatorIsShown() {
        View indicator = getLoadingIndicatorView();
        return indicator != null && indicator.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows DefaultErrorViewBuild's error page in place of the content; its retry button calls
     * doRefresh.
     */
    public void showErrorMsg(final String errmsg, final int code, final boolean btnGoBack) {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorMsg(errmsg, code, btnGoBack);
                }
            });
            return;
        }
        showErrorView(DefaultErrorViewBuild.buildErrorView(this, errmsg, code, btnGoBack), null);
    }

    /** Shows errorView over the frame (full size when params is null) and hides the content. */
    protected void showErrorView(final View errorView, final ViewGroup.LayoutParams params) {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorView(errorView, params);
                }
            });
            return;
        }
        if (mFrameView == null || errorView == null) {
            return;
        }
        hideLoadingIndicator();
        if (mErrorView != null) {
            mFrameView.removeView(mErrorView);
        }
        mErrorView = errorView;
        if (errorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        mFrameView.addView(errorView, toFrameParams(params));
        View content = getContentView();
        if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    public void hideErrorMsg() {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideErrorMsg();
                }
            });
            return;
        }
        if (mErrorView != null) {
            mFrameView.removeView(mErrorView);
            mErrorView = null;
        }
        View content = getContentView();
        if (content != null && !loadingIndicatorIsShown()) {
            content.setVisibility(View.VISIBLE);
        }
    }

    /** Called by the error page's retry button; subclasses reload their data here. */
    public void doRefresh() {
        hideErrorMsg();
    }

    public boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTitleBar != null) {
            mTitleBar.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        if (mTitleBar != null) {
            mTitleBar.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mUIHandler.removeCallbacksAndMessages(null);
        if (mTitleBar != null) {
            mTitleBar.onActivityDestroy();
        }
        super.onDestroy();
    }
}
