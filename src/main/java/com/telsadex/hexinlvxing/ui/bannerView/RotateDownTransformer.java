/*
 * Page transformer that swings pages about their bottom-center point, with paging enabled.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // The net factor is 18.75, so position 1 tilts the page 18.75 degrees clockwise.
        final float rotation = ROT_MOD * position * -1.25f;

        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
