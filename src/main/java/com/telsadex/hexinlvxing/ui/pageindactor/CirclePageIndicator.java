/*
 * Draws its dots in onDraw from state kept by the pager callbacks. setViewPager registers the
 * indicator as the pager's page change listener, and each callback updates mCurrentPage and
 * mPageOffset, redraws, then forwards to the listener set through setOnPageChangeListener.
 * onMeasure and onDraw read the dot count fresh from the pager's adapter each time, so
 * notifyDataSetChanged only needs to relayout. Colours and dot sizes come from resources until
 * setOvalRound overrides the sizes.
 */
package com.telsadex.hexinlvxing.ui.pageindactor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.telsadex.hexinlvxing.R;

/**
 * Row of oval dots, one per page of a ViewPager, with the dot of the page in view filled. For a
 * looping pager whose first and last pages are copies, setClipCount says how many such pages
 * there are in all: they get no dot, and the dots count from the first real page.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * The page fill is drawn under every dot, the stroke outlines every dot, and the fill paints
     * only the current dot.
     */
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mRadiusX;
    private float mRadiusY;
    /**
     * The whole count is subtracted from the page count, and half of it shifts the page index when
     * the current dot is chosen.
     */
    private int mClipCount;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mCurrentPage is the pager's own position, copy pages included; mPageOffset is the fraction
     * swiped toward the next page.
     */
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(res.getColor(R.color.default_circle_indicator_page_color));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(res.getColor(R.color.default_circle_indicator_stroke_color));
        mPaintStroke.setStrokeWidth(res.getDimension(R.dimen.default_circle_indicator_stroke_width));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
        mRadiusX = res.getDimension(R.dimen.default_oval_round_width);
        mRadiusY = res.getDimension(R.dimen.default_oval_round_height);
    }

    /** Half width and half height of each dot, in pixels. */
    public void setOvalRound(int radiusX, int radiusY) {
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        requestLayout();
        invalidate();
    }

    /** Number of loop copy pages at the two ends of the pager, which get no dot. */
    public void setClipCount(int clipCount) {
        mClipCount = clipCount;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again is ignored, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // When this throws, the listener has already been removed from the old pager, which stays
        // in mViewPager.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The filled dot starts from the pager's current page.
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Defaults to a smooth scroll.
        setCurrentItem(item, true);
    }

    /** Turns the pager to the page, sliding or not. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item, smoothScroll);
        // The dot moves at once; the pager's callbacks update it again as the scroll proceeds.
        mCurrentPage = item;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; a new call replaces the old one.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 when no pager is bound.
     */
    private int pageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int dotCount() {
        // Clamped: 1 page with a clip count of 2 gives -1, stored as 0 dots.
        return Math.max(0, pageCount() - mClipCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = dotCount();
        float stroke = mPaintStroke.getStrokeWidth();
        // Width fits count dots of 2·rx each plus count-1 gaps of rx, plus the stroke and a pixel:
        // 4 dots, rx 5, stroke 1 and no padding give 40+15+1+1 = 57. With no dots the sum turns
        // negative, hence the max below.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadiusX
                + (count - 1) * mRadiusX + stroke + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadiusY + stroke + 1);
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(Math.max(wanted, 0), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        if (count == 0) {
            return;
        }
        // Dots are 3 half-widths apart, centre to centre, and centred in the view.
        float step = mRadiusX * 3;
        // With 4 dots and rx 5 the step is 15 and the row spans 45 px between the outer centres;
        // in a 57 px view without padding the first centre lands at 6.
        float rowWidth = (count - 1) * step;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            mOval.set(cx - mRadiusX, cy - mRadiusY, cx + mRadiusX, cy + mRadiusY);
            // The page fill is skipped when fully transparent and the outline when its width is
            // zero; the current dot is always filled.
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawOval(mOval, mPaintPageFill);
            }
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawOval(mOval, mPaintStroke);
            }
        }
        // The filled dot follows the swipe between two pages.
        int dot = ((mCurrentPage - mClipCount / 2) % count + count) % count;
        // The dot slides by the swipe fraction, so dot 1 at offset 0.5 is drawn 1.5 steps in; on
        // the last dot the offset is ignored, keeping the dot inside the row.
        float cx = startX + (dot + (dot == count - 1 ? 0 : mPageOffset)) * step;
        mOval.set(cx - mRadiusX, cy - mRadiusY, cx + mRadiusX, cy + mRadiusY);
        canvas.drawOval(mOval, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The offset is reset so the dot settles on the chosen page.
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only forwarded, as the dots do not depend on the scroll state.
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
