/*
 * Lets a list data factory receive its page's title bar and handle share, back and collect clicks,
 * returning true when it handled one.
 */
package com.telsadex.hexinlvxing.base;

import android.view.View;

import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

public interface BaseTitleBarFactory {
    void onCreateTitleBar(TravelNormalTitleBar titlebar);

    void setTitleText(String title);

    boolean onShareClick(View v);

    boolean onBackClick(View v);

    boolean onCollectClick(View v);
}
