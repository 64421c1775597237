/*
 * Loads pages of audio tour entries from a server, turns each JSON page into list rows, and plays
 * one chosen track at a time. getRequestEntity posts the page number, page size, sort order and
 * any area or nation filter, and readItems parses the reply. readItems also refills the two filter
 * popups, which then trigger a refresh when an entry is picked. Playback runs through a single
 * MediaPlayer that is released and nulled on every stop, so the next play builds a new one, while
 * mMusicNew and curPlayItem track which row shows progress. onActivityCreate must run before any
 * click, because it looks up the filter bar views, builds the popups and registers the headset
 * receiver.
 */
package com.telsadex.hexinlvxing.travel.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.json.stream.JsonObjectReader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.MusicEntityNew;
import com.telsadex.hexinlvxing.entity.NationMusicListEntityNew;
import com.telsadex.hexinlvxing.travel.item.TourListenListItemData;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.ErrorInfo;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;

public class TourListenPageDataFactory extends AbstractJsonListDataFactory implements View.OnClickListener {

	/**
	 * Points at the live instance from onActivityCreate until onActivityDestroy, when it is set
	 * back to null.
	 */
	public static TourListenPageDataFactory factory;
	private PageInfo pageInfo = null;
	/**
	 * One-based number of the last requested page, set in getRequestEntity and read back in
	 * readItems.
	 */
	private int cur_page = 0;
	private int page_size = 10;
	private PopupWindow popupWindow;
	private ListView lvCity;
	private ListView lvNation;
	private LinearLayout llFilter;
	private CheckedTextView asCity;
	private CheckedTextView asNation;
	private MusicSortAdapter adapter;
	private MusicSortAdapter nationAdapter;
	private PopupWindow nationPopup;
	private View view_occupy;
	private View lvView;
	private View lvNationView;
	private int screenWidth;
	private List<String> cityList = new ArrayList<String>();
	/**
	 * Null means no area filter is sent; otherwise it holds the id found for the chosen city name.
	 */
	private String curCityId;
	private HeadsetPlugReceiver headsetPlugReceiver;
	private String mobileno;
	private List<String> nationList = new ArrayList<String>();
	/**
	 * Null means no nation filter is sent; otherwise it is the nation text exactly as shown in the
	 * popup.
	 */
	private String curNation = null;
	private View view_bottom_tag;
	private BlockingQueue<String> mPlayQueue = new LinkedBlockingDeque<String>();
	private Thread mPlayThread;
	public List<MusicEntityNew> musicEntitys = new ArrayList<MusicEntityNew>();
	private MediaPlayer mediaPlayer;

	AudioManager aManager;// 音频管理类
	/**
	 * Track whose progress fields are updated, or null before the first play; updated together
	 * with curPlayItem.
	 */
	private MusicEntityNew mMusicNew;
	/**
	 * Row that is redrawn through notifyDataChanged whenever the state of the current track
	 * changes.
	 */
	private TourListenListItemData curPlayItem;

	public void setCurPlayItem(TourListenListItemData curPlayItem) {
		this.curPlayItem = curPlayItem;
	}

	public TourListenPageDataFactory(Activity callerActivity) {
		super(callerActivity);
		init();
	}

	public TourListenPageDataFactory(Activity callerActivity,
			Collection<?> dataList) {
		super(callerActivity, dataList);
		init();
	}

	@Override
	public ListDownToBottomHintItem createBottomHint() {
		return null;
	}

	@Override
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	@Override
	public String getNextPageUrl(String curUrl, int curpageno,int totalrows_perpage) {
		return curUrl.toString();
	}

