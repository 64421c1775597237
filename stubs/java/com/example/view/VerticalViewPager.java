// Replacement for com.example.view.VerticalViewPager (vendor sample code), which no registry serves: a pager whose pages are stacked vertically.
package com.example.view;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager like ViewPager, but its pages are stacked top to bottom and the user drags vertically
 * to change page. Pages come from a PagerAdapter; the current page and its neighbours are kept
 * instantiated. Each page fills the pager; the pager scrolls its content by whole page heights.
 */
public class VerticalViewPager extends ViewGroup {

    /** Receives page changes, as ViewPager.OnPageChangeListener does. */
    public interface OnPageChangeListener {

        /** While scrolling: the page at the top, the fraction (0..1) and pixels of the next one shown. */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /** 0 idle, 1 dragged by the user, 2 settling on a page. */
        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    private static final int MAX_SETTLE_DURATION = 600;
    private static final int MIN_DISTANCE_FOR_FLING_DP = 25;
    private static final int INVALID_POINTER = -1;

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final SparseArray<Object> items = new SparseArray<Object>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int flingDistance;

    private PagerAdapter adapter;
    private int curItem;
    private OnPageChangeListener listener;
    private ActionBar actionBar;
    private boolean firstLayout = true;
    private int scrollState = SCROLL_STATE_IDLE;

    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionY;
    private int activePointerId = INVALID_POINTER;
    private VelocityTracker velocityTracker;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                pageScrolled(scroller.getCurrY());
            }
            if (scroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, INTERPOLATOR);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledPagingTouchSlop();
        minimumVelocity = config.getScaledMinimumFlingVelocity();
        maximumVelocity = config.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING_DP * context.getResources().getDisplayMetrics().density);
    }

    /** The action bar of the screen the pager is on (may be null); the pager keeps it for its pages. */
    public void setActionbar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the adapter's pages, starting with the first. */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (int k = 0; k < items.size(); k++) {
                adapter.destroyItem(this, items.keyAt(k), items.valueAt(k));
            }
            adapter.finishUpdate(this);
            items.clear();
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        curItem = 0;
        firstLayout = true;
        if (adapter != null) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /** Goes to a page; once the pager has been laid out it scrolls there smoothly. */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !firstLayout, 0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void setCurrentItemInternal(int item, boolean smooth, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        int destY = item * pageHeight();
        if (firstLayout) {
            requestLayout();
        } else if (smooth) {
            smoothScrollTo(destY, velocity);
        } else {
            scroller.abortAnimation();
            scrollTo(0, destY);
            pageScrolled(destY);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    /** Instantiates the current page and its neighbours and lets go of the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        int count = adapter.getCount();
        int start = Math.max(0, curItem - 1);
        int end = Math.min(count - 1, curItem + 1);
        for (int k = items.size() - 1; k >= 0; k--) {
            int position = items.keyAt(k);
            if (position < start || position > end) {
                adapter.destroyItem(this, position, items.valueAt(k));
                items.removeAt(k);
            }
        }
        for (int position = start; position <= end; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        Object current = items.get(curItem);
        if (current != null) {
            adapter.setPrimaryItem(this, curItem, current);
        }
        adapter.finishUpdate(this);
    }

    private int pageHeight() {
        return getHeight();
    }

    /** The page a child view shows, or -1. */
    private int positionOf(View child) {
        for (int k = 0; k < items.size(); k++) {
            if (adapter.isViewFromObject(child, items.valueAt(k))) {
                return items.keyAt(k);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int ws = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() != GONE) {
                child.measure(ws, hs);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            int position = adapter != null ? positionOf(child) : -1;
            if (child.getVisibility() == GONE || position < 0) {
                continue;
            }
            int top = position * height + getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
        if (firstLayout || (changed && scrollState == SCROLL_STATE_IDLE)) {
            firstLayout = false;
            scroller.abortAnimation();
            scrollTo(0, curItem * height);
            pageScrolled(curItem * height);
        }
    }

    private void pageScrolled(int scrollY) {
        int height = pageHeight();
        if (height <= 0 || listener == null) {
            return;
        }
        int position = scrollY / height;
        int offsetPixels = scrollY - position * height;
        listener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void smoothScrollTo(int y, int velocity) {
        int sy = getScrollY();
        int dy = y - sy;
        if (dy == 0) {
            scroller.abortAnimation();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        int height = Math.max(1, pageHeight());
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(dy / (float) velocity));
        } else {
            duration = (int) ((Math.abs(dy) / (float) height + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        setScrollState(SCROLL_STATE_SETTLING);
        scroller.startScroll(0, sy, 0, dy, duration);
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                initialMotionY = lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;
                if (scrollState == SCROLL_STATE_SETTLING
                        && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > touchSlop) {
                    // A touch while settling catches the page.
                    scroller.abortAnimation();
                    removeCallbacks(settle);
                    startDrag();
                } else {
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                removeCallbacks(settle);
                initialMotionX = ev.getX();
                initialMotionY = lastMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!isBeingDragged) {
                    checkStartDrag(ev);
                }
                if (isBeingDragged) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float y = ev.getY(index);
                    performDrag(lastMotionY - y);
                    lastMotionY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getYVelocity(activePointerId);
                    int index = ev.findPointerIndex(activePointerId);
                    float y = index >= 0 ? ev.getY(index) : lastMotionY;
                    int height = Math.max(1, pageHeight());
                    int page = getScrollY() / height;
                    float offset = (getScrollY() - page * height) / (float) height;
                    int target = targetPage(page, offset, velocity, (int) (y - initialMotionY));
                    setCurrentItemInternal(target, true, velocity);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    smoothScrollTo(curItem * pageHeight(), 0);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                int index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    lastMotionY = ev.getY(index);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts a drag once the finger has moved far enough, more vertically than sideways. */
    private void checkStartDrag(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return;
        }
        float x = ev.getX(index);
        float y = ev.getY(index);
        float xDiff = Math.abs(x - initialMotionX);
        float yDiff = Math.abs(y - initialMotionY);
        if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
            startDrag();
            lastMotionY = y > initialMotionY ? initialMotionY + touchSlop : initialMotionY - touchSlop;
        } else if (xDiff > touchSlop) {
            isUnableToDrag = true;
        }
    }

    private void startDrag() {
        isBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    /** Scrolls by the finger's movement, within the instantiated pages. */
    private void performDrag(float deltaY) {
        int height = pageHeight();
        int count = adapter.getCount();
        float top = Math.max(0, curItem - 1) * height;
        float bottom = Math.min(count - 1, curItem + 1) * height;
        float scrollY = Math.max(top, Math.min(bottom, getScrollY() + deltaY));
        scrollTo(0, (int) scrollY);
        pageScrolled((int) scrollY);
    }

    /** The page to settle on after a drag: a fling goes on in its direction, else the nearer page. */
    private int targetPage(int page, float offset, int velocity, int deltaY) {
        int target;
        if (Math.abs(deltaY) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            target = velocity > 0 ? page : page + 1;
        } else {
            target = (int) (page + offset + 0.5f);
        }
        return Math.max(Math.max(0, curItem - 1), Math.min(Math.min(adapter.getCount() - 1, curItem + 1), target));
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            lastMotionY = ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
