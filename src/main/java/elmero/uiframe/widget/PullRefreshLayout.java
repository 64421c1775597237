/*
 * Pull-to-refresh container whose first child is a header, hidden by a negative top margin equal
 * to its measured height, and whose second child holds the scrollable content.
 * onInterceptTouchEvent takes over downward vertical drags once the content is scrolled to its
 * top, and onTouchEvent then feeds each move into doMovement, which shifts the header margin. On
 * release, fling either starts a refresh or slides the header back. Each Scroller animation is
 * applied frame by frame in computeScroll by rewriting the header's top margin. The shared status
 * field makes touches ignored while REFRESHING, until finishRefresh or setModel resets it.
 */
package elmero.uiframe.widget;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import elmero.util.AspLog;

public class PullRefreshLayout extends LinearLayout {
	private static final String TAG = "PullRefreshLayout";
	
	/**
	 * Read by onTouchEvent to ignore touches and by onLayout to choose where the header sits.
	 */
	private Status status = Status.NORMAL;
	private View refreshView;
	private RefreshListener refreshListener;
	private Scroller scroller;
	
	/**
	 * Raw screen coordinates shared by both touch handlers; every move overwrites them, so the
	 * deltas are per event rather than from the down point.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Set only for action modes started inside an AbsListView; onLayout reads it once and clears
	 * it.
	 */
	private View mActionModeView;
	private Context mContext;

	/**
	 * Pixels of downward travel a single move event must exceed before the drag is intercepted.
	 */
	private static final float MIN_MOVE_DISTANCE = 10;
	
