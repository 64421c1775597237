/*
 * The picture is clipped, not the view: each onDraw builds a rounded-rectangle path over the
 * view's current bounds and clips the canvas to it before the ImageView draws. The background is
 * drawn before onDraw, so it keeps square corners.
 */
package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.R;

/**
 * ImageView whose picture has rounded corners. The corner radius comes from the radius
 * attribute, 5dp when not given.
 */
public class RoundRectImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The 5dp default is turned into pixels by hand, so a density of 2 gives 10 px.
        // getDimension falls back to it when the radius attribute is absent.
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
            mRadius = a.getDimension(R.styleable.RoundRectImageView_radius, mRadius);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so the corners follow any size change. Reusing the
        // path and rect fields avoids new objects in each frame.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
