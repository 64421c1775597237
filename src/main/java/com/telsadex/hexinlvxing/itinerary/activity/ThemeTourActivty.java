/*
 * Runs the theme-tour home screen: a looping banner carousel on a ViewPager, plus buttons that
 * open recommendations, attractions, guides, the user's trips and search, or broadcast to the main
 * screen. When no banner load has succeeded yet, onResume posts the stored city id to the banner
 * service. ThemeTourJsonPraser reads the reply, saves changed splash fields and passes the banners
 * to checkAndDownloadImg, which uses cached files or queues downloads. Download callbacks count
 * finished banners, and the handler refreshes the adapter when all are counted. The adapter pads
 * the list at both ends so the page listener can wrap around, and a background thread prunes the
 * image folder.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.json.stream.JsonObjectReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.collect.FileTimeSortCollect;
import com.telsadex.hexinlvxing.download.DowloadPraser;
import com.telsadex.hexinlvxing.download.NeoImageDownload;
import com.telsadex.hexinlvxing.entity.BaseResponseEntity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.searchgonglue.GongLueSwitchCityActivity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.pageindactor.CirclePageIndicator;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.DensityUtil;
import com.telsadex.hexinlvxing.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.loader.dataloader.DataLoader;
import elmero.slidemenu.util.SlideMenuHelper;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;
import elmero.uiframe.widget.HorizFlipView;
import elmero.util.AspLog;
import elmero.util.Base64Coder;
import elmero.util.FileUtil;
import elmero.util.cypher.CryptSharedPreferences;
import elmero.widget.SlideMenu;

/**
 * 主题游界面
 * 
 */
