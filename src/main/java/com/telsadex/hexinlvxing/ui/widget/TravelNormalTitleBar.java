/*
 * Builds a title bar from a fixed layout with a centre title, share, collect and back controls,
 * and implements ITitleBar mostly as no-ops. Taps on the back area, share and collect all reach
 * onClick, which routes them by view id to protected hooks. Back finishes the hosting activity.
 * Share and collect are empty, for subclasses to fill in, and they can read the stored ShareInfo.
 * The title-bar holder stack is not kept.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.baseactivity.TitleBarHolder;
import elmero.uiframe.proto.ShareInfo;

public class TravelNormalTitleBar implements ITitleBar, View.OnClickListener {

    private Activity mContext;
    
    private TextView mTitleView;
    private View mShareView;
    private View mCollectView;
    private View backView;
    private View backLayout;
    private ShareInfo mShareInfo;

    private View rootView;
    
    public TravelNormalTitleBar(Activity context) {
        super();
        this.mContext = context;
        // Inflated once with no parent; getTitleBar and getRootView return this same view, so the
        // caller must attach it.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.bar_title_travel_normal, null);
        mTitleView = (TextView) rootView.findViewById(R.id.centerTitle);
        mShareView = rootView.findViewById(R.id.shareBtn);
        mCollectView = rootView.findViewById(R.id.collectBtn);
        backView = rootView.findViewById(R.id.backBtn);
        backLayout = rootView.findViewById(R.id.backLayout);
        // The listener sits on backLayout, not backView, so the whole back area is the touch
        // target; backView is looked up but gets no listener.
        backLayout.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getTitleBar() {
        return rootView;
    }

    /**
     * Does nothing, like the lifecycle callbacks below.
     */
    @Override
    public void setViewId(int id) {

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

    }

    /**
     * No holder stack exists: pushes are dropped, and pop and peek return null.
     */
    @Override
    public TitleBarHolder popTitleBarHolder() {
        return null;
    }

    @Override
    public TitleBarHolder peekTitleBarHolder() {
        return null;
    }

    @Override
    public View getTitleShareBar() {
        return mShareView;
    }

    
    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        // Only stored here; a subclass can read it through getShareInfo inside shareClick.
        this.mShareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }
    
    @Override
    public void onClick(View v) {
        // Each known id goes to its overridable hook; other ids are ignored.
        switch (v.getId()) {
        case R.id.backLayout:
            backClick(v);
            break;
        case R.id.shareBtn:
            shareClick(v);
            break;
        case R.id.collectBtn:
            collectClick(v);
        default:
            break;
        }
    }
    
    /**
     * Back closes the hosting activity.
     */
    protected void backClick(View backBtn) {
        mContext.finish();
    }
    
    /**
     * Share and collect do nothing here; override them in a subclass to act on taps.
     */
    protected void shareClick(View shareBtn) {
    }

    protected void collectClick(View collectBtn) {
        
    }
    
    public TextView getTitleView() {
        return mTitleView;
    }
    
    public View getShareView() {
        return mShareView;
    }
    
    public View getCollectView() {
        return mCollectView;
    }
    
    public View getRootView() {
        return rootView;
    }
    

}
