/*
 * Page transformer that rotates pages outward around a vertical edge, pivoting at mid-height, with
 * paging enabled.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -1 gives -90 degrees.
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
