/*
 * TextView that sizes its compound drawables from XML attributes. Construction reads four width
 * and height pairs, then changeDrawable sets isInit and re-applies the stored drawables through
 * the overridden setCompoundDrawables. Every overridden setter saves the drawables, gives new
 * bounds to those with both sizes set, and forwards them to TextView only when isInit is true.
 * Until then the drawables are held without being shown.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

public class BesideDrawableTextView extends TextView
{
	/**
	 * Copies of the drawables from the most recent setter call. Having no initializers, they keep
	 * whatever was stored during the superclass constructor.
	 */
	Drawable mLeftDrawable;
	Drawable mRightDrawable;
	Drawable mTopDrawable;
	Drawable mBottomDrawable;
	
	/**
	 * Pixel sizes per side, defaulting to 0. A drawable is resized only when its width and height
	 * are both above 0.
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
	 * Gates the calls to the superclass in the three setters. It stays false until the end of the
	 * constructor.
	 */
	boolean isInit = false;
	
	public BesideDrawableTextView(Context context) {
		this(context, null);
	}
	
	public BesideDrawableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	public BesideDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without attrs every size stays 0, so drawables keep the bounds they came with.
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
		
		// Example: srcTop_width 32px and srcTop_height 32px give the top drawable bounds (0, 0,
		// 32, 32). A width of 32 with a height of 0 changes nothing.
		changeDrawableBounds(left, mSrcLeftWidth, mSrcLeftHeight);
		changeDrawableBounds(top, mSrcTopWidth, mSrcTopHeight);
		changeDrawableBounds(right, mSrcRightWidth, mSrcRightHeight);
		changeDrawableBounds(bottom, mSrcBottomWidth, mSrcBottomHeight);
		if (isInit)
		{
			super.setCompoundDrawables(left, top, right, bottom);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end,
			Drawable bottom) {
		// Start maps to the left slot and end to the right slot, using the left and right sizes in
		// either layout direction.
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
	 * Setting isInit before the call lets the replayed setCompoundDrawables pass the stored,
	 * already sized drawables on to TextView.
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
