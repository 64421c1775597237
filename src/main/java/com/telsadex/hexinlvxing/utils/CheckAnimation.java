/*
 * Plays a short scale-up effect on a view: over 450 ms a nineoldandroids ValueAnimator raises its
 * X and Y scale together from 0.85 to 1.
 */
package com.telsadex.hexinlvxing.utils;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class CheckAnimation {
	/**
	 * Last scale applied, shared across calls on one instance; -1 lies outside the animated range,
	 * so the first frame always applies.
	 */
	float valuetemp = -1;

	public void checkAnimation(final View imageView) {
		ValueAnimator widthAnimation = ValueAnimator.ofFloat(0.85f, 1f);
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// Frames that repeat the last applied value are skipped.
				if (valuetemp != value.floatValue()) {
					valuetemp = value.floatValue();
					ViewHelper.setScaleX(imageView, value.floatValue());
					ViewHelper.setScaleY(imageView, value.floatValue());
				}
			}
		});
		widthAnimation.setDuration(450);
		widthAnimation.start();
	}
}
