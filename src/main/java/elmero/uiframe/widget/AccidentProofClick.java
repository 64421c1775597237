package elmero.uiframe.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Set as touch listener next to a click listener: a touch that moved further than the touch slop
 * (a drag, e.g. while a pager flips) is ended as a cancel, so it does not become a click. Ordinary
 * taps pass through untouched.
 */
public class AccidentProofClick implements View.OnTouchListener {
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public AccidentProofClick() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getRawX() - mDownX) > slop || Math.abs(event.getRawY() - mDownY) > slop) {
                mMoved = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mMoved) {
                // Delivered to the view as a cancel: the pressed state ends without a click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                v.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }
}
