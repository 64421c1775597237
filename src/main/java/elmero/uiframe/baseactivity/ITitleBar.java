package elmero.uiframe.baseactivity;

import android.view.View;

import elmero.uiframe.proto.ShareInfo;

/**
 * The title bar a FrameActivity shows above its content. Implementations are built with an
 * (Activity) constructor.
 */
public interface ITitleBar {
    /** The bar's root view, or null for no bar. */
    View getTitleBar();

    void setViewId(int id);

    void setTitleText(String title);

    CharSequence getTitleText();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    /** Saves a state of the bar, e.g. the one of a child page inside an activity group. */
    void pushTitleBarHolder(TitleBarHolder holder);

    TitleBarHolder popTitleBarHolder();

    TitleBarHolder peekTitleBarHolder();

    /** The share button, or null. */
    View getTitleShareBar();

    void setShareInfo(ShareInfo info);
}
