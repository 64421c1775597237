/*
 * A ScrollView that takes over mostly vertical drags from its children and reports each step of
 * finger travel to a TravelScrollChangedListener while the content is scrolled away from the top.
 * It signals scrollFinish once when the finger lifts. onInterceptTouchEvent records the DOWN point
 * in mLastX/mLastY and picks the drag direction. onTouchEvent then moves mLastY forward on each
 * MOVE. The scroll flag is shared by onTouchEvent and the inner YScrollDetector.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import elmero.util.AspLog;

public class TravelFirstScrollView extends ScrollView {
    
    private static String TAG = TravelFirstScrollView.class.getSimpleName();

    private float mLastX;
    private float mLastY;
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    
    private float mTouchLastX;
    private float mTouchLastY;
    private float mDistanceY;
    private boolean scroll = false;
    
    private TravelScrollChangedListener mScrollChangedListener;

    public TravelFirstScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector wraps YScrollDetector, whose callbacks set the shared scroll flag and call
        // scrollFinish on a fling; setFadingEdgeLength(0) removes the edge shading.
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// The DOWN point is the baseline for the direction test below and the first reference for
    	// the per-move delta in onTouchEvent.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    	    mLastX = ev.getX();
            mLastY = ev.getY();
    	}
    	if (ev.getAction() == MotionEvent.ACTION_MOVE) {
    	    float x = ev.getX() - mLastX;
    	    float y = ev.getY() - mLastY;
    	    // If vertical travel is larger than horizontal, this view claims the gesture: DOWN at
    	    // (100,200) then MOVE at (105,230) gives x=5 and y=30, so it returns true. A tie or a
    	    // mostly sideways move falls through to ScrollView's own test.
    	    if (Math.abs(y) > Math.abs(x)) { 
	    	    return true;
    	    }
    	}
        return super.onInterceptTouchEvent(ev);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_MOVE) {
    	    float distanceY = ev.getY() - mLastY;
    	    if(mScrollChangedListener != null){
                // Nothing is reported while the content sits at the top (scrollY 0); distanceY is
                // positive when the finger moves down.
                if (getScrollY() != 0) {
                    if(!scroll){
                        scroll = true;
                    }
                    mScrollChangedListener.onScroll(distanceY);
                    AspLog.d(TAG, "scroll distanceY:" + distanceY);
                }
            }
            // Moving the baseline on every MOVE makes distanceY the step since the previous event,
            // not the distance since DOWN.
            mLastY = ev.getY();
    	}
    	// scrollFinish fires at most once per gesture, and only if a move was reported or the
    	// detector set the flag; the flag is reset for the next gesture.
    	if(ev.getAction() == MotionEvent.ACTION_UP && scroll){
    	    if(mScrollChangedListener != null){
    	        mScrollChangedListener.scrollFinish();
    	    }
    	    scroll = false;
    	}
        return super.onTouchEvent(ev);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setTravelScrollChangedListener(TravelScrollChangedListener listener)
    {
        this.mScrollChangedListener = listener;
    }

    public interface TravelScrollChangedListener 
    {
        public void onScroll(float distance);
        public void scrollFinish();
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY)
        {
            AspLog.d(TAG, "YScrollDetector onScroll:");
            // Uses the same vertical-dominance rule as onInterceptTouchEvent; when it holds, the
            // flag is set and the scroll is consumed.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
            	scroll = true;
            }
            return Math.abs(distanceY) > Math.abs(distanceX) ? true : super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY)
        {
        	AspLog.d(TAG, "onFling onFling onFlingonFling");

        	if (mScrollChangedListener != null) {
        	    mScrollChangedListener.scrollFinish();
        	}
        	
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

}
