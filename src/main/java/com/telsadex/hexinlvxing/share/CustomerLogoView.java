/*
 * Draws one share-platform entry from a CustomerLogo as a centered text label, with the entry's
 * icon as the label's top compound drawable. Only the constructor taking a CustomerLogo binds
 * data, while the other two just inflate item_share_open.
 */
package com.telsadex.hexinlvxing.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

public class CustomerLogoView extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {

	/** 图片 */
	private ImageView icon;
	private CustomerLogo logo;
	public TextView lable;
	int screenWidth;

	public CustomerLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.item_share_open, this);
	}

	public CustomerLogoView(Context context) {
		super(context);
		inflate(getContext(), R.layout.item_share_open, this);
	}

	@SuppressLint("ResourceAsColor")
	public CustomerLogoView(Context context, CustomerLogo logo) {
		super(context);
		this.setGravity(Gravity.CENTER);
		inflate(getContext(), R.layout.item_share_open, this);
		// lable is assigned only in this constructor, so it stays null for views made by the other
		// two.
		this.lable = (TextView) this.findViewById(R.id.open_lable);
	
		lable.setText(logo.label);
		// logo.logo is used as a drawable resource id placed above the text, and the zeros leave
		// the left, right and bottom drawables empty.
		lable.setCompoundDrawablesWithIntrinsicBounds(0, logo.logo, 0, 0);
		// 取颜色资源 setup_text_selector
		ColorStateList csl = this.getResources().getColorStateList(
				R.color.setup_text_selector);
		// The selector color state list lets the label color follow the view's pressed or selected
		// state.
		if (csl != null) 
		{
			lable.setTextColor(csl);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so normal click handling still runs.
		return false;
	}

}
