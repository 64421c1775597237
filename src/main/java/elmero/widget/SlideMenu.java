package elmero.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import elmero.widget.slidingmenu.SlidingMenu;

/**
 * A SlidingMenu that takes the place of an activity's content: the content becomes the part
 * that slides over the menu.
 */
public class SlideMenu extends SlidingMenu {

    public SlideMenu(Context context) {
        super(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the views of the activity's content (android.R.id.content, or the decor view when the
     * activity has removed it) into this menu's content part and puts this menu in their place.
     */
    public void attachToActivity(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        ViewGroup host = root instanceof ViewGroup ? (ViewGroup) root
                : (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout content = new FrameLayout(activity);
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            host.removeViewAt(0);
            if (lp != null) {
                content.addView(child, lp);
            } else {
                content.addView(child);
            }
        }
        setContent(content);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
