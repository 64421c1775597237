/*
 * Page transformer that flips pages about their horizontal center axis.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = -180f * position;
        // Past ±90 degrees (|position| over 0.5) the page is hidden, e.g. position 0.6 gives -108.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