public class ThemeTourActivty extends FrameActivity implements
		View.OnClickListener, HorizFlipView.IndicatorListener {
	private static String TAG = ThemeTourActivty.class.getSimpleName();

	/**
	 * Subfolder appended to either the external-storage root or the app cache dir in afterViews;
	 * banners are read from and downloaded into it.
	 */
	private static String BMP_PATH = "/theme_tour_imgs";
	/**
	 * States of mLoadComplete; onResume starts a request only in LOAD_FAILED, so a pending
	 * (WAITING) or finished (SUCCESS) load is not repeated.
	 */
	private static final int LOAD_WAITING = 0x0;
	private static final int LOAD_SUCCESS = 0x1;
	private static final int LOAD_FAILED = 0x2;
	/**
	 * Message codes for mHandler: SHOW_IMGS pushes mImagePaths into the adapter, AUTO_SCROLL
	 * advances the carousel.
	 */
	private static final int SHOW_IMGS = 1;
	private static final int AUTO_SCROLL = 2;
	private ViewPager mViewPager;
	private ThemeTourPagerAdapter mPagerAdapter;
	private ThemeTourPageChangedListener mPagerChangedListener;
	/**
	 * Shared banner list: it starts with the asset placeholder, checkAndDownloadImg drops index 0
	 * and appends cached banners, and downloadSuccess appends the rest; the adapter copies it, so
	 * changes appear only after a refresh.
	 */
	private List<LocalbannerEntity> mImagePaths = new ArrayList<LocalbannerEntity>();

	private View mRecommendView;
	private View mCheckViewPoint;
	private View mCheckStrategy;
	private View mCheckMyTrip;
	// 头像
	private ImageView mHeadImage;
	private View mSearchTitle;
	private CirclePageIndicator mPageIndacitor;
	SlideMenu mSlideMenu;
	SlideMenuHelper mSlideMenuHelper;
	private int mClipHeight;
	private int mClipWidth;
	private DisplayImageOptions mDisplayImageOptions;
	private String mBmpPath = null;
	// 判断是否已经加载过
	private int mLoadComplete = LOAD_FAILED;
	/**
	 * Counts banners that are settled: found on disk, downloaded, or failed; checkCanILoadBmps
	 * compares it with the response's banner count.
	 */
	private AtomicInteger mTotalDownloadImgs = new AtomicInteger(0);
	/**
	 * Cleared while the user drags the pager; the AUTO_SCROLL handler then skips the page change
	 * but still re-arms itself, so dragging only pauses scrolling.
	 */
	private boolean allowAutoScroll = true;
	private ThemeTourEntity mThemeTourEntity;
	Drawable mShadowDrawable = null;
	/**
	 * When the image folder holds more than this many files, the pruning thread deletes 10 of them
	 * per pass.
	 */
	private static final int ALLOW_MAX_FILE_COUNT = 30;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_IMGS:
				mPagerAdapter.refresh(mImagePaths);
				break;

			case AUTO_SCROLL:
				if (allowAutoScroll) {
					int position = mViewPager.getCurrentItem();
					// 不是最后一页就滚到下一个,否则滚回第一个
					position = position < mPagerAdapter.getCount() - 1 ? position + 1
							: 0;
					// 加入动画后，第一次不动画切换，不然会闪图片
					mViewPager.setCurrentItem(position, position > 0);
				}
				// Re-armed whether or not the page moved, keeping the loop alive.
				autoScroll();
				break;
			}
		}
	};
	// 清除图片文件的线程标志
	private boolean checkFilesRunning = true;
	private Thread mCheckTotalFileThread;
	private SharedPreferences mPref; 
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_tour);
		if (Build.VERSION.SDK_INT >= 19)
			Theme.translateTitlePad(findViewById(R.id.topBar));
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Records the pager's size on every layout pass; the listener is never removed.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mClipWidth = mViewPager.getWidth();
						mClipHeight = mViewPager.getHeight();
					}
				});
		mRecommendView = findViewById(R.id.themeTourRecommend);
		mCheckViewPoint = findViewById(R.id.checkViewPoint);
		mCheckStrategy = findViewById(R.id.checkStrategy);
		mCheckMyTrip = findViewById(R.id.checkMyTrip);
		mSearchTitle = findViewById(R.id.searchBtn);
		mHeadImage = (ImageView) findViewById(R.id.headImage);
		mPageIndacitor = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		mRecommendView.setOnClickListener(this);
		mRecommendView.setOnTouchListener(mImgCheckTouchListener);
		mCheckViewPoint.setOnClickListener(this);
		mCheckViewPoint.setOnTouchListener(mImgCheckTouchListener);
		mCheckStrategy.setOnClickListener(this);
		mCheckStrategy.setOnTouchListener(mImgCheckTouchListener);
		mCheckMyTrip.setOnClickListener(this);
		mCheckMyTrip.setOnTouchListener(mImgCheckTouchListener);
		mSearchTitle.setOnClickListener(this);
		mHeadImage.setOnClickListener(this);
		mHeadImage.setOnTouchListener(mImgCheckTouchListener);
		findViewById(R.id.bottomFrameLayout).setOnClickListener(this);
		// Encrypted prefs file shared with the splash screen; the parser writes the splash update
		// time and image URL through edit.
		mPref = CryptSharedPreferences.getSharedPreferences(this,"SPLASH_IMAGE",Context.MODE_PRIVATE);
		edit = mPref.edit();
		afterViews();
	}

	private void afterViews() {
		initSlideMenu();
		initDefaultView();
		initDisplayOptions();
		// mBmpPath must be set before checkTotalFiles starts its thread and before any response
		// arrives, since both read it.
		if (FileUtil.isExternalStorageMounted())
			mBmpPath = new StringBuilder(Environment
					.getExternalStorageDirectory().getPath()).append(
					"/hexinlvxing/files").append(BMP_PATH).toString();
		else
			mBmpPath = new StringBuilder(getCacheDir().toString()).append(
					"/files").append(BMP_PATH).toString();
		checkTotalFiles();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AspLog.d(TAG, "onResume execute");
		// mLoadComplete starts as LOAD_FAILED and onDestroy resets it, so the first resume always
		// requests and later resumes retry only after a failure.
		if (mLoadComplete == LOAD_FAILED) {
			// 请求图片地址
			executeRequestBackground();
		}
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlideMenu() {
		// Only builds the shadow drawable.
		mShadowDrawable = new ColorDrawable(getResources().getColor(
				R.color.sliding_default_shadow));
	}

	private void initDefaultView() {
		String initFile = ImageDownloader.Scheme.ASSETS.wrap("thmem_tour_bg.png");
		LocalbannerEntity defalutEntity = new LocalbannerEntity();
		defalutEntity.openStyle = 2;
		defalutEntity.setCachePath(initFile);
		mImagePaths.add(defalutEntity);
		mPagerAdapter = new ThemeTourPagerAdapter(mImagePaths);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerChangedListener = new ThemeTourPageChangedListener();

		mPageIndacitor.setOvalRound(DensityUtil.dip2px(this, 3),
				DensityUtil.dip2px(this, 2));
		mPageIndacitor.setClipCount(2);
		// Starts the indicator at page 1, the first real page once the adapter has padded the
		// list.
		mPageIndacitor.setViewPager(mViewPager, 1);
		mPageIndacitor.setOnPageChangeListener(mPagerChangedListener);
		// The 4-second loop starts at once, even while only the placeholder is shown.
		autoScroll();
	}

	private void initDisplayOptions() {
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						Bitmap map = bmp;
						int statusHeight = Theme
								.getStatusHeight(ThemeTourActivty.this);
						// 若有通知栏,对图片做裁剪处理
						if (statusHeight > 0) {
							int offHeight = statusHeight / 2;
							map = Bitmap.createBitmap(bmp, 0, offHeight,
									bmp.getWidth(), bmp.getHeight()
											- statusHeight);
							bmp.recycle();
						}
						return map;
					};
				}).build();
	}

	@Override
	public void onClick(View v) {
		LaunchUtil launchUtil = new LaunchUtil(this);
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.headImage:
			// Sends the toggle flag with no tab, because -1 is not positive and sendToMainLaunch
			// adds the tab extra only for values above 0.
			sendToMainLaunch(true, -1);
			break;
		case R.id.searchBtn:
			Intent intent = new Intent(this,HotSearchActivity.class);
			intent.putExtra("range",1);
			startActivity(intent);
			break;
		case R.id.checkViewPoint:
			// Clears the stored switched-city id to an empty string before opening the attractions
			// page.
			UserPreference.setSettingString(this, UserPreference.viewSwitchedCityId, "");
			String attactionUrl = "hexin://localattaction";
			new LaunchUtil(this).launchBrowser("", attactionUrl, null,false);
			break;
		case R.id.checkStrategy:
			startActivity(new Intent(this, GongLueSwitchCityActivity.class));
			break;
		case R.id.checkMyTrip:
			// Trips need a logged-in user; otherwise startLogin shows a toast and the login
			// screen, and nothing else is launched.
			if (!UserPreference.getIsLogin(this)) {
				startLogin();
				return;
			}
			bundle = new Bundle();
			ItineraryLanucher.launcheWhat(ItineraryLanucher.MY_TRIP,bundle);
			launchUtil.launchBrowser("我的行程",
					"hexin://itinerary", bundle,
					false);
			break;
		case R.id.themeTourRecommend:
			bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST,bundle);
			launchUtil.launchBrowser("主题游推荐",
					"hexin://itinerary", bundle,
					false); 
			break;
		default:
			break;
		}

	}

	private void executeRequestBackground() {
		try {
			// Set before the request so a resume during the pending load does not send a second
			// request.
			mLoadComplete = LOAD_WAITING;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String cityId = UserPreference.getSettingString(this, UserPreference.loc_cityId);

			nameValuePairs.add(new BasicNameValuePair("cityId", cityId));
			HttpEntity httpparam = new UrlEncodedFormEntity(nameValuePairs);
			DataLoader loader = DataLoader.getDefault(this);
			// The reply goes to ThemeTourJsonPraser, which drives the rest: splash prefs, banner
			// resolution, downloads and display.
			loader.loadUrl(
					"http://api.travel.example/api/bannersApi/getBanners",
					httpparam, null, new ThemeTourJsonPraser(this));

		} catch (UnsupportedEncodingException e) {
			AspLog.d(getClass().getSimpleName(), "executeRequestBackground error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public View createIndicator(RelativeLayout parent) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		LinearLayout ll = new LinearLayout(this);
		parent.addView(ll, lp);
		return ll;
	}

	@Override
	public void onPageChanged(View view, int position) {
		LinearLayout indicator_layout = (LinearLayout) view;
		int childcount = indicator_layout.getChildCount();
		if (childcount > 0) {
			for (int k = 0; k < childcount; k++) {
				ImageView img = (ImageView) indicator_layout.getChildAt(k);
				if (k != position) 
					img.setImageResource(R.drawable.banner_noraml_ico);
				else  
					img.setImageResource(R.drawable.banner_select_ico);
			}
		}
	}

	@Override
	public void updateLayout(View view, int cur_pos, int item_count) {
		LinearLayout indicator_layout = (LinearLayout) view;
		int childcount = indicator_layout.getChildCount();
		if (childcount > item_count) {
			for (int k = childcount - 1; k >= item_count; k--) {
				indicator_layout.removeViewAt(k);
			}
		} else if (childcount < item_count) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			lp.setMargins(4, 0, 4, 0);
			for (int k = childcount; k < item_count; k++) {
				ImageView img = new ImageView(this);
				img.setImageResource(R.drawable.banner_noraml_ico);
				indicator_layout.addView(img, lp);
			}
		}
		onPageChanged(view, cur_pos);
		if (item_count <= 1) {
			indicator_layout.setVisibility(View.GONE);
		} else {
			indicator_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a cache file name from the banner name plus the last path segment of titleImage,
	 * Base64-encoded with '/' removed so it stays one path segment; the same banner maps to the
	 * same file on every launch, which lets later loads find it on disk.
	 */
	private String createImgName(LocalbannerEntity bannerEntity) {
		String name = bannerEntity.name;
		if (!TextUtils.isEmpty(bannerEntity.titleImage)) {
			name += bannerEntity.titleImage.substring(bannerEntity.titleImage
					.lastIndexOf("/") + 1, bannerEntity.titleImage.length());
		}
		return Base64Coder.encodeString(name).replace("/", "");

	}

	/**
	 * 检查本地图片是否存在，否则下载
	 * 
	 * @param entity
	 */
	private void checkAndDownloadImg(ThemeTourEntity entity) {
		// For an empty or null response it only marks LOAD_FAILED and the placeholder stays.
		// Otherwise it drops the placeholder and, for each banner, either uses an existing
		// non-empty file (counted at once) or queues a download whose URL is the service host plus
		// titleImage.
		List<NeoImageDownload.DownImgEntity> downImgInfos = new ArrayList<NeoImageDownload.DownImgEntity>();
		if (entity == null || entity.localBannersList == null
				|| entity.localBannersList.length <= 0) {
			mLoadComplete = LOAD_FAILED;
		} else {
			mLoadComplete = LOAD_SUCCESS;
			mImagePaths.remove(0);
			for (LocalbannerEntity banner : entity.localBannersList) {
				String fileName = createImgName(banner);
				String filePath = new StringBuilder(String.valueOf(mBmpPath)).append("/")
						.append(fileName).toString();
				File bannerFile = new File(filePath);
				if (bannerFile.exists() && bannerFile.length() != 0) {
					banner.setCachePath(ImageDownloader.Scheme.FILE
							.wrap(filePath));
					mImagePaths.add(banner);
					mTotalDownloadImgs.incrementAndGet();
				} else {
					ThemeTourDownloadEntity downImgEntity = new ThemeTourDownloadEntity(
							"http://api.travel.example" + banner.titleImage,
							fileName);
					downImgEntity.bannerEntity = banner;
					downImgInfos.add(downImgEntity);
				}
			}
		}

		// Downloads start only when some banner is missing; results arrive in ThemeTourImgParser.
		if (downImgInfos.size() > 0) {
			NeoImageDownload.getDefault(this).executeDownload(mBmpPath,
					downImgInfos, new ThemeTourImgParser());
		}
		// Shows what is ready now (cached banners, or the placeholder on failure); downloaded
		// banners appear when checkCanILoadBmps sees every banner settled.
		if (mImagePaths.size() > 0)
			mHandler.obtainMessage(SHOW_IMGS).sendToTarget();
	}

	private void checkCanILoadBmps() {
		// Example: 4 banners with 1 cached gives a counter of 1; after three download callbacks,
		// success or failure, it reaches 4 and the pager refreshes. Failed banners are counted but
		// never added, so only successful ones are shown.
		if (mThemeTourEntity != null
				&& mThemeTourEntity.localBannersList.length == mTotalDownloadImgs
						.get())
			mHandler.obtainMessage(SHOW_IMGS).sendToTarget();
	}

	private void autoScroll() {
		mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, 4000);
	}

	@Override
	protected void onDestroy() {
		// Removing all handler messages ends the auto-scroll loop; the interrupt wakes the pruning
		// thread from its sleep and the cleared flag ends its loop.
		mViewPager.removeOnPageChangeListener(mPagerChangedListener);
		mHandler.removeCallbacksAndMessages(null);
		if (mCheckTotalFileThread != null
				&& !mCheckTotalFileThread.isInterrupted()) {
			checkFilesRunning = false;
			mCheckTotalFileThread.interrupt();
		}
		mLoadComplete = LOAD_FAILED;
		super.onDestroy();
	}

	/**
	 * openStyle 2 broadcasts a switch to tab 3; with a non-empty detailUrl, 1 opens an external
	 * viewer and 0 opens the in-app web view. Any other style, or an empty URL, does nothing.
	 */
	public void todoLocalBanner(LocalbannerEntity entity) {
		if (entity.openStyle == 2) {
			sendToMainLaunch(false, 3);
			return;
		}
		if (!TextUtils.isEmpty(entity.detailUrl)) {
			if (entity.openStyle == 1) {
				String url = entity.detailUrl;
				// 没有协议头时补上 http://
				if (!url.matches("(https?://).*")) {
					url = "http://" + url;
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			} else if (entity.openStyle == 0) {
				DetailWebViewActivity.actionStartActivity(this, entity.id,
						entity.name, entity.detailUrl, null, null, null, null,
						5);
			}
		}
	}

	/**
	 * Broadcasts to the main screen; the toggle extra is added only when true and the tab extra
	 * only for positive positions.
	 */
	public void sendToMainLaunch(boolean toggle, int tabPosition) {
		Intent intent = new Intent();
		intent.setAction("travel-main_filter");
		if (toggle) {
			intent.putExtra("travel-main-toggle", true);
		}
		if (tabPosition > 0) {
			intent.putExtra("travel-tab-change", tabPosition);
		}
		sendBroadcast(intent);
	}

	/**
	 * 定时判断文件数量,删除旧的图片文件
	 */
	private final void checkTotalFiles() {
		// Every 1,200,000 ms (20 minutes), if the folder holds more than 30 files, sorts them with
		// FileTimeSortCollect and deletes the first 10 in that order; the first check runs
		// immediately.
		mCheckTotalFileThread = new Thread(new Runnable() {
			int count = 0;

			@Override
			public void run() {

				while (checkFilesRunning) {

					File themeTourCachePath = new File(mBmpPath);
					Comparator<File> fileCollect = new FileTimeSortCollect();
					if (themeTourCachePath != null
							&& themeTourCachePath.exists()) {
						List<File> files = Arrays.asList(themeTourCachePath
								.listFiles());
						if (files.size() > ALLOW_MAX_FILE_COUNT) {
							Collections.sort(files, fileCollect);
							for (int i = 0; i < 10; i++) {
								File f = files.get(i);
								f.delete();
							}
						}

					}
					try {
						Thread.sleep(1200000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mCheckTotalFileThread.start();
	}

	/**
	 * 开启登录界面
	 */
	private void startLogin() {
		BaseToast.makeShortToast(this, getResources().getString(R.string.person_islogin));
		startActivity(new Intent(this, PersonLoginActivity.class));
	}

	/**
	 * While an ImageView is pressed, multiplies it by half-alpha white to dim it and clears the
	 * filter on up or cancel. It always returns false, so the click listeners still fire.
	 */
	private View.OnTouchListener mImgCheckTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int shadowColor = Color.argb(127, 255, 255, 255);
			if (v instanceof ImageView) {
				ImageView iv = (ImageView) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv.setColorFilter(shadowColor, PorterDuff.Mode.MULTIPLY);
					return false;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					iv.clearColorFilter();
					return false;
				case MotionEvent.ACTION_MOVE:
				default:
					break;
				}
			}
			return false;
		}
	};

	class ThemeTourPagerAdapter extends PagerAdapter {
		private static final int imageViewId = 0x00112233;
		private List<LocalbannerEntity> filePaths = new ArrayList<LocalbannerEntity>();
		/**
		 * One ImageView per position, reused by instantiateItem; destroyItem removes it from the
		 * container but keeps it here.
		 */
		private SparseArray<View> mItemViews = new SparseArray<View>();
		private View.OnClickListener mBannerClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalbannerEntity entity = (LocalbannerEntity) v.getTag();
				todoLocalBanner(entity);
			}
		};

		private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		private ThemeTourPagerAdapter(List<LocalbannerEntity> filePaths) {
			refresh(filePaths);
		}

		/**
		 * Copies the list, sorts it by num ascending when it has more than one entry, pads it, and
		 * rebuilds the pages. The size test before setCurrentItem uses the argument, not the
		 * padded copy, so any list of two or more starts on page 1.
		 */
		public void refresh(List<LocalbannerEntity> filePaths) {
			this.filePaths.clear();
			this.filePaths.addAll(filePaths);
			if (this.filePaths.size() > 1) {
				Comparator<LocalbannerEntity> comparator = new BannerCollect();
				Collections.sort(this.filePaths, comparator);
			}
			roll();
			notifyDataSetChanged();
			if(filePaths.size() >= 2)
				mViewPager.setCurrentItem(1);
		}

		/**
		 * 首尾各补一页,用于循环滚动
		 */
		private void roll() {
			if(filePaths.size() < 2)
				return;
			LocalbannerEntity last = filePaths.get(filePaths.size() - 1);
			LocalbannerEntity first = filePaths.get(0);
			filePaths.add(0, last);
			filePaths.add(first);
		}

		@Override
		public int getCount() {
			return filePaths.size();
		}

		class BannerCollect implements Comparator<LocalbannerEntity> {
			@Override
			public int compare(LocalbannerEntity lhs, LocalbannerEntity rhs) {
				// Orders by num ascending; equal nums compare as 0, and the sort keeps their
				// order.
				return lhs.num > rhs.num ? 1 : (lhs.num == rhs.num ? 0 : -1);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null)
				container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
			// refresh with new entries redraws them.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = (ImageView) mItemViews.get(position);
			if (imageView == null) {
				imageView = new ImageView(ThemeTourActivty.this);
				imageView.setId(imageViewId);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mItemViews.put(position, imageView);
			}
			imageView.setTag(filePaths.get(position));
			imageView.setOnClickListener(mBannerClick);
			container.addView(imageView, mLayoutParams);
			String path = filePaths.get(position).mCachePath;
			ImageLoader.getInstance().displayImage(path, imageView,
					mDisplayImageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							AspLog.d(TAG, "onLoadingFailed:" + failReason.getType().toString());

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			return imageView;
		}

	}

	class ThemeTourPageChangedListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Auto-scroll is paused only while dragging; the idle and settling states re-enable
			// it.
			allowAutoScroll = !(state == ViewPager.SCROLL_STATE_DRAGGING);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position >= mPagerAdapter.getCount() - 1) { // 当跳到最后一个时，跳到第二页
				mPageIndacitor.setCurrentItem(1, false);
			} else if (position < 1) { // 当跳到第一页时，跳到倒数第二页
				mPageIndacitor.setCurrentItem(mPagerAdapter.getCount() - 2,
						false);
			}

		}

	}

	/**
	 * List item that holds one image path; getView adds a matching ImageView to the parent and
	 * updateView loads the path into it.
	 */
	class ThemeTourItemData extends AbstractListItemData {

		private String mImagePath;
		private ViewGroup.LayoutParams mLayoutParams;
		private static final int imageViewId = 0x00112233;

		public ThemeTourItemData() {
			mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		public ThemeTourItemData(String imagePath) {
			mImagePath = imagePath;
		}

		@Override
		public View getView(int pos, ViewGroup parent) {
			ImageView imageView = new ImageView(ThemeTourActivty.this);

			imageView.setId(imageViewId);
			parent.addView(imageView, mLayoutParams);
			return imageView;

		}

		@Override
		public void updateView(View view, int pos, ViewGroup parent) {
			ImageView imageView = (ImageView) view;
			ImageLoader.getInstance().displayImage(mImagePath, imageView,
					mDisplayImageOptions);
		}

	}

	/**
	 * Banner response model filled by reader.readObject: the banner array and the splash update
	 * time and image URL.
	 */
	class ThemeTourEntity extends BaseResponseEntity {
		private static final long serialVersionUID = 8318579624480558981L;
		public LocalbannerEntity[] localBannersList;
		public String splashUpdateTime;
		public String splashImageUrl;
	}

	class ThemeTourJsonPraser extends JsonBaseParser {

		public ThemeTourJsonPraser(Context context) {
			super(context);
		}

		@Override
		protected boolean parseJsonData(JsonObjectReader reader, String url,
				boolean fromCache) throws UniformErrorException {
			boolean result = false;
			int errorCode = 0;
			if (reader != null) {
				mThemeTourEntity = new ThemeTourEntity();
				try {
					reader.readObject(mThemeTourEntity);
					// 启动图更新时间有变化时，保存新的更新时间和图片地址
					if (mThemeTourEntity != null
							&& ! mPref.getString("splashUpdateTime", "").equals(
									mThemeTourEntity.splashUpdateTime)) {
						// Each put is committed on its own, so the time and the URL are written
						// one after the other.
						edit.putString("splashUpdateTime", mThemeTourEntity.splashUpdateTime).commit();
						edit.putString("splashImageUrl", mThemeTourEntity.splashImageUrl).commit();
					}
					
					checkAndDownloadImg(mThemeTourEntity);
					result = true;
				} catch (IOException e) {
					LogUtils.debug("readObject IOException:" + e.getMessage());
					errorCode = -1;
					e.printStackTrace();
				} catch (Exception e) {
					errorCode = -1;
					e.printStackTrace();
				}
			}

			if (errorCode != 0) {
				setError(errorCode, null, null);
			}
			return result;
		}

		@Override
		public void setError(int errCode, String strErrString,
				String strErrorStackTrace) {
			if (errCode != 0) {
				mLoadComplete = LOAD_FAILED;
				checkAndDownloadImg(mThemeTourEntity);
			}
			AspLog.d(getClass().getSimpleName(), "request Error code:" + errCode + "...message:"
					+ strErrString);
		}

	}

	/**
	 * 保存图片数据，用于后面下载
	 */
	class ThemeTourDownloadEntity extends NeoImageDownload.DownImgEntity {
		public LocalbannerEntity bannerEntity;

		public ThemeTourDownloadEntity(String imgUrl, String imgName) {
			super(imgUrl, imgName);
		}

		public ThemeTourDownloadEntity(String imgUrl) {
			super(imgUrl);
		}

		public ThemeTourDownloadEntity(String imgUrl, boolean autoReName) {
			super(imgUrl, autoReName);
		}

	}

	class ThemeTourImgParser implements DowloadPraser {
		@Override
		public synchronized void downloadSuccess(File file, NeoImageDownload.DownImgEntity entity) {
			mTotalDownloadImgs.incrementAndGet();
			if (entity instanceof ThemeTourDownloadEntity) {
				LocalbannerEntity banner = ((ThemeTourDownloadEntity) entity).bannerEntity;
				mImagePaths.add(banner);
				banner.setCachePath(ImageDownloader.Scheme.FILE.wrap(file
						.getPath()));
			}
			checkCanILoadBmps();
		}

		@Override
		public synchronized void downloadFaild(File file, int code,
				String failedStr) {
			if (file != null) {
				file.delete();
			}
			mTotalDownloadImgs.incrementAndGet();
			checkCanILoadBmps();
		}
	}
}
