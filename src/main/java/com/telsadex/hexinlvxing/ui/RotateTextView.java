/*
 * Only the drawing is turned: onDraw rotates the canvas about the view's centre, lets the TextView
 * draw, then puts the canvas back, so measuring, layout and touch areas still use the unturned
 * box.
 */
package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * TextView drawn turned about its centre by a number of degrees (attribute degree, or
 * setDegrees). The view keeps its unturned size.
 */
public class RotateTextView extends TextView {

    private int mDegrees;

    public RotateTextView(Context context) {
        this(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        // textViewStyle as the default style keeps the platform TextView look when no style is
        // given.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView, defStyle, 0);
            mDegrees = a.getInt(R.styleable.RotateTextView_degree, 0);
            a.recycle();
        }
    }

    public void setDegrees(int degrees) {
        // Only a real change redraws; no new layout is asked for, because the size never depends
        // on the angle.
        if (mDegrees != degrees) {
            mDegrees = degrees;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count keeps the rotation from reaching anything drawn after this
        // view.
        int save = canvas.save();
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
