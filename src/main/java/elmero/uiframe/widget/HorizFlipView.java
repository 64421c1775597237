/*
 * Shows a list of item data as horizontally swiped pages inside a ViewPager, with wrap-around and
 * optional timed auto-advance. updateItems turns the items into PageSpec entries. With two or more
 * items it adds a copy of the last item in front and a copy of the first item behind, and the
 * inner adapter builds each page's view lazily from its PageSpec. onPageSelected quietly jumps
 * from either copy to the real page it mirrors and reports the zero-based real index to an
 * optional indicator. A main-looper handler posts a delayed message that calls moveNext, which
 * reposts it; touches, detaching and window visibility stop or restart that loop, and onMeasure
 * sizes the view from its width and a height/width ratio.
 */
package elmero.uiframe.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elmero.uiframe.R;
import elmero.uiframe.activity.ExpandableListBrowserActivity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.item.AbstractListItemData;
import elmero.util.AspLog;
import elmero.util.UIUtil;

public class HorizFlipView extends RelativeLayout implements
        ViewPager.OnPageChangeListener, OnTouchListener
{
    private static final String TAG = "HorizFlipView";
    private static final float DEFAULT_HW_RATIO = 0.31896552F;

    private PagerAdapter mPagerAdapter;

    private ViewPager mViewPager;

    private View mIndicatorLayout;

    private List<AbstractListItemData> mListItems;

    private double mHeightWidthRatio = DEFAULT_HW_RATIO;
    private int mAdvPaddingLeft;
    private int mAdvPaddingRight;
    private int mAdvPaddingTop;
    private int mAdvPaddingBottom;

    /**
     * Cleared until the first onMeasure; that call sets it and notifies the adapter once, and
     * later measures do not.
     */
    private boolean mBeMeasured;// 作为首次获得值用

    /**
     * The Message.what value MyHandler treats as one page move; startAutoScroll removes any
     * pending copy before posting, so at most one is queued.
     */
    private static final int MSG_SCROLL_TO_NEXT_PAGE = 4096;
    /**
     * Default delay in milliseconds between automatic page moves (4000 ms); setPollTimerInterval
     * replaces it for later posts.
     */
    private static final int POLL_TIMER_INTERVAL = 4 * 1000;// 自动滚动轮询时间间隔

    private Handler mHandler;

    private IndicatorListener mIndicatorListener = null;
    /**
     * Pages in ViewPager order, read directly by the adapter; for n items with n greater than 1 it
     * holds n + 2 entries, index 0 and n + 1 being the wrap copies.
     */
    private List<PageSpec> mCardSpecItems;
    private boolean mAutoScroll = false;// 默认不自动翻页

    private int mPollTimerInterval = POLL_TIMER_INTERVAL;

    public HorizFlipView(Context context)
    {
        super(context);
        initLayout(context, null, 0);
    }

    public HorizFlipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context, attrs, 0);
    }

    public HorizFlipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);
    }

    /**
     * A ratio of zero or less falls back to the default; only a changed value requests a new
     * layout, which reaches onMeasure.
     */
    public void setHeightWidthRatio(float hw_ratio)
    {
        if (hw_ratio <= 0)
        {
            hw_ratio = DEFAULT_HW_RATIO;
        }

        if (mHeightWidthRatio != hw_ratio)
        {
            mHeightWidthRatio = hw_ratio;
            requestLayout();
        }
    }

    public interface IndicatorListener
    {
        View createIndicator(RelativeLayout parent);

        void updateLayout(View indicator, int currentPos, int pageCount);

        void onPageChanged(View indicator, int newPos);
    }

    public void setPollTimerInterval(int ipollTime)
    {
        mPollTimerInterval = ipollTime;
    }

    public void setAutoScroll(boolean flag)
    {
        mAutoScroll = flag;
    }

    /**
     * Removes the previous indicator from its parent before asking the new listener for another,
     * passing this layout as its parent; with a null listener the old view is removed and no new
     * one is made.
     */
    public void setIndicatorListener(IndicatorListener listener)
    {
        mIndicatorListener = listener;

        if (mIndicatorLayout != null)
        {
            ViewGroup vp = (ViewGroup) mIndicatorLayout.getParent();

            if (vp != null)
            {
                vp.removeViewInLayout(mIndicatorLayout);
            }
        }

        if (mIndicatorListener != null)
        {
            mIndicatorLayout = mIndicatorListener.createIndicator((RelativeLayout) this);
        }
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle)
    {
        Resources res = getResources();
        // Scale factor against a 480-pixel-wide screen; for example, a screen 720 pixels wide
        // gives 1.5, so each padding dimension below is multiplied by 1.5.
        float rate = res.getDisplayMetrics().widthPixels / 480.0f;

        // Bound to the main looper, so moveNext and the ViewPager calls it makes run on the UI
        // thread.
        mHandler = new MyHandler(getContext().getMainLooper());

        mAdvPaddingLeft = (int) (res.getDimensionPixelOffset(R.dimen.advert_paddingleft) * rate);
        mAdvPaddingRight = (int) (res.getDimensionPixelOffset(R.dimen.advert_paddingRight) * rate);
        mAdvPaddingTop = (int) (res.getDimensionPixelOffset(R.dimen.advert_paddingTop) * rate);
        mAdvPaddingBottom = (int) (res.getDimensionPixelOffset(R.dimen.advert_paddingBottom) * rate);

        double hwratio = DEFAULT_HW_RATIO;
        if (attrs != null)
        {
            TypedArray ta = res.obtainAttributes(attrs, R.styleable.HorizFlipView);

            if (ta != null)
            {
                hwratio = ta.getFloat(R.styleable.HorizFlipView_heightwidthratio, DEFAULT_HW_RATIO);
                ta.recycle();
            }
        }

        // A non-positive ratio attribute keeps the default already in mHeightWidthRatio; a ratio
        // equal to the default drops the horizontal padding.
        if (hwratio > 0)
        {
            mHeightWidthRatio = hwratio;

            if (Double.compare(hwratio, DEFAULT_HW_RATIO) == 0)
            {
                mAdvPaddingLeft = 0;
                mAdvPaddingRight = 0;
            }
        }

        int paddingbottom = 0;
        // Each of these four assignments runs because the tested local is the constant 0, so all
        // four paddings end at zero whatever was computed above.
        if (paddingbottom >= 0) mAdvPaddingBottom = paddingbottom;

        int paddingleft = 0;
        if (paddingleft >= 0) mAdvPaddingLeft = paddingleft;

        int paddingright = 0;
        if (paddingright >= 0) mAdvPaddingRight = paddingright;

        int paddingtop = 0;
        if (paddingtop >= 0) mAdvPaddingTop = paddingtop;

        mCardSpecItems = new ArrayList<PageSpec>();
        // The pager gets the same attributes as this layout, and its touch and page-change
        // callbacks come back to this class.
        mViewPager = new ViewPager(context, attrs);

        mViewPager.setOnTouchListener(this);
        mViewPager.setAdapter(mPagerAdapter = new MyAdapter());
        mViewPager.setPadding(0, 0, 0, 0);
        mViewPager.setFadingEdgeLength(0);
        mViewPager.setOnPageChangeListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mViewPager, lp);
    }

    /**
     * Treats the lists as the same when both are non-null, equal in size, and every current item
     * is found in the new list by contains (and so by equals). Order is ignored, so [a, b] matches
     * [b, a], and a null list on either side never matches.
     */
    private boolean isSameListItems(List<AbstractListItemData> items)
    {
        boolean same = false;
        if (mListItems != null && items != null && (mListItems.size() == items.size()))
        {
            same = true;
            Iterator<AbstractListItemData> iterator = mListItems.iterator();
            while (iterator.hasNext())
            {
                AbstractListItemData item = iterator.next();
                if (!items.contains(item))
                {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    /**
     * Refreshes views in place when the items match; otherwise it rebuilds the page list. Either
     * way it then starts the auto-scroll loop if that is enabled and pages exist.
     */
    public void updateItems(List<AbstractListItemData> items)
    {
        boolean autoscroll = false;
        if (isSameListItems(items))
        {
            // 内容相同的，只更新内容
            {
                int position = 0;
                // The position counts entries of mCardSpecItems, wrap copies included, so with
                // several items the first real item is passed position 1.
                for (PageSpec spec : mCardSpecItems)
                {
                    if (spec.mContentView != null)
                    {
                        spec.mItemData.updateView(spec.mContentView, position, mViewPager);
                    }
                    position++;
                }
            }
        }
        else
        {
            // Keeps its own copy, so later changes to the caller's list do not affect the
            // comparison in isSameListItems.
            mListItems = items != null ? new CopyOnWriteArrayList<AbstractListItemData>(items) : null;
            int item_size = items != null ? items.size() : 0;
            int current_item = mViewPager.getCurrentItem();

            // Closing detaches every old page view and clears its reference, which makes
            // getItemPosition return POSITION_NONE for the old entries.
            for (PageSpec spec : mCardSpecItems)
            {
                spec.close();
            }
            mCardSpecItems.clear();

            if (mIndicatorListener != null)
            {
                mIndicatorListener.updateLayout(mIndicatorLayout, 0, items != null ? items.size()
                        : 0);
            }

            // A null or empty list leaves no pages; the adapter is notified so the pager drops its
            // views, and auto-scroll is not started.
            if (items == null || items.size() == 0)
            {
                mPagerAdapter.notifyDataSetChanged();
                return;
            }

            PageSpec first = new PageSpec(items.get(0));

            // A single item gets one page and no wrap copies, so swiping cannot loop.
            if (item_size == 1)
            {
                mCardSpecItems.add(first);

                mPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(current_item);
                return;
            }

            PageSpec last = new PageSpec(items.get(item_size - 1));

            // Builds [last, item0 … itemN-1, first]; for items a, b, c the pages are c, a, b, c, a
            // and page_count is 5.
            mCardSpecItems.add(last);

            for (int index = 0; index < item_size; index++)
            {
                mCardSpecItems.add(new PageSpec(items.get(index)));
            }

            mCardSpecItems.add(first);

            mPagerAdapter.notifyDataSetChanged();

            int page_count = mCardSpecItems.size();
            // Keeps every other page attached, so the wrap copies already have views when
            // onPageSelected jumps between them and the real pages.
            mViewPager.setOffscreenPageLimit(page_count - 1);

            // Steps without animation through every real page, from index page_count - 2 down to
            // 1, before the final position below is set.
            for (int index = page_count - 2; index >= 1; index--)
            {
                mViewPager.setCurrentItem(index, false);
            }

            // Clamps the old position to a real page; with 5 pages, an old index of 4 becomes 3
            // and an old index of 0 becomes 1.
            if (current_item > page_count - 2)
            {
                current_item = page_count - 2;
            }
            else if (current_item < 1)
            {
                current_item = 1;
            }

            mViewPager.setCurrentItem(current_item);
        }

        // Also reached by the matching-items path, so a refresh restarts the countdown to the next
        // move.
        if (mAutoScroll && mCardSpecItems != null && mCardSpecItems.size() > 0)
        {
            autoscroll = true;
        }

        if (autoscroll)
        {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        // Becoming visible restarts the loop only when canAutoScroll agrees; any other visibility
        // cancels a pending move.
        if (visibility == View.VISIBLE)
        {
            if (canAutoScroll())
            {
                startAutoScroll();
            }
        }
        else
        {
            stopAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the height spec: the width less horizontal padding sets the height through the
        // ratio, and both are forced with EXACTLY.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        int glyWidth = width - mAdvPaddingRight - mAdvPaddingLeft;
        // A width of zero or less, as an unspecified spec can give, falls back to the screen
        // width.
        if (glyWidth <= 0)
        {
            DisplayMetrics dm = UIUtil.getDisplayMetric(getContext());
            glyWidth = dm.widthPixels - mAdvPaddingRight - mAdvPaddingLeft;
        }

        // For example, a width of 600 with a ratio of 0.5 gives a height of 300, to which the top
        // and bottom padding are added.
        int h = (int) (glyWidth * mHeightWidthRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(glyWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h + mAdvPaddingTop + mAdvPaddingBottom,
                        MeasureSpec.EXACTLY));

        if (mBeMeasured == false)
        {
            mBeMeasured = true;
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires auto-scroll to be enabled and pages to exist, then vetoes it when the host activity
     * is a list browser whose first visible row is past position 0.
     */
    private boolean canAutoScroll()
    {
        boolean canScroll = mAutoScroll
                && mCardSpecItems != null
                && mCardSpecItems.size() > 0;

        if (!canScroll)
        {
            return canScroll;
        }

        Context context = getContext();

        if (context != null)
        {
            if (context instanceof ListBrowserActivity)
            {
                ListBrowserActivity listActivity = (ListBrowserActivity) context;
                AbsListView listView = listActivity.getAbsListView();
                int pos = 0;

                if (listView != null)
                {
                    pos = listView.getFirstVisiblePosition();
                }

                if (pos > 0)
                {
                    canScroll = false;
                }
            }
            else if (context instanceof ExpandableListBrowserActivity)
            {
                ExpandableListBrowserActivity listActivity = (ExpandableListBrowserActivity) context;
                ExpandableListView listView = listActivity.getExpandableListView();

                int pos = 0;
                if (listView != null)
                {
                    pos = listView.getFirstVisiblePosition();
                }
                if (pos > 0)
                {
                    canScroll = false;
                }
            }
        }
        return canScroll;
    }

    /**
     * Clears any pending move before posting, so repeated calls never stack messages; the move
     * fires after mPollTimerInterval ms.
     */
    private void startAutoScroll()
    {
        mHandler.removeMessages(MSG_SCROLL_TO_NEXT_PAGE);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_NEXT_PAGE, mPollTimerInterval);
    }

    private void stopAutoScroll()
    {
        mHandler.removeMessages(MSG_SCROLL_TO_NEXT_PAGE);
    }

    /**
     * Advances one page and reposts the message, so the loop keeps going until something stops it.
     */
    private void moveNext()
    {
        int size = mCardSpecItems.size();
        if (size == 0)
        {
            return;
        }

        int next = mViewPager.getCurrentItem();
        next += 1;
        // Past the end, it returns to page 0 without animation, and onPageSelected then jumps to
        // the last real page. With 5 pages, current page 3 becomes 4 with animation, and
        // onPageSelected then moves 4 to 1.
        if (next >= mCardSpecItems.size())
        {
            next = 0;
        }

        mViewPager.setCurrentItem(next, next > 0 ? true : false);
        startAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int position)
    {
        if (mCardSpecItems.size() > 1)
        {
            position = position % mCardSpecItems.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mCardSpecItems.size() > 1)
        {
            position = position % mCardSpecItems.size();
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        int page_count = mPagerAdapter.getCount();
        int pageIndex = position;

        // Position 0 is the copy of the last item and page_count - 1 the copy of the first; each
        // maps to the real page it mirrors. With 5 pages, 0 maps to 3 and 4 maps to 1.
        if (position == 0)
        {
            pageIndex = page_count - 2;
        }
        else if (position == page_count - 1)
        {
            pageIndex = 1;
        }

        // The jump is made without animation so the wrap is not seen; it reaches this method again
        // with pageIndex itself, which needs no further jump.
        if (position != pageIndex)
        {
            mViewPager.setCurrentItem(pageIndex, false);
        }

        if (mIndicatorListener != null)
        {
            // Subtracting 1 skips the leading copy, so real pages report 0 to n - 1; with 5 pages,
            // page 3 reports 2.
            mIndicatorListener.onPageChanged(mIndicatorLayout, pageIndex - 1);
        }
    }

    /**
     * Pauses auto-scroll while a finger is down and resumes it on release. It returns false so the
     * pager still handles the touch, except for moves when there are no pages, which are consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                stopAutoScroll();
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                if (canAutoScroll())
                {
                    startAutoScroll();
                }
            }
                break;
            // When pages exist, this case falls through to the default return.
            case MotionEvent.ACTION_MOVE: {
                if (mCardSpecItems == null || mCardSpecItems.size() <= 0)
                {
                    // 消耗掉该事件
                    return true;
                }
            }
            default:
                return false;
        }
        return false;
    }

    /**
     * Sends the scroll message to moveNext and passes any other message to Handler's default
     * handling.
     */
    final class MyHandler extends Handler
    {
        MyHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_SCROLL_TO_NEXT_PAGE: {
                    moveNext();
                }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Pairs one item with the view made for it; the view is created on first request and reused,
     * and the PageSpec itself is the key the adapter hands to ViewPager.
     */
    static class PageSpec
    {
        private AbstractListItemData mItemData;
        View mContentView;

        PageSpec(AbstractListItemData item)
        {
            mItemData = item;
            mContentView = null;
        }

        /**
         * The first call builds the view with getView; later calls refresh the same view with
         * updateView.
         */
        View getContentView(int position, ViewGroup parent)
        {
            if (mContentView == null)
            {
                mContentView = mItemData.getView(position, parent);
            }
            else
            {
                mItemData.updateView(mContentView, position, parent);
            }
            return mContentView;
        }

        /**
         * Detaches the view from its parent and forgets it, so the next getContentView builds a
         * fresh view and getItemPosition reports POSITION_NONE.
         */
        void close()
        {
            if (mContentView != null)
            {
                ViewParent vp = mContentView.getParent();
                if (vp != null)
                {
                    ((ViewGroup) vp).removeView(mContentView);
                }
                mContentView = null;
            }
        }

        boolean isMyView(View view)
        {
            return mContentView == view;
        }
    }

    class MyAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return mCardSpecItems.size();

        }

        /**
         * Page keys are PageSpec objects, matched to views by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            PageSpec o = (PageSpec) object;
            return o != null && o.isMyView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if (mCardSpecItems.size() > 0)
            {
                position = position % mCardSpecItems.size();
            }

            PageSpec o = mCardSpecItems.get(position);
            setPrimaryItem(container, position, o);
            return o;
        }

        @Override
        public float getPageWidth(int position)
        {
            return super.getPageWidth(mCardSpecItems.size() > 0 ? position % mCardSpecItems.size()
                    : position);
        }

        /**
         * Closing removes the view from the pager and drops it, so a page that comes back is built
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (mCardSpecItems.size() > 0)
            {
                position = position % mCardSpecItems.size();
            }

            PageSpec spec = (PageSpec) object;
            if (spec != null)
            {
                spec.close();
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            PageSpec spec = (PageSpec) object;
            return spec.mContentView != null ? POSITION_UNCHANGED : POSITION_NONE;
        }

        /**
         * instantiateItem also calls this method, so it must work for pages that are not yet
         * attached.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            if (mCardSpecItems.size() > 0)
            {
                position = position % mCardSpecItems.size();
            }

            // Guards against an empty list or an index left over from a larger list.
            if (mCardSpecItems.size() == 0 || position >= mCardSpecItems.size())
            {
                return;
            }

            PageSpec pagespec = mCardSpecItems.get(position);

            View current = pagespec.getContentView(position, container);

            if (current == null)
            {
                AspLog.e(TAG, "setPrimaryItem fatal, current=null");
            }
            else
            {
                // A view held by another parent is moved into the pager; a view already in the
                // pager is brought to the front and laid out again instead of being added twice.
                boolean hasadded = false;
                ViewParent vp = current.getParent();
                if (vp != null)
                {
                    if (vp != mViewPager)
                    {
                        ((ViewGroup) vp).removeView(current);
                    }
                    else
                    {
                        hasadded = true;
                    }
                }

                if (hasadded == false)
                {
                    mViewPager.addView(current, new ViewPager.LayoutParams());
                }
                else
                {
                    current.bringToFront();
                    current.requestLayout();
                }
            }
        }
    }
}
