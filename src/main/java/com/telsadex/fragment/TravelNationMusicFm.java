/*
 * Shows music tracks grouped by nationality for a selected city, and plays one track at a time
 * from a remote stream. When the view is created, a worker thread reads cached "music" text
 * through FileService and sends it to handler with what=1; handler decodes it once per name in
 * nation and hands the groups to TimelineAdapterMusic. Choosing a city sends what=2 with that
 * city's array from list. Row taps reach onClick, which finds child views by fixed indexes, resets
 * any other active row, checks the network and calls playVideo. playVideo, pauseVieo, stopVideo
 * and resetPlay share mediaPlayer, music_state, isStartPlaying, currentV and currenturl, and
 * updateThread re-posts itself every second on handler2 to push progress to the views and the
 * adapter.
 */
package com.telsadex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.telsadex.adapter.TimelineAdapterMusic;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every row, since the adapter receives it as onclick, and as the
 * item listener for the city popup.
 */
public class TravelNationMusicFm extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {

	/**
	 * Aliases this so the anonymous Handler can pass the fragment to the adapter, because inside
	 * the handler this refers to the handler.
	 */
	View.OnClickListener onclick = this;
	private MediaPlayer mediaPlayer;
	private ProgressBar pb;
	private TextView playtime;
	private TextView totaltime;

	// 播放的资源地址
	private String currenturl = "";
	/**
	 * The row view whose controls show the active track, or null when no row is active; onClick
	 * and resetPlay both reset this row.
	 */
	private View currentV = null;
	/**
	 * Holds 0 after stopVideo, 1 after playVideo and 2 after pauseVieo pauses; pauseVieo pauses
	 * only on 1 and resumes on any other value.
	 */
	private int music_state = 0;

	/**
	 * True once a MediaPlayer exists for the current track, so playVideo resumes with start()
	 * instead of building a new one; stopVideo clears it.
	 */
	private boolean isStartPlaying;
	Button mybtn;

	private DecodeJson dJson;

	/**
	 * Static, so it is shared across instances; onDestroy nulls it, and handler then ignores late
	 * replies.
	 */
	public static ListView listView;
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	/**
	 * One decoded list per nationality name whose decode returned non-null, so its size can be
	 * smaller than the name array.
	 */
	private ArrayList<ArrayList<NationMusic_Data>> gridnationMusiclist;
	private ArrayList<NationMusic_Data> nationMusiclist;
	private DataDownload dataDownload;
	TimelineAdapterMusic timelineAdapter;
	private RelativeLayout ibt_layout, ibt_rlayout;
	private TextView ibt_title, ibt_value;

	private SharedPreferences Sp;
	private AnimationDrawable animationDrawable;
	private ImageView wave;
	/**
	 * Each index here selects both the label through cityList and the nationality array in list,
	 * and addlist fills list in the same order.
	 */
	private static final String[] city = { "云南", "昆明", "大理", "丽江", "版纳", "德宏", "怒江",
			"临沧", "保山", "红河", "文山", "玉溪", "楚雄", "昭通", "曲靖", "迪庆", "普洱" };

	private SpinerPopWindow mSpinerPopWindow;

	private HeadsetPlugReceiver headsetPlugReceiver;
	AudioManager aManager;

