/*
 * A JSON list data factory that keeps the title bar passed to onCreateTitleBar so subclasses can
 * set its title. Its click handlers return false, which makes the hosting list activity fall back
 * to its own handling.
 */
package com.telsadex.hexinlvxing.base;

import android.app.Activity;
import android.view.View;

import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

import elmero.uiframe.datafactory.AbstractJsonListDataFactory;

public abstract class BaseTitleBarJsonListFactory extends AbstractJsonListDataFactory implements BaseTitleBarFactory {
    private TravelNormalTitleBar titleBar;

    public BaseTitleBarJsonListFactory(Activity activity) {
        super(activity);
    }

    public boolean onCollectClick(View v) {
        return false;
    }

    public boolean onShareClick(View v) {
        return false;
    }

    public boolean onBackClick(View v) {
        return false;
    }

    /**
     * Call this only after onCreateTitleBar; until then titleBar is null.
     */
    public void setTitleText(String title) {
        titleBar.setTitleText(title);
    }

    public void onCreateTitleBar(TravelNormalTitleBar titleBar) {
        this.titleBar = titleBar;
    }
}
