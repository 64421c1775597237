package com.telsadex.hexinlvxing.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

/**
 * The app's screen styling: sizes given in pixels of the 720 px wide design are scaled to the
 * screen width (pix, the sizeNN text sizes), view sizes and margins are set from code, and the
 * title bars are laid out under a translucent status bar from KitKat on.
 */
public class Theme {

    /** Width in pixels of the design that pix() values are taken from. */
    private static final float DESIGN_WIDTH = 720f;

    /** Text sizes in pixels: pix(26), pix(28), ... as set by init. */
    public static int size26;
    public static int size28;
    public static int size30;
    public static int size32;
    public static int size36;
    public static int size40;

    private static Context sContext;

    /**
     * Takes the screen metrics from the application and computes the text sizes. Called once from
     * TraverApplication.onCreate.
     */
    public static void init(Application application) {
        sContext = application.getApplicationContext();
        size26 = pix(26);
        size28 = pix(28);
        size30 = pix(30);
        size32 = pix(32);
        size36 = pix(36);
        size40 = pix(40);
    }

    private static DisplayMetrics metrics() {
        if (sContext != null) {
            return sContext.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Scales a size of the 720 px wide design to this screen. For example, 30 on a 1080 px wide
     * screen gives 45.
     */
    public static int pix(int designPx) {
        DisplayMetrics dm = metrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        return Math.round(designPx * width / DESIGN_WIDTH);
    }

    /** Converts dp to pixels with the screen density. */
    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the system status bar in pixels, or 0 if the system does not say. */
    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Sets the text size in pixels. */
    public static void setTextSize(TextView view, int px) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /**
     * Sets width and height of the view's layout params (MATCH_PARENT and WRAP_CONTENT allowed).
     * The params keep their type, so the parent's own settings stay.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        if (lp == null) {
            return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new ViewGroup.MarginLayoutParams(lp);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    public static void setViewLeftMargin(View view, int left) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.leftMargin = left;
        view.setLayoutParams(lp);
    }

    public static void setViewTopMargin(View view, int top) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }

    public static void setViewRightMargin(View view, int right) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.rightMargin = right;
        view.setLayoutParams(lp);
    }

    public static void setViewBottomMargin(View view, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    /**
     * From KitKat on, makes the status bar translucent so the window draws under it. Below KitKat
     * nothing changes.
     */
    public static void setTranspancentTtile(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * From KitKat on, makes the status bar translucent and lays a strip of the action bar colour,
     * as tall as the status bar, over the top of the window. Returns that strip so the caller can
     * hide it, or null below KitKat.
     */
    public static View setNormalStatusBarColorAboveKitkat(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View statusBar = new View(activity);
        statusBar.setBackgroundColor(activity.getResources().getColor(R.color.actionbar_color));
        decor.addView(statusBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusHeight(activity), Gravity.TOP));
        return statusBar;
    }

    /**
     * From KitKat on, moves the title bar's content below the translucent status bar: the top
     * padding grows by the status bar height, and so does a fixed height. A null view is ignored.
     */
    public static void translateTitlePad(View titleBar) {
        if (titleBar == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        int statusHeight = getStatusHeight(titleBar.getContext());
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusHeight;
            titleBar.setLayoutParams(lp);
        }
    }
}
