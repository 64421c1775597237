/*
 * Gives a page that hosts child pages the same frame as FrameActivity. onCreate picks the intent's
 * theme, then builds the title bar and the root through FrameSupport, and afterwards each
 * setContentView puts its view in the frame in place of the last one. Unlike FrameActivity, it has
 * no loading or error page and does not post work to the UI thread.
 */
package elmero.uiframe.baseactivity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import elmero.uiframe.R;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

/**
 * An activity group (a page hosting child pages) with FrameActivity's theme, title bar and
 * frame.
 */
public class FrameActivityGroup extends ActivityGroup {
    private ITitleBar mTitleBar;
    private FrameLayout mFrameView;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any view is inflated, or it does
        // not apply to them.
        int theme = IntentUtil.getTheme(getIntent());
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // The intent's bar class comes first, then onCreateTitleBar, then an empty NoTitleBar, so
        // a bar exists after onCreate.
        mTitleBar = FrameSupport.createTitleBarFromIntent(this);
        if (mTitleBar == null) {
            mTitleBar = onCreateTitleBar();
        }
        if (mTitleBar == null) {
            mTitleBar = new NoTitleBar(this);
        }
        View root = FrameSupport.buildRoot(this, mTitleBar);
        mFrameView = (FrameLayout) root.findViewById(R.id.uif_frame);
        // Goes to ActivityGroup's setContentView, because this class's override would try to add
        // the root into its own frame.
        super.setContentView(root);
    }

    protected ITitleBar onCreateTitleBar() {
        return FrameSupport.createDefaultTitleBar(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before onCreate has built the frame, content goes straight to the window.
        if (mFrameView == null) {
            super.setContentView(layoutResID);
            return;
        }
        // Inflating with the frame as parent, but not attaching, keeps the layout's own
        // FrameLayout params.
        View view = getLayoutInflater().inflate(layoutResID, mFrameView, false);
        installContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (mFrameView == null) {
            super.setContentView(view);
            return;
        }
        // A bare view fills the frame, and any params it had are replaced.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        installContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrameView == null) {
            super.setContentView(view, params);
            return;
        }
        // The params are used as given; the frame converts them when it adds the view.
        view.setLayoutParams(params);
        installContentView(view);
    }

    private void installContentView(View view) {
        // Only one content view is kept; the previous one is removed. A view that still has
        // another parent makes addView throw, since it is not detached here.
        if (mContentView != null) {
            mFrameView.removeView(mContentView);
        }
        mContentView = view;
        mFrameView.addView(view);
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
        // The bar is told of a pause before the activity pauses, and of a resume after it resumes.
        if (mTitleBar != null) {
            mTitleBar.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mTitleBar != null) {
            mTitleBar.onActivityDestroy();
        }
        super.onDestroy();
    }
}
