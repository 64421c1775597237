package elmero.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A sliding drawer: the content ("above") lies over the menu ("behind") and slides aside to
 * show it. The menu is opened and closed by toggle() or by dragging, as the touch modes allow.
 * While it moves, the canvas transformers are told how far it is open (see CanvasTransformer).
 */
public class SlidingMenu extends ViewGroup {
    /** The menu lies on the left. */
    public static final int LEFT = 0;
    /** The menu lies on the right. */
    public static final int RIGHT = 1;

    /** Dragging starts only from the edge next to the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Dragging starts anywhere. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No dragging; only toggle() moves the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_DURATION = 250;
    private static final int MARGIN_DP = 48;
    private static final int MIN_FLING_DP = 400;

    /**
     * Changes the canvas a part is drawn on while the menu moves. The menu's transformer gets how
     * far the menu is open (0 closed .. 1 open); the content's transformer gets how far the
     * content still covers the menu (1 closed .. 0 open), so a shade that the content draws with
     * the strength (1 - value) is clear while the menu is closed and deepens as it opens.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private final int mMinFlingVelocity;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mTouchModeBehind = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private int mShadowWidth;
    /** Built on first use, for the current mode. */
    private Drawable mShadowDrawable;
    private CanvasTransformer mAboveTransformer;
    private CanvasTransformer mBehindTransformer;

    /** How far the menu is open, 0..1. */
    private float mPercentOpen;
    /** The open fraction the running animation moves to. */
    private float mTargetOpen;
    private ValueAnimator mAnimator;

    private boolean mDragging;
    private boolean mTapOnContent;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private VelocityTracker mVelocityTracker;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMarginWidth = (int) (MARGIN_DP * density);
        mMinFlingVelocity = (int) (MIN_FLING_DP * density);
        mBehindOffset = (int) (60 * density);

        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Sets the content view that lies over the menu. */
    public void setContent(View view) {
        setChild(mAbove, view);
    }

    /** Sets the menu view. */
    public void setMenu(View view) {
        setChild(mBehind, view);
    }

