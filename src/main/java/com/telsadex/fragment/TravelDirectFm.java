/*
 * Streams music clips for a list of ethnic groups with an Android MediaPlayer, one clip at a time.
 * On view creation a worker thread reads the cached "audio" file through FileService and posts it
 * to handler, which decodes it with DecodeJson and sets a MusicGridViewAdapter on the static
 * listView. Choosing a city posts a second kind of message that decodes the same cached text once
 * per nation of that city. Tapping a row goes to onClick, which resets the previously playing row,
 * checks Wi-Fi or mobile data, and calls playVideo. While a clip plays, updateThread refreshes the
 * row's progress through handler2.
 */
package com.telsadex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.NationMusic_Data;
import com.telsadex.adapter.MusicGridViewAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.FileService;
import com.telsadex.hexinlvxing.MainActivity2;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.hexinlvxing.utils.City_Nationality;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TravelDirectFm extends Fragment implements OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener  {
    private RelativeLayout ibt_rlayout;
    private TextView ibt_title;
    private TextView ibt_value;
    private RelativeLayout ibt_layout;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Handed to MusicGridViewAdapter, so taps on rows it builds arrive in onClick below.
     */
    OnClickListener onclick=this;
    MusicGridViewAdapter timelineAdapter;
    private ArrayList<NationMusic_Data> nationMusiclist;
    private ArrayList<ArrayList<NationMusic_Data>> gridnationMusiclist;
    private MediaPlayer mediaPlayer;
    private ProgressBar pb;
    private TextView playtime;
    private TextView totaltime;
    private ImageView wave;
    private AnimationDrawable animationDrawable;
    /**
     * True once a MediaPlayer exists for the current clip; playVideo then only calls start()
     * instead of building a new player, and stopVideo sets it back to false.
     */
    private boolean isStartPlaying;
    /**
     * The URL tag and row view of the clip now loaded; onClick compares a tapped row's tag with
     * currenturl to choose between switching clips and toggling pause.
     */
    private String currenturl = "";
    private View currentV = null;
    /**
     * 0 after stopVideo, 1 while playVideo has asked to play, 2 after pauseVieo paused; onPrepared
     * starts playback only in state 1.
     */
    private int music_state = 0;
    AudioManager aManager;
    private FileService fileService = null;
    private DecodeJson dJson;
    private DataDownload dataDownload;
    private ArrayList<ArrayList<HashMap<String,Object>>> mArrayList;
    WebTrendUtils wt = new WebTrendUtils();
    String url = "http://www.music-host.example/musicApi/list";
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Only its length is used, as the loop bound when decoding a city's nations in handler.
     */
    String[] nation = { "独龙族", "满族",  "景颇族", "傣族", "苗族","纳西族", "哈尼族","基诺族",
    		"傈傈族","水族","瑶族","彝族","佤族","普米族","壮族","阿昌族","德昂族",  
    		"藏族","怒族","布朗族","蒙古族","回族","白族","拉祜族","布依族"};
    int time = 0;
    /**
     * Counts confirmations of the mobile-data dialog; once it is 1 or more, later taps on mobile
     * data play without asking, while Cancel leaves it unchanged so the dialog comes back.
     */
    int  clickCount = 0;
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wt.Create(getActivity());
        // HeadsetPlugReceiver uses this manager, so it must be set before the receiver is
        // registered on the next line.
        aManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        // Paired with unregisterReceiver in onDestroy; the receiver lives as long as the fragment,
        // not its view.
        registerHeadsetPlugReceiver();
        fileService = new FileService(this.getActivity());
    }

    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_directmusic, null);
        // Static, so the handler reaches the view last inflated by any instance of this fragment.
        listView = (ListView) view.findViewById(R.id.listview);
        addlist();
        listView.setDividerHeight(0);
        dataDownload=new DataDownload();
        // The file read runs off the main thread; its result comes back as a what == 1 message to
        // handler.
        new Thread(runnable).start();
        return view;
    }
    
	public static ListView listView;
	
	List<String[]> list = new ArrayList<String[]>();
	
	/**
	 * Order matters: index pos here matches city[pos], so pos 0 uses nation1 and pos 16, the last
	 * city, uses nation0.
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
     * Leaves the cached text in resultdata1 for later city changes, and also sends it in the
     * bundle; if read throws, resultdata1 stays null and the message carries null.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                resultdata1 = fileService.read("audio");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("result", resultdata1);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };
    String resultdata,resultdata1;
    // what == 1: list from the cached file; what == 2: list for the nations of the chosen city
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new decoder is built for each message, on the main thread where the handler runs.
            dJson = new DecodeJson(getActivity());
            Bundle b = msg.getData();
            resultdata = b.getString("result");
            if (msg.what == 1) {
                gridnationMusiclist = new ArrayList<ArrayList<NationMusic_Data>>();
                // A null file result sets both lists to null, so the check below skips setting an
                // adapter and the list keeps what it showed.
                if (resultdata != null) {
                    nationMusiclist = dJson.AudioMusicDecode(resultdata);
                    if(nationMusiclist != null){
                        gridnationMusiclist.add(nationMusiclist);
                    }
                } else {
                    nationMusiclist=null; gridnationMusiclist=null;
                }

                if (gridnationMusiclist != null && !gridnationMusiclist.isEmpty()) {
                    // Only the first group goes to the adapter; the last argument 0 is passed as
                    // given.
                    timelineAdapter = new MusicGridViewAdapter(getActivity(), gridnationMusiclist.get(0),onclick,0);
                    listView.setAdapter(timelineAdapter);
                }
            }
            if (msg.what == 2) {
            	String[] cityNations = b.getStringArray("nation");
            	gridnationMusiclist = new ArrayList<ArrayList<NationMusic_Data>>();
            	// Decodes from resultdata1, the text cached by runnable, not from this message's
            	// bundle, so a city chosen before that read finishes shows nothing.
            	if (resultdata1 != null) {
            		// nation has 25 names, so this reads cityNations[0] to cityNations[23]. Each array in list
            		// must hold at least 24 entries.
            		for(int i = 0; i < nation.length - 1; i++){
            			 nationMusiclist = dJson.NationMusicDecode(resultdata1,cityNations[i]);
                         if(nationMusiclist != null){
                             gridnationMusiclist.add(nationMusiclist);
                         }
            		}
                } else {
                    nationMusiclist=null; gridnationMusiclist=null;
                }

                // Only the first non-null decoded group is shown; for a city whose first nation
                // decodes to null, the next non-null one becomes index 0.
                if (gridnationMusiclist != null && !gridnationMusiclist.isEmpty()) {
                    timelineAdapter = new MusicGridViewAdapter(getActivity(), gridnationMusiclist.get(0),onclick,0);
                    listView.setAdapter(timelineAdapter);
                }
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the player before unregistering the receiver set up in onCreate; the same
        // getActivity() must still be attached here.
        if(mediaPlayer != null){
            stopVideo();
        }
        getActivity().unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    /**
     * Seventeen names whose positions match the seventeen arrays that addlist puts in list.
     */
    private static final String city[] = { "云南", "昆明", "大理", "丽江", "版纳", "德宏",
		"怒江", "临沧", "保山", "红河", "文山", "玉溪", "楚雄", "昭通",
		"曲靖", "迪庆", "普洱"};


    /**
     * Each call appends all 17 city names to cityList again, so calling it twice doubles the
     * drop-down entries.
     */
    public void initViews(View view) {
        ibt_rlayout = (RelativeLayout) view.findViewById(R.id.ibt_rlayout);
        ibt_title = (TextView) view.findViewById(R.id.ibt_title);
        ibt_value = (TextView) view.findViewById(R.id.ibt_value);
        ibt_layout = (RelativeLayout) view.findViewById(R.id.ibt_layout);
        for (int i = 0; i < city.length; i++) {
            cityList.add(city[i]);
        }
        mSpinerPopWindow = new SpinerPopWindow(getActivity());
        mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // Fills the popup with cityList and marks index 0 as selected.
        mSpinerPopWindow.refreshData(cityList, 0);
        mSpinerPopWindow.setItemListener(this);
    }

    private List<String> cityList = new ArrayList<String>();

    /**
     * Both handlers cast the host to MainActivity2 and act only while its getCurPos() returns 1,
     * so the back press and the drop-down do nothing on other pages.
     */
    private void initListeners() {
        ibt_rlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity2 activity = (MainActivity2) getActivity();
                if (activity.getCurPos() == 1) {
                    getActivity().onBackPressed();
                }
            }
        });
        ibt_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity2 activity = (MainActivity2) getActivity();
                if (activity.getCurPos() == 1) {
                    showSpinWindow();
                }
            }
        });
    }


    private void showSpinWindow() {
        Log.e("", "showSpinWindow");
        // The popup takes the width of the value label so it lines up under it when dropped down.
        mSpinerPopWindow.setWidth(ibt_value.getWidth());
        mSpinerPopWindow.showAsDropDown(ibt_value);
    }

    @Override
    public void onItemClick(int pos) {
        setHero(pos);
        new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putStringArray("nation", list.get(pos));
				msg.setData(b);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
        
    }
    
    /**
     * Same message as onItemClick but without changing the label, for callers that switch city
     * from outside.
     */
    public void changeCity(int pos){
    	 new Thread(new Runnable() {
 			@Override
 			public void run() {
 				Message msg = new Message();
 				Bundle b = new Bundle();
 				b.putStringArray("nation", list.get(pos));
 				msg.setData(b);
 				msg.what = 2;
 				handler.sendMessage(msg);
 			}
 		}).start();
    }
    

    private void setHero(int pos) {
        // pos equal to cityList.size() passes this check and reaches cityList.get, so callers
        // should pass 0 to size - 1.
        if (pos >= 0 && pos <= cityList.size()) {
            String value = cityList.get(pos);
            ibt_value.setText(value);
        }
    }
    Button mybtn;
    @Override
    public void onClick(View v) {
        // Row taps are handled only while the host activity's getCurPos() returns 1; the row's tag
        // must be its clip path as a String.
        MainActivity2 activity = (MainActivity2) getActivity();
        if (activity.getCurPos() == 1) {
            String mUrl = (String) v.getTag();
            if(!mUrl.equals(currenturl)){
                // Reset the item that was playing before
                if (currentV != null) {
                    LinearLayout parent = (LinearLayout) currentV;
                    LinearLayout children = (LinearLayout) parent.getChildAt(0);
                    LinearLayout children2 = (LinearLayout) parent.getChildAt(1);
                    LinearLayout lin2 = (LinearLayout) children.getChildAt(1);
                    RelativeLayout re = (RelativeLayout) children.getChildAt(3);
                    Button button = (Button) re.getChildAt(0);
                    ProgressBar pb = (ProgressBar) children2.getChildAt(1);
                    TextView t1 = (TextView) children2.getChildAt(0);
                    TextView t2 = (TextView) lin2.getChildAt(1);
                    ImageView iv = (ImageView) children.getChildAt(2);
                    AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
                    pb.setProgress(0);
                    t1.setText("00:00");
                    t2.setText("00:00");
                    button.setBackgroundResource(R.drawable.play);
                    ad.stop();
                    ad.selectDrawable(0);
                    if (mediaPlayer != null) {
                        stopVideo();
                    }
                    // Passes -1 as the first argument and the old total-time view's tag as a
                    // number, so that tag must hold a decimal integer.
                    timelineAdapter.update(-1,Integer.valueOf(String.valueOf(totaltime.getTag())),"00:00","00:00",0);
                }
                // Row layout: child 0 holds at index 1 a layout whose child 1 is the total time,
                // at 2 the wave image with an AnimationDrawable background, at 3 a layout whose
                // child 0 is the play button; child 1 holds elapsed time at 0 and the progress bar
                // at 1.
                LinearLayout parent = (LinearLayout) v;
                LinearLayout children = (LinearLayout) parent.getChildAt(0);
                LinearLayout children2 = (LinearLayout) parent.getChildAt(1);
                RelativeLayout re = (RelativeLayout) children.getChildAt(3);
                LinearLayout lin2 = (LinearLayout) children.getChildAt(1);
                Button button = (Button) re.getChildAt(0);
                pb = (ProgressBar) children2.getChildAt(1);
                playtime = (TextView) children2.getChildAt(0);
                totaltime = (TextView) lin2.getChildAt(1);
                wave = (ImageView) children.getChildAt(2);
                mybtn = (Button) re.getChildAt(0);
                animationDrawable = (AnimationDrawable) wave.getBackground();

                    // These views are saved in fields so updateThread and resetPlay can update the
                    // new row later.
                    if (CheckNetConnect.isNetworkConnected(getActivity())) {
                        // The Wi-Fi and mobile checks are separate ifs; each starts playback only
                        // when its own network type is the active one.
                        if (isWifi(getActivity())) {
                            button.setBackgroundResource(R.drawable.pause);
                            playVideo(mUrl);
                            currentV = v;
                            currenturl = mUrl;
                            animationDrawable.start();
                        }if (isMoble(getActivity())) {
                            // Ask once before streaming over mobile data
                            if (clickCount < 1) {
                                // show() comes before setContentView because an AlertDialog
                                // installs its own layout when first shown, which would replace a
                                // view set earlier.
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.show();
                                Window window = alertDialog.getWindow();
                                window.setContentView(R.layout.network_dialog);
                                TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
                                tv_title.setText("您正在使用2G/3G/4G网络");
                                TextView tv_message = (TextView) window.findViewById(R.id.tv_dialog_message);
                                tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
                                // Not cancelable, so the dialog closes only through OK or Cancel.
                                alertDialog.setCancelable(false);
                                Button tv_dialog_ok = (Button) window.findViewById(R.id.tv_dialog_ok);
                                tv_dialog_ok.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        animationDrawable.start();
                                        button.setBackgroundResource(R.drawable.pause);
                                        button.getBackground().setAlpha(200);
                                        playVideo(mUrl);
                                        clickCount ++;
                                        // The row becomes current only after OK; with Cancel,
                                        // currenturl is unchanged and a later tap on this row
                                        // takes the switch-clip path again.
                                        currentV = v;
                                        currenturl = mUrl;
                                        alertDialog.dismiss();
                                    }
                                });
                                Button tv_dialog_cancel = (Button) window.findViewById(R.id.tv_dialog_cancel);
                                tv_dialog_cancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                            else {
                                animationDrawable.start();
                                button.setBackgroundResource(R.drawable.pause);
                                playVideo(mUrl);
                                currentV = v;
                                currenturl = mUrl;
                            }
                        }
                    }else {
                        Toast.makeText(getActivity(),"亲，请检查您的网络连接",Toast.LENGTH_SHORT).show();
                        currenturl = "";
                        currentV = null;
                    }
            }
            else {
                LinearLayout parent = (LinearLayout) v;
                LinearLayout children = (LinearLayout) parent.getChildAt(0);
                LinearLayout children2 = (LinearLayout) parent.getChildAt(1);
                LinearLayout lin2 = (LinearLayout) children.getChildAt(1);
                RelativeLayout re = (RelativeLayout) children.getChildAt(3);
                Button button = (Button) re.getChildAt(0);
                wave = (ImageView) children.getChildAt(2);
                animationDrawable = (AnimationDrawable) wave.getBackground();
                pauseVieo(button,animationDrawable,mUrl);
            }
        }
    }


    /**
     * stop() throws IllegalStateException when the player was never prepared, so it is caught to
     * still reach release(); the field is then cleared and isStartPlaying reset so the next
     * playVideo builds a new player.
     */
    private void stopVideo() {
        music_state = 0;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        isStartPlaying = false;
    }

    private void pauseVieo(Button button,AnimationDrawable animationDrawable,String str) {
        // Pauses only in state 1; state 0 or 2 falls to playVideo, which resumes an existing
        // player or, after stopVideo, builds a new one.
        if (music_state == 1) {
            mediaPlayer.pause();
            music_state = 2;
            // Sends -2 with the current elapsed text, total text and progress so the adapter can
            // show the paused row's values.
            timelineAdapter.update(-2,Integer.valueOf(String.valueOf(totaltime.getTag())),playtime.getText().toString(),totaltime.getText().toString(),pb.getProgress());
            button.setBackgroundResource(R.drawable.play);
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        } else {
            playVideo(str);
            button.setBackgroundResource(R.drawable.pause);
            animationDrawable.start();
        }
    }

    private void playVideo(String mUrl) {
        // Looks for a TravelNationMusicFm at fragment index 1, then 0, and resets it so two
        // fragments do not play together; the list must hold at least two fragments.
        TravelNationMusicFm musicFm = null;
        if (getFragmentManager().getFragments().get(1) instanceof TravelNationMusicFm){
            musicFm = (TravelNationMusicFm)getFragmentManager().getFragments().get(1);
        }else if(getFragmentManager().getFragments().get(0) instanceof TravelNationMusicFm){
            musicFm = (TravelNationMusicFm)getFragmentManager().getFragments().get(0);
        }
        musicFm.resetPlay();
        wt.Send("音乐播放",mUrl);
        music_state = 1;
        // The row tag is a path appended to the fixed host, e.g. a tag starting with "/" gives the
        // full stream URL.
        final String videoUrl = "http://www.music-host.example" + mUrl;
        // Resumes the existing player after a pause and restarts the progress loop, which stops
        // itself whenever the player is not playing.
        if (isStartPlaying) {
            mediaPlayer.start();
            handler2.post(updateThread);
        }else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Resets the row's display to zero before the new clip loads, using the elapsed and
            // total views' tags as integers.
            timelineAdapter.update(Integer.valueOf(String.valueOf(playtime.getTag())),Integer.valueOf(String.valueOf(totaltime.getTag())),"00:00","00:00",0);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    System.out.println("MediaPlayer 出现错误 what : " + arg1 + " , extra : "
                            + arg2);
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
                    System.out.println("缓冲了的百分比 : " + arg1 + " %");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    System.out.println("播放完毕了");
                }
            });
            // Preparation is asynchronous; playback and the progress loop start here, and only if
            // music_state is still 1.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    System.out.println("准备完毕");
                    if (music_state == 1) {
                        mediaPlayer.start();
                        handler2.post(updateThread);
                    }
                }
            });
            // The thread works on this local reference, so a later reassignment of the field does
            // not change which player it prepares.
            final MediaPlayer player = mediaPlayer;
            // setDataSource on a network URL can block, so it runs off the main thread;
            // prepareAsync then reports through the onPrepared listener above.
            new Thread() {
                public void run() {
                    try {
                        System.out.println("设置数据源");
                        player.setDataSource(videoUrl);
                        player.prepareAsync();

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
                };
            }.start();
            // Set as soon as the thread is started, before preparation ends, so a second playVideo
            // call in that time calls start() on the same player.
            isStartPlaying = true;
        }
    }

    /**
     * Created during field initialisation, so its posts run on the thread that built the fragment,
     * where the views can be changed.
     */
    Handler handler2 = new Handler();
    // Refreshes progress once a second while playing
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer.getDuration() != -1) {
                        // Formats the millisecond counts as a Date with minutes and seconds only,
                        // so any hour part is dropped.
                        SimpleDateFormat formatter= new SimpleDateFormat ("mm:ss");
                        // Percentage of the clip played: 30000 ms of 120000 ms gives 30000 * 100 /
                        // 120000 = 25.
                        pb.setProgress(mediaPlayer.getCurrentPosition() * 100/ mediaPlayer.getDuration());
                        playtime.setText(formatter.format(mediaPlayer.getCurrentPosition()));
                        totaltime.setText(formatter.format(mediaPlayer.getDuration()));
                        timelineAdapter.update(Integer.valueOf(String.valueOf(playtime.getTag())),Integer.valueOf(String.valueOf(totaltime.getTag())),playtime.getText().toString(),totaltime.getText().toString(),pb.getProgress());
                        // Reschedules itself every 1000 ms; the loop ends by itself once the
                        // player stops playing, is paused or is cleared.
                        handler2.postDelayed(updateThread, 1000);
                    }
                }
            }
        }
    };

    /**
     * Fetches the AudioManager again; when the speakerphone is on it turns it off and sets the
     * voice-call stream volume to 0, and any exception is only printed.
     */
    public void  CloseSpeaker() {
        try {
            aManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
            if (aManager!= null) {
                if (aManager.isSpeakerphoneOn()) {
                    aManager.setSpeakerphoneOn(false);
                    aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,0, 0);
                }
            }
        }
        catch (Exception e) {
            e. printStackTrace();
        }
    }

    /**
     * A "state" of 0 sets MODE_NORMAL. A state of 1 turns the speaker off and sets
     * MODE_IN_CALL. A missing extra or any other value is ignored.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private static final String TAG = "HeadsetPlugReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    aManager.setMode(AudioManager.MODE_NORMAL);
                } else if (intent.getIntExtra("state",0) == 1) {
                    aManager.setSpeakerphoneOn(false);
                    aManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi and available; a null context gives
     * false.
     */
    public boolean isWifi(Context mContext) {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Same test as isWifi for the mobile network type.
     */
    public boolean isMoble(Context mContext) {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Same mobile-data dialog as in onClick, but OK only starts playback and counts the
     * confirmation; row views, currentV and currenturl are not changed.
     */
    public void myDialog(String url){
        final String dialogUrl = url;
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.network_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        tv_title.setText("您正在使用2G/3G/4G网络");
        TextView tv_message = (TextView) window.findViewById(R.id.tv_dialog_message);
        tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
        alertDialog.setCancelable(false);
        Button tv_dialog_ok = (Button) window.findViewById(R.id.tv_dialog_ok);
        tv_dialog_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(dialogUrl);
                clickCount ++;
                alertDialog.dismiss();
            }
        });
        Button tv_dialog_cancel = (Button) window.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Acts only when a row is current and a player exists: stops playback, resets the saved row
     * views and the adapter, and clears currentV. currenturl is kept, so tapping that row again
     * goes to pauseVieo, which finds music_state 0 and calls playVideo to build a new player.
     */
    public void resetPlay(){
        if(currentV != null && mediaPlayer != null) {
            stopVideo();
            pb.setProgress(0);
            playtime.setText("00:00");
            totaltime.setText("00:00");
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            mybtn.setBackgroundResource(R.drawable.play);
            timelineAdapter.update(-2,Integer.valueOf(String.valueOf(totaltime.getTag())),"00:00","00:00",0);
            currentV = null;
        }
    }
}
