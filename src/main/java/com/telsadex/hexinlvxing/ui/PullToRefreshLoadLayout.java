package com.telsadex.hexinlvxing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * Pull-to-refresh and pull-to-load layout around one content view (a PullableScrollView, a list,
 * a grid or a scroll view). Pulling down at the top past the height of the refresh head and
 * letting go calls OnRefreshListener.onRefresh; pulling up at the bottom past the load foot calls
 * onLoadMore. The head or foot stays out until refreshFinish is called.
 *
 * In the layout file the content is the only child; the head (layout refresh_head) and the foot
 * (layout load_more) are added here. A layout that already holds three children is taken as
 * head, content and foot.
 */
public class PullToRefreshLoadLayout extends RelativeLayout {

    /** refreshFinish result: the refresh or load worked; any other value means it failed. */
    private static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** How long the result text shows before the head or foot goes back, in ms. */
    private static final long RESULT_SHOW_TIME = 1000;

    /** Callbacks for a finished pull. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLoadLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLoadLayout pullToRefreshLayout);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRefreshListener mListener;
    private int mState = INIT;

    private View mRefreshView;
    private View mPullableView;
    private View mLoadMoreView;
    private View mPullIcon;
    private View mRefreshingIcon;
    private TextView mRefreshStateText;
    private View mPullUpIcon;
    private View mLoadingIcon;
    private TextView mLoadStateText;

    /** How far the content is pulled down (>= 0) or up (<= 0), in pixels. */
    private float mPullDownY;
    private float mPullUpY;
    private float mLastY;
    /** Skips the first move after a finger is added or lifted, so the pull does not jump. */
    private boolean mSkipMove;
    private ValueAnimator mAnimator;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PullToRefreshLoadLayout(Context context) {
        super(context);
    }

