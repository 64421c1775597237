/*
 * Holds the views of one downloadable VR entry and switches their visibility among four display
 * states selected by the KEY_ constants. The constructor must get a view that contains every id it
 * looks up, since setState and setDownProgress use the fields without null checks. The percentage
 * text written by setDownProgress is visible only after setState(KEY_PAUSE) or
 * setState(KEY_DOWNPROGRESS).
 */
package com.telsadex.hexinlvxing.travel.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.text.DecimalFormat;

public class VRItemHolder {
    public static final int KEY_DOWN = 0;
    public static final int KEY_PLAY = 1;
    public static final int KEY_PAUSE = 2;
    public static final int KEY_DOWNPROGRESS = 3;
    /**
     * setState has no branch for KEY_IS_PAUSED, so passing it, like any other unmatched value,
     * leaves every visibility and text as it was.
     */
    public static final int KEY_IS_PAUSED = 4;
    private RelativeLayout rl_state_download;
    private ImageView ivDownload;
    private ImageView ivPlay;
    private TextView zipSize;
    private TextView tv_downloading;
    private TextView tvProgress;
    /**
     * Turns a fraction into a percentage with one decimal place; for example, 0.456f is shown as
     * "45.6%".
     */
    private DecimalFormat mDecFormat = new DecimalFormat("0.0%");

    public VRItemHolder(View parentView) {
        rl_state_download = (RelativeLayout) parentView.findViewById(R.id.rl_state_download);
        ivDownload = (ImageView) parentView.findViewById(R.id.iv_download);
        ivPlay = (ImageView) parentView.findViewById(R.id.iv_play);
        zipSize = (TextView) parentView.findViewById(R.id.tv_size);
        tv_downloading = (TextView) parentView.findViewById(R.id.tv_downloading);
        tvProgress = (TextView) parentView.findViewById(R.id.tv_progress);
    }

    public void setState(int nState) {
        // Download state shows only the download icon and the archive size.
        if (nState == KEY_DOWN) {
            ivDownload.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.INVISIBLE);
            zipSize.setVisibility(View.VISIBLE);
            tv_downloading.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
        } else if (KEY_PLAY == nState) {
            ivDownload.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            zipSize.setVisibility(View.INVISIBLE);
            tv_downloading.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
        } else if (KEY_PAUSE == nState) {
            ivDownload.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.INVISIBLE);
            zipSize.setVisibility(View.INVISIBLE);
            tv_downloading.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tv_downloading.setText("下载中断");
        } else if (KEY_DOWNPROGRESS == nState) {
            ivDownload.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.INVISIBLE);
            zipSize.setVisibility(View.INVISIBLE);
            tv_downloading.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tv_downloading.setText("正在下载...");

        }
    }

    /**
     * The text comes from tvpro alone, read as a fraction, so 1.0f shows "100.0%" and 0.5f shows
     * "50.0%".
     */
    public void setDownProgress(int progress, float tvpro) {
        tvProgress.setText(mDecFormat.format(tvpro));
    }
}
