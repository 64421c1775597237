/*
 * Scales a view from 85% up to full size over 450 ms with a nineoldandroids ValueAnimator, setting
 * X and Y scale together on each frame through ViewHelper.
 */
package com.telsadex.hexinlvxing.utils.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class CheckAnimation {
	/**
	 * Last scale applied; -1 lies outside the animated 0.85–1.0 range, so the first frame always
	 * rescales, and it is shared by every call on the same instance.
	 */
	float valuetemp = -1;
	public void checkAnimation(final View imageView) {
		ValueAnimator widthAnimation = ValueAnimator.ofFloat(0.85f, 1.0f);
		
		widthAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						Float value = (Float) valueAnimator.getAnimatedValue();
						// only rescale when the animated value actually changed
						if (valuetemp != value.floatValue()) {
							valuetemp = value;
							ViewHelper.setScaleX(imageView, value);
							ViewHelper.setScaleY(imageView, value);
						}
					}
				});
		widthAnimation.setDuration(450);
		widthAnimation.start();
	}
}