	/**
	 * Returns the current track to a stopped look (no progress, time 00:00), releases the player
	 * and redraws the row; it does nothing if no track has been played yet.
	 */
	public void reSetListen() {
		
		if (mMusicNew != null) {
			mMusicNew.isPlaying = false;
			mMusicNew.curPb = 0;
			mMusicNew.curTime = "00:00";
			stopVideo();
			((ListBrowserActivity) (this.mCallerActivity))
					.notifyDataChanged(curPlayItem);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Dropping pageInfo makes the next readItems build a fresh one. A playing track is stopped
		// so that no progress updates arrive for a list that is being reloaded.
		super.onRefresh();
		if (pageInfo != null) {
			pageInfo = null;
		}
		if (mMusicNew != null) {
			if (mMusicNew.isPlaying == true) {
				mMusicNew.isPlaying = false;
				stopVideo();
				((ListBrowserActivity) (this.mCallerActivity))
						.notifyDataChanged(curPlayItem);
			}
		}

	}

	/**
	 * Toggles playback for a row. If another track was current, reSetListen releases the player
	 * first, so this track starts on a new player. If this track is playing it is paused, and the
	 * player is kept so the next tap can resume it through checkWifi and playVideo.
	 */
	public void playAndCheck(TourListenListItemData playItem, MusicEntityNew m) {
	
		if (mMusicNew != null) {
			if (mMusicNew != m) {
				reSetListen();
			}
		}

		if (m.isPlaying && mediaPlayer != null) {
			m.isPlaying = false;
			mediaPlayer.pause();
			((ListBrowserActivity) (this.mCallerActivity))
					.notifyDataChanged(curPlayItem);
		} else {
			checkWifi(playItem, m);
		}
	}

	/**
	 * Number of times the mobile-data warning has been confirmed; after one confirm the dialog is
	 * no longer shown for the rest of this factory's life.
	 */
	int clickCount = 0;
	/**
	 * Used to run the progress loop and deferred play calls on the looper of the thread that built
	 * the factory.
	 */
	Handler handler2 = new Handler();

	/**
	 * 点播音乐
	 * 
	 * @param musicUrl
	 */
	private void playVideo(String musicUrl, TourListenListItemData playItem,
			final MusicEntityNew m) {
		curPlayItem = playItem;
		mMusicNew = m;
		// Stored paths are relative, so the fixed audio host is put in front before the path is
		// used as the data source.
		musicUrl = "http://audio.example"+musicUrl;
		// A null player means nothing is paused, so a new one is created and prepared
		// asynchronously. A non-null player holds a paused track, so it is only restarted.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mMusicNew.isPlaying = false;
					System.out
							.println("MediaPlayer 出现错误 what : " + what
									+ " , extra : " + extra);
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

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("播放完毕了");
					reSetListen();

				}
			});

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					System.out.println("准备完毕");
					// Playback and the one-second progress loop begin only after asynchronous
					// preparation finishes, because starting earlier is not allowed by
					// MediaPlayer.
					mediaPlayer.start();
					handler2.post(updateThread);
				}
			});

			try {
				mediaPlayer.setDataSource(musicUrl);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				releaseFailedPlayer(m);
			} catch (SecurityException e) {
				e.printStackTrace();
				releaseFailedPlayer(m);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseFailedPlayer(m);
			} catch (IOException e) {
				e.printStackTrace();
				releaseFailedPlayer(m);
			}

		} else {
			mediaPlayer.start();
			handler2.post(updateThread);
		}

	}

	/**
	 * Clears the playing flag, drops the player that could not be given a source and redraws the
	 * row, so the next tap starts over with a new player.
	 */
	private void releaseFailedPlayer(MusicEntityNew m) {
		m.isPlaying = false;
		mediaPlayer.release();
		mediaPlayer = null;
		((ListBrowserActivity) (this.mCallerActivity))
				.notifyDataChanged(curPlayItem);
	}

	/**
	 * Runs once a second while the player is playing. It writes percent progress and mm:ss time
	 * into the current track. For example, 45000 ms of a 180000 ms track gives curPb 25 and
	 * curTime 00:45. At exactly 99 percent the track is reset and stopped, and after that the null
	 * player ends the loop.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()&&mediaPlayer.getDuration()!=-1) {
				mMusicNew.isPlaying = true;
				mMusicNew.curPb = (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
						.getDuration());
				mMusicNew.curTime = String.format("%02d:%02d",
						mediaPlayer.getCurrentPosition() / 60000,
						mediaPlayer.getCurrentPosition() / 1000 % 60);
				if ((mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
						.getDuration()) == 99) {
					mMusicNew.isPlaying = false;
					mMusicNew.curPb = 0;
					mMusicNew.curTime = "00:00";
					stopVideo();
				}
				((ListBrowserActivity) (mCallerActivity))
						.notifyDataChanged(curPlayItem);
				
				// Reposts itself only inside this branch, so pausing ends the loop, and playVideo
				// posts it again on resume.
				handler2.postDelayed(updateThread, 1000);
			}
		}
	};

	/**
	 * With no network only a toast is shown. Otherwise an analytics custom event naming the track
	 * is sent. On Wi-Fi the track plays at once. On a mobile network a non-cancelable confirm
	 * dialog is shown until it has been accepted once; cancel only closes the dialog, so the next
	 * tap asks again.
	 */
	private void checkWifi(final TourListenListItemData playItem,
			final MusicEntityNew m) {
		if (Utils.isNetworkAvailable(mCallerActivity)) {
			
			try {
				// Failures in building or sending the analytics event are printed and do not stop
				// playback.
				Map<String, String> MobileParam = new HashMap<String, String>();
				MobileParam.put("WT.mobile", mobileno);
				MobileParam.put("WT.es", "随身听");
				String WT_event = "随身听"+" "+m.name;

				MobileParam.put("WT.event", WT_event);
				WebtrendsDataCollector samplePlugin = WebtrendsDataCollector
						.getInstance();

				String url = "/audioGuide";

				samplePlugin.onCustomEvent(url, "", MobileParam);

			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
			
			if (Utils.isWifi(mCallerActivity)) {
				m.isPlaying = true;
				playVideo(m.musicFile, playItem, m);
			}

			if (Utils.isMoble(mCallerActivity)) {
				if (clickCount < 1) {
					final AlertDialog dialog = new AlertDialog.Builder(
							(elmero.util.Utils.getRootActivity(mCallerActivity)))
							.create();
					dialog.show();
					Window window = dialog.getWindow();
					
					window.setContentView(R.layout.network_dialog);
					TextView tv_dialog_title = (TextView) window
							.findViewById(R.id.tv_dialog_title);
					tv_dialog_title.setText("您正在使用2G/3G/4G网络");
					TextView tv_dialog_message = (TextView) window
							.findViewById(R.id.tv_dialog_message);
					tv_dialog_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
					dialog.setCancelable(false);
					Button tv_dialog_ok = (Button) window
							.findViewById(R.id.tv_dialog_ok);
					tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m.isPlaying = true;
							// Playing is deferred through the handler so that it runs after this
							// click handler returns and the dialog is dismissed.
							handler2.post(new Runnable() {

								@Override
								public void run() {
									playVideo(m.musicFile, playItem, m);

								}
							});
							clickCount++;
							dialog.dismiss();
						}
					});
					Button tv_dialog_cancel = (Button) window
							.findViewById(R.id.tv_dialog_cancel);
					tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					m.isPlaying = true;
					handler2.post(new Runnable() {

						@Override
						public void run() {
							playVideo(m.musicFile, playItem, m);

						}
					});
				}

			}
		} else {
			Toast.makeText(mCallerActivity, "网络连接失败，请检查你的网络连接", Toast.LENGTH_SHORT).show();

		}

	}

	protected IViewDrawableLoader mImgLoader;
	protected ErrorInfo mErrorInfo;

	/**
	 * Creates the image loader that readItems hands to every row it builds.
	 */
	protected void init() {

		mImgLoader = new ViewDrawableLoader(mCallerActivity);
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		
		mPlayThread = new Thread() {

			@Override
			public void run() {
				String url;
				while (true) {
					try {
						url = mPlayQueue.take();
						if (!TextUtils.isEmpty(url)) {
							mediaPlayer.setDataSource(url);

							mediaPlayer.prepareAsync();
							System.out.println("视频播放长度 : "
									+ mediaPlayer.getDuration());
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		aManager = (AudioManager) mCallerActivity
				.getSystemService(Context.AUDIO_SERVICE);
		screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		llFilter = (LinearLayout) mCallerActivity
				.findViewById(R.id.ll_listenFilter);
		// Registered here and unregistered in onActivityDestroy, so the two calls must stay
		// paired.
		registerHeadsetPlugReceiver();
		asCity = (CheckedTextView) mCallerActivity.findViewById(R.id.asCity);
		asNation = (CheckedTextView) mCallerActivity
				.findViewById(R.id.asNation);
		asCity.setOnClickListener(this);
		asCity.getPaint().setFakeBoldText(true);
		asNation.setOnClickListener(this);
		// Set only after the views and listeners above exist, so code that reaches the factory
		// through this field finds it ready.
		factory = this;
		mobileno = UserPreference.getEncrpSettingString(mCallerActivity,
				UserPreference.user_mobileno);
		initPop();
	}

	/**
	 * Releases the player through stopVideo before clearing the field, so no native player is left
	 * running after the screen closes.
	 */
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		if (mediaPlayer != null) {
			stopVideo();
			mediaPlayer = null;
		}
		mCallerActivity.unregisterReceiver(headsetPlugReceiver);
		factory = null;
	}

	/**
	 * 停止视频播放
	 */
	private void stopVideo() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public HttpEntity getRequestEntity(String url, int curpageno) {
		HttpEntity e = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			cur_page = curpageno + 1;
			nvps.add(new BasicNameValuePair("p", String.valueOf(cur_page)));
			nvps.add(new BasicNameValuePair("l", String.valueOf(page_size)));
			nvps.add(new BasicNameValuePair("s", "num-desc"));
			if (curCityId != null) {
				nvps.add(new BasicNameValuePair("area", curCityId));
			}
			if (curNation != null) {
				nvps.add(new BasicNameValuePair("nation", curNation));
			}
			e = new MyCacheableEntity(cur_page, this, nvps, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
			return e;
	}

	@Override
	public boolean canReplaceCache() {
		return true;

	}

	private void initPop() {
		

		initCityListView();
		initNationListView();
	}

	/**
	 * Puts the all choice at index 0 of both filter lists, so a popup position of zero means no
	 * filter and every other position indexes the same list directly. It then resizes each
	 * ListView to fit its new entries.
	 */
	private void initData() {
		if (cityList != null) {
			cityList.add(0, "全部");
		}

		if (nationList != null) {
			nationList.add(0, "全部");
		}

		adapter.setList(cityList);
		nationAdapter.setList(nationList);
		adapter.notifyDataSetChanged();
		ViewUtils.calcListViewHeight(lvCity);

		nationAdapter.notifyDataSetChanged();
		ViewUtils.calcListViewHeight(lvNation);
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		NationMusicListEntityNew musicBean = new NationMusicListEntityNew();
		reader.readObject(musicBean);
		cityList = musicBean.areaParams;
		nationList = musicBean.nationParams;
		if (this.pageInfo == null) {
			this.pageInfo = new PageInfo();
		}
		this.pageInfo.curPage = cur_page;
		if (musicBean.entities != null && !musicBean.entities.last) {
			this.pageInfo.totalPage = cur_page + 1;
			this.pageInfo.totalRows = page_size * cur_page - 1;
		}
		initData();
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		if (musicBean.entities != null && musicBean.entities.content != null) {
			
			Map<String, List<MusicEntityNew>>[] myBeans = musicBean.entities.content;
			
			if (myBeans != null) {
				for (Map<String, List<MusicEntityNew>> contents : myBeans) {
					Collection<List<MusicEntityNew>> collection = contents
							.values();
					for (List<MusicEntityNew> c : collection) {
						if (c.size() > 0) {
							for (int i = 0; i < c.size(); i++) {
								MusicEntityNew me = c.get(i);
								if (i == 0) {
									me.firstItem = true;
								}
								// Each parsed track is appended to the public list as well as
								// wrapped in a row.
								musicEntitys.add(me);
								datalist.add(new TourListenListItemData(this,
										mCallerActivity, me, mImgLoader));
							}
						}
					}
				}
			}
		}

		// An empty first page still yields one row, a no-match placeholder, so the list never comes
		// back empty; an empty later page adds no row.
		if (datalist.size() == 0 && cur_page <= 1) {
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
		}
		return datalist;
	}
	  /**
	   * Listens for headset plug and unplug broadcasts so the receiver below can change the audio
	   * routing.
	   */
	  private void registerHeadsetPlugReceiver() {
	        headsetPlugReceiver=new HeadsetPlugReceiver();
	        IntentFilter filter=new IntentFilter();
	        filter.addAction(Intent.ACTION_HEADSET_PLUG);
	        mCallerActivity.registerReceiver(headsetPlugReceiver, filter);
	    }
	    /**
	     * Turns off the speakerphone and sets the voice-call stream volume to zero, but only when
	     * the speakerphone is on at the time; any exception is printed and ignored.
	     */
	    public   void CloseSpeaker(){   
	        try {   
	            aManager = (AudioManager) mCallerActivity.getSystemService(Context.AUDIO_SERVICE);   
	            if(aManager != null) { 
	  
	                    if (aManager.isSpeakerphoneOn()) {   
	                        aManager.setSpeakerphoneOn(false);// 关闭扬声器播放
	                        aManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0,  AudioManager.STREAM_VOICE_CALL);   
	                    }   
	                
	            }   
	        }   
	        catch (Exception e) {  
	            e.printStackTrace();  
	        }   
	        }  
	    
	/**
	 * Reads the state extra of the headset broadcast: 0 (unplugged) switches the audio mode to
	 * normal, 1 (plugged) turns the speakerphone off, and a broadcast without the extra is
	 * ignored.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver{  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	       if(intent.hasExtra("state")){  
	            if(intent.getIntExtra("state", 0)==0){  
	    			aManager.setMode(AudioManager.MODE_NORMAL);// 外放

	            }else if(intent.getIntExtra("state", 0)==1){  
	    			aManager.setSpeakerphoneOn(false);

	            }  
	        }  
	    }  
	  
	}  


	/**
	 * Pairs the two resource arrays by index and returns the id next to the first exact name
	 * match, or null when no name matches, in which case no area filter is sent. The cityId array
	 * must be at least as long as cityName.
	 */
	private String getCityIdFromCityName(String cityName) {
		
		String id = null;
		List<CityEntity> cityList = new ArrayList<CityEntity>();
		String[] cityNames = mCallerActivity.getResources().getStringArray(
				R.array.cityName);
		String[] cityIDs = mCallerActivity.getResources().getStringArray(
				R.array.cityId);

		for (int i = 0; i < cityNames.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(cityIDs[i]);
			city.setCityName(cityNames[i]);
			cityList.add(city);
		}
		
		for (int i = 0; i < cityList.size(); i++) {
			if (cityName.equals(cityList.get(i).getCityName())) {
				id = cityList.get(i).getCityId();
				break;
			}

		}
		return id;
	}

	/**
	 * Builds the area popup content once. Picking position 0 clears the filter and restores the
	 * tab label; any other position shows the city name and looks up its id. Either way the popup
	 * closes and the list reloads from the first page.
	 */
	private void initCityListView() {
		lvView = View.inflate(mCallerActivity, R.layout.filter_layout_for_address,
				null);
		lvCity = (ListView) lvView.findViewById(R.id.lv_Filter);

		// The empty area under the list closes the popup when tapped; see onClick.
		view_occupy = lvView.findViewById(R.id.view_occupy);
		view_occupy.setOnClickListener(this);
		adapter = new MusicSortAdapter(mCallerActivity);
		lvCity.setAdapter(adapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				adapter.setCurrentItem(position);
				if (position == 0) {
					asCity.setText("按地区");
					curCityId = null;
				} else {
					asCity.setText(cityList.get(position));
					curCityId = getCityIdFromCityName(cityList.get(position));

				}
				popupWindow.dismiss();
				ListBrowserActivity mainActivity = (ListBrowserActivity) mCallerActivity;
				mainActivity.doRefresh();
			}
		});
	}

	/**
	 * Same flow as the area popup, except the chosen nation text is sent as the filter as it is,
	 * with no id lookup.
	 */
	private void initNationListView() {
		lvNationView = View.inflate(mCallerActivity,
				R.layout.filter_layout_for_nation, null);
		lvNation = (ListView) lvNationView.findViewById(R.id.lv_Filter);
		view_bottom_tag = lvNationView.findViewById(R.id.view_bottom_tag);
		view_bottom_tag.setOnClickListener(this);
		nationAdapter = new MusicSortAdapter(mCallerActivity);
		lvNation.setAdapter(nationAdapter);
		lvNation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				nationAdapter.setCurrentItem(position);
				if (position == 0) {
					asNation.setText("按民族");
					curNation = null;
				} else {
					asNation.setText(nationList.get(position));
					curNation = nationList.get(position);
				}
				nationPopup.dismiss();
				ListBrowserActivity mainActivity = (ListBrowserActivity) mCallerActivity;
				mainActivity.doRefresh();
			}

		});
	}

	/**
	 * 显示筛选菜单
	 */
	private void showCityList() {
		// The popup is created once and reused; its width is the screen width read in
		// onActivityCreate.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(lvView, screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		// 显示在筛选栏的下面

		popupWindow.showAsDropDown(llFilter, 0, 0);
		// Dims the activity window while the popup is open, and the dismiss listener restores full
		// opacity however the popup is closed.
		backgroundAlpha(0.7f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
	}

	private void showNationList() {
		if (nationPopup == null) {
			nationPopup = new PopupWindow(lvNationView, screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		nationPopup.setFocusable(true);
		// 设置允许在外点击消失
		nationPopup.setBackgroundDrawable(new ColorDrawable());
		nationPopup.setOutsideTouchable(true);
		// 显示在筛选栏的下面

		nationPopup.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		nationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				backgroundAlpha(1.0f);
			}
		});
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 1.0 is fully opaque, and 0.7 dims the
		// content behind an open popup.
		WindowManager.LayoutParams lp = mCallerActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		mCallerActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// The two filter tabs act as a pair: the tapped one becomes checked and bold and opens its
		// popup, and the other is unchecked. The two empty areas only close a popup that is
		// showing.
		switch (v.getId()) {
		case R.id.view_occupy:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.view_bottom_tag:
			if (nationPopup != null && nationPopup.isShowing()) {
				nationPopup.dismiss();
			}
			break;
		case R.id.asCity:
			asCity.setChecked(true);
			asNation.setChecked(false);
			asCity.getPaint().setFakeBoldText(true);
			asNation.getPaint().setFakeBoldText(false);
			showCityList();
			break;
		case R.id.asNation:
			asNation.setChecked(true);
			asCity.setChecked(false);
			asCity.getPaint().setFakeBoldText(false);
			asNation.getPaint().setFakeBoldText(true);
			showNationList();
			break;

		default:
			break;
		}

	}

	/**
	 * Form body that also gives the data loader a cache key, so each page and filter combination
	 * is cached on its own.
	 */
	class MyCacheableEntity extends UrlEncodedFormEntity implements
			ICacheableEntity {
	
		private AbstractJsonListDataFactory mFactory;
		private int cur_page;
		/**
		 * These initializers read the outer filter fields when the entity is built.
		 * getRequestEntity builds it right after adding the same filters, so the key matches what
		 * was sent.
		 */
		private String area = curCityId;
		private String nation = curNation;

		public MyCacheableEntity(int cur_page, AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String charset)
				throws UnsupportedEncodingException {
			super(parameters, charset);
			this.cur_page = cur_page;
			this.mFactory = factory;
		}

		public MyCacheableEntity(int cur_page, AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters)
				throws UnsupportedEncodingException {
			super(parameters);
			this.cur_page = cur_page;
			this.mFactory = factory;
		}

		@Override
		public String getCacheKey() {
			// The key is the factory class name plus the page number and the area and nation
			// filters that were sent.
			return new StringBuilder(mFactory.getClass().getName()).append(cur_page)
					 .append('|').append(area).append('|').append(nation)
					 .toString();
				}
	}
}
