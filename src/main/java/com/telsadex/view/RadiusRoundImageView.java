package com.telsadex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telsadex.hexinlvxing.ui.RoundRectImageView;

/**
 * Rounded-corner picture of the old home page cards; the same view as RoundRectImageView, kept
 * under the name the old layouts and the old home fragment use.
 */
public class RadiusRoundImageView extends RoundRectImageView {

    public RadiusRoundImageView(Context context) {
        super(context);
    }

    public RadiusRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