	private FileService fileService;
	/**
	 * resultdata is the string from the latest message (null for what=2 messages); resultdata1 is
	 * the raw cached text that runnable reads and what=2 decodes again.
	 */
	String resultdata;
	String resultdata1;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// wt is initialized where it is declared, so it already exists here; this Create call
		// comes before any Send in playVideo.
		wt.Create(getActivity());
		aManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// Registered here and unregistered in onDestroy; the pair has to stay matched, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerHeadsetPlugReceiver();
		fileService=new FileService(getActivity());
		
		}

	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");// 监听耳机插拔
		getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_music, null);
		listView = (ListView) view.findViewById(R.id.listview);
		// addlist has to run before the city loop below reads list, and initViews has to run
		// before setHero because it fills cityList and finds ibt_value.
		addlist();
		initViews(view);
		 Sp = getActivity().getSharedPreferences("location", getActivity().MODE_PRIVATE);
			// The default equals city[0]. A stored name equal to city[2] sets nation to
			// list.get(2), which is City_Nationality.nation3. A name that matches no entry leaves
			// nation at its field default.
			String cityName = Sp.getString("cityName", "云南");
			for(int i=0;i<city.length;i++){
				if(cityName.equals(city[i])){
					nation = list.get(i);
					setHero(i);
				}
			}
			listView.setDividerHeight(0);
			dataDownload = new DataDownload();
			// Reads the file off the main thread; the result returns through handler as what=1.
			new Thread(runnable).start();

		return view;
	}
	

	int time = 0;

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

		// stopVideo dereferences mediaPlayer, so it is only called when a player exists.
		if (mediaPlayer != null)
			stopVideo();
		getActivity().unregisterReceiver(headsetPlugReceiver);
		listView = null;
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void initViews(View view) {
		ibt_rlayout = (RelativeLayout) view.findViewById(R.id.ibt_rlayout);
		ibt_title = (TextView) view.findViewById(R.id.ibt_title);
		ibt_value = (TextView) view.findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) view.findViewById(R.id.ibt_layout);
		// Clearing first keeps entries from doubling when the view is created again.
		cityList.clear();
		for (int i = 0; i < city.length; i++) {
			cityList.add(city[i]);
		}

		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		mSpinerPopWindow.refreshData(cityList, 0);
		mSpinerPopWindow.setItemListener(this);

	}

	private void initListeners() {
		// Both listeners act only when MainActivity2 reports position 1, the same check onClick
		// makes, so taps are ignored while another page is current.
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity2 activity2 = (MainActivity2) getActivity();
				if (activity2.getCurPos() == 1) {
					getActivity().onBackPressed();
				}
			}
		});

		ibt_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity2 activity2 = (MainActivity2) getActivity();
				if (activity2.getCurPos() == 1) {
					showSpinWindow();
				}
			}
		});

	}

	/**
	 * 显示弹出列表
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// Makes the popup as wide as the label it drops below.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}

	private List<String> cityList = new ArrayList<String>();
	String[] nation = { "独龙族", "满族", "景颇族", "傣族", "苗族", "纳西族", "哈尼族", "基诺族", "傈僳族",
			"水族", "瑶族", "彝族", "佤族", "普米族", "壮族", "阿昌族", "德昂族", "藏族", "怒族", "布朗族",
			"蒙古族", "回族", "白族", "拉祜族", "布依族" };
	List<String[]> list = new ArrayList<String[]>();

	/**
	 * Index i of list pairs with city[i]: nation1 through nation16 fill indexes 0 to 15, and
	 * nation0 at index 16 pairs with the last city, giving 17 entries to match city's 17.
	 */
	public void addlist() {
		list.clear();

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
	public void onItemClick(final int pos) {
		setHero(pos);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putStringArray("nation", list.get(pos));
				msg.setData(bundle);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Same message as onItemClick, without updating the label.
	 */
	public void changeCity(final int pos) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putStringArray("nation", list.get(pos));
				msg.setData(bundle);
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setHero(int pos) {
		if (pos >= 0 && pos <= cityList.size()) {
			String value = cityList.get(pos);
			ibt_value.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		MainActivity2 activity2 = (MainActivity2) getActivity();
		if (activity2.getCurPos() == 1) {
			// The row's tag holds the path that playVideo appends to the media host.
			final String mUrl = (String) v.getTag();
			if (!mUrl.equals(currenturl)) {

				if (currentV != null) {

					LinearLayout curRow = (LinearLayout) currentV;

					// The indexes follow the row layout: child 0 is the top bar and child 1 the
					// progress row; in the top bar, 1 is the time layout, 2 the wave image and 3
					// the button holder. Any layout change needs these indexes updated here, below
					// and in the else branch.
					LinearLayout topLayout = (LinearLayout) curRow.getChildAt(0);
					LinearLayout progressLayout = (LinearLayout) curRow.getChildAt(1);
					LinearLayout layout = (LinearLayout) topLayout.getChildAt(1);
					Button curbtn = (Button) ((RelativeLayout) topLayout.getChildAt(3)).getChildAt(0);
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
					curAnimationDrawable.selectDrawable(0);
					// The player is released before currentV is cleared, so the playVideo call
					// below builds a new player.
					stopVideo();
					currentV = null;
					currenturl = "";
				}

				LinearLayout row = (LinearLayout) v;
				LinearLayout topLayout = (LinearLayout) row.getChildAt(0);
				LinearLayout progressLayout = (LinearLayout) row.getChildAt(1);
				LinearLayout timeLayout = (LinearLayout) topLayout.getChildAt(1);
				RelativeLayout buttonHolder = (RelativeLayout) (topLayout.getChildAt(3));
				final Button btn = (Button) buttonHolder.getChildAt(0);

				// updateThread and resetPlay write to these fields, so they point at the new row
				// before playback starts.
				pb = (ProgressBar) progressLayout.getChildAt(1);
				playtime = (TextView) progressLayout.getChildAt(0);
				totaltime = (TextView) timeLayout.getChildAt(1);
				wave = (ImageView) topLayout.getChildAt(2);

				mybtn = (Button) ((RelativeLayout) topLayout.getChildAt(3))
						.getChildAt(0);

				animationDrawable = (AnimationDrawable) wave.getBackground();

				// 先判断有没有网络，如果有的话再判断网络的类型
				if (CheckNetConnect.isNetworkConnected(getActivity())) {
					// The Wi-Fi and mobile checks are separate ifs; on Wi-Fi, playback starts
					// without asking.
					if (isWifi(getActivity())) {
						btn.setBackgroundResource(R.drawable.pause);
						playVideo(mUrl);
						currentV = v;
						currenturl = mUrl;
						animationDrawable.start();
					}
					if (isMoble(getActivity())) {
						// clickCount counts confirmed plays. At 0 the dialog appears; pressing OK
						// raises it to 1, and later mobile plays start directly while this
						// fragment lives.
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

							// Back and outside taps cannot close the dialog, so the user has to
							// press one of its buttons.
							dialog.setCancelable(false);

							Button tv_dialog_ok = (Button) window
									.findViewById(R.id.tv_dialog_ok);
							tv_dialog_ok
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View arg0) {
											animationDrawable.start();
											btn.setBackgroundResource(R.drawable.pause);
											btn.getBackground().setAlpha(200);
											playVideo(mUrl);
											clickCount++;
											currentV = v;
											currenturl = mUrl;
											dialog.dismiss();
										}
									});

							Button tv_dialog_cancel = (Button) window
									.findViewById(R.id.tv_dialog_cancel);
							tv_dialog_cancel
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Cancel leaves currentV null and currenturl empty, as
											// the reset above left them, so the next tap on this
											// row takes the new-track path again.
											dialog.dismiss();
										}
									});
							dialog.show();

						} else {
							animationDrawable.start();
							btn.setBackgroundResource(R.drawable.pause);
							playVideo(mUrl);
							currentV = v;
							currenturl = mUrl;
						}

					}
				} else {
					Toast.makeText(getActivity(), "亲，请检查您的网络连接",
							Toast.LENGTH_SHORT).show();
					// Clearing the state makes the next tap count as a new track.
					currenturl = "";
					currentV = null;
				}

			} else {
				LinearLayout row = (LinearLayout) v;
				LinearLayout topLayout = (LinearLayout) row.getChildAt(0);
				LinearLayout progressLayout = (LinearLayout) row.getChildAt(1);
				LinearLayout timeLayout = (LinearLayout) topLayout.getChildAt(1);

				RelativeLayout buttonHolder = (RelativeLayout) (topLayout.getChildAt(3));
				Button btn = (Button) buttonHolder.getChildAt(0);

				wave = (ImageView) topLayout.getChildAt(2);
				animationDrawable = (AnimationDrawable) wave.getBackground();

				// Same URL as the active track: pauses it or resumes it.
				pauseVieo(btn, animationDrawable, mUrl);
			}
		}

	}

	/**
	 * Callers have to ensure mediaPlayer is non-null. stop() throws IllegalStateException when the
	 * player never reached a playable state, so the exception is caught and release() still runs.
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

	/**
	 * Posts to handler2 because resetPlay touches views. The identity check keeps a failure from
	 * an older player, since replaced, from resetting the newer track.
	 */
	private void resetAfterFailure(final MediaPlayer player) {
		handler2.post(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer == player) {
					resetPlay();
				}
			}
		});
	}

	/**
	 * At music_state 1 it pauses and resets the wave to its first frame; at 0 or 2 it calls
	 * playVideo, which resumes with start() when isStartPlaying is set and otherwise builds a new
	 * player.
	 */
	private void pauseVieo(Button btn, AnimationDrawable animationDrawable,
			String mUrl) {

		if (music_state == 1) {
			mediaPlayer.pause();
			music_state = 2;
			btn.setBackgroundResource(R.drawable.play);
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		} else {
			playVideo(mUrl);
			btn.setBackgroundResource(R.drawable.pause);
			animationDrawable.start();

		}
	}

	private void playVideo(String s) {
		// Resets any playback in a TravelDirectFm at fragment index 0 or 1 before this fragment
		// plays.
		TravelDirectFm fm = null;
		if (getFragmentManager().getFragments().get(0) instanceof TravelDirectFm) {
			fm = (TravelDirectFm) getFragmentManager().getFragments().get(0);

		} else if (getFragmentManager().getFragments().get(1) instanceof TravelDirectFm) {
			fm = (TravelDirectFm) getFragmentManager().getFragments().get(1);

		}
		fm.resetPlay();

		// Records a tracking event with the track path.
		wt.Send("音乐播放", s);

		music_state = 1;
		final String dataSource = "http://media.example" + s;
		if (isStartPlaying) {
			// A player already exists for this track, so start() resumes it and the progress loop
			// is restarted.
			mediaPlayer.start();
			handler2.post(updateThread);
		} else {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Sets the adapter's times to "00:00" and its progress to 0 for the entry given by the
			// integer tags on playtime and totaltime; a tag that is not numeric throws
			// NumberFormatException.
			timelineAdapter.update(Integer.valueOf(String.valueOf(playtime
					.getTag())), Integer.valueOf(String.valueOf(totaltime
					.getTag())), "00:00", "00:00", 0);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("MediaPlayer 出现错误 what : " + what
							+ " , extra : " + extra);
					// Returning false makes MediaPlayer go on to call the completion listener
					// after an error.
					return false;
				}
			});

			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mediaPlayer,
								int percent) {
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
						@Override
						public void onPrepared(MediaPlayer mp) {
							System.out.println("准备完毕");
							// Playback and the progress loop begin only while music_state is still
							// 1.
							if (music_state == 1) {
								mediaPlayer.start();
								handler2.post(updateThread);
							}
						}
					});

			// A local copy keeps the worker thread and resetAfterFailure tied to this instance
			// even after mediaPlayer is reassigned.
			final MediaPlayer player = mediaPlayer;
			new Thread() {
				@Override
				public void run() {
					try {
						System.out.println("设置数据源");
						// setDataSource with a URL can block on the network, so it runs off the
						// main thread; prepareAsync returns at once, and onPrepared fires later.
						player.setDataSource(dataSource);
						player.prepareAsync();
						System.out.println("视频播放长度 : "
								+ player.getDuration());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						resetAfterFailure(player);
					} catch (SecurityException e) {
						e.printStackTrace();
						resetAfterFailure(player);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						resetAfterFailure(player);
					} catch (IOException e) {
						e.printStackTrace();
						resetAfterFailure(player);
					}
				}
			}.start();

			// Set before preparation finishes, so a second tap on the same row takes the resume
			// path.
			isStartPlaying = true;
		}

	}

	/**
	 * Turns the speakerphone off and zeroes the voice-call stream volume, but only when the
	 * speakerphone is on; any exception is printed and swallowed.
	 */
	public void CloseSpeaker() {
		try {
			aManager = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			if (aManager != null) {
				if (aManager.isSpeakerphoneOn()) {
					aManager.setSpeakerphoneOn(false);
					aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0,
							AudioManager.STREAM_VOICE_CALL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the active network is Wi-Fi and available; a null context gives false.
	 */
	public boolean isWifi(Context mContext) {

		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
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
	 * True only when the active network is mobile and available; it cannot be true at the same
	 * time as isWifi, so onClick runs at most one branch.
	 */
	public boolean isMoble(Context mContext) {

		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Shows the same mobile-data confirmation as onClick, but on OK it only plays and counts; it
	 * leaves the row views, currentV and currenturl unchanged.
	 */
	public void myDialog(final String mUrl) {

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.network_dialog);

		TextView tv_title = (TextView) window
				.findViewById(R.id.tv_dialog_title);
		tv_title.setText("您正在使用2G/3G/4G网络");

		TextView tv_message = (TextView) window
				.findViewById(R.id.tv_dialog_message);
		tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");

		dialog.setCancelable(false);

		Button tv_dialog_ok = (Button) window.findViewById(R.id.tv_dialog_ok);
		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				playVideo(mUrl);
				clickCount++;
				dialog.dismiss();
			}
		});

		Button tv_dialog_cancel = (Button) window
				.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Read in onClick: the confirmation dialog appears only while this is 0.
	 */
	int clickCount = 0;

	/**
	 * 切换列表恢复初始状态
	 */
	public void resetPlay() {
		// Acts only when both a row and a player exist. It stops and releases the player, zeroes
		// that row's controls, and passes -2 to adapter.update in place of the playtime tag.
		if (currentV != null && mediaPlayer != null) {
			stopVideo();
			pb.setProgress(0);

			playtime.setText("00:00");
			totaltime.setText("00:00");
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			mybtn.setBackgroundResource(R.drawable.play);
			timelineAdapter.update(-2, Integer.valueOf(String.valueOf(totaltime
					.getTag())), "00:00", "00:00", 0);
			currentV = null;
			currenturl = "";

		}
	}

	/**
	 * A state extra of 0 sets MODE_NORMAL, and 1 turns the speakerphone off and sets MODE_IN_CALL;
	 * any other value, or a missing extra, changes nothing.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			// 判断是否插入了耳机
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					aManager.setMode(AudioManager.MODE_NORMAL);

				} else if (intent.getIntExtra("state", 0) == 1) {
					aManager.setSpeakerphoneOn(false);
					aManager.setMode(AudioManager.MODE_IN_CALL);

				}
			}
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// If the read fails, resultdata1 keeps its previous value (null the first time),
				// and the message is still sent.
				resultdata1 = fileService.read("music");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("result", resultdata1);
			msg.setData(data);
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created with the fragment on the main thread, so handleMessage can touch views. A null
	 * source leaves gridnationMusiclist null, and the adapter receives that null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy clears listView; a reply that arrives later has no list to fill.
			if (listView == null) {
				return;
			}
			// Rebuilt on every message; the what=2 branch depends on this assignment.
			dJson = new DecodeJson(getActivity());
			Bundle data = msg.getData();
			resultdata = data.getString("result");
			if (msg.what == 1) {

				gridnationMusiclist = new ArrayList<ArrayList<NationMusic_Data>>();
				if (resultdata != null) {
					for (int i = 0; i < nation.length - 1; i++) {
						nationMusiclist = dJson.NationMusicDecode(resultdata,
								nation[i]);
						if (nationMusiclist != null) {
							gridnationMusiclist.add(nationMusiclist);
						}
					}
				} else {
					nationMusiclist = null;
					gridnationMusiclist = null;

				}
				timelineAdapter = new TimelineAdapterMusic(getActivity(),
						gridnationMusiclist, onclick);

				listView.setAdapter(timelineAdapter);
			}
			if (msg.what == 2) {
				String[] mnation = data.getStringArray("nation");
				gridnationMusiclist = new ArrayList<ArrayList<NationMusic_Data>>();
				if (resultdata1 != null) {
					for (int i = 0; i < nation.length - 1; i++) {
						nationMusiclist = dJson.NationMusicDecode(resultdata1,
								mnation[i]);
						if (nationMusiclist != null) {

							gridnationMusiclist.add(nationMusiclist);
						}
					}
				} else {
					nationMusiclist = null;
					gridnationMusiclist = null;
				}
				timelineAdapter = new TimelineAdapterMusic(getActivity(),
						gridnationMusiclist, onclick);

				listView.setAdapter(timelineAdapter);
			}
		}
	};

	/**
	 * Main-thread handler for the progress loop and failure resets.
	 */
	Handler handler2 = new Handler();
	/**
	 * The loop stops by itself once the player is null, paused or stopped, and playVideo or
	 * onPrepared post it again. At position 75000 ms of 300000 ms, progress is 25, play time
	 * "01:15" and total "05:00".
	 */
	Runnable updateThread = new Runnable() {
		public void run() {

			if (mediaPlayer != null && mediaPlayer.isPlaying()
					&& mediaPlayer.getDuration() != -1) {
				animationDrawable.start();

				pb.setProgress(mediaPlayer.getCurrentPosition() * 100
						/ mediaPlayer.getDuration());
				playtime.setText(String.format("%02d:%02d",
						mediaPlayer.getCurrentPosition() / 60000,
						mediaPlayer.getCurrentPosition() / 1000 % 60));

				totaltime.setText(String.format("%02d:%02d",
						mediaPlayer.getDuration() / 60000,
						mediaPlayer.getDuration() / 1000 % 60));

				timelineAdapter.update(Integer.valueOf(String
						.valueOf(playtime.getTag())), Integer.valueOf(String
						.valueOf(totaltime.getTag())),
						playtime.getText().toString(), totaltime.getText().toString(), pb
								.getProgress());
				handler2.postDelayed(updateThread, 1000);

			}
		}
	};

	/**
	 * Built at field initialization, so onCreate can call Create on it.
	 */
	WebTrendUtils wt = new WebTrendUtils();
	String url = "http://media.example/musicApi/list";

}
