/*
 * Inflates the xlistview_footer layout into this LinearLayout and keeps handles to its content,
 * progress bar and hint text. XListView drives it: while the list is pulled up it sets the
 * content's bottom margin and picks NORMAL or READY from that margin, its Scroller later animates
 * the margin back to zero, and setState(STATE_LOADING) swaps the hint for the progress bar. show()
 * and hide() switch the content's height between wrap_content and zero.
 */
package com.telsadex.hexinlvxing.ui.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * Load-more foot of an XListView (layout xlistview_footer). Pulling the list up lifts it by a
 * bottom margin; hide() folds it to no height.
 */
class XListViewFooter extends LinearLayout {

    /**
     * STATE_LOADING shows only the progress bar; STATE_NORMAL and STATE_READY show only the hint
     * and differ just in its text.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final View mContentView;
    private final View mProgressBar;
    private final TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        // The root is inflated with no parent, so it is added with explicit match-parent width and
        // wrap-content height.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Margin and height changes go to this inner content view, whose parent in the layout must
        // be a LinearLayout for the LayoutParams casts below to work.
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    void setState(int state) {
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            // Any state other than LOADING or READY gets the normal hint.
            mHintView.setText(state == STATE_READY
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Negative values are clamped: a drag back down that computes -20 stores 0, so
        // getBottomMargin never goes below zero and resetFooterHeight has nothing to animate.
        lp.bottomMargin = Math.max(0, height);
        mContentView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Only the height is zeroed; the bottom margin is left as it was, and show() restores the
        // wrap-content height.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
