/*
 * setAdapter wraps the caller's adapter in a SwipeMenuAdapter that reads the current creator and
 * the shared menu click listener from mMenuSource. Each gesture runs through shared fields: on
 * ACTION_DOWN onInterceptTouchEvent records the start point, finds the row under it and closes any
 * other open row. isHorizontalSwipe then fixes the gesture as horizontal or vertical once it
 * passes the touch slop. A horizontal gesture is taken from the list with a synthetic cancel and
 * fed to the row's swipe; on release the row settles and mOpenView records whether it stayed open.
 */
package com.telsadex.hexinlvxing.ui.swipeMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.telsadex.hexinlvxing.ui.express.XListView;

/**
 * XListView (pull-to-refresh, load-more) whose rows can be swiped left to uncover a menu of
 * buttons made by the SwipeMenuCreator. Tapping a button calls
 * OnMenuItemClickListener.onMenuItemClick with the row's adapter position (no head row counted)
 * and the button's index. Only one row is open at a time; a touch elsewhere closes it.
 */
public class PullToRefreshSwipeMenuListView extends XListView {

    /** Told which menu button was tapped on which row. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * NONE means the gesture has not yet passed the slop; X is a row swipe handled here; Y is a
     * vertical move left to the list, including XListView's pull handling.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    /** The row under the finger, and the row whose menu is open (may be the same). */
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    /**
     * One listener serves every row through mMenuSource; the position it passes is the one the
     * adapter stored on the row, which skips the head. The open row is forgotten because the menu
     * has been used.
     */
    private final SwipeMenuLayout.OnMenuClickListener mMenuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
        @Override
        public void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
            }
            mOpenView = null;
        }
    };

    /**
     * The adapter asks this source at each getView, so a creator set after setAdapter applies to
     * rows built afterwards.
     */
    private final SwipeMenuAdapter.MenuSource mMenuSource = new SwipeMenuAdapter.MenuSource() {
        @Override
        public SwipeMenuCreator getMenuCreator() {
            return mMenuCreator;
        }

        @Override
        public SwipeMenuLayout.OnMenuClickListener getMenuClickListener() {
            return mMenuClickListener;
        }
    };

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped; XListView's setAdapter then adds the foot on
        // the first call.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, mMenuSource));
    }

    /** Sets what builds each row's menu; rows made before are rebuilt. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // Existing rows carry the old creator, so the adapter builds them anew instead of reusing
        // them.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        // The position counts the head row, and getChildAt needs an index relative to the first
        // visible row.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        // Head and foot rows, and any row not built by SwipeMenuAdapter, yield null and cannot be
        // swiped.
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            // State is cleared at each new gesture.
            mTouchState = TOUCH_STATE_NONE;
            mTouchView = rowAt(mDownX, mDownY);
            // A touch on another row or on empty space, where mTouchView is null, closes the open
            // menu.
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.smoothCloseMenu();
                mOpenView = null;
            }
            if (mTouchView != null) {
                mTouchView.startSwipe();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isHorizontalSwipe(ev)) {
                // Takes the gesture from the row's own views; onTouchEvent gets the moves now.
                mTouchState = TOUCH_STATE_X;
                // The cancel goes through XListView.onTouchEvent, which handles it like a release:
                // it ends any pull, slides the head and foot back, and can still start a refresh
                // or load-more if either was past its threshold.
                cancelListTouch(ev);
                return true;
            }
            break;
        default:
            break;
        }
        // Otherwise the list decides, for example to take a vertical scroll.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        // Once decided, the answer holds for the rest of the gesture; with no row under the finger
        // it is always false.
        if (mTouchView == null || mTouchState != TOUCH_STATE_NONE) {
            return mTouchState == TOUCH_STATE_X;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Vertical wins ties past the slop: with a slop of 8, dx 20 and dy 20 give Y, while dx 20
        // and dy 5 count as horizontal.
        if (dy > mTouchSlop && dy >= dx) {
            mTouchState = TOUCH_STATE_Y;
            return false;
        }
        // Below the slop on both axes the state stays NONE, so the next move is checked again.
        return dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (isHorizontalSwipe(ev)) {
                // Moves can reach here without passing through onInterceptTouchEvent, so the
                // switch to X and the cancel are repeated here.
                if (mTouchState != TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_X;
                    cancelListTouch(ev);
                }
                // The row gets the total distance since the down, negative for a swipe to the
                // left.
                mTouchView.swipe((int) (ev.getX() - mDownX));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_STATE_X) {
                mTouchState = TOUCH_STATE_NONE;
                // settle reports whether the row ended open; returning true keeps the release from
                // reaching the list as a click.
                mOpenView = mTouchView.settle() ? mTouchView : null;
                return true;
            }
            break;
        default:
            break;
        }
        // Everything else, including vertical moves, goes to XListView's pull-to-refresh and
        // load-more handling.
        return super.onTouchEvent(ev);
    }

    /** Lets the list drop its press, scroll and pull state for this gesture. */
    private void cancelListTouch(MotionEvent ev) {
        // The copy keeps the coordinates and is recycled after use, leaving the caller's event
        // untouched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
