/*
 * Shows one attraction's audio tour and plays its clips with a single MediaPlayer. onCreate
 * requests the detail by the id extra, and the reply fills the image, duration, tips link and spot
 * list. The intro button and each spot row call togglePlay, which reuses the player for the loaded
 * path and otherwise releases it and prepares a new one. playingPath, prepared and paused together
 * decide what a tap or a finished prepare does. Only the intro drives the play button and progress
 * bar, which a handler task refreshes while the intro plays.
 */
package com.telsadex.hexinlvxing.travelnationmusic;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.AudioTourAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.AudiotourBean;
import com.telsadex.hexinlvxing.entity.SmallSpotsBean;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AudioAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.GuideListAdapter;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 景点语音导览: audio tour of one attraction, chosen by the "id" extra ("name" is the title). It
 * shows the attraction image (tap for the guide-line and scenery maps), plays the opening
 * commentary, links the visiting tips and lists the small spots with their own audio clips.
 */
public class SceneryDetailActivity extends BaseActivity {
    /** Hosts of the server-relative image and audio paths. */
    private static final String IMAGE_HOST = "http://www.content-host.example";
    private static final String AUDIO_HOST = "http://audio.example";

    private String audioTourId;
    private AudiotourBean audiotourBean;

    private ImageView iv_scenery;
    private ImageView btn_scenery_play;
    private ProgressBar pb_scenery;
    private TextView tv_scenery_time;
    private TextView tv_useful_info;
    private ListView lv_scenery_spots;

