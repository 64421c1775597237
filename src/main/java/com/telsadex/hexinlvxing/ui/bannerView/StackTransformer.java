/*
 * Page transformer that shifts pages at positive positions back to the left in proportion to their
 * width.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.view.View;

/**
 * 叠在一起的效果。
 */
public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Width 400 at position 0.5 gives -200.
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
