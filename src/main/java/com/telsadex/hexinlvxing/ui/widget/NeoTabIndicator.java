/*
 * LinearLayout that inflates a tab layout into itself and shows a label in its tab_text view,
 * optionally with an icon above it. XML attributes give the text, an icon resource and the icon's
 * pixel size. setTabContent applies the same values at runtime.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

public class NeoTabIndicator extends LinearLayout {
	private TextView mTabTextView;
	
	public NeoTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation has to come first because readAttributes writes into mTabTextView.
		initIndicator(context);
		readAttributes(context, attrs);
	}
	
	public NeoTabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public NeoTabIndicator(Context context) {
		this(context, null);
	}
	
	private void initIndicator(Context context) {
		inflate(context, R.layout.item_tab_neoall, this);
		mTabTextView = (TextView) findViewById(R.id.tab_text);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NeoTabIndicator);
			String tabText = typedArray.getString(R.styleable.NeoTabIndicator_tab_text);
			// Width is rounded by getDimensionPixelSize and height truncated by
			// getDimensionPixelOffset.
			int srcWidth = typedArray.getDimensionPixelSize(R.styleable.NeoTabIndicator_src_width, 0);
			int srcHeight = typedArray.getDimensionPixelOffset(R.styleable.NeoTabIndicator_src_height, 0);
			int tabSrcId = typedArray.getResourceId(R.styleable.NeoTabIndicator_tab_src, 0);
			typedArray.recycle();
			// A tab_src of 0 means no icon was given, so only the text is set. tabText is null
			// when tab_text is absent.
			if (0 != tabSrcId) {
				setTabContent(tabText, tabSrcId, srcWidth, srcHeight);
			} else {
				mTabTextView.setText(tabText);
			}
		}
	}
	
	public void setTabContent(String tabText, int tabResId, int srcWidth, int srcHeight) {
		mTabTextView.setText(tabText);
		Drawable topDrawable = getResources().getDrawable(tabResId);
		// Bounds are set by hand because setCompoundDrawables draws with the drawable's current
		// bounds. With both sizes at 0 the icon gets empty bounds.
		topDrawable.setBounds(0, 0, srcWidth, srcHeight);
		mTabTextView.setCompoundDrawables(null, topDrawable, null, null);
	}
}
