package elmero.uiframe.baseactivity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import elmero.uiframe.R;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;
import elmero.util.AspLog;

/**
 * The title bar and root layout that FrameActivity and FrameActivityGroup share.
 */
final class FrameSupport {
    private static final String TAG = "FrameSupport";

    private FrameSupport() {
    }

    /** The title bar whose class the intent names (IntentUtil.setTitleBarClass), or null. */
    static ITitleBar createTitleBarFromIntent(Activity activity) {
        String className = IntentUtil.getTitleBarClass(activity.getIntent());
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className, true, activity.getClassLoader());
            return (ITitleBar) cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            AspLog.e(TAG, "cannot create title bar " + className + ": " + e);
            return null;
        }
    }

    /** Inside an activity group the group shows the bar, so a child page gets none. */
    static ITitleBar createDefaultTitleBar(Activity activity) {
        if (activity.isChild()) {
            return new NoTitleBar(activity);
        }
        return new DefaultTitleBar(activity);
    }

    /**
     * Inflates the root layout: the title bar on top (hidden when the bar has no view) and the
     * frame (R.id.uif_frame) below it. The intent's title is shown in the bar.
     */
    static View buildRoot(Activity activity, ITitleBar titleBar) {
        View root = activity.getLayoutInflater().inflate(R.layout.uif_titlebar_activity, null);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.uif_titlebar_container);
        View bar = titleBar.getTitleBar();
        if (bar != null) {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            container.addView(bar, lp);
        } else {
            container.setVisibility(View.GONE);
        }
        String title = IntentUtil.getTitle(activity.getIntent());
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
        return root;
    }
}
