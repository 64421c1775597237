/*
 * Fills the ITitleBar role for a page without a visible bar. The bar and share-bar getters return
 * null, and the lifecycle, view-id and share calls do nothing. Only the title text and a stack of
 * TitleBarHolders are kept.
 */
package elmero.uiframe.widget;

import android.app.Activity;
import android.view.View;

import java.util.ArrayDeque;

import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.baseactivity.TitleBarHolder;
import elmero.uiframe.proto.ShareInfo;

/**
 * The title bar of a page that shows none: it has no view and only keeps the title text.
 */
public class NoTitleBar implements ITitleBar {
    /**
     * Starts empty, so getTitleText never returns null.
     */
    private CharSequence mTitle = "";
    private final ArrayDeque<TitleBarHolder> mHolders = new ArrayDeque<TitleBarHolder>();

    public NoTitleBar(Activity activity) {
    }

    @Override
    public View getTitleBar() {
        return null;
    }

    @Override
    public void setViewId(int id) {
    }

    @Override
    public void setTitleText(String title) {
        // Null is stored as the empty string.
        mTitle = title != null ? title : "";
    }

    @Override
    public CharSequence getTitleText() {
        return mTitle;
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void pushTitleBarHolder(TitleBarHolder holder) {
        if (holder != null) {
            // ArrayDeque rejects null, hence the check. push adds at the head, which poll and peek
            // read, so the last holder pushed comes out first.
            mHolders.push(holder);
        }
    }

    @Override
    public TitleBarHolder popTitleBarHolder() {
        // poll returns null on an empty stack rather than throwing.
        return mHolders.poll();
    }

    @Override
    public TitleBarHolder peekTitleBarHolder() {
        return mHolders.peek();
    }

    @Override
    public View getTitleShareBar() {
        return null;
    }

    @Override
    public void setShareInfo(ShareInfo info) {
    }
}
