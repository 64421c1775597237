package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * Crops a square out of a picture, as for a profile photo. The picture can be moved with one
 * finger and zoomed with two; it always covers the square frame in the middle of the view, which
 * sits 20dp in from the left and right edges. clip() returns what the frame shows.
 */
public class ClipImageLayout extends RelativeLayout {

    private static final int MASK_COLOR = Color.argb(0xAA, 0, 0, 0);

    private final Matrix mMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();
    private final RectF mImageRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final int mHorizontalPadding;

    private Bitmap mBitmap;
    /** Set when the picture must be fitted to the frame again (new picture or new size). */
    private boolean mNeedsFit;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mHorizontalPadding = (int) (20 * density);
        mMaskPaint.setColor(MASK_COLOR);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Math.max(1f, density));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Shows the picture, scaled so that it just covers the frame, centred on it. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mNeedsFit = true;
        invalidate();
    }

    /**
     * Returns the part of the picture inside the frame at the frame's size on screen, or null
     * before a picture is set and the view is laid out.
     */
    public Bitmap clip() {
        fitIfNeeded();
        if (mBitmap == null || mFrame.width() <= 0) {
            return null;
        }
        int size = Math.round(mFrame.width());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.max(0, Math.min(w - 2 * mHorizontalPadding, h));
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        mFrame.set(left, top, left + size, top + size);
        mNeedsFit = true;
    }

    private void fitIfNeeded() {
        if (!mNeedsFit || mBitmap == null || mFrame.width() <= 0) {
            return;
        }
        mNeedsFit = false;
        float scale = minScale();
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * scale / 2f);
    }

    /** The scale at which the picture's shorter side equals the frame. */
    private float minScale() {
        return Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (mBitmap == null) {
            return;
        }
        float scale = currentScale();
        float min = minScale();
        float max = min * 4f;
        float target = Math.max(min, Math.min(max, scale * factor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepFrameCovered();
        invalidate();
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(mImageRect);
        float dx = 0;
        float dy = 0;
        if (mImageRect.left > mFrame.left) {
            dx = mFrame.left - mImageRect.left;
        } else if (mImageRect.right < mFrame.right) {
            dx = mFrame.right - mImageRect.right;
        }
        if (mImageRect.top > mFrame.top) {
            dy = mFrame.top - mImageRect.top;
        } else if (mImageRect.bottom < mFrame.bottom) {
            dy = mFrame.bottom - mImageRect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        fitIfNeeded();
        mScaleDetector.onTouchEvent(event);
        // The drag follows the centre of all fingers, so lifting or adding one does not jump.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepFrameCovered();
            invalidate();
            mLastX = x;
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastPointerCount = 0;
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            fitIfNeeded();
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        int w = getWidth();
        int h = getHeight();
        // Darkens everything around the frame, then outlines the frame.
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mBorderPaint);
    }
}
