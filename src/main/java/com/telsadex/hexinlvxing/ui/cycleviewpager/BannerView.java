package com.telsadex.hexinlvxing.ui.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.telsadex.hexinlvxing.entity.LocalbannerEntity;

import java.util.List;

/**
 * Endless carousel of the local page's banners (each banner's title image), turning every three
 * seconds. The listener loads the pictures and handles taps.
 */
public class BannerView extends CycleImagePager<LocalbannerEntity> {

    /** Loads a page's picture and reports a tap on a page. */
    public interface ImageCycleViewListener extends Listener<LocalbannerEntity> {
    }

    public BannerView(Context context) {
        super(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the banners from the first one on; position in the listener indexes this list. */
    public void setImageResources(List<LocalbannerEntity> infoList, ImageCycleViewListener imageCycleViewListener) {
        setItems(infoList, imageCycleViewListener);
    }

    @Override
    String imageUrl(LocalbannerEntity item) {
        return item.getTitleImage();
    }
}
