/*
 * Page transformer that swings pages about their top-center point, with paging enabled.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        // Position 1 gives -15 degrees; position -1 gives 15.
        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        // Resets any horizontal offset left on the view.
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
