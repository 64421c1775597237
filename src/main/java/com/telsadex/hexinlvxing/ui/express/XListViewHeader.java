/*
 * Inflates the xlistview_header layout into a container that starts at zero height, so the head
 * takes no room until XListView grows it. During a pull XListView calls setVisibleHeight with the
 * growing height and compares getVisibleHeight against getContentHeight to choose READY or NORMAL.
 * Its Scroller then animates the height back through the same setter. setState switches between
 * the arrow and the progress bar and turns the arrow as the pull crosses the threshold.
 */
package com.telsadex.hexinlvxing.ui.express;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * Pull-to-refresh head of an XListView (layout xlistview_header). Only its lower part shows:
 * the visible height grows as the list is pulled down.
 */
class XListViewHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final View mContent;
    private final ImageView mArrowImageView;
    private final View mProgressBar;
    private final TextView mHintTextView;
    /**
     * The last state applied; setState uses it to skip repeats and to choose how the arrow returns
     * to zero.
     */
    private int mState = STATE_NORMAL;

    XListViewHeader(Context context) {
        super(context);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // Zero height hides the head; setVisibleHeight is the only code that changes it.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        // These lookups find views inside the container because the container has already been
        // added above.
        mContent = findViewById(R.id.xlistview_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);
    }

    /**
     * XListView hides this view when pull-to-refresh is turned off.
     */
    View getContent() {
        return mContent;
    }

    /** Height of the head when fully out. */
    int getContentHeight() {
        // Three fallbacks are used: the laid-out height, then a fixed layout height, then a
        // measured height. Before the first layout getHeight() is 0, so a content declared 60 px
        // high returns 60.
        if (mContent.getHeight() > 0) {
            return mContent.getHeight();
        }
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        // An unspecified spec on both axes measures the content at its natural size.
        mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mContent.getMeasuredHeight();
    }

    void setState(int state) {
        // updateHeaderHeight calls this on every move event, so returning early stops the arrow
        // animation from restarting each time.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            // A rotation still running is stopped before the arrow is hidden.
            mArrowImageView.animate().cancel();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                // The arrow turns half a turn over 180 ms to point the other way.
                mArrowImageView.animate().rotation(180).setDuration(180);
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
            } else {
                // Only leaving READY animates the arrow back; coming from REFRESHING it is set to
                // zero at once.
                if (mState == STATE_READY) {
                    mArrowImageView.animate().rotation(0).setDuration(180);
                } else {
                    mArrowImageView.setRotation(0);
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
            }
        }
        mState = state;
    }

    void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Clamped at zero, so a pull back with visible height 10 and delta -30 stores 0;
        // getVisibleHeight reads this layout value, not the laid-out height.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }
}
