/*
 * Shows a paged list of audio tracks grouped into rows, lets the user filter it by area and by
 * nation through two drop-down popups, and streams one track at a time through a MediaPlayer.
 * requestDataFromServer asks MusicAction for a page using curPage, pageSize, cityId and
 * nationName. On success it refills the popup options when no filter is set, then replaces or
 * appends rows in TimelineAdapterMusic. Taps on a row reach onClick, which uses the row's tag as
 * the track path, checks the network type, may ask for confirmation on mobile data, and calls
 * playVideo. playVideo prepares the player off the main thread, and updateThread then polls
 * progress every second through handler2. Playback state is shared across these methods in
 * mediaPlayer, music_state, isStartPlaying, currenturl, currentV and the current row's view
 * fields, and the headset receiver lives from onCreate to onDestroy.
 */
package com.telsadex.hexinlvxing.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.MusicAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.entity.MusicListEntity;
import com.telsadex.hexinlvxing.entity.NationMusicListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.TimelineAdapterMusic;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.ui.express.XListView.IXListViewListener;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.City_Nationality;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Implements OnClickListener so that taps on track rows, which the adapter forwards to this
 * instance, arrive in onClick(View). Implements IXListViewListener for the list's pull-to-refresh
 * and load-more gestures.
 */
public class TourListenFragment extends BaseFragment implements
        OnClickListener, IXListViewListener {
    private LinearLayout llListen;
    private View view;

    private CheckedTextView asCity;
    private CheckedTextView asNation;

    private android.widget.PopupWindow popupWindow;
    private View lvView;
    private View lvNationView;
    private ListView lvCity;
    private ListView lvNation;
    private int screenWidth;
    private ArrayList<String> cityList = new ArrayList<String>();
    private ArrayList<String> nationList = new ArrayList<String>();
    private View viewOccupy;
    private View viewOccupyNation;
    private MusicSortAdapter adapter;
    private MusicSortAdapter nationAdapter;
    private PopupWindow nationPopup;
    /**
     * Handed to TimelineAdapterMusic in initListView, so row taps from the adapter are dispatched
     * to this fragment's onClick.
     */
    OnClickListener onclick = this;

    private XListView lvNationMusic;

    private MediaPlayer mediaPlayer;
    /**
     * Playback state. stopVideo and postDataSourceFailure set it to 0, playVideo sets it to 1, and
     * pauseVieo sets it to 2 when pausing. updateThread and onPrepared act only while it is 1.
     */
    private int music_state = 0;
    /**
     * Relative path of the track last started. onClick compares the tapped row's tag with it to
     * choose between starting a new track and toggling pause. It is cleared when a track finishes
     * or its setup fails.
     */
    private String currenturl = "";
    /**
     * Row view of the current track. onClick resets that row's progress, time, button and
     * animation before another track starts.
     */
    private View currentV = null;
    private TextView playtime;
    private TextView totaltime;

    private ArrayList<MusicEntity> nationMusiclist = new ArrayList<MusicEntity>();
    /**
     * List handed to the adapter at construction. Each inner list is one group of tracks built
     * from one entry of the server's map.
     */
    private ArrayList<ArrayList<MusicEntity>> gridnationMusiclist = new ArrayList<ArrayList<MusicEntity>>();
    private ImageView wave;// 用于波长控制

    /**
     * Page number the next request asks for. It is 1 for a fresh load, becomes 2 after a
     * successful replace, and grows by one after each successful load-more.
     */
    private int curPage = 1;
    /**
     * Number of items per page sent with every getMusicList call.
     */
    private int pageSize = 5;

    String url = "http://www.audioguide.example/musicApi/list";
    LinearLayout llMusicItem;
    String resultdata1;
    String[] nation = null;
    int time = 0;
    /**
     * Filled by addlist with the City_Nationality arrays nation1 to nation16, followed by nation0.
     */
    List<String[]> list = new ArrayList<String[]>();

    public TourListenFragment() {
    }

    /**
     * Context kept for MusicAction requests. When the no-argument constructor is used, onCreate
     * falls back to the hosting activity.
     */
    public TourListenFragment(Context context) {
        this.context = context;
    }

    private Context context;
    /**
     * True once playVideo has created a player and started its setup thread. playVideo uses it to
     * choose between resuming the existing player and building a new one. stopVideo and
     * postDataSourceFailure clear it.
     */
    private boolean isStartPlaying;

    private HeadsetPlugReceiver headsetPlugReceiver;
    AudioManager aManager;

    private MusicAction musicAction;

    /**
     * Counts confirmations in the mobile-data dialog. Once it reaches 1, later taps on mobile data
     * play without asking again.
     */
    int clickCount = 0;
    ArrayList<ArrayList<MusicEntity>> asAreaMusic = new ArrayList<ArrayList<MusicEntity>>();
    ArrayList<ArrayList<MusicEntity>> asNationMusic = new ArrayList<ArrayList<MusicEntity>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configures the analytics collector before sending the "/audioGuide" custom event. A
        // parameter exception is only printed, so fragment creation continues.
        WebtrendsConfigurator.ConfigureDC(getActivity());
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.es", "随身听");
            WebtrendsDataCollector.getInstance().onCustomEvent("/audioGuide", "", customData);
        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }

        // MusicAction is a shared instance, and every list request below goes through it.
        musicAction = MusicAction.getInstance();
        if (context == null) {
            context = getActivity();
        }
        // Kept for the headset receiver, which switches audio mode and speakerphone through it.
        // CloseSpeaker fetches its own copy.
        aManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);// 要使用系统的一些音频服务就必须要使用getSystemService()函数来获取。
        // 例如：电话服务，音视频服务等等
        registerHeadsetPlugReceiver();
        // nation is loaded from resources here, before any view exists.
        nation = getActivity().getResources().getStringArray(R.array.nation);
        // Screen width in pixels. Both filter popups use it as their width, so they span the
        // display.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The two popup lists are inflated with no parent, so they can be built before the
        // fragment layout is inflated.
        initCityListView();
        initNationListView();

        view = inflater.inflate(R.layout.fragment_tourlisten, container, false);
        llListen = (LinearLayout) view.findViewById(R.id.ll_listenFilter);
        asCity = (CheckedTextView) view.findViewById(R.id.asCity);
        asNation = (CheckedTextView) view.findViewById(R.id.asNation);

        // Pull refresh and load-more stay disabled until the first successful response enables
        // them at the end of onSuccess.
        lvNationMusic = (XListView) view.findViewById(R.id.lv_nationMusic);
        lvNationMusic.setDividerHeight(0);
        lvNationMusic.setPullLoadEnable(false);
        lvNationMusic.setPullRefreshEnable(false);
        lvNationMusic.setXListViewListener(this);
        lvNationMusic.onLvRefresh();

        // Must run after lvNationMusic has been looked up, because it attaches the adapter to that
        // view.
        initListView();

        initListener();
        addlist();
        return view;

    }

    /**
     * Pairs cityName[i] with cityId[i] by index, so the id array must be at least as long as the
     * name array. The name list is scanned in order and the first match returns its id. For
     * example, a match at index 3 returns cityId[3]. Without a match the result is null, which the
     * request treats as no area filter. The argument must not be null, since equals is called on
     * it.
     */
    private String getCityIdFromCityName(String string) {
        List<CityEntity> list = new ArrayList<CityEntity>();
        String[] cityName = getActivity().getResources().getStringArray(
                R.array.cityName);
        String[] cityId = getActivity().getResources().getStringArray(
                R.array.cityId);
        String cityid = null;
        for (int i = 0; i < cityName.length; i++) {
            CityEntity menuEntity = new CityEntity();
            menuEntity.setCityId(cityId[i]);
            menuEntity.setCityName(cityName[i]);
            list.add(menuEntity);
        }
        for (int i = 0; i < list.size(); i++) {
            if (string.equals(list.get(i).getCityName())) {
                return list.get(i).getCityId();
            }
        }
        return cityid;
    }

    private void initListView() {
        // The adapter shares gridnationMusiclist and receives onclick, so its rows call back into
        // this fragment.
        timelineAdapter = new TimelineAdapterMusic(getActivity(), gridnationMusiclist, onclick);
        lvNationMusic.setAdapter(timelineAdapter);
    }

    private void initListener() {
        // The two filter buttons act as an exclusive pair: checking one unchecks the other before
        // its popup is shown.
        asCity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                asCity.setChecked(true);
                asNation.setChecked(false);
                showCityList();
            }
        });
        asNation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                asNation.setChecked(true);
                asCity.setChecked(false);
                showNationList();

            }
        });
    }

    public void addlist() {
        // Seventeen arrays are appended on every call, and onCreateView calls this method each
        // time the view is created.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released first, so no audio or polling outlives the fragment.
        // stopVideo requires a non-null player, hence the check.
        if ((mediaPlayer) != null) stopVideo();
        // Pairs with the registration in onCreate on the same activity.
        getActivity().unregisterReceiver(headsetPlugReceiver);// 注销监听
    }

    // 注册监听耳机插入和拔出
    private void registerHeadsetPlugReceiver() {

        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug
        // state as soon as it is registered.
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);

    }

    private void initCityListView() {
        // The same filter_layout is inflated separately for the area popup and the nation popup.
        lvView = View.inflate(getActivity(), R.layout.filter_layout, null);
        lvCity = (ListView) lvView.findViewById(R.id.lv_Filter);
        adapter = new MusicSortAdapter(getActivity());
        lvCity.setAdapter(adapter);
        lvCity.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the "全部" entry that onSuccess inserts at the head of cityList, so
                // it clears the area filter. Any other position maps the shown name to its id. For
                // example, position 2 looks up cityList.get(2) in the resource arrays.
                adapter.setCurrentItem(position);
                popupWindow.dismiss();
                if (position == 0) {
                    asCity.setText("按地区");
                    cityId = null;
                } else {
                    asCity.setText(cityList.get(position));
                    cityId = getCityIdFromCityName(cityList.get(position));
                }
                // Resets to the first page and reloads with isLoadMore false, so the rows are
                // replaced by the filtered result.
                curPage = 1;
                requestDataFromServer(false, true);
            }
        });
        // The area popup's dim area gets its click listener in showCityList, each time the popup
        // is shown.
        viewOccupy = lvView.findViewById(R.id.view_occupy);

    }

    private void initNationListView() {
        lvNationView = View.inflate(getActivity(), R.layout.filter_layout, null);
        lvNation = (ListView) lvNationView.findViewById(R.id.lv_Filter);
        viewOccupyNation = lvNationView.findViewById(R.id.view_occupy);
        // Tapping the empty area below the nation list closes the popup.
        viewOccupyNation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nationPopup.dismiss();
            }
        });

        nationAdapter = new MusicSortAdapter(getActivity());
        lvNation.setAdapter(nationAdapter);
        lvNation.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the area filter, the nation filter sends the shown name itself, with no
                // id lookup. Position 0 ("全部") clears it.
                nationAdapter.setCurrentItem(position);
                if (position == 0) {
                    asNation.setText("按民族");
                    nationName = null;
                } else {
                    asNation.setText(nationList.get(position));
                    nationName = nationList.get(position);
                }
                curPage = 1;
                requestDataFromServer(false, true);
                nationPopup.dismiss();
            }
        });
    }

    /**
     * Area filter sent with every request. null means every area.
     */
    private String cityId;
    /**
     * Nation filter sent with every request. null means every nation.
     */
    private String nationName;
    MusicListEntity musicListEntity;
    /**
     * Rebuilt on each successful response. It stays null when the response carries no entities.
     */
    ArrayList<ArrayList<MusicEntity>> musicList;
    TimelineAdapterMusic timelineAdapter;


    /**
     * isLoadMore decides whether rows are appended and curPage incremented, or rows replaced and
     * curPage set to 2. isRefresh is passed through to getMusicList unchanged. The sort order
     * "num-desc" is fixed.
     */
    public void requestDataFromServer(final boolean isLoadMore, final boolean isRefresh) {
        musicAction.getMusicList(context, curPage, pageSize, "num-desc", cityId,
                nationName, isRefresh, new AsyncHandler() {

                    @Override
                    public void onSuccess(Object object) {
                        NationMusicListEntity entity = (NationMusicListEntity) object;

                        // Filter options are refreshed only from unfiltered responses. While an
                        // area or nation filter is set, the popups keep the options from the last
                        // unfiltered load.
                        if (cityId == null && nationName == null) {
                            cityList = entity.areaParams;
                            nationList = entity.nationParams;

                            // The server's lists replace the old ones, and "全部" is put at index 0
                            // so that popup position 0 means no filter, matching the item click
                            // handlers.
                            adapter.setList(cityList);
                            if (cityList != null) {
                                cityList.add(0, "全部");
                                adapter.notifyDataSetChanged();
                            }
                            // Resizes each popup list to the height of all its rows after its
                            // contents change.
                            calcListViewHeight(lvCity);

                            nationAdapter.setList(nationList);
                            if (nationList != null) {
                                nationList.add(0, "全部");
                                nationAdapter.notifyDataSetChanged();
                            }
                            calcListViewHeight(lvNation);
                        }

                        MusicListEntity musicListEntity = entity.entities;

                        Log.d("listen", "" + musicListEntity);

                        // Cleared first so that a response without entities reaches the no-data
                        // toast below.
                        musicList = null;

                        if (musicListEntity != null) {
                            // Only the first map of the content is read, so the content must hold
                            // at least one map.
                            List<Map<String, List<MusicEntity>>> list = musicListEntity.getContent();
                            Map<String, List<MusicEntity>> musicMap = list.get(0);

                            // Each map entry becomes one row group, in the map's iteration order.
                            // Each value is cast to ArrayList, and empty groups are skipped. For
                            // example, {A:[t1,t2], B:[]} gives [[t1,t2]].
                            Set<Entry<String, List<MusicEntity>>> musics = musicMap.entrySet();
                            Iterator<Entry<String, List<MusicEntity>>> iterator = musics.iterator();

                            musicList = new ArrayList<ArrayList<MusicEntity>>();
                            while (iterator.hasNext()) {
                                Entry<String, List<MusicEntity>> entry = iterator.next();
                                ArrayList<MusicEntity> tempMusics = (ArrayList<MusicEntity>) entry.getValue();
                                if (tempMusics.size() > 0) {
                                    musicList.add(tempMusics);
                                }
                            }
                        }

                        if (musicList != null) {
                            // A replace loads page 1, so the next load-more must ask for page 2.
                            // For example, a refresh sets curPage to 2, and a load-more then
                            // requests page 2 and moves it to 3.
                            if (isLoadMore) {
                                curPage++;
                            } else {
                                // Clearing the adapter's list first drops rows from earlier pages
                                // and earlier filters before the new page is set.
                                timelineAdapter.arraylist.clear();
                                curPage = 2;
                            }
                            timelineAdapter.setData(musicList);
                            timelineAdapter.notifyDataSetChanged();
                            // On the last page, the rows are still shown and a "no more data"
                            // toast is added.
                            if (musicListEntity != null && musicListEntity.getLast()) {
                                BaseToast.makeShortToast(TraverApplication.getInstance(),
                                        getResources().getString(R.string.no_mor_data));
                            }
                        } else {
                            // Reached only when entities was null. An empty map gives an empty,
                            // non-null musicList and no toast.
                            BaseToast.makeShortToast(TraverApplication.getInstance(),
                                    getResources().getString(R.string.no_data));
                        }
                        // Pull gestures are enabled after any successful response, including the
                        // first.
                        lvNationMusic.setPullLoadEnable(true);
                        lvNationMusic.setPullRefreshEnable(true);
                        stopProgressDialog();
                        // When the list contents have just been replaced, any playing track is
                        // stopped.
                        if (isStartPlaying && !isLoadMore) {
                            stopVideo();
                        }
                        timelineAdapter.notifyDataSetChanged();
                        // Ends the list's refresh and load-more indicators. The failure path calls
                        // it too.
                        stopLoad();
                    }

                    @Override
                    public void onFailure(int failureCode, String content) {
                        // On failure the rows and curPage stay unchanged, and only the indicators
                        // are stopped.
                        BaseToast.makeShortToast(getActivity(), TraverFragmentActivity.mContext.getString(R.string.check_user_network));
                        stopProgressDialog();
                        stopLoad();
                    }
                });
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            msg.getData().getString("result");
        }
    };
    /**
     * Reads the string cached under "MusicActionlist" and sends it to handler in a message with
     * what set to 1.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            resultdata1 = ACache.get(getActivity()).getAsString("MusicActionlist");
            Message msg = Message.obtain();
            msg.what = 1;

            Bundle data = new Bundle();
            data.putString("resule", resultdata1);

            msg.setData(data);
            // 发送一条消息给Handler

            handler.sendMessage(msg);

        }

    };

    /**
     * The tapped view's tag must be a non-null String holding the track path. The row's views are
     * found by child index. Child 0 is a RelativeLayout whose children 1, 2 and 3 are the time
     * layout, the wave ImageView with an AnimationDrawable background, and the Button. Child 1 is
     * a LinearLayout holding the play-time TextView and the ProgressBar. Reordering the row layout
     * breaks these casts.
     */
    @Override
    public void onClick(final View v) {
        final String murl = (String) v.getTag();
        // 歌曲是否为指定播放的歌曲
        if (!murl.equals(currenturl)) {// 当前播放不是选中的歌曲
            // 清除上一个播歌的数据
            if (this.currentV != null) {
                // The previous row is returned to its stopped look, and its player is released
                // before a different track starts.
                LinearLayout cv = (LinearLayout) currentV;

                RelativeLayout contentel = (RelativeLayout) cv.getChildAt(0);
                LinearLayout bottomel = (LinearLayout) cv.getChildAt(1);
                LinearLayout timell = (LinearLayout) contentel.getChildAt(1);
                Button curbtn = (Button) contentel.getChildAt(3);
                ProgressBar curpb = (ProgressBar) bottomel.getChildAt(1);
                TextView curplayTime = (TextView) bottomel.getChildAt(0);
                ImageView curWave = (ImageView) contentel.getChildAt(2);
                AnimationDrawable curanimationDrawable = (AnimationDrawable) curWave
                        .getBackground();

                // 重置拖动条和时间
                curpb.setProgress(0);
                curplayTime.setText("00:00");
                // 重置按钮背景图
                curbtn.setBackgroundResource(R.drawable.play);
                // 停止动画
                curanimationDrawable.stop();
                if (isStartPlaying) {
                    stopVideo();
                }
            }
            LinearLayout cv = (LinearLayout) v;
            // Remembered for updateThread and postDataSourceFailure, which reset this row when
            // playback ends or setup fails.
            llMusicItem = cv;
            RelativeLayout contentel = (RelativeLayout) cv.getChildAt(0);
            LinearLayout bottomel = (LinearLayout) cv.getChildAt(1);
            LinearLayout timell = (LinearLayout) contentel.getChildAt(1);
            final Button btn = (Button) contentel.getChildAt(3);
            // These fields now point at the tapped row, and updateThread writes progress and times
            // into them.
            pb = (ProgressBar) bottomel.getChildAt(1);
            playtime = (TextView) bottomel.getChildAt(0);
            totaltime = (TextView) timell.getChildAt(1);
            wave = (ImageView) contentel.getChildAt(2);
            animationDrawable = (AnimationDrawable) wave.getBackground();


            if (Utils.isNetworkAvailable(getActivity())) {

                // On Wi-Fi the track starts at once. If the active network is neither Wi-Fi nor
                // mobile, nothing plays and no message appears.
                if (isWifi(getActivity()) == true) {
                    btn.setBackgroundResource(R.drawable.pause);// WIFI不提示,直接播放
                    playVideo(murl);
                    currentV = v;
                    currenturl = murl;
                    animationDrawable.start();
                }
                if (isMoble(getActivity()) == true) {

                    // Only the first mobile-data play asks. Cancel leaves clickCount at 0, so the
                    // next tap asks again.
                    if (clickCount < 1) {

                        final AlertDialog dialog = new AlertDialog.Builder(
                                getActivity()).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.network_dialog);
                        TextView tv_title = (TextView) window
                                .findViewById(R.id.tv_dialog_title);
                        tv_title.setText("您正在使用2G/3G/4G网络");
                        TextView tv_message = (TextView) window
                                .findViewById(R.id.tv_dialog_message);
                        tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
                        // Not cancelable, so only the two buttons close the dialog.
                        dialog.setCancelable(false);

                        Button tv_dialog_ok = (Button) window
                                .findViewById(R.id.tv_dialog_ok);
                        tv_dialog_ok.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // The wave animation is not started here. updateThread starts it
                                // on its first tick after preparation.
                                btn.setBackgroundResource(R.drawable.pause);
                                btn.getBackground().setAlpha(200);
                                playVideo(murl);
                                clickCount++;
                                currentV = v;
                                currenturl = murl;
                                dialog.dismiss();

                            }
                        });

                        Button tv_dialog_cancel = (Button) window
                                .findViewById(R.id.tv_dialog_cancel);
                        tv_dialog_cancel
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });

                        dialog.show();
                    } else {
                        // After one confirmation, mobile-data plays behave like Wi-Fi plays.
                        animationDrawable.start();
                        btn.setBackgroundResource(R.drawable.pause);

                        playVideo(murl);
                        currentV = v;
                        currenturl = murl;
                    }
                }

            } else {
                Toast.makeText(getActivity(), "网络连接失败，请检查你的网络连接",
                        Toast.LENGTH_SHORT).show();
            }

        } else {// 当前正在播放指定歌曲,点击按钮,进行暂停和播放
            // Same track tapped again. The button and animation are read from this row, and
            // pauseVieo toggles between pause and resume.
            LinearLayout cv = (LinearLayout) v;
            RelativeLayout contentel = (RelativeLayout) cv.getChildAt(0);
            LinearLayout bottomel = (LinearLayout) cv.getChildAt(1);
            LinearLayout timell = (LinearLayout) contentel.getChildAt(1);
            Button btn = (Button) contentel.getChildAt(3);
            wave = (ImageView) contentel.getChildAt(2);
            animationDrawable = (AnimationDrawable) wave.getBackground();

            pauseVieo(btn, animationDrawable, murl);
        }
    }

    /**
     * 歌曲播放或暂停
     *
     * @param btn
     * @param animationDrawable
     * @param murl
     */
    private void pauseVieo(Button btn, AnimationDrawable animationDrawable,
                           String murl) {
        // Pausing keeps the player, so a later resume continues from the same position.
        // selectDrawable(0) shows the wave's first frame. Because music_state becomes 2,
        // updateThread stops rescheduling.
        if (music_state == 1) {// 播放暂停
            mediaPlayer.pause();
            music_state = 2;
            btn.setBackgroundResource(R.drawable.play);
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        } else {// 再次播放
            // With isStartPlaying still true, playVideo resumes the existing player and posts
            // updateThread again, rather than building a new player.
            playVideo(murl);
            btn.setBackgroundResource(R.drawable.pause);
            animationDrawable.start();
        }
    }

    private void calcListViewHeight(ListView listView) {
        // ViewUtils measures the rows, and that height is written into the list's layout params so
        // the popup shows every row.
        int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = listViewHeight;
        listView.setLayoutParams(lp);
    }

    private void showCityList() {
        // The popup is created once and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(lvView, screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable, with a background drawable and outside touches enabled, so a tap outside
        // closes the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(llListen, 0, 0);
        // The window is dimmed to 0.7 while the popup is shown, and the dismiss listener restores
        // it to 1.
        backgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 添加pop窗口关闭事件
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Tapping the empty area below the list also closes the area popup.
        viewOccupy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    private void showNationList() {
        // Created once and reused. Its dim area listener is set in initNationListView.
        if (nationPopup == null) {
            nationPopup = new PopupWindow(lvNationView, screenWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        nationPopup.setFocusable(true);
        nationPopup.setBackgroundDrawable(new BitmapDrawable());
        nationPopup.setOutsideTouchable(true);
        nationPopup.showAsDropDown(llListen, 0, 0);
        backgroundAlpha(0.7f);
        nationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 添加pop窗口关闭事件
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 设置背景颜色变暗
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Progress ticks and
     * setup-failure cleanup both run through it.
     */
    Handler handler2 = new Handler();
    private ProgressBar pb;
    /**
     * Polls the player once per second through handler2. It reschedules itself only while the
     * player exists and music_state is 1, so pausing or stopping ends the loop, and every play or resume
     * posts it again. It also restarts the wave animation on each tick, so a track started from
     * the mobile-data dialog gets its animation once playback is under way.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mediaPlayer != null && music_state == 1) {
                // A duration of -1 skips the update. Because the reschedule sits inside this
                // block, no further tick is posted.
                if (mediaPlayer.getDuration() != -1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    animationDrawable.start();
                    // Integer percentage. For example, 45000 ms of 180000 gives 25. The product
                    // overflows int once the position passes about 21.4 million ms.
                    pb.setProgress(mediaPlayer.getCurrentPosition() * 100
                            / mediaPlayer.getDuration());

                    // 设置播放时间
                    playtime.setText(String.format("%02d:%02d",
                            mediaPlayer.getCurrentPosition() / 60000,
                            mediaPlayer.getCurrentPosition() / 1000 % 60));
                    // 设置播放总时长
                    totaltime.setText(String.format("%02d:%02d",
                            mediaPlayer.getDuration() / 60000,
                            mediaPlayer.getDuration() / 1000 % 60));

                    if (timelineAdapter != null) {
                        Log.d("runnable", "-->" + Thread.currentThread().getName());
                        // The tags on the two time views must have integer string forms, because
                        // they are parsed as the first two arguments of the adapter's update.
                        timelineAdapter.update(
                                Integer.valueOf(String.valueOf(playtime.getTag())),
                                Integer.valueOf(String.valueOf(totaltime.getTag())),
                                playtime.getText().toString(),
                                totaltime.getText().toString(),
                                pb.getProgress());
                    }


                    Log.d("playtime",
                            "currTime"
                                    + mediaPlayer.getCurrentPosition()
                                    + ",totalTime"
                                    + mediaPlayer.getDuration());

                    // 完毕后是停止动画和播放按钮图标换成播放的样子
                    if (!mediaPlayer.isPlaying()) {

                        RelativeLayout contentel = (RelativeLayout) llMusicItem.getChildAt(0);
                        LinearLayout bottomel = (LinearLayout) llMusicItem.getChildAt(1);
                        Button btn = (Button) contentel.getChildAt(3);
                        ProgressBar curpb = (ProgressBar) bottomel.getChildAt(1);
                        TextView curPlayTime = (TextView) bottomel.getChildAt(0);
                        ImageView curWave = (ImageView) contentel.getChildAt(2);
                        AnimationDrawable curAnimationDrawable = (AnimationDrawable) curWave
                                .getBackground();

                        curpb.setProgress(0);
                        curPlayTime.setText("00:00");
                        btn.setBackgroundResource(R.drawable.play);
                        curAnimationDrawable.stop();
                        curAnimationDrawable.selectDrawable(0);// 设置播放图标背景为默认

                        stopVideo();

                        currenturl = "";
                        currentV = null;
                        return;
                    }
                    handler2.postDelayed(updateThread, 1000);// 每秒更新一次进度条，显示数字时间
                }
            }
        }
    };
    private AnimationDrawable animationDrawable;


    /**
     * Requires a non-null mediaPlayer. stop may throw if the player was never prepared; that
     * exception is caught so release and the state reset still run.
     */
    private void stopVideo() {// 播放完毕或者中断播放时停止并释放播放器
        music_state = 0;
        // A tick still queued for this player must not poll the next one while it prepares.
        handler2.removeCallbacks(updateThread);
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        isStartPlaying = false;
    }

    /**
     * Called from the data source thread when player could not be set up. On the main thread, if
     * player is still the current one, it is released and the item returns to its stopped look.
     */
    private void postDataSourceFailure(final MediaPlayer player) {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                // A failure from a player that has since been replaced is ignored, so the newer
                // player is not torn down.
                if (mediaPlayer != player) {
                    return;
                }
                music_state = 0;
                player.release();
                mediaPlayer = null;
                isStartPlaying = false;
                // The stopped look is applied to llMusicItem and animationDrawable, which refer to
                // the row tapped most recently.
                Button btn = (Button) ((RelativeLayout) llMusicItem.getChildAt(0)).getChildAt(3);
                btn.setBackgroundResource(R.drawable.play);
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                currenturl = "";
                currentV = null;
            }
        });
    }

    /**
     * 播放
     */
    private void playVideo(final String surl) {
        // Set before anything else, so onPrepared starts playback only if no stop or pause
        // happened while the player was preparing.
        music_state = 1;
        // The relative path from the row's tag is appended to the fixed host string.
        final String murl = "http://www.audioguide.example" + surl;
        // An existing player is resumed from where it was paused.
        if (isStartPlaying) {
            mediaPlayer.start();
            handler2.post(updateThread);
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            System.out.println("MediaPlayer 出现错误 what : " + what
                                    + " , extra : " + extra);
                            // Returning false makes MediaPlayer also call the completion listener
                            // after an error.
                            return false;
                        }
                    });

            mediaPlayer
                    .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            System.out.println("缓冲了的百分比 : " + percent + " %");
                        }
                    });
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            System.out.println("播放完毕了");
                        }
                    });

            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // 当MediaPlayer的资源准备好时会调用到这里
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            System.out.println("准备完毕");
                            // Skips the start if the state moved away from 1 during preparation,
                            // for example after stopVideo set it to 0.
                            if (music_state == 1) {
                                mediaPlayer.start();
                                handler2.post(updateThread);
                            }
                        }
                    });

            // Captured, so the setup thread and the failure callback refer to this instance even
            // if mediaPlayer is later replaced.
            final MediaPlayer player = mediaPlayer;
            // setDataSource and prepareAsync run on a separate thread. Each of the four exception
            // types hands the player to postDataSourceFailure on the handler thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        System.out.println("设置数据源");
                        player.setDataSource(murl);
                        // 异步准备，准备好后回调 onPrepared
                        player.prepareAsync();
                        System.out.println("视频播放长度 : " + player.getDuration());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        postDataSourceFailure(player);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        postDataSourceFailure(player);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        postDataSourceFailure(player);
                    } catch (IOException e) {
                        e.printStackTrace();
                        postDataSourceFailure(player);
                    }
                }
            }.start();

            // Set as soon as setup starts, before preparation finishes. A second tap on the same
            // row therefore goes to pauseVieo.
            isStartPlaying = true;

        }
    }

    /**
     * Turns the speakerphone off only if it is on, and then sets the voice-call stream volume to 0
     * with no flags. Any exception is printed and ignored.
     */
    public void CloseSpeaker() {
        try {
            aManager = (AudioManager) getActivity().getSystemService(  // 获取音频服务
                    Context.AUDIO_SERVICE);
            if (aManager != null) {
                if (aManager.isSpeakerphoneOn()) {
                    aManager.setSpeakerphoneOn(false);   // 关闭扬声器
                    aManager.setStreamVolume(    // 把音量设置最小
                            AudioManager.STREAM_VOICE_CALL,
                            0,
                            0
                    );
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 有线耳机的监听器
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * Logging tag for this receiver.
         */
        private static final String TAG = "HeadsetPlugReceiver";

        /**
         * The state extra is 0 for unplugged, which resets the audio mode to normal, and 1 for
         * plugged, which turns the speakerphone off. Without the extra, nothing happens.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    // 设置音频模式为正常
                    aManager.setMode(AudioManager.MODE_NORMAL);
                    // 当耳机拔出时
                } else if (intent.getIntExtra("state", 0) == 1) {
                    aManager.setSpeakerphoneOn(false);
                }
            }
        }
    }

    /**
     * Reads the active network's type and returns its availability only for Wi-Fi. A null context
     * returns false.
     */
    public boolean isWifi(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            if (netInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
                return netInfo.isAvailable(); // WIFI网络
            }
        }
        return false;
    }

    /**
     * Same check as isWifi, but for mobile networks.
     */
    public boolean isMoble(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            if (netInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                return netInfo.isAvailable(); // MOBILE网络
            }
        }
        return false;
    }


    /**
     * A pull refresh restarts at page 1 and replaces the rows.
     */
    @Override
    public void onRefresh() {
        curPage = 1;
        requestDataFromServer(false, true);
    }

    /**
     * curPage already holds the next page after the last success, so it is sent as is. For
     * example, after a refresh, page 2 is requested.
     */
    @Override
    public void onLoadMore() {
        requestDataFromServer(true, true);
    }

    /**
     * Both indicators are stopped because either gesture may have started the request. The list's
     * refresh time is set to the current time, formatted by Utils.
     */
    private void stopLoad() {
        lvNationMusic.stopRefresh();
        lvNationMusic.stopLoadMore();
        final String dateStr = Utils.formatDate(new Date().getTime());
        lvNationMusic.setRefreshTime(dateStr);
    }


}
