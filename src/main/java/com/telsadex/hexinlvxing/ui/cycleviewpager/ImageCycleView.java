package com.telsadex.hexinlvxing.ui.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.telsadex.hexinlvxing.entity.FoodEntity;

import java.util.List;

/**
 * Endless carousel of food pictures (each food's title image), turning every three seconds.
 * The listener loads the pictures and handles taps.
 */
public class ImageCycleView extends CycleImagePager<FoodEntity> {

    /** Loads a page's picture and reports a tap on a page. */
    public interface ImageCycleViewListener extends Listener<FoodEntity> {
    }

    public ImageCycleView(Context context) {
        super(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the foods from the first one on; position in the listener indexes this list. */
    public void setImageResources(List<FoodEntity> infoList, ImageCycleViewListener imageCycleViewListener) {
        setItems(infoList, imageCycleViewListener);
    }

    @Override
    String imageUrl(FoodEntity item) {
        return item.getTitleImage();
    }
}