    private MediaPlayer mediaPlayer;
    /** The audio path now loaded in mediaPlayer, as the server gave it; null when none. */
    private String playingPath;
    /**
     * True only between onPrepared and the next release; calls that need a prepared player are
     * skipped while it is false.
     */
    private boolean prepared = false;
    /**
     * Set while the activity is paused, so a prepare that finishes in the background does not
     * start playback.
     */
    private boolean paused = false;
    /**
     * Created on the UI thread, so progressTask runs there too.
     */
    private Handler progressHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioTourId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("name");
        addContentView(R.layout.activity_scenerydetail, BackTitle, title == null ? "" : title);
        initView();
        // The dialog stays up until detailHandler gets either a reply or a failure.
        startProgressDialog();
        AudioTourAction.getInstance().getAudioTourDetail(this, audioTourId, true, detailHandler);
    }

    private void initView() {
        iv_scenery = (ImageView) findViewById(R.id.iv_scenery);
        btn_scenery_play = (ImageView) findViewById(R.id.btn_scenery_play);
        pb_scenery = (ProgressBar) findViewById(R.id.pb_scenery);
        tv_scenery_time = (TextView) findViewById(R.id.tv_scenery_time);
        tv_useful_info = (TextView) findViewById(R.id.tv_useful_info);
        lv_scenery_spots = (ListView) findViewById(R.id.lv_scenery_spots);
        iv_scenery.setOnClickListener(this);
        btn_scenery_play.setOnClickListener(this);
        tv_useful_info.setOnClickListener(this);
        btn_scenery_play.setImageResource(R.drawable.play);
        pb_scenery.setProgress(0);
        tv_scenery_time.setText("00:00");
    }

    private AsyncHandler detailHandler = new AsyncHandler() {
        private static final long serialVersionUID = 4617205281094388529L;

        @Override
        public void onSuccess(Object obj) {
            stopProgressDialog();
            // A reply that arrives after the page began closing is dropped, once the dialog has
            // been dismissed.
            if (isFinishing()) {
                return;
            }
            audiotourBean = (AudiotourBean) obj;
            // With no detail the page keeps its initial state: the play icon, 00:00 and no list
            // adapter.
            if (audiotourBean == null) {
                BaseToast.makeShortToast(TraverApplication.getInstance(),
                        getResources().getString(R.string.no_data));
                return;
            }
            showDetail();
        }

        @Override
        public void onFailure(int statusCode, String message) {
            stopProgressDialog();
            BaseToast.makeShortToast(TraverApplication.getInstance(),
                    getResources().getString(R.string.check_user_network));
        }
    };

    private void showDetail() {
        // The server's name replaces the title from the intent only when it is not empty.
        if (tvTitle != null && !TextUtils.isEmpty(audiotourBean.name)) {
            tvTitle.setText(audiotourBean.name);
        }
        ImageLoader.getInstance().displayImage(fullUrl(IMAGE_HOST, audiotourBean.midImage), iv_scenery,
                new ImageLoaderOption().getOption(R.drawable.loading04));
        tv_scenery_time.setText("00:00/" + AudioAdapter.getTimeFromInt(audiotourBean.mp3duration));
        tv_useful_info.setVisibility(TextUtils.isEmpty(audiotourBean.usefulinfoUrl) ? View.GONE : View.VISIBLE);
        // Copies the spots into a new list, so a null list from the server still gives an empty
        // adapter.
        ArrayList<SmallSpotsBean> spots = new ArrayList<SmallSpotsBean>();
        if (audiotourBean.samllSpotsList != null) {
            spots.addAll(audiotourBean.samllSpotsList);
        }
        lv_scenery_spots.setAdapter(new GuideListAdapter(this, spots, spotAudioClick));
    }

    /**
     * Taps on a spot's audio row; the row's tag is the clip's mp3 path.
     */
    private View.OnClickListener spotAudioClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Rows without a tag are ignored.
            if (tag != null) {
                togglePlay(tag.toString());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_scenery:
            // Taps before the detail arrives do nothing.
            if (audiotourBean != null) {
                Intent intent = new Intent(this, CheckPicActitivy.class);
                intent.putExtra("bigImageup", fullUrl(IMAGE_HOST, audiotourBean.bigImageup));
                intent.putExtra("bigImagedown", fullUrl(IMAGE_HOST, audiotourBean.bigImagedown));
                startActivity(intent);
            }
            break;
        case R.id.btn_scenery_play:
            if (audiotourBean != null && !TextUtils.isEmpty(audiotourBean.mp3Url)) {
                togglePlay(audiotourBean.mp3Url);
            }
            break;
        case R.id.tv_useful_info:
            if (audiotourBean != null && !TextUtils.isEmpty(audiotourBean.usefulinfoUrl)) {
                DetailWebViewActivity.actionStartActivity(this, audiotourBean.id, audiotourBean.name,
                        audiotourBean.usefulinfoUrl, null, null, null, null, 5);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Plays path, or pauses and resumes it when it is the one already loaded.
     */
    private void togglePlay(String path) {
        // A second tap on the same path pauses or resumes instead of restarting. While the clip is
        // still preparing, the tap is ignored because the player cannot start yet.
        if (path.equals(playingPath) && mediaPlayer != null) {
            if (!prepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            showPlayState();
            return;
        }
        // Any other path replaces the current clip; the old player is released first, so only one
        // clip plays at a time.
        releasePlayer();
        playingPath = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // If the activity was paused during preparation, the clip stays loaded but idle
                // until the next tap.
                if (!paused) {
                    mp.start();
                }
                showPlayState();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlayState();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                BaseToast.makeShortToast(TraverApplication.getInstance(),
                        getResources().getString(R.string.check_user_network));
                releasePlayer();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(fullUrl(AUDIO_HOST, path));
            // Preparation runs in the background and ends in onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            releasePlayer();
            BaseToast.makeShortToast(TraverApplication.getInstance(),
                    getResources().getString(R.string.check_user_network));
        }
    }

    /**
     * Shows play or pause on the commentary button and keeps the progress ticking while the
     * commentary plays.
     */
    private void showPlayState() {
        // A spot clip never shows pause on this button, because only the intro's path counts.
        boolean playing = mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        boolean intro = audiotourBean != null && playingPath != null && playingPath.equals(audiotourBean.mp3Url);
        btn_scenery_play.setImageResource(playing && intro ? R.drawable.pause : R.drawable.play);
        // Removing the task before posting keeps a single progress task in the queue.
        progressHandler.removeCallbacks(progressTask);
        if (playing && intro) {
            progressHandler.post(progressTask);
        }
    }

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            int cur = mediaPlayer.getCurrentPosition();
            int max = mediaPlayer.getDuration();
            // Duration can be unknown (not positive) for a stream, and the display is then left as
            // is. For example, with 65000 ms played of 180000, the bar reads 65000 of 180000 and
            // the label gets 65 and 180 seconds.
            if (max > 0) {
                pb_scenery.setMax(max);
                pb_scenery.setProgress(cur);
                tv_scenery_time.setText(AudioAdapter.getTimeFromInt(cur / 1000) + "/"
                        + AudioAdapter.getTimeFromInt(max / 1000));
            }
            // The task reposts itself every 500 ms only while playing, so a pause or the end of
            // the clip stops the refresh.
            if (mediaPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Resets all playback state, so the next togglePlay builds a fresh player even for the same
     * path.
     */
    private void releasePlayer() {
        progressHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playingPath = null;
        // The play icon is restored even when no player was loaded.
        if (btn_scenery_play != null) {
            btn_scenery_play.setImageResource(R.drawable.play);
        }
    }

    /**
     * Server paths are relative to host; absolute URLs are kept.
     */
    private static String fullUrl(String host, String path) {
        if (path == null) {
            return null;
        }
        return path.startsWith("http://") || path.startsWith("https://") ? path : host + path;
    }

    @Override
    public void backButton() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming does not restart playback; the user taps play again.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before pausing, so a prepare still in progress will not start the clip.
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down, so no audio or progress callback
        // outlives the page.
        releasePlayer();
        super.onDestroy();
    }
}
