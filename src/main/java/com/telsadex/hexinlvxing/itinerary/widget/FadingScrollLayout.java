/*
 * Slides its content vertically through the scroll offset, kept roughly between zero at rest and
 * minus the laid-out height. fade shifts the offset by a drag amount, autoFade runs a 300 ms
 * Scroller animation to zero or to minus the height, and computeScroll applies each Scroller step
 * until the run ends. Both fade and autoFade read the height that onLayout records.
 */
package com.telsadex.hexinlvxing.itinerary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telsadex.hexinlvxing.utils.LogUtils;

public class FadingScrollLayout extends LinearLayout {

    Scroller mScroller;

    private float selfY = 0.0f;
    Rect bounds = new Rect();

    public FadingScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public FadingScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FadingScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Height from the last layout; it stays zero until the first layout, so the allowed range is
     * just zero before then.
     */
    private int mHeight = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeight = b - t;
    }

    private void init(Context context) {
        mScroller = new Scroller(context);

        mAutoFadeUp = new AnimationSet(true);
        mAutoFadeDown = new AnimationSet(true);
        // By default the up animation moves 100 pixels downward and the down animation moves back,
        // each over 300 ms.
        Animation up = new TranslateAnimation(0f, 0f, 0f, 100f);
        Animation down = new TranslateAnimation(0f, 0f, 100f, 0f);
        up.setDuration(300);
        down.setDuration(300);
        setAutoFadeAnim(up, down);
    }

    /**
     * 设置两种滑动动画，淡出(up)和淡入(down)
     */
    public void setAutoFadeAnim(Animation up, Animation down) {
        // Null arguments are skipped, and each call adds to the existing sets rather than
        // replacing earlier animations.
        if (up != null)
            mAutoFadeUp.addAnimation(up);
        if (down != null)
            mAutoFadeDown.addAnimation(down);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void fade(float y) {
        int nowY = getScrollY();
        LogUtils.debug("fade nowY:" + nowY);
        // With height 200 and offset -50, a y of -30 scrolls to -80; once the offset reaches -200
        // or beyond, it is pinned at -200.
        if (y < 0 && nowY < 0) {
            if (Math.abs(nowY) >= mHeight) {
                scrollTo(getScrollX(), -mHeight);
            } else {
                scrollBy(0, (int) y);
            }
        } else if (y > 0 && nowY >= 0) {
            // Moving back while already at or past zero snaps straight to zero.
            scrollTo(getScrollX(), 0);
        } else {
            scrollBy(0, (int) y);
        }
    }

    private float fadeYHeight=0f;
    public void setFadeYheight(float fadeYHeight) {
        this.fadeYHeight = fadeYHeight;
    }

    private AnimationSet mAutoFadeUp = null;
    private AnimationSet mAutoFadeDown = null;

    public void autoFade() {
        int nowY = getScrollY();
        // Offsets within half the height return to zero and others go to minus the height: with
        // height 200, -80 ends at 0 and -150 ends at -200.
        if (Math.abs(nowY) <= (mHeight / 2)) {
            mScroller.startScroll(getScrollX(), nowY,//start
                    getScrollX(), -nowY,
                    300);

        } else {
            mScroller.startScroll(getScrollX(), nowY,//start
                    getScrollX(), -mHeight - nowY,
                    300);

        }
        invalidate();
    }


    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }
}
