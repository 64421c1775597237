/*
 * Page transformer that scales pages about their center by their distance from position 0, and
 * hides pages beyond ±1.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Positions -0.25 and 0.25 both give scale 0.75.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
