package com.telsadex.tabview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * ListView with load-more only (no pull-to-refresh head, so list positions are the caller's own,
 * counting only the header views it adds). Once load-more is on, the last row is a foot: pulling
 * up at the bottom past it, or tapping it, calls IXListViewListener.onLoadMore, and the foot
 * shows loading until stopLoadMore.
 */
public class XListViewNoRefresh extends ListView implements AbsListView.OnScrollListener {

    /** Called when the user asks for more rows. */
    public interface IXListViewListener {
        void onLoadMore();
    }

    /** How far the foot must be lifted, in pixels, to load more on release. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** The foot moves this many times slower than the finger. */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgressBar;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private int mTotalItemCount;

    public XListViewNoRefresh(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListViewNoRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListViewNoRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        super.setOnScrollListener(this);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // Load-more starts off: the foot takes no room until setPullLoadEnable(true).
        setFooterHeight(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The foot is added once, before the first adapter, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** Turns load-more on or off; when off the foot takes no room. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            setFooterHeight(0);
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            setFooterHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showHint(false);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** Ends a load-more: the foot shows its hint again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            showHint(false);
        }
    }

    private void setFooterHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.height = height;
        mFooterContent.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    /** The hint text: "release to load" when ready, else "pull up for more". */
    private void showHint(boolean ready) {
        mFooterProgressBar.setVisibility(View.INVISIBLE);
        mFooterHint.setVisibility(View.VISIBLE);
        mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setVisibility(View.INVISIBLE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
                    && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                int margin = getFooterBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
                setFooterBottomMargin(margin);
                showHint(margin > PULL_LOAD_MORE_DELTA);
            }
            break;
        default:
            // Finger up or gesture cancelled.
            mLastY = -1;
            if (getLastVisiblePosition() == mTotalItemCount - 1) {
                if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                setFooterBottomMargin(0);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Includes the caller's header views and the foot.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
