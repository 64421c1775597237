/*
 * Button that lets XML set the pixel size of each compound drawable. The constructor reads four
 * width and height pairs, then changeDrawable sets isInit and replays the stored drawables through
 * the overridden setCompoundDrawables. Every overridden setter records the drawables and resizes
 * those whose two sizes are set. It forwards them to Button only once isInit is true, so drawables
 * that arrive earlier are held until the sizes are known.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.telsadex.hexinlvxing.R;

public class BesideDrawableButton extends Button
{
	/**
	 * The last drawables passed to any overridden setter, which changeDrawable replays. They have
	 * no initializers, so values stored while the superclass constructor runs are not reset
	 * afterwards.
	 */
	Drawable mLeftDrawable;
	Drawable mRightDrawable;
	Drawable mTopDrawable;
	Drawable mBottomDrawable;
	
	/**
	 * Target sizes in pixels, 0 when the attribute is absent. A side is resized only when both its
	 * width and its height are positive.
	 */
	int mSrcLeftWidth = 0;
	int mSrcLeftHeight = 0;
	int mSrcTopWidth = 0;
	int mSrcTopHeight = 0;
	int mSrcRightWidth = 0;
	int mSrcRightHeight = 0;
	int mSrcBottomWidth = 0;
	int mSrcBottomHeight = 0;
	
	/**
	 * While false, the setters store and resize drawables but never reach the superclass.
	 */
	boolean isInit = false;
	
	public BesideDrawableButton(Context context) {
		this(context, null);
	}
	
	public BesideDrawableButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}
	
	public BesideDrawableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The one-argument constructor passes null attrs, so all sizes stay 0 and every drawable
		// keeps its own bounds.
		if (attrs != null)
			readAttribute(context, attrs);
		changeDrawable();
	}
	
	private void readAttribute(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BesideDrawable);
		mSrcLeftWidth = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcLeft_width, 0);
		mSrcLeftHeight = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcLeft_height, 0);
		mSrcRightWidth = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcRight_width, 0);
		mSrcRightHeight = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcRight_height, 0);
		mSrcTopWidth = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcTop_width, 0);
		mSrcTopHeight = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcTop_height, 0);
		mSrcBottomWidth = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcBottom_width, 0);
		mSrcBottomHeight = typedArray.getDimensionPixelOffset(R.styleable.BesideDrawable_srcBottom_height, 0);

		typedArray.recycle();
	}
	
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		this.mLeftDrawable = left;
		this.mRightDrawable = right;
		this.mTopDrawable = top;
		this.mBottomDrawable = bottom;
		
		// Example: srcLeft_width 24px with srcLeft_height 0 leaves the left bounds untouched,
		// while 24 and 24 give bounds (0, 0, 24, 24).
		changeDrawableBounds(left, mSrcLeftWidth, mSrcLeftHeight);
		changeDrawableBounds(top, mSrcTopWidth, mSrcTopHeight);
		changeDrawableBounds(right, mSrcRightWidth, mSrcRightHeight);
		changeDrawableBounds(bottom, mSrcBottomWidth, mSrcBottomHeight);
		if (isInit)
		{
			super.setCompoundDrawables(left, top, right, bottom);
		}
	}
	
	/**
	 * Start and end are stored as left and right and sized with the left and right attributes,
	 * whatever the layout direction.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end,
			Drawable bottom) {
		this.mLeftDrawable = start;
		this.mRightDrawable = end;
		this.mTopDrawable = top;
		this.mBottomDrawable = bottom;
		
		changeDrawableBounds(start, mSrcLeftWidth, mSrcLeftHeight);
		changeDrawableBounds(top, mSrcTopWidth, mSrcTopHeight);
		changeDrawableBounds(end, mSrcRightWidth, mSrcRightHeight);
		changeDrawableBounds(bottom, mSrcBottomWidth, mSrcBottomHeight);
		if (isInit)
		{
			super.setCompoundDrawablesRelative(start, top, end, bottom);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setCompoundDrawablesRelativeWithIntrinsicBounds(
			Drawable start, Drawable top, Drawable end, Drawable bottom) {
		this.mLeftDrawable = start;
		this.mRightDrawable = end;
		this.mTopDrawable = top;
		this.mBottomDrawable = bottom;
		
		changeDrawableBounds(start, mSrcLeftWidth, mSrcLeftHeight);
		changeDrawableBounds(top, mSrcTopWidth, mSrcTopHeight);
		changeDrawableBounds(end, mSrcRightWidth, mSrcRightHeight);
		changeDrawableBounds(bottom, mSrcBottomWidth, mSrcBottomHeight);
		if (isInit)
		{
			super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
		}
	}

	private void changeDrawableBounds(Drawable drawable, int srcWidth, int srcHeight)
	{
		if (drawable != null && srcWidth > 0 && srcHeight > 0)
		{
			drawable.setBounds(0, 0, srcWidth, srcHeight);
		}
	}
	
	/**
	 * The check only flips isInit the first time. The replay that follows is what pushes drawables
	 * stored during construction into the Button.
	 */
	private void changeDrawable()
	{
		if (!isInit)
		{
			isInit = true;	
		}
		this.setCompoundDrawables(mLeftDrawable, mTopDrawable, mRightDrawable, mBottomDrawable);
	}
}