    public PullToRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 3) {
            mRefreshView = getChildAt(0);
            mPullableView = getChildAt(1);
            mLoadMoreView = getChildAt(2);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            mPullableView = getChildAt(0);
            mRefreshView = inflater.inflate(R.layout.refresh_head, this, false);
            mLoadMoreView = inflater.inflate(R.layout.load_more, this, false);
            addView(mRefreshView, 0);
            addView(mLoadMoreView);
        }
        mPullIcon = mRefreshView.findViewById(R.id.pull_icon);
        mRefreshingIcon = mRefreshView.findViewById(R.id.refreshing_icon);
        mRefreshStateText = (TextView) mRefreshView.findViewById(R.id.state_tv);
        mPullUpIcon = mLoadMoreView.findViewById(R.id.pullup_icon);
        mLoadingIcon = mLoadMoreView.findViewById(R.id.loading_icon);
        mLoadStateText = (TextView) mLoadMoreView.findViewById(R.id.loadstate_tv);
        changeState(INIT);
    }

    /**
     * Ends the refresh or load in progress: shows the result (0 success, anything else failure)
     * for a second, then slides the head or foot away. Without a refresh or load in progress
     * only a pull that is still showing is put back.
     */
    public void refreshFinish(int refreshResult) {
        if (mState == REFRESHING) {
            mRefreshingIcon.setVisibility(View.GONE);
            mRefreshStateText.setText(refreshResult == SUCCEED
                    ? R.string.refresh_head_succeed : R.string.refresh_head_fail);
        } else if (mState == LOADING) {
            mLoadingIcon.setVisibility(View.GONE);
            mLoadStateText.setText(refreshResult == SUCCEED
                    ? R.string.load_more_succeed : R.string.load_more_fail);
        } else {
            hide();
            return;
        }
        mState = DONE;
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, RESULT_SHOW_TIME);
    }

    private void changeState(int state) {
        mState = state;
        switch (state) {
        case INIT:
            mPullIcon.setVisibility(View.VISIBLE);
            mPullIcon.setRotation(0);
            mRefreshingIcon.setVisibility(View.GONE);
            mRefreshStateText.setText(R.string.refresh_head_pull);
            mPullUpIcon.setVisibility(View.VISIBLE);
            mPullUpIcon.setRotation(0);
            mLoadingIcon.setVisibility(View.GONE);
            mLoadStateText.setText(R.string.load_more_pull);
            break;
        case RELEASE_TO_REFRESH:
            mPullIcon.setRotation(180);
            mRefreshStateText.setText(R.string.refresh_head_release);
            break;
        case REFRESHING:
            mPullIcon.setVisibility(View.GONE);
            mRefreshingIcon.setVisibility(View.VISIBLE);
            mRefreshStateText.setText(R.string.refresh_head_refreshing);
            break;
        case RELEASE_TO_LOAD:
            mPullUpIcon.setRotation(180);
            mLoadStateText.setText(R.string.load_more_release);
            break;
        case LOADING:
            mPullUpIcon.setVisibility(View.GONE);
            mLoadingIcon.setVisibility(View.VISIBLE);
            mLoadStateText.setText(R.string.load_more_loading);
            break;
        default:
            break;
        }
    }

    private int refreshDistance() {
        return mRefreshView.getMeasuredHeight();
    }

    private int loadMoreDistance() {
        return mLoadMoreView.getMeasuredHeight();
    }

    /** Slides the head or foot to where the state wants it: half out while busy, else away. */
    private void hide() {
        float fromDown = mPullDownY;
        float fromUp = mPullUpY;
        final float toDown = mState == REFRESHING ? refreshDistance() : 0;
        final float toUp = mState == LOADING ? -loadMoreDistance() : 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (fromDown == toDown && fromUp == toUp) {
            finishHide();
            return;
        }
        final float startDown = fromDown;
        final float startUp = fromUp;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mPullDownY = startDown + (toDown - startDown) * f;
                mPullUpY = startUp + (toUp - startUp) * f;
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A new touch stopped the slide: the pull stays where it was.
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mPullDownY = toDown;
                mPullUpY = toUp;
                requestLayout();
                finishHide();
            }
        });
        mAnimator.start();
    }

    private void finishHide() {
        if (mState != REFRESHING && mState != LOADING && mPullDownY == 0 && mPullUpY == 0) {
            changeState(INIT);
        }
    }

    private boolean canPullDown() {
        View v = mPullableView;
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullDown();
        }
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            if (list.getCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (v instanceof ScrollView) {
            return v.getScrollY() <= 0;
        }
        return v != null;
    }

    private boolean canPullUp() {
        View v = mPullableView;
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullUp();
        }
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            int count = list.getCount();
            if (count == 0) {
                return true;
            }
            if (list.getLastVisiblePosition() != count - 1 || list.getChildCount() == 0) {
                return false;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        if (v instanceof ScrollView) {
            ScrollView sv = (ScrollView) v;
            return sv.getChildCount() == 0
                    || sv.getScrollY() >= sv.getChildAt(0).getHeight() - sv.getMeasuredHeight();
        }
        return v != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mSkipMove = false;
            // A finger catches a sliding head or foot, except while the result shows.
            if (mState != DONE && mAnimator != null) {
                mAnimator.cancel();
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            mSkipMove = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mSkipMove) {
                mSkipMove = false;
            } else if (mState != DONE) {
                // The pull gets stiffer the further it goes: the finger's move is divided by
                // 2 + 2 tan(angle), the angle growing from 0 to 90 degrees with the pull.
                float pulled = mPullDownY - mPullUpY;
                float height = Math.max(1, getMeasuredHeight());
                float ratio = (float) (2 + 2 * Math.tan(Math.PI / 2 / height * Math.min(pulled, height * 0.99f)));
                float dy = (ev.getY() - mLastY) / ratio;
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && mState != LOADING && canPullDown())) {
                    mPullDownY = Math.max(0, Math.min(getMeasuredHeight(), mPullDownY + dy));
                    if (mState == INIT && mPullDownY >= refreshDistance()) {
                        changeState(RELEASE_TO_REFRESH);
                    } else if (mState == RELEASE_TO_REFRESH && mPullDownY < refreshDistance()) {
                        changeState(INIT);
                    }
                    requestLayout();
                } else if (mPullUpY < 0 || (dy < 0 && mState != REFRESHING && canPullUp())) {
                    mPullUpY = Math.min(0, Math.max(-getMeasuredHeight(), mPullUpY + dy));
                    if (mState == INIT && -mPullUpY >= loadMoreDistance()) {
                        changeState(RELEASE_TO_LOAD);
                    } else if (mState == RELEASE_TO_LOAD && -mPullUpY < loadMoreDistance()) {
                        changeState(INIT);
                    }
                    requestLayout();
                }
            }
            mLastY = ev.getY();
            if (mPullDownY - mPullUpY > 8) {
                // The content must not scroll or take a click while it is being pulled.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mState == RELEASE_TO_REFRESH) {
                changeState(REFRESHING);
                if (mListener != null) {
                    mListener.onRefresh(this);
                }
            } else if (mState == RELEASE_TO_LOAD) {
                changeState(LOADING);
                if (mListener != null) {
                    mListener.onLoadMore(this);
                }
            }
            if (mState != DONE && (mPullDownY != 0 || mPullUpY != 0)) {
                hide();
            }
            break;
        default:
            break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPullableView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int offset = (int) (mPullDownY + mPullUpY);
        int width = r - l;
        mRefreshView.layout(0, offset - mRefreshView.getMeasuredHeight(), width, offset);
        mPullableView.layout(0, offset, width, offset + mPullableView.getMeasuredHeight());
        int contentBottom = offset + mPullableView.getMeasuredHeight();
        mLoadMoreView.layout(0, contentBottom, width, contentBottom + mLoadMoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mHideRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
