/*
 * Holds one list row and its swipe menu in a single frame. The constructor builds one TextView
 * button per SwipeMenuItem in a horizontal strip, and onMeasure and onLayout place that strip just
 * right of the content view, outside the frame's bounds. Opening the menu means scrolling the
 * frame left by the strip's width. A caller drives a swipe by calling startSwipe, then swipe for
 * each move, then settle when the finger lifts. The smooth open and close calls start a Scroller,
 * and computeScroll advances it frame by frame.
 */
package com.telsadex.hexinlvxing.ui.swipeMenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One row of a PullToRefreshSwipeMenuListView: the adapter's row view, with the menu buttons
 * laid out just past its right edge. Swiping scrolls the row left to uncover them.
 */
class SwipeMenuLayout extends FrameLayout {

    /** Called when a menu button is tapped; index is the button's place in the menu. */
    interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    /**
     * Length of the open and close animations in milliseconds, the unit Scroller takes.
     */
    private static final int ANIMATION_DURATION = 250;

    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private final Scroller mScroller;
    /** The creator the menu was built by; a row from another creator is not reused. */
    private final SwipeMenuCreator mCreator;
    private int mPosition;
    /** Scroll offset when the current swipe began. */
    private int mSwipeStart;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuCreator creator,
            final OnMenuClickListener listener) {
        super(contentView.getContext());
        Context context = getContext();
        mMenu = menu;
        mCreator = creator;
        mScroller = new Scroller(context);
        // The row sits in an AbsListView, so it carries that list's layout params: full width,
        // with its height set by its content.
        setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            TextView button = new TextView(context);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground());
            }
            // Each button keeps its own index in a final copy, so a tap reports the button's place
            // in menu order, 0 for the first item.
            final int buttonIndex = index++;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(SwipeMenuLayout.this, mMenu, buttonIndex);
                    }
                    // The menu closes after every tap, once the listener has run.
                    smoothCloseMenu();
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView);
        // The content is added after the strip so that setContentView can put it at child index 0,
        // ahead of the strip.
        setContentView(contentView);
    }

    SwipeMenuCreator getCreator() {
        return mCreator;
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Swaps the row's content for a new view, as when the row is reused; the old content is
     * removed first so the frame never holds two.
     */
    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    private int menuWidth() {
        // This is only valid after a measure pass; before that it is 0, so swipe and settle keep
        // the row closed.
        return mMenuView.getMeasuredWidth();
    }

    void startSwipe() {
        // A running animation is stopped first, so the new swipe starts from where the row stands
        // now.
        mScroller.forceFinished(true);
        mSwipeStart = getScrollX();
    }

    /** Follows a finger that has moved dx since startSwipe (negative to the left). */
    void swipe(int dx) {
        // The offset is clamped to 0..menuWidth. With a 200 px menu and a start of 0, a dx of -80
        // scrolls to 80, a dx of -300 stops at 200, and any move right stays at 0.
        scrollTo(Math.max(0, Math.min(menuWidth(), mSwipeStart - dx)), 0);
    }

    /** After the finger lifts: opens fully if more than half is out, else closes. True if opened. */
    boolean settle() {
        // The test is strictly more than half: with a 200 px menu, 101 opens and 100 closes; with
        // no buttons the width is 0 and the row closes.
        boolean open = getScrollX() > menuWidth() / 2;
        if (open) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
        return open;
    }

    void smoothOpenMenu() {
        // Animates from the current offset by whatever distance is left to the menu width; the
        // invalidate is what gets computeScroll called.
        mScroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0, ANIMATION_DURATION);
        postInvalidate();
    }

    void smoothCloseMenu() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, ANIMATION_DURATION);
        postInvalidate();
    }

    void closeMenu() {
        mScroller.forceFinished(true);
        // Jumps closed with no animation; ending the Scroller first keeps computeScroll from
        // moving the row again.
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // Each frame of a running animation moves the row and asks for another frame; the loop
        // ends when the Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // A positive fixed height in the content's layout params is used as is; otherwise the
        // content picks its own height.
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = mContentView.getMeasuredHeight();
        // The strip takes its natural width, the sum of the button widths, and exactly the
        // content's height, so the buttons fill the row height. The incoming height spec is not
        // used.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        // The strip starts at the frame's right edge, so it only comes into view once scrollX is
        // above 0.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
