package elmero.uiframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertically scrolling container that reports how far it is scrolled, so a PullRefreshLayout
 * around it pulls only when it is at its top.
 */
public class ScrollViewGroup extends ScrollView {

    public ScrollViewGroup(Context context) {
        super(context);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 means scrolled to the top. */
    public int getScrollHeight() {
        return getScrollY();
    }
}
