package com.telsadex.hexinlvxing.ui.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Layout that closes its screen with a swipe to the right. A horizontal drag that starts on one
 * of the views given to setTouchView moves the whole layout's content with the finger; let go
 * past half the width, it slides out and OnSildingFinishListener.onSildingFinish is called,
 * otherwise it slides back. Taps and vertical moves still reach the touch views.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    /** Told when the content has slid out. */
    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private final int mTouchSlop;
    private final Scroller mScroller;
    private OnSildingFinishListener mListener;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private boolean mSliding;
    private boolean mFinished;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    /** Lets a swipe that starts on this view move the layout. */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mLastX = x;
            mSliding = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mSliding && x - mDownX > mTouchSlop && Math.abs(y - mDownY) < mTouchSlop) {
                mSliding = true;
                // The touch view gives up its press and click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSliding) {
                int dx = mLastX - x;
                // The content follows the finger rightwards and never goes left of its place.
                if (getScrollX() + dx <= 0) {
                    scrollBy(dx, 0);
                } else {
                    scrollTo(0, 0);
                }
            }
            mLastX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSliding) {
                mSliding = false;
                if (-getScrollX() >= getWidth() / 2) {
                    scrollOut();
                } else {
                    scrollBack();
                }
                return true;
            }
            break;
        default:
            break;
        }
        // While sliding the touch view gets no more events; otherwise it handles them itself.
        // The layout has no handling of its own, so it keeps the gesture to see the moves.
        return mSliding || v == this;
    }

    private void scrollOut() {
        int delta = getWidth() + getScrollX();
        mFinished = true;
        mScroller.startScroll(getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
        postInvalidate();
    }

    private void scrollBack() {
        int delta = getScrollX();
        mScroller.startScroll(getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished() && mFinished) {
                mFinished = false;
                if (mListener != null) {
                    mListener.onSildingFinish();
                }
            }
        }
    }
}