	public PullRefreshLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public PullRefreshLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		scroller = new Scroller(mContext);
	}
	
	@Override
	public ActionMode startActionModeForChild(View orignalView, ActionMode.Callback callback) {
		if (layoutInListView(orignalView)) {
			mActionModeView = orignalView;
		}
		return super.startActionModeForChild(orignalView, callback);
	}
	
	/**
	 * Walks up the parent chain and returns true at the first AbsListView ancestor; a null view or
	 * a parentless chain gives false.
	 */
	private boolean layoutInListView(View actionModeView) {
		if (actionModeView != null) {
			ViewParent vp = actionModeView.getParent();
			while (vp != null) {
				if (vp instanceof AbsListView) {
					return true;
				}
				vp = vp.getParent();
			}
			return false;
		}
		return false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Returning before super.onLayout leaves every child where it was while a recorded
		// TextView still has a selection.
		if (mActionModeView != null && mActionModeView instanceof TextView) {
			TextView textview = ((TextView)mActionModeView);
			if (textview.hasSelection()) {
				return;
			}
		}
		
		super.onLayout(changed, l, t, r, b);
		// The header is placed only on size changes with no recorded action-mode view; DRAGGING
		// leaves the margin as it is.
		if(changed && mActionModeView == null) {
			// Other methods read refreshView, so they depend on this layout pass having run at
			// least once.
			refreshView = getChildAt(0);
			LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
			if(status == Status.NORMAL) {
				lp.topMargin = -refreshView.getMeasuredHeight();
			} else if(status == Status.REFRESHING) {
				lp.topMargin = 0;
			}
			lp.gravity = Gravity.CENTER;
			refreshView.setLayoutParams(lp);
		}
		if (mActionModeView != null) {
			mActionModeView = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while refreshing leaves the event unconsumed, so no drag can start.
		if(status == Status.REFRESHING) {
			return false;
		}
		
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				AspLog.i(TAG, "MotionEvent.ACTION_DOWN");
				lastY = y;
				lastX = x;
				break;
			}
			case MotionEvent.ACTION_UP: {
				AspLog.i(TAG, "MotionEvent.ACTION_UP");
				fling();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				AspLog.i(TAG, "MotionEvent.ACTION_CANCEL");
				status = Status.NORMAL;
				returnInitState();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				AspLog.i(TAG, "MotionEvent.ACTION_MOVE");
				// Example: raw Y going from 400 to 450 gives m = 50, which doMovement damps to a
				// 15 px margin change.
				int m = y - lastY;
				doMovement(m);
				lastY = y;
				lastX = x;
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				lastY = y;
				lastX = x;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int mY = y - lastY;
				int mX = x - lastX;
				lastY = y;
				lastX = x;
				// All three must hold: more than 10 px down in this event, content at its top, and
				// vertical travel larger than horizontal.
				if (mY > MIN_MOVE_DISTANCE && canScroll() && Math.abs(mX) < Math.abs(mY)) {
					AspLog.i(TAG, "canScroll");
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	private void fling() {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		// A positive margin means the header was pulled past fully visible; anything less snaps
		// back hidden.
		if(lp.topMargin > 0) {
			status = Status.REFRESHING;
			AspLog.i(TAG, "fling ----->REFRESHING");
			refresh();
		} else {
			AspLog.i(TAG, "fling ----->NORMAL");
			status = Status.NORMAL;
			returnInitState();
		}
	}

	private void returnInitState() {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;
		// startScroll takes a delta, so the target is margin minus height; from -30 with height
		// 100 it heads to -130 and computeScroll clamps it to -100.
		int j = -refreshView.getMeasuredHeight();
		AspLog.i(TAG, "returnInitState top = " + i);
		scroller.startScroll(0, i, 0, j);
		invalidate();
	}
	
	public void refresh() {
		AspLog.i(TAG, " ---> refresh()");
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;
		// The delta -i makes the animation end at margin 0, e.g. from 40 down to 0, with the
		// header fully shown.
		scroller.startScroll(0, i, 0, 0 - i);
		invalidate();
		
		// Posting queues the listener callback behind the current work on the view's thread, after
		// the animation has been started.
		post(new Runnable() {
			@Override
			public void run() {
				if (refreshListener != null) {
					refreshListener.onRefresh(PullRefreshLayout.this);
				}
			}
		});
	}
	
	@Override
	public void computeScroll() {
		// Each frame while the Scroller runs copies its Y into the margin, clamped at -height, and
		// postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			AspLog.i(TAG, "----->computeScroll()");
			int currY = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
			lp.topMargin = Math.max(currY, -refreshView.getMeasuredHeight());
			refreshView.setLayoutParams(lp);
			postInvalidate();
		}
	}
	
	private void doMovement(int moveY) {
		if (refreshView != null) {
			refreshView.setVisibility(View.VISIBLE);
			status = Status.DRAGGING;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)refreshView.getLayoutParams();
			// Example: margin -100 and moveY 50 give -100 + 15 = -85; upward drags can never push
			// the header above fully hidden.
			lp.topMargin = Math.max((int) (lp.topMargin + moveY * 0.3f), -refreshView.getMeasuredHeight());
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			invalidate();
			// dragUp fires while the header is over-pulled and dragDown otherwise, each with the
			// raw per-event delta.
			if (lp.topMargin > 0) {
		        if (refreshListener != null) {
		        	refreshListener.dragUp(moveY);
		        }
			} else {
		        if (refreshListener != null) {
		        	refreshListener.dragDown(moveY);
		        }
			}
		}
	}

	public enum Status{ 
		NORMAL, DRAGGING, REFRESHING 
	}
	
	/**定义的用于接受刷新数据后触发的监听器*/
	public interface RefreshListener {
		
	    public void onRefreshComplete(boolean success);
	    
	    public void onRefresh(PullRefreshLayout root);
	    
	    public void dragUp(int moveY);
	    
	    public void dragDown(int moveY);
	}
	
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}
	
	/**
	 * Re-reads child 0 and slides the margin down by one header height, so from 0 it ends at
	 * -height; status is NORMAL at once, before the animation finishes.
	 */
	public void finishRefresh(View view) {
		AspLog.i(TAG, "------->finishRefresh()");
		refreshView = getChildAt(0);
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;
		int m = -refreshView.getMeasuredHeight();
		scroller.startScroll(0, i, 0, m);
		invalidate();
		status = Status.NORMAL;
	}
	

	/**
	 * Content is child index 1; fewer than two children, no scrollable view found, or any
	 * exception (for example an empty list with no child 0) yields false.
	 */
	private boolean canScroll() {
		try {
			if (getChildCount() > 1) {
				View childView = findCanScrollView(this.getChildAt(1));
				if (childView == null) {
					return false;
				}

				if (childView instanceof AbsListView) {
					int top = ((AbsListView) childView).getChildAt(0).getTop();
					int pad = ((AbsListView) childView).getListPaddingTop();
					// At top means the first item is position 0 and its top is within 3 px of the
					// list's top padding.
					return (Math.abs(top - pad) < 3) && (((AbsListView) childView).getFirstVisiblePosition() == 0);
				} else if(childView instanceof ScrollView){
					return ((ScrollView) childView).getScrollY() == 0;
				} else if(childView instanceof ScrollingView){
					ScrollingView scrollingView = (ScrollingView)childView;
					return scrollingView.computeVerticalScrollOffset() == 0;
				} else if (childView instanceof ScrollViewGroup) {
					return ((ScrollViewGroup) childView).getScrollHeight() == 0;
				} else if(childView instanceof WebView) {
					WebView webview = (WebView)childView;
					return webview.getScrollY() == 0;
				}
			}
		} catch (Exception e) {
			AspLog.e(TAG, "canScroll fail, reason=" + e);
		}
		return false;
	}
	
	/**
	 * Depth-first search that returns the view itself if it is one of the scrollable types,
	 * otherwise the first match among its descendants in child order.
	 */
	private View findCanScrollView (View view) {
		if (!(view instanceof AbsListView) && 
			!(view instanceof ScrollView) && 
			!(view instanceof ScrollingView) && 
			!(view instanceof ScrollViewGroup) && 
			!(view instanceof WebView)) {
			if (view instanceof ViewGroup) {
				int count = ((ViewGroup) view).getChildCount();
				for (int i=0; i<count; i++) {
					View child = ((ViewGroup) view).getChildAt(i);
					View tmpView = findCanScrollView(child);
					if (tmpView != null) {
						return tmpView;
					}
				}
			}
			return null;
		}
		return view;
	}
	
	public static int getPixelByDip(Context context,int pix){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int)(pix * scale + 0.5f);
	}

	/**
	 * Sets status directly with no animation; onLayout applies it on the next layout with changed
	 * size.
	 */
	public void setModel(Status status){
		this.status = status;
	}
	
}
