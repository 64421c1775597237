/*
 * Fragment that fetches a list of music entries, shows it in a pull-to-refresh list and streams
 * the audio of a tapped row. requestData asks AudioTourAction for the list; on success it reads
 * the JSON back from ACache, decodes it with SetGetJson and puts the result into
 * gridnationMusiclist, the list object the adapter was built with, then redraws. Taps arrive in
 * onClick, which resets the row that was playing and calls playVideo; at most one MediaPlayer
 * exists at a time, tracked by isStartPlaying, currenturl and currentV. While audio plays,
 * updateThread copies progress into the tapped row every 100 ms.
 */
package com.telsadex.hexinlvxing.travelnationmusic;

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
import com.telsadex.hexinlvxing.action.AudioTourAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.http.SetGetJson;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.TimelineAdapterMusic;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.City_Nationality;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelNationMusic_GuideFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	XListView listView;
	/**
	 * Handed to the adapter in initViews, so row taps come back to onClick in this fragment.
	 */
	View.OnClickListener onclick = this;
	private AnimationDrawable animationDrawable;
	/**
	 * Path of the row now playing; empty when nothing plays, so a tap on any row differs from it
	 * and starts playback.
	 */
	private String currenturl = "";
	/**
	 * True from the moment playVideo creates a player until stopVideo releases it. Most callers
	 * check it before calling stopVideo, which needs a non-null player.
	 */
	private boolean isStartPlaying;
	/**
	 * Row view of the playing item, kept so its controls can be reset when a different row is
	 * tapped.
	 */
	private View currentV = null;
	/**
	 * Together with playtime, totaltime and wave, points at the controls of the last tapped row;
	 * updateThread writes into these.
	 */
	private ProgressBar pb;
	private TextView playtime, totaltime;
	private ImageView wave;
	private MediaPlayer mediaPlayer;
	private HeadsetPlugReceiver headsetPlugReceiver;
	/** 一个PopupWindow对象 */
	private SpinerPopWindow mSpinerPopWindow;
	TimelineAdapterMusic timelineAdapter;
	private ArrayList<MusicEntity> nationMusiclist = new ArrayList<MusicEntity>();
	/**
	 * Cleared and refilled in place, never reassigned; the adapter was built with this same object
	 * in initViews.
	 */
	private ArrayList<ArrayList<MusicEntity>> gridnationMusiclist = new ArrayList<ArrayList<MusicEntity>>();
	AudioManager aManager;
	/**
	 * Raw JSON read from ACache under "AudioTourActionlist" after a successful request; null when
	 * the cache has no entry.
	 */
	String resultdata1;
	String url = "http://www.scenery-api.example/musicApi/list";
	int time = 0;
	private AudioTourAction audioTourAction;
	/**
	 * Loaded from a string array resource in onCreate; handler uses only its length.
	 */
	String nation[] = null;
	private List<String> cityList = new ArrayList<String>();
	/**
	 * Filled by addlist, which runs in every onCreateView and adds 17 arrays each time.
	 */
	List<String[]> list = new ArrayList<String[]>();
	/**
	 * Number of plays confirmed in the mobile-data dialog; once it reaches 1 the dialog is skipped
	 * for this fragment instance.
	 */
	int clickCount = 0;

	/**
	 * On a message with what 2, rebuilds the lists from resultdata1, stops playback and redraws;
	 * stopLoad runs for every message, whatever its what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (msg.what == 2) {
				bundle.getStringArray("nation");
				if (resultdata1 != null) {
					if (nationMusiclist != null) {
						nationMusiclist.clear();
					}
					if (gridnationMusiclist != null) {
						gridnationMusiclist.clear();
					}
					// Each pass decodes the same resultdata1 again and adds that result, so a
					// nation array of 5 items yields 4 entries in gridnationMusiclist.
					for (int i = 0; i < nation.length - 1; i++) {
						nationMusiclist = SetGetJson.NationMusicDecode(resultdata1);
						if (nationMusiclist != null) {
							gridnationMusiclist.add(nationMusiclist);
						}
					}
				}
			
				// Any running player is released before the redraw, but currenturl and currentV
				// are left as they are; this is why the same-row branch of onClick checks
				// isStartPlaying before stopping.
				stopProgressDialog();
				if (isStartPlaying) {
					stopVideo();
				}
				timelineAdapter.notifyDataSetChanged();
			}
			stopLoad();
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		registerHeadsetPlugReceiver();
		// The request starts before onCreateView; its callbacks use timelineAdapter and listView,
		// which are only set once the view has been created.
		requestData();
		startProgressDialog();
		nation = getActivity().getResources().getStringArray(R.array.nation);

	}

	private void initSelect() {

	}

	/**
	 * 耳机插入移除事件注册
	 * */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Registered on the activity; onDestroy unregisters it through getActivity, so the
		// fragment must still be attached there.
		getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traveldirect, null);
		listView = (XListView) view.findViewById(R.id.listview);
		listView.setDividerHeight(0); // 去掉分割线
		listView.setPullLoadEnable(false);// 上来刷新
		listView.setPullRefreshEnable(true);// 向下刷新
		listView.setXListViewListener(this);
		initViews(view);
		// The arrays in list are gathered here but not read anywhere else in this class.
		addlist();
		return view;
	}

	public void addlist() {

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

	private void requestData() {
		audioTourAction = AudioTourAction.getInstance();
		// Asks the AudioTourAction singleton for the list with the arguments 1, 10 and "num-desc".
		audioTourAction.getAudioTourList(getActivity(), 1, 10, "num-desc",
				null, false, new AsyncHandler() {
					public void onSuccess(Object obj) {
						// The result is not taken from obj but read back from the cache, so this
						// depends on the cache entry being present at this point.
						resultdata1 = ACache.get(getActivity()).getAsString(
								"AudioTourActionlist");
						if (resultdata1 != null) {
							if (nationMusiclist != null) {
								nationMusiclist.clear();
							}
							if (gridnationMusiclist != null) {
								gridnationMusiclist.clear();
							}
							// Only one decoded list is added here, so after a pull refresh
							// gridnationMusiclist holds at most one entry.
							nationMusiclist = SetGetJson
									.NationMusicDecode(resultdata1);
							if (nationMusiclist != null) {
								gridnationMusiclist.add(nationMusiclist);
							}
						}
						stopProgressDialog();
						if (isStartPlaying) {
							stopVideo();
						}
						timelineAdapter.notifyDataSetChanged();
						stopLoad();
					};

					// Shows the message only when it is non-empty, then closes the pull-refresh
					// header so the list does not stay in the loading state.
					public void onFailure(int statusCode, String message) {
						if (!TextUtils.isEmpty(message)) {
							Toast.makeText(getActivity(), message, 300).show();
						}
						stopLoad();
					};
				});
	}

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
		// Releases the player if one exists before the receiver is removed and the fragment goes
		// away.
		if (null != mediaPlayer) {
			stopVideo();
		}
		getActivity().unregisterReceiver(headsetPlugReceiver);
		super.onDestroy();
	}

	public void initViews(View view) {
		timelineAdapter = new TimelineAdapterMusic(getActivity(),
				gridnationMusiclist, onclick);
		listView.setAdapter(timelineAdapter);

	}

	/**
	 * Reacts to the "state" extra of the headset broadcast: 0 switches the audio mode to normal
	 * and 1 turns the speakerphone off; any other value, or a missing extra, is ignored.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {// 手机模式
					aManager.setMode(AudioManager.MODE_NORMAL);
				} else if (intent.getIntExtra("state", 0) == 1) {// 耳机模式
					aManager.setSpeakerphoneOn(false);
				}
			}
		}
	}

	/**
	 * Created with no looper argument, so it runs posted work on the looper of the thread that
	 * constructs the fragment; updateThread is scheduled through it.
	 */
	Handler handler2 = new Handler();

	@Override
	public void onClick(View v) {
		View clickedView = v;
		// The tag must be a non-null String holding the audio path; comparing it with currenturl
		// decides between starting this row and stopping it.
		final String mUrl = (String) clickedView.getTag();
		if (!mUrl.equals(currenturl)) {
			if (currentV != null) {// 点击不同条目时对前点击条目的恢复，恢复布局
				LinearLayout curRow = (LinearLayout) currentV;
				// The casts rely on the row layout: child 0 is a RelativeLayout whose child 1
				// holds the total time at index 1, with the wave image at 2 and the button at 3;
				// child 1 holds the play time at 0 and the progress bar at 1. Changing the row
				// layout breaks all of these.
				RelativeLayout topLayout = (RelativeLayout) curRow.getChildAt(0);
				LinearLayout progressLayout = (LinearLayout) curRow.getChildAt(1);
				LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
				Button curbtn = (Button) topLayout.getChildAt(3);
				ProgressBar curpb = (ProgressBar) progressLayout.getChildAt(1);
				TextView curplayTime = (TextView) progressLayout.getChildAt(0);
				TextView curTotalTime = (TextView) layout.getChildAt(1);
				ImageView curWave = (ImageView) topLayout.getChildAt(2);
				AnimationDrawable curAnimationDrawable = (AnimationDrawable) curWave
						.getBackground();
				curpb.setProgress(0);
				curplayTime.setText("00:00");
				curTotalTime.setText("00:00");
				curbtn.setBackgroundResource(R.drawable.play);
				curAnimationDrawable.stop();
				// The old player must be released here; otherwise playVideo would see
				// isStartPlaying as true and just resume the old track instead of loading mUrl.
				if (isStartPlaying) {
					stopVideo();
				}
			}
			/**
			 * 暂停其它播放
			 * 解析ListView点击当前条目布局,并进行相应的逻辑操作
			 */
			LinearLayout row = (LinearLayout) clickedView;
			RelativeLayout topLayout = (RelativeLayout) row.getChildAt(0);
			LinearLayout progressLayout = (LinearLayout) row.getChildAt(1);
			LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
			final Button btn = (Button) topLayout.getChildAt(3);
			pb = (ProgressBar) progressLayout.getChildAt(1);
			playtime = (TextView) progressLayout.getChildAt(0);
			totaltime = (TextView) layout.getChildAt(1);
			wave = (ImageView) topLayout.getChildAt(2);
			animationDrawable = (AnimationDrawable) wave.getBackground();
			// Wi-Fi and mobile are tested separately; on Wi-Fi playback starts at once without
			// asking.
			if (Utils.isNetworkAvailable(getActivity())) {
				if (isWifi(getActivity())) {
					btn.setBackgroundResource(R.drawable.pause);
					playVideo(mUrl);
					currentV = clickedView;
					currenturl = mUrl;
					animationDrawable.start();
				}
				if (isMoble(getActivity())) {// 网络状态为2g 3g 4g 则要进行提醒

					// clickCount grows only when OK is pressed, so cancelling leaves the dialog to
					// appear again on the next tap.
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
						// With cancelling disabled, the back key cannot close the dialog; only the
						// two buttons dismiss it.
						dialog.setCancelable(false);
						Button tv_dialog_ok = (Button) window
								.findViewById(R.id.tv_dialog_ok);
						tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btn.setBackgroundResource(R.drawable.pause);
								btn.getBackground().setAlpha(200);
								playVideo(mUrl);
								clickCount++;
								currentV = clickedView;
								currenturl = mUrl;
								animationDrawable.start();
								dialog.dismiss();
							}
						});
						Button tv_dialog_cancel = (Button) window
								.findViewById(R.id.tv_dialog_cancel);
						tv_dialog_cancel
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();

					} else {
						btn.setBackgroundResource(R.drawable.pause);
						playVideo(mUrl);
						currentV = clickedView;
						currenturl = mUrl;
						animationDrawable.start();
					}

				}

			} else {
				Toast.makeText(getActivity(), "网络连接失败，请检查你的网络连接",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			/* 为了实现同一Item点击播放、暂停功能 */
			LinearLayout row = (LinearLayout) clickedView;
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
			// Clearing both fields makes the next tap on any row, this one included, take the
			// start branch.
			currenturl = "";
			currentV = null;
			// a data refresh may already have stopped and released the player
			if (isStartPlaying) {
				stopVideo();
			}
		}

	}

	/*
	 * 播放控制器
	 */
	Runnable updateThread = new Runnable() {
		// Reschedules itself every 100 ms only while the player exists and is playing, so polling
		// ends by itself after a stop or release and is posted again by playVideo.
		public void run() {
			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())
					&& (mediaPlayer.getDuration() != -1)) {
				// The percentage is the position times 100 divided by the duration, in whole
				// numbers: 30000 ms out of 120000 ms gives 25.
				pb.setProgress(mediaPlayer.getCurrentPosition() * 100
						/ mediaPlayer.getDuration());
				// Millisecond counts are shown as minutes and seconds, e.g. 95000 ms reads
				// "01:35". Minutes go past 59 after an hour.
				playtime.setText(String.format("%02d:%02d",
						mediaPlayer.getCurrentPosition() / 60000,
						mediaPlayer.getCurrentPosition() / 1000 % 60));
				totaltime.setText(String.format("%02d:%02d",
						mediaPlayer.getDuration() / 60000,
						mediaPlayer.getDuration() / 1000 % 60));
				// The two text view tags are turned into Integer through their string form, so
				// both must hold text that parses as a whole number, or Integer.valueOf throws.
				timelineAdapter.update(
						Integer.valueOf(String.valueOf(playtime.getTag())),
						Integer.valueOf(String.valueOf(totaltime.getTag())),
						playtime.getText().toString(), totaltime.getText()
								.toString(), pb.getProgress());
				handler2.postDelayed(updateThread, 100);
			}
		}
	};

	// 停止播放
	private void stopVideo() {
		// MediaPlayer.stop throws IllegalStateException in states that do not allow stopping;
		// catching it lets release still run. The caller must ensure mediaPlayer is not null.
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mediaPlayer.release();
		mediaPlayer = null;
		isStartPlaying = false;
	}

	// 播放
	private void playVideo(String s) {
		// The tag path is appended unchanged to the fixed base address.
		String dataSource = "http://www.scenery-api.example" + s;
		// With a player already created, it is only resumed and polling restarted; the path in s
		// is not used in that case.
		if (isStartPlaying) {
			mediaPlayer.start();
			handler2.post(updateThread);
		} else {
			mediaPlayer = new MediaPlayer();
			// 设置声音效果
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 注册播放错误监听事件
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("MediaPlayer 出现错误 what : " + what
							+ " , extra : " + extra);
					return false;
				}
			});
			// 注册音频、视频缓冲监听事件
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							System.out.println("缓冲了的百分比 : " + percent + " %");
						}
					});
			// 注册播放完毕监听事件
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("播放完毕了");
				}
			});
			// Playback and polling begin only once the asynchronous preparation has finished.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					System.out.println("准备完毕");
					mediaPlayer.start();
					handler2.post(updateThread);
				}
			});

			// The thread works on this local reference, so it keeps using this player even if
			// mediaPlayer is replaced or nulled in the meantime.
			final MediaPlayer player = mediaPlayer;
			new Thread() {
				public void run() {
					try {
						System.out.println("设置数据源");
						player.setDataSource(dataSource);
						player.prepareAsync();
						System.out.println("视频播放长度 : "
								+ player.getDuration());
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

			// Set right away, before preparation finishes, so a stopVideo during preparation
			// reaches the player and relies on the catch in stopVideo.
			isStartPlaying = true;
		}
	}

	/**
	 * 关闭扬声器
	 * */
	public void CloseSpeaker() {
		// Fetches the AudioManager again; if the speakerphone is on, it turns it off and sets the
		// voice-call stream volume to 0. Any exception is printed and swallowed.
		try {
			aManager = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			if (aManager != null) {
				if (aManager.isSpeakerphoneOn()) {
					aManager.setSpeakerphoneOn(false);
					aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0,
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the active network is of Wi-Fi type and reports itself available; a
	 * null context gives false.
	 */
	public boolean isWifi(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Same test as isWifi, for the mobile network type.
	 */
	public boolean isMoble(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh runs the whole request again; the list is rebuilt in onSuccess.
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Pull-up loading is disabled in onCreateView; if it fires anyway, the footer is simply
		// closed.
		stopLoad();
	}

	private void stopLoad() {
		// Ends both the refresh and the load-more indicators, then stamps the header with the
		// current time as formatted by Utils.formatDate.
		listView.stopRefresh();
		listView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		listView.setRefreshTime(dat);
	}

}