    /** Inflates the layout as the menu; its views can be found at once. */
    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false));
    }

    /** LEFT or RIGHT. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalArgumentException("mode must be LEFT or RIGHT");
        }
        mMode = mode;
        mShadowDrawable = null;
        requestLayout();
        updatePosition();
    }

    /** How dragging the content may open the menu: a TOUCHMODE_ constant. */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** How dragging may close the open menu: a TOUCHMODE_ constant. */
    public void setTouchModeBehind(int touchMode) {
        mTouchModeBehind = touchMode;
    }

    /** Darkens the menu while it is partly closed. */
    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        invalidate();
    }

    /** How dark the closed menu gets when fading, 0..1. */
    public void setFadeDegree(float degree) {
        if (degree < 0f || degree > 1f) {
            throw new IllegalArgumentException("fade degree must be between 0 and 1");
        }
        mFadeDegree = degree;
        invalidate();
    }

    /** How much of the content stays visible while the menu is open, in pixels. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /** Width of the shadow drawn along the content's edge next to the menu, in pixels. */
    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    /** null removes the transformer. */
    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        mAboveTransformer = transformer;
        invalidate();
    }

    /** null removes the transformer. */
    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mBehindTransformer = transformer;
        invalidate();
    }

    /** Opens the menu when it is closed and closes it when it is open (animated). */
    public void toggle() {
        boolean showing = mAnimator != null && mAnimator.isRunning() ? mTargetOpen > 0.5f
                : mPercentOpen > 0.5f;
        animateTo(showing ? 0f : 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        mBehind.measure(MeasureSpec.makeMeasureSpec(getBehindWidth(width), MeasureSpec.EXACTLY),
                childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int behindWidth = getBehindWidth(width);
        mAbove.layout(0, 0, width, height);
        if (mMode == LEFT) {
            mBehind.layout(0, 0, behindWidth, height);
        } else {
            mBehind.layout(width - behindWidth, 0, width, height);
        }
        updatePosition();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == mAbove ? mAboveTransformer : mBehindTransformer;
        boolean result;
        if (transformer != null) {
            int save = canvas.save();
            transformer.transformCanvas(canvas, child == mAbove ? 1f - mPercentOpen : mPercentOpen);
            result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        if (child == mBehind && mFadeEnabled && mBehind.getVisibility() == View.VISIBLE) {
            int alpha = (int) (mFadeDegree * 255 * (1f - mPercentOpen));
            if (alpha > 0) {
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
        }
        if (child == mAbove && mShadowWidth > 0 && mPercentOpen > 0f) {
            drawShadow(canvas);
        }
        return result;
    }

    private void drawShadow(Canvas canvas) {
        if (mShadowDrawable == null) {
            mShadowDrawable = new GradientDrawable(mMode == LEFT
                    ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {0x66000000, 0x00000000});
        }
        int edge = (int) mAbove.getTranslationX();
        if (mMode == LEFT) {
            mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
        } else {
            edge += getWidth();
            mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
        }
        mShadowDrawable.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTapOnContent = mPercentOpen > 0f && isOnContent(mDownX);
                startTracking(ev);
                // While the menu is open, touches on the visible strip of content close it.
                return mTapOnContent;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && canStartDrag(mDownX, dx)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mTapOnContent = mPercentOpen > 0f && isOnContent(mDownX);
                startTracking(ev);
                return mTapOnContent || canStartDrag(mDownX, 0) || mPercentOpen > 0f;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && canStartDrag(mDownX, dx)) {
                        mDragging = true;
                        mLastX = ev.getX();
                        if (mAnimator != null) {
                            mAnimator.cancel();
                        }
                    }
                }
                if (mDragging) {
                    float delta = ev.getX() - mLastX;
                    mLastX = ev.getX();
                    int behindWidth = getBehindWidth(getWidth());
                    if (behindWidth > 0) {
                        float change = delta / behindWidth;
                        setPercentOpen(mPercentOpen + (mMode == LEFT ? change : -change));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    if (mMode == RIGHT) {
                        velocity = -velocity;
                    }
                    if (velocity > mMinFlingVelocity) {
                        animateTo(1f);
                    } else if (velocity < -mMinFlingVelocity) {
                        animateTo(0f);
                    } else {
                        animateTo(mPercentOpen > 0.5f ? 1f : 0f);
                    }
                } else if (mTapOnContent) {
                    animateTo(0f);
                }
                endTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    animateTo(mPercentOpen > 0.5f ? 1f : 0f);
                }
                endTracking();
                return true;
            default:
                return true;
        }
    }

    /** Whether a drag that started at downX and moved by dx may move the menu. */
    private boolean canStartDrag(float downX, float dx) {
        float opening = mMode == LEFT ? dx : -dx;
        if (mPercentOpen <= 0f) {
            if (opening < 0) {
                return false;
            }
            switch (mTouchModeAbove) {
                case TOUCHMODE_FULLSCREEN:
                    return true;
                case TOUCHMODE_MARGIN:
                    return mMode == LEFT ? downX <= mMarginWidth : downX >= getWidth() - mMarginWidth;
                default:
                    return false;
            }
        }
        if (opening > 0 && mPercentOpen >= 1f) {
            return false;
        }
        switch (mTouchModeBehind) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return isOnContent(downX);
            default:
                return false;
        }
    }

    /** Whether x lies on the part of the content that shows beside the open menu. */
    private boolean isOnContent(float x) {
        float left = mAbove.getTranslationX();
        return x >= left && x <= left + getWidth();
    }

    private void startTracking(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endTracking() {
        mDragging = false;
        mTapOnContent = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTargetOpen = target;
        if (mPercentOpen == target) {
            mAnimator = null;
            return;
        }
        long duration = (long) (ANIMATION_DURATION * Math.abs(target - mPercentOpen));
        mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
        mAnimator.setDuration(Math.max(duration, 1));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        final float end = target;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    setPercentOpen(end);
                }
            }
        });
        mAnimator.start();
    }

    private void setPercentOpen(float percent) {
        mPercentOpen = Math.max(0f, Math.min(1f, percent));
        updatePosition();
    }

    /** Moves the content to the open fraction and shows the menu only while it can be seen. */
    private void updatePosition() {
        float shift = mPercentOpen * getBehindWidth(getWidth());
        mAbove.setTranslationX(mMode == LEFT ? shift : -shift);
        mBehind.setVisibility(mPercentOpen > 0f ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    private int getBehindWidth(int width) {
        return Math.max(0, width - mBehindOffset);
    }

    private static void setChild(FrameLayout container, View view) {
        container.removeAllViews();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
