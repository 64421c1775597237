/*
 * Shows one TextView tab per ViewPager page inside a horizontally scrolling LinearLayout and keeps
 * the selection in step with the pager. setViewPager must come first: it registers the indicator
 * as the pager's page-change listener and builds the tabs through notifyDataSetChanged, and
 * setCurrentItem throws until it has run. A tap on a tab sets the pager's page. The pager's
 * onPageSelected then calls setCurrentItem, which marks the tab selected, scrolls it toward the
 * centre and redraws the underline. Other page events are passed on to the listener given to
 * setOnPageChangeListener.
 */
package com.telsadex.hexinlvxing.ui.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * Row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle (and with the
 * adapter's icon when it is an IconPagerAdapter). Tapping a tab turns to its page; the tab of the
 * page in view is selected and underlined. The tabs share the width; the theme attribute
 * vpiTabPageIndicatorStyle, if set, styles them.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mTabLayout;
    private final Paint mUnderlinePaint = new Paint();
    /**
     * Underline thickness in pixels: 2 dp converted for the screen, so at a density of 3 it is 6
     * px.
     */
    private final int mUnderlineHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the selected tab; -1 or any value out of range draws no underline.
     */
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the page index that addTab stored on the tab.
            int newSelected = (Integer) view.getTag();
            mViewPager.setCurrentItem(newSelected);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the tab row to at least the scroll view's width, so the weighted
        // tabs share all of it.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and the underline is drawn there.
        setWillNotDraw(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Resources res = getResources();
        mUnderlinePaint.setColor(res.getColor(R.color.vpi_tab_text_selected));
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                res.getDisplayMetrics());
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again is ignored, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops calling this indicator before the new one is bound.
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after notifyDataSetChanged has selected the pager's own page, so initialPosition
        // wins.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        // This needs a bound pager; every call rebuilds all the tabs from the adapter.
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title, iconAdapter == null ? 0 : iconAdapter.getIconResId(i));
        }
        // The pager's page is kept within the new count: with 3 pages and page 5 it becomes 2.
        // With no pages it is -1, so no tab is selected or underlined.
        setCurrentItem(Math.min(mViewPager.getCurrentItem(), count - 1));
        requestLayout();
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
        tab.setTag(index);
        tab.setFocusable(true);
        tab.setOnClickListener(mTabClickListener);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        // Only when the theme gives no tab style does the tab get this colour list. The selected
        // state is listed first because the first matching entry wins, and the empty set matches
        // every state.
        if (!getContext().getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, new TypedValue(), true)) {
            // No style from the theme: grey text, the app colour when selected.
            Resources res = getResources();
            tab.setTextColor(new ColorStateList(
                    new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
                    new int[] {res.getColor(R.color.vpi_tab_text_selected), res.getColor(R.color.vpi_tab_text_normal)}));
        }
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Width 0 with weight 1 gives every tab an equal share: four tabs in a 1080 px row get 270
        // px each.
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            // Exactly one tab is selected when item is in range and none otherwise; the selected
            // state also switches the text colour.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        if (item >= 0 && item < tabCount) {
            // The scroll is posted so that the tab and indicator widths come from a finished
            // layout.
            final View tab = mTabLayout.getChildAt(item);
            // Brings the tab into view once it has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: in a 1080 px view, a 270 px tab at 540 scrolls to 540 -
                    // (1080 - 270) / 2 = 135.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so the underline moves to the new tab.
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectedTabIndex >= 0 && mSelectedTabIndex < mTabLayout.getChildCount()) {
            View tab = mTabLayout.getChildAt(mSelectedTabIndex);
            int bottom = getHeight() - getPaddingBottom();
            // The bar sits on the bottom edge, above the padding, and spans the selected tab from
            // its left to its right.
            canvas.drawRect(tab.getLeft(), bottom - mUnderlineHeight, tab.getRight(), bottom, mUnderlinePaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows the pager first; the outside listener hears of the page
        // afterwards.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
