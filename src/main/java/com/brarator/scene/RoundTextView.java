package com.brarator.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * White text on a dark, round-cornered background; used for the download progress label of the
 * VR player.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.argb(0x99, 0, 0, 0));
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
    }

    /**
     * Sets the corner radius in dp.
     */
    public void setRadius(int radius) {
        background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
        invalidate();
    }
}
