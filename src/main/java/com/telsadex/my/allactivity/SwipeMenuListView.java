package com.telsadex.my.allactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.telsadex.hexinlvxing.ui.swipeMenu.PullToRefreshSwipeMenuListView;

/**
 * List of the old collection tabs whose rows can be swiped left to uncover a menu: the current
 * swipe menu list with pull-to-refresh and load-more off. Positions given to the item click,
 * menu and swipe listeners are the adapter's own (the refresh head is not counted).
 * OnSwipeListener is told when a row starts and stops following the finger sideways.
 */
public class SwipeMenuListView extends PullToRefreshSwipeMenuListView {

    /** Told when a row starts being swiped and when the finger lets go of it. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int mTouchSlop;
    private OnSwipeListener mOnSwipeListener;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    /** Adapter position of the row under the finger, or -1. */
    private int mTouchPosition = -1;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setPullRefreshEnable(false);
        setPullLoadEnable(false);
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    /**
     * Watches the gesture with the same rule the list uses to swipe a row: a move past the touch
     * slop that is more sideways than up or down, on a data row.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            mTouchPosition = rowAt(mDownX, mDownY);
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_STATE_NONE && mTouchPosition >= 0) {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dy > mTouchSlop && dy >= dx) {
                    mTouchState = TOUCH_STATE_Y;
                } else if (dx > mTouchSlop && dx > dy) {
                    mTouchState = TOUCH_STATE_X;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean swiped = mTouchState == TOUCH_STATE_X;
            mTouchState = TOUCH_STATE_NONE;
            boolean handled = super.dispatchTouchEvent(ev);
            if (swiped && mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeEnd(mTouchPosition);
            }
            return handled;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The adapter position of the data row at x, y, or -1 (no row, the head or the foot). */
    private int rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y) - getHeaderViewsCount();
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return position >= 0 && position < rows ? position : -1;
    }
}
