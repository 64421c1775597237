package com.telsadex.hexinlvxing.ui.bannerView;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner's page effects. Before each onTransform the page is put back to its plain
 * state (no rotation, scale 1, pivot in the middle, fully shown). Unless isPagingEnabled says
 * otherwise the page is also held in place, so that the effect happens where the page stands and
 * only the page in view (-1 < position < 1) is shown.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * Applies the effect. position is the page's offset from the centre in page widths: 0 in
     * view, -1 one page to the left, 1 one page to the right.
     */
    protected abstract void onTransform(View view, float position);

    /** True if the pages slide as in a plain pager; false keeps them in place. */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
    }

    private void onPreTransform(View page, float position) {
        final float width = page.getWidth();
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationY(0);
        if (isPagingEnabled()) {
            page.setTranslationX(0);
            page.setAlpha(1);
        } else {
            page.setTranslationX(-width * position);
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        }
    }
}
