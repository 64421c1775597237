/*
 * Shows tracks grouped by nation in a pull-to-refresh list and streams the one the user taps.
 * onCreate registers a headset receiver and calls requestData. Its success callback decodes the
 * cached JSON, one group per nation, into gridnationMusiclist, which the adapter shares, and then
 * refreshes the list. A row tap goes to onClick, which resets the previously selected row, checks
 * the network type and, on mobile data, asks first. It then calls playVideo, whose prepared
 * callback starts playback and a 100 ms Handler loop that writes progress into the row views bound
 * by onClick. onDestroy releases the player and unregisters the receiver.
 */
package com.telsadex.hexinlvxing.travelnationmusic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.MusicAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.http.SetGetJson;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.TimelineAdapterMusic;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.City_Nationality;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the row click listener and the XListView pull listener, so one instance owns the
 * list, the player and the refresh header.
 */
public class TravelNationMusic_WalkListenFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    AudioManager aManager;
    TimelineAdapterMusic timelineAdapter;
    /**
     * True from the moment playVideo creates a player until stopVideo releases it, including the
     * time while the stream is still preparing.
     */
    private boolean isStartPlaying;
    XListView listView;
    private ProgressBar pb;
    private TextView playtime;
    private TextView totaltime;
    private MediaPlayer mediaPlayer;
    private ImageView wave;
    /**
     * Handed to the adapter so each row's click comes back to onClick below.
     */
    View.OnClickListener onclick = this;
    private AnimationDrawable animationDrawable;
    /**
     * Path of the selected track, compared with the tapped row's tag; the empty string means no
     * track is selected.
     */
    private String currenturl = "";
    /**
     * Row view of the selected track, kept so its bar, times, button and animation can be reset
     * when another row is tapped.
     */
    private View currentV = null;
    /**
     * Scratch reference that requestData reassigns to each decoded per-nation list.
     */
    private ArrayList<MusicEntity> nationMusiclist = new ArrayList<MusicEntity>();
    /**
     * The adapter holds this same list object, so requestData clears and refills it in place and
     * then calls notifyDataSetChanged, rather than replacing it.
     */
    private ArrayList<ArrayList<MusicEntity>> gridnationMusiclist = new ArrayList<ArrayList<MusicEntity>>();
    String resultdata;
    String url = "http://www.music-service.example/musicApi/list";
    private MusicAction musicAction;
    /**
     * Nation names from resources, passed one by one as keys to SetGetJson.NationMusicDecode.
     */
    String[] nation = null;
    int time = 0;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private AbstractSpinerAdapter.IOnItemSelectListener iOnItemSelectListener;
    private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        // Registering here pairs with the unregister in onDestroy; the progress dialog started
        // below is closed by either callback of requestData.
        registerHeadsetPlugReceiver(); // 注册耳机插拔监听
        requestData();
        startProgressDialog();
        nation = getActivity().getResources().getStringArray(R.array.nation);

    }

    /**
     * Returns the screen to idle: hides the dialog, releases the player if one is playing, and
     * closes the refresh header.
     */
    private void initOnSelect() {
        stopProgressDialog();
        if (isStartPlaying) {
            stopVideo();
        }
        stopLoad();
    }

    /**
     * The filter matches only the headset plug broadcast, whose "state" extra HeadsetPlugReceiver
     * reads.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traveldirect, null);

        // Pull-to-refresh is on and load-more is off, so after onCreate, onRefresh is the only way
        // back into requestData.
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(TravelNationMusic_WalkListenFragment.this);
        // initViews needs listView assigned first, since it sets the adapter on it.
        initViews(view);
        addlist();
        return view;
    }

 List<String[]> list = new ArrayList<String[]>();

    /**
     * Appends seventeen arrays, nation1 through nation16 and then nation0 last; nothing clears the
     * list first, so each call adds another full set.
     */
    public void addlist(){
        list.add(City_Nationality.nation1);
        list.add(City_Nationality.nation2);
        list.add(City_Nationality.nation3);
        list.add(City_Nationality.nation4);
        list.add(City_Nationality.nation5);
        list.add(City_Nationality.nation6);
        list.add(City_Nationality.nation7);
        list.add(City_Nationality.nation8);
        list.add(City_Nationality.nation9);
        list.add(City_Nationality.nation10);
        list.add(City_Nationality.nation11);
        list.add(City_Nationality.nation12);
        list.add(City_Nationality.nation13);
        list.add(City_Nationality.nation14);
        list.add(City_Nationality.nation15);
        list.add(City_Nationality.nation16);
        list.add(City_Nationality.nation0);
    }
        /**
         * onSuccess ignores its argument and reads the JSON cached under "MusicActionlist" in
         * ACache, so the groups come from whatever MusicAction stored there.
         */
        private void requestData() {
        musicAction = MusicAction.getInstance();
        musicAction.getMusicList(getActivity(), 1, 10, "num-desc", null,
                false, new AsyncHandler() {

                    @Override
                    public void onSuccess(Object obj) {
                        resultdata = ACache.get(getActivity()).getAsString("MusicActionlist");
                        if(resultdata!=null){
                            if(nationMusiclist!=null){
                                nationMusiclist.clear();
                            }
                            if(gridnationMusiclist!=null){
                                gridnationMusiclist.clear();
                            }
                            // The bound stops one short of the array length, so the last nation
                            // name is never decoded; with five names, indexes 0 to 3 give at most
                            // four groups, and a null result adds no group.
                            for(int i=0;i<nation.length-1;i++) {
                                nationMusiclist = SetGetJson.NationMusicDecode(resultdata, nation[i]);
                                if(nationMusiclist!=null) {
                                    gridnationMusiclist.add(nationMusiclist);
                                }
                            }
                        }
                        // These steps run even when the cache held nothing, so the old groups stay
                        // but the dialog, playback and refresh header are still reset.
                        stopProgressDialog();
                        // Clearing currenturl after a reload means the next tap on any row, even
                        // the old one, goes through the new-track path.
                        if(isStartPlaying){
                            stopVideo();
                            currenturl = "";
                        }
                        timelineAdapter.notifyDataSetChanged();
                        stopLoad();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // A null or empty message shows no toast; the dialog and refresh header
                        // are closed either way.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(getActivity(), errorMsg,
                                    300).show();
                        }
                        stopProgressDialog();
                        stopLoad();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // stopVideo needs a non-null player, hence the check; the receiver was registered on the
        // activity in onCreate and is removed from it here.
        if (mediaPlayer != null) {
            stopVideo();
        }
        getActivity().unregisterReceiver(headsetPlugReceiver); // 注销耳机插拔监听
        super.onDestroy();
    }

    public void initViews(View view) {
        // The adapter receives gridnationMusiclist itself and this fragment as its click listener.
        timelineAdapter = new TimelineAdapterMusic(getActivity(),gridnationMusiclist,
                onclick);
        listView.setAdapter(timelineAdapter);
    }

    @Override
    public void onClick(View v) {
        final View v1 = v;
        // The row's tag holds the track path that playVideo appends to the host; a row without a
        // String tag fails at the equals call.
        final String mUrl = (String) v1.getTag();
        if (!mUrl.equals(currenturl)) {
            // 切换到新条目时先重置上一个条目的播放状态
            if (currentV != null) {
                // Child indexes follow the row layout: child 0 is the top bar (index 1 holds the
                // total-time container, 2 the wave image, 3 the button) and child 1 the progress
                // area (play time at 0, bar at 1); changing the row layout breaks these casts.
                LinearLayout curRow = (LinearLayout) currentV;
                RelativeLayout topLayout = (RelativeLayout) curRow.getChildAt(0);
                LinearLayout progressLayout = (LinearLayout) curRow.getChildAt(1);
                LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
                Button curbtn = (Button) topLayout.getChildAt(3);
                ProgressBar curpb = (ProgressBar) progressLayout.getChildAt(1);
                TextView curplayTime = (TextView) progressLayout.getChildAt(0);
                TextView curTotalTime = (TextView) layout.getChildAt(1);
                ImageView curWave = (ImageView) topLayout.getChildAt(2);
                AnimationDrawable curAnimationDrawable = (AnimationDrawable) curWave.getBackground();
                curpb.setProgress(0);
                curplayTime.setText("00:00");
                curTotalTime.setText("00:00");
                curbtn.setBackgroundResource(R.drawable.play);
                curAnimationDrawable.stop();
                if (isStartPlaying) {
                    stopVideo();
                }
            }
            LinearLayout row = (LinearLayout) v1;
            RelativeLayout topLayout = (RelativeLayout) row.getChildAt(0);
            LinearLayout progressLayout = (LinearLayout) row.getChildAt(1);
            LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
            final Button btn = (Button) topLayout.getChildAt(3);
            // These fields now point at the tapped row, and updateThread writes progress into
            // whatever they point to, so they are set before playback starts.
            pb = (ProgressBar) progressLayout.getChildAt(1);
            playtime = (TextView) progressLayout.getChildAt(0);
            totaltime = (TextView) layout.getChildAt(1);
            wave = (ImageView) topLayout.getChildAt(2);
            animationDrawable = (AnimationDrawable) wave.getBackground();
            if (Utils.isNetworkAvailable(getActivity())) {
                // Wi-Fi plays at once; mobile data asks first; an active network of another type
                // passes the availability check but starts nothing.
                if(isWifi(getActivity())) {
                    btn.setBackgroundResource(R.drawable.pause);
                    playVideo(mUrl);
                    currentV = v1;
                    currenturl = mUrl;
                    animationDrawable.start();
                }
                if(isMoble(getActivity())) {
                    // clickCount rises only on confirm, so the warning comes back after a cancel
                    // and stops appearing after the first confirmed mobile play of this fragment
                    // instance.
                    if (clickCount < 1) {
                        final AlertDialog dialog = new AlertDialog.Builder(
                                getActivity()).create();
                        dialog.show();
                        final Window window = dialog.getWindow();
                        // 设置窗口里的内容
                        window.setContentView(R.layout.network_dialog);
                        TextView tv_title = (TextView) window
                                .findViewById(R.id.tv_dialog_title);
                        tv_title.setText("您正在使用2G/3G/4G网络");
                        TextView tv_message = (TextView) window
                                .findViewById(R.id.tv_dialog_message);
                        tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
                        dialog.setCancelable(false);
                        // 为确认按钮添加事件,继续播放
                        Button tv_dialog_ok = (Button) window
                                .findViewById(R.id.tv_dialog_ok);
                        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                btn.setBackgroundResource(R.drawable.pause);
                                btn.getBackground().setAlpha(200);
                                playVideo(mUrl);
                                clickCount++;
                                // Row and path are recorded only after confirming, so after a
                                // cancel currenturl does not match this row and the next tap on it
                                // asks again.
                                currentV = v1;
                                currenturl = mUrl;
                                dialog.dismiss();
                            }
                        });
                        // 关闭alert对话框
                        Button tv_dialog_cancel = (Button) window
                                .findViewById(R.id.tv_dialog_cancel);
                        tv_dialog_cancel
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Cancel only closes the dialog; any previous track was
                                        // already stopped above.
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    } else {
                        btn.setBackgroundResource(R.drawable.pause);
                        playVideo(mUrl);
                        currentV = v1;
                        currenturl = mUrl;
                    }
                }
            } else {
                Toast.makeText(getActivity(), "网络连接失败，请检查你的网络连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A tap on the selected row stops it: the row is reset, the selection cleared and the
            // player released, so the next tap plays from the start.
            LinearLayout row = (LinearLayout) v1;
            RelativeLayout topLayout = (RelativeLayout) row.getChildAt(0);
            LinearLayout progressLayout = (LinearLayout) row.getChildAt(1);
            LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
            Button btn = (Button) topLayout.getChildAt(3);
            wave = (ImageView) topLayout.getChildAt(2);
            animationDrawable = (AnimationDrawable) wave.getBackground();
            animationDrawable.stop();
            pb = (ProgressBar) progressLayout.getChildAt(1);
            playtime = (TextView) progressLayout.getChildAt(0);
            totaltime = (TextView) layout.getChildAt(1);
            pb.setProgress(0);
            playtime.setText("00:00");
            totaltime.setText("00:00");
            btn.setBackgroundResource(R.drawable.play);
            currenturl = "";
            currentV = null;
            stopVideo();
        }
    }

    /**
     * 停止播放
     */
    private void stopVideo() {
        try {
            // stop() throws IllegalStateException when the player's state does not allow it, such
            // as while still preparing; catching it lets release still run.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        // Nulling the field and clearing the flag makes the next playVideo build a new player.
        mediaPlayer = null;
        isStartPlaying = false;
    }

    /**
     * 播放音频
     */
    private void playVideo(String s) {
        final String dataSource = "http://www.music-service.example" + s;
        if (isStartPlaying) {
            // With a live player this branch only resumes it and restarts the progress loop; the
            // URL is not used.
            mediaPlayer.start();
            handler2.post(updateThread);
        } else {
            mediaPlayer = new MediaPlayer();
            // 设置流媒体播放类型 或文件
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer arg0, int what, int extra) {
                    System.out.println("MediaPlayer 出现错误 what : " + what
                            + " , extra : " + extra);
                    // Returning false tells MediaPlayer the error was not handled, so the
                    // completion listener is then called.
                    return false;
                }
            });

            // 设置缓冲监听
            mediaPlayer
                    .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                        @Override
                        public void onBufferingUpdate(MediaPlayer arg0, int percent) {
                            System.out.println("缓冲了的百分比 : " + percent + " %");

                        }
                    });

            // 设置播放完毕监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    System.out.println("播放完毕了");

                }
            });

            // 指定要播放的资源的准备完毕监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    System.out.println("准备完毕");
                    // Playback and the progress loop start only here, once asynchronous
                    // preparation has finished.
                    mediaPlayer.start();
                    handler2.post(updateThread);
                }
            });

            // The thread uses this local reference, so it keeps the same player even if stopVideo
            // nulls the field meanwhile.
            final MediaPlayer player = mediaPlayer;
            new Thread() {
                public void run() {
                    try {
                        System.out.println("设置数据源");
                        player.setDataSource(dataSource);
                        // 异步状态准备
                        player.prepareAsync();

                        // prepareAsync returns at once, so this duration is read before
                        // preparation finishes.
                        System.out.println("视频播放长度 : " + player.getDuration());

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {

                        e.printStackTrace();
                    } catch (IllegalStateException e) {

                        e.printStackTrace();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                }
            }.start();

            // Set before preparation completes, so a tap on the same row during buffering goes
            // through stopVideo.
            isStartPlaying = true;
        }
    }

    /**
     * Turns the speakerphone off and zeroes the voice-call stream volume, but only when the
     * speakerphone was on; any exception is printed, not thrown.
     */
    public void CloseSpeaker() {
        try {
            aManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            if (aManager != null) {
                if (aManager.isSpeakerphoneOn()) {
                    aManager.setSpeakerphoneOn(false);
                    aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so
     * updateThread runs there and can touch views.
     */
    Handler handler2 = new Handler();
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                // The loop reposts itself every 100 ms only while the player is playing with a
                // known duration; once it pauses, stops or finishes, the chain ends until
                // onPrepared or playVideo posts it again.
                if (mediaPlayer.isPlaying() == true && mediaPlayer.getDuration() != -1) {
                    // Progress is a percentage: at 45000 ms of 180000 ms, 45000*100/180000 gives
                    // 25, play time "00:45" and total "03:00".
                    pb.setProgress(mediaPlayer.getCurrentPosition() * 100
                            / mediaPlayer.getDuration());
                    playtime.setText(String.format("%02d:%02d",
                            mediaPlayer.getCurrentPosition() / 60000,
                            mediaPlayer.getCurrentPosition() / 1000 % 60));
                    totaltime.setText(String.format("%02d:%02d",
                            mediaPlayer.getDuration() / 60000,
                            mediaPlayer.getDuration() / 1000 % 60));
                    // Parses the tags of the two time views as integers and passes them to the
                    // adapter with the current texts and percentage.
                    timelineAdapter.update(Integer.valueOf(String
                                    .valueOf(playtime.getTag())), Integer
                                    .valueOf(String.valueOf(totaltime.getTag())),
                            playtime.getText().toString(), totaltime.getText()
                                    .toString(), pb.getProgress());
                    handler2.postDelayed(updateThread, 100);
                }
            }
        }

    };


    /**
     * 判断wifi是不是有效
     */
    public boolean isWifi(Context context) {
        // Returns true only when the active network is Wi-Fi and reported available; another type
        // or a null context gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断移动网络是不是有效
     */
    public boolean isMoble(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Bound to the activity by registerHeadsetPlugReceiver and removed in onDestroy.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private static final String TAG = "HeadsetPlugReceiver";

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // State 0 (unplugged) returns the audio mode to normal, and 1 (plugged) turns the
            // speakerphone off; a missing extra or any other value changes nothing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    // 耳机没插入
                    aManager.setMode(AudioManager.MODE_NORMAL);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // 耳机插入
                    aManager.setSpeakerphoneOn(false);
                }
            }
        }
    }

    /**
     * Count of confirmed mobile-data plays; onClick only checks whether it is below 1.
     */
    int clickCount = 0;

    @Override
    public void onRefresh() {
        // Pulling down reruns the full request, which on success also stops any playing track.
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in onCreateView; this only closes the footer if it is ever shown.
        stopLoad();
    }

    private void stopLoad() {
        // Closes both header and footer, then stamps the header with the current time formatted by
        // Utils.formatDate.
        listView.stopRefresh();
        listView.stopLoadMore();
        String dat = Utils.formatDate(new Date().getTime());
        listView.setRefreshTime(dat);
    }
}
