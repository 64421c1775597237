package com.brarator.vr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The download buttons of the VR player's download bar, found by their tags: "tagBtnDown" (start
 * the download), "tagBtnPlayLocal" (play the downloaded copy) and "tagBtnRound" (progress label).
 */
public class ButtonHolder {
    public ImageView iconDown;
    public ImageView iconPlay;
    private TextView progress;
    private RelativeLayout layout;

    public ButtonHolder(RelativeLayout layout) {
        this.layout = layout;
        iconDown = (ImageView) layout.findViewWithTag("tagBtnDown");
        iconPlay = (ImageView) layout.findViewWithTag("tagBtnPlayLocal");
        progress = (TextView) layout.findViewWithTag("tagBtnRound");
    }

    /**
     * Shows the bar for a state: 0 not downloaded (download button), 1 downloaded (play button),
     * 2 downloading (progress label), 3 nothing to download (bar hidden).
     */
    public void setBtnDown(int state) {
        layout.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
        show(iconDown, state == 0);
        show(iconPlay, state == 1);
        show(progress, state == 2);
    }

    /**
     * Shows the download progress: percent from 0 to 100, fraction the same from 0 to 1. The label
     * shows the fraction when percent is out of range.
     */
    public void setBtnProgress(int percent, float fraction) {
        if (progress == null) {
            return;
        }
        int value = percent >= 0 && percent <= 100 ? percent : Math.round(fraction * 100);
        progress.setText(value + "%");
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
