/*
 * RelativeLayout that paints a black overlay on top of its children after they draw. The overlay's
 * opacity comes from the fade degree and the percent given to setPercent. It appears only when
 * fading is enabled and the percent is not negative.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingAboveShadow extends RelativeLayout {
	
	boolean mFadeEnabled = false;

	float mFadeDegree = 0.0f;

	Paint mFadePaint = null;

	int mScrollX = 0;

	/**
	 * 负数表示不绘制阴影
	 */
	float fadePercent = -1;
	public SlidingAboveShadow(Context context) {
		super(context);
		init(context);
	}
	
	public SlidingAboveShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SlidingAboveShadow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mFadePaint = new Paint();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawFade(canvas, fadePercent);
	}
	
	/**
	 * Whether or not the content fades.
	 * 
	 * @param b
	 *            true to fade the content out, false to keep it static
	 */
	public void setFadeEnabled(boolean b) {
		mFadeEnabled = b;
	}
	
	/**
	 * 0 and 1 are both accepted, and anything outside them throws. Until this is called the degree
	 * is 0, so the overlay is fully transparent.
	 */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f)
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		mFadeDegree = degree;
	}
	
	public void drawFade(Canvas canvas, float openPercent) {
		if (!mFadeEnabled || (openPercent < 0))
			return;
		
		// Example: degree 0.6 and percent 0.25 give 0.6 × 255 × 0.75 = 114.75, truncated to 114. A
		// percent of 1 gives alpha 0.
		final int alpha = (int) (mFadeDegree * 255 * Math.abs(1 - openPercent));
		mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
		int left = 0;
		int right = getWidth();
		canvas.drawRect(left, 0, right, getHeight(), mFadePaint);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	public void setPercent(float percent){
		fadePercent = percent;
		// postInvalidate schedules a redraw, so dispatchDraw picks up the new percent. It may be
		// called off the UI thread.
		postInvalidate();
	}
	
	/**
	 * Example: scrollX 100, left 0 and width 400 give 0.25.
	 */
	protected float getPercentOpen() {
		int scrollX = getScrollX();
		int left = getLeft();
        return (float) Math.abs(scrollX - left) / getWidth();
    }

}
