package com.telsadex.hexinlvxing.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the cells of a RecyclerView: while it is pressed, a light grey veil is drawn over
 * the picture as touch feedback.
 */
public class RecyclerTSImageView extends ImageView {

    private static final int PRESSED_VEIL = Color.argb(0x40, 0, 0, 0);

    public RecyclerTSImageView(Context context) {
        super(context);
    }

    public RecyclerTSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(PRESSED_VEIL);
        }
    }
}
