package com.telsadex.hexinlvxing.ui.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.entity.FoodEntity;

import java.util.List;

/**
 * Endless carousel of food pictures (each food's title image), turning every three seconds.
 * The listener loads the pictures and handles taps.
 */
public class ImageCycleView extends CycleImagePager<FoodEntity> {

    /** Loads a page's picture and reports a tap on a page. */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(FoodEntity info, int position, View imageView);
    }

    private ImageCycleViewListener mListener;

    public ImageCycleView(Context context) {
        super(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the foods from the first one on; position in the listener indexes this list. */
    public void setImageResources(List<FoodEntity> infoList, ImageCycleViewListener imageCycleViewListener) {
        mListener = imageCycleViewListener;
        setItems(infoList);
    }

    @Override
    String imageUrl(FoodEntity item) {
        return item.getTitleImage();
    }

    @Override
    void displayImage(String imageURL, ImageView imageView) {
        if (mListener != null) {
            mListener.displayImage(imageURL, imageView);
        }
    }

    @Override
    void onImageClick(FoodEntity item, int position, View imageView) {
        if (mListener != null) {
            mListener.onImageClick(item, position, imageView);
        }
    }
}
