/*
 * Supplies the default bar that FrameActivity shows. The constructor inflates one detached row and
 * sends both buttons to a single click handler, which tells them apart by view. setShareInfo both
 * stores what to share and switches the share button on or off.
 */
package elmero.uiframe.baseactivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import elmero.uiframe.R;
import elmero.uiframe.proto.ShareInfo;
import elmero.uiframe.util.ShareUtil;
import elmero.uiframe.widget.NoTitleBar;

/**
 * The framework's title bar: a back button, the title and a share button that shows once share
 * info is set. The holder stack comes from NoTitleBar.
 */
class DefaultTitleBar extends NoTitleBar implements View.OnClickListener {
    private final Activity mActivity;
    private final View mRootView;
    private final TextView mTitleView;
    private final View mShareView;
    /**
     * Null until setShareInfo is given something; a click then shares nothing.
     */
    private ShareInfo mShareInfo;

    DefaultTitleBar(Activity activity) {
        super(activity);
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.uif_normal_titlebar, null);
        mTitleView = (TextView) mRootView.findViewById(R.id.uif_titlebar_title);
        mShareView = mRootView.findViewById(R.id.uif_titlebar_share);
        mRootView.findViewById(R.id.uif_titlebar_back).setOnClickListener(this);
        mShareView.setOnClickListener(this);
        // Starts with the activity's label; FrameSupport.buildRoot later replaces it with the
        // intent's title when that is not empty.
        CharSequence label = activity.getTitle();
        if (label != null) {
            mTitleView.setText(label);
        }
    }

    @Override
    public View getTitleBar() {
        return mRootView;
    }

    @Override
    public void setViewId(int id) {
        mRootView.setId(id);
    }

    @Override
    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    @Override
    public CharSequence getTitleText() {
        return mTitleView.getText();
    }

    @Override
    public View getTitleShareBar() {
        return mShareView;
    }

    @Override
    public void setShareInfo(ShareInfo info) {
        mShareInfo = info;
        // Null hides the button, so it cannot be clicked with nothing to share.
        mShareView.setVisibility(info != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any other wired view is the back button, which acts like the system back key, so a
        // WapBrowserActivity goes back in its page history first.
        if (v == mShareView) {
            if (mShareInfo != null) {
                ShareUtil.shareContent(mActivity, mShareInfo);
            }
        } else {
            mActivity.onBackPressed();
        }
    }
}
