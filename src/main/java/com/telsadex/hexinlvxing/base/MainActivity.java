/*
 * Runs the home screen: an avatar, a topic button, an animated go button and four tiles, each of
 * which opens another screen, sends a tracking event through wt and then finishes this activity.
 * On first launch it shows the ShadowsGraphActivity guide for result and checks for an update when
 * the guide returns; later launches check at once. The update check goes from update() through
 * softwareAction to a callback that picks an optional or a forced dialog by the isupg code. Either
 * dialog queues the package in DownloadManager and registers a receiver that, when the matching
 * download completes, verifies the file with hasOwnSignature and passes it to AutoInstall. The
 * static isShowDialog flag gates every step of the check and is cleared after the first answer or
 * when the activity stops.
 */
package com.telsadex.hexinlvxing.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.softwareAction;
import com.telsadex.hexinlvxing.attractions.AttractionsActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.culture.CultureActivity;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.entity.UpdateEntity;
import com.telsadex.hexinlvxing.foods.FoodActivity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.express.SildingFinishLayout;
import com.telsadex.hexinlvxing.userActivity.PersonCenterActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.CacheActivity;
import com.telsadex.hexinlvxing.utils.PrefUtils;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Arrays;

@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout main_ll_base;
	private LinearLayout main_three_ll;
	private LinearLayout main_ll_food;
	private LinearLayout main_ll_view;
	private LinearLayout main_ll_culture;

	private LinearLayout ll_local_peopel;
	private TextView main_local_text;
	private ImageView main_local_img;

	private TextView tv_food;
	private ImageView foods;

	private TextView main_tv_curture;
	private ImageView culture;

	private TextView main_tv_attaction;
	private ImageView attactions;

	/**
	 * Set up by Create(this) in onCreate; each tile click sends a pair of the home title and the
	 * label of the screen it opens.
	 */
	public WebTrendUtils wt = new WebTrendUtils();
	public boolean isFirstIn;
	private ImageButton ibt_more;
	private CircleImageView ibt_topimage;

	private Context mContext;
	/**
	 * Static, so it is shared by every MainActivity instance in the process. It starts true and is
	 * set false by both update callbacks and by onStop. Nothing shown here sets it back to true,
	 * so once it is cleared no later onCreate or guide result starts another check.
	 */
	public static boolean isShowDialog = true;

	private DisplayImageOptions mOptions;

	/**
	 * Relative package path from the update response; the dialogs append it to the image host
	 * before queuing the download, and null there means the server sent no path.
	 */
	private String ApKURL;

	private ImageView topic;

	private ImageView go;

	private AnimationDrawable animationDrawable;

	/**
	 * Obtained only when the user accepts an update; the completion receiver and hasOwnSignature
	 * both read it, so they run after that assignment.
	 */
	DownloadManager downloadManager;
	/**
	 * Id returned by the latest enqueue; each receiver compares broadcast ids against this field,
	 * so a second enqueue replaces the id that earlier receivers wait for.
	 */
	long myDownloadReference;
	DataDownload post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("channelid", "qudao" + Utils.getAppMetaData(this, "channelName"));
		mContext = this;
		setContentView(R.layout.activity_main);
		// Must run before initListener, which attaches listeners to the views found here.
		initView();

		initListener();

		// 判断是否第一次进入，是则显示引导页，否则检查更新
		boolean isFirstIn = PrefUtils.getBoolean(this, "isFirstInMainactivity", false);
		if (!isFirstIn) {
			Intent it = new Intent(this, ShadowsGraphActivity.class);
			// Request code 0 is the one onActivityResult looks for, so the update check is
			// deferred until the guide returns.
			startActivityForResult(it, 0);
		} else {

			if (isShowDialog) {
				update();
			}
		}

		wt.Create(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		main_ll_base = (LinearLayout) findViewById(R.id.main_ll_base);

		// 本地人
		ll_local_peopel = (LinearLayout) findViewById(R.id.main_local_ll);
		// 主界面ll
		main_three_ll = (LinearLayout) findViewById(R.id.main_three_ll);
		main_ll_food = (LinearLayout) findViewById(R.id.main_ll_food);
		main_ll_view = (LinearLayout) findViewById(R.id.main_ll_view);
		main_ll_culture = (LinearLayout) findViewById(R.id.main_ll_culture);

		main_local_text = (TextView) findViewById(R.id.main_local_text);
		tv_food = (TextView) findViewById(R.id.tv_food);
		main_tv_curture = (TextView) findViewById(R.id.main_tv_curture);
		main_tv_attaction = (TextView) findViewById(R.id.main_tv_attaction);

		ibt_more = (ImageButton) findViewById(R.id.ibt_more);
		ibt_topimage = (CircleImageView) findViewById(R.id.topimage);
		topic = (ImageView) findViewById(R.id.topic);

		main_local_img = (ImageView) findViewById(R.id.main_local_img);

		// The local-people tile gets a 320-unit image and a 90-unit caption; the three lower tiles
		// below get 300-unit images with the same 90-unit captions.
		Theme.setViewSize(main_local_img, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(320));

		Theme.setViewSize(main_local_text, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
		Theme.setViewMargin(ll_local_peopel, Theme.pix(20), Theme.pix(20), Theme.pix(20), Theme.pix(10));

		Theme.setTextSize(main_local_text, Theme.size32);

		foods = (ImageView) findViewById(R.id.foods);
		attactions = (ImageView) findViewById(R.id.attactions);
		culture = (ImageView) findViewById(R.id.culture);

		Theme.setViewSize(foods, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(300));
		Theme.setViewSize(attactions, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(300));
		Theme.setViewSize(culture, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(300));

		Theme.setViewSize(tv_food, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
		Theme.setViewSize(main_tv_curture, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
		Theme.setViewSize(main_tv_attaction, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));

		Theme.setTextSize(tv_food, Theme.size32);
		Theme.setTextSize(main_tv_curture, Theme.size32);
		Theme.setTextSize(main_tv_attaction, Theme.size32);

		Theme.setViewMargin(main_ll_food, 0, 0, Theme.pix(20), 0);

		Theme.setViewMargin(main_ll_view, 0, 0, Theme.pix(20), 0);
		Theme.setViewMargin(main_three_ll, Theme.pix(20), 0, Theme.pix(20), 0);

		go = (ImageView) findViewById(R.id.go);

		Theme.setViewSize(go, Theme.pix(550), Theme.pix(240));

		// The go view's background must be an AnimationDrawable, or this cast throws;
		// setOneShot(false) keeps the animation looping for as long as the screen is shown.
		animationDrawable = (AnimationDrawable) go.getBackground();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {

		// Completing a swipe on this layout closes the home screen; the views passed to
		// setTouchView here and at the end of the method are registered with the layout as well.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				MainActivity.this.finish();
			}
		});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);

		// The user drawable is shown while loading, for an empty URI and on failure, so the avatar
		// never appears blank.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.user) // 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)// setting
																					// reset
																					// ImageView
																					// before
																					// loading
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true).build();

		// The stored avatar path is read through UserPreference's encrypted getter and appended to
		// the image host; memory and disk caching avoid downloading it again on each visit.
		String currentHeadImg = UserPreference.getEncrpSettingString(mContext,UserPreference.user_headImage);
		ImageLoader.getInstance().displayImage("http://www.travel-images.example" + currentHeadImg,
				ibt_topimage, mOptions);
		ibt_topimage.setOnClickListener(this);
		topic.setOnClickListener(this);
		ll_local_peopel.setOnClickListener(this);
		main_ll_food.setOnClickListener(this);
		main_ll_view.setOnClickListener(this);
		main_ll_culture.setOnClickListener(this);
		go.setOnClickListener(this);

		mSildingFinishLayout.setTouchView(go);
		mSildingFinishLayout.setTouchView(ll_local_peopel);
		mSildingFinishLayout.setTouchView(main_ll_food);
		mSildingFinishLayout.setTouchView(main_ll_view);
		mSildingFinishLayout.setTouchView(main_ll_culture);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 个人中心
		case R.id.topimage:
			intent = new Intent(mContext, PersonCenterActivity.class);
			startActivity(intent);
			// overridePendingTransition applies to the startActivity call just made, so it must
			// follow it.
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			wt.Send(getString(R.string.home_title), getString(R.string.GRZX1));

			break;
		case R.id.topic:
			// 话题
			intent = new Intent(mContext, TraverFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
			wt.Send(getString(R.string.home_title), getString(R.string.travel_nation));

			break;

		case R.id.main_local_ll:
			// 本地人
			intent = new Intent(mContext, TraverFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
			wt.Send(getString(R.string.home_title), getString(R.string.travel_nation));

			// tabAdapter and rgs are statics that TraverFragmentActivity sets in its onCreate.
			// They are null until that activity has been created, and then its onCreate selects
			// the first tab itself. Otherwise this selects its first tab.
			if (TraverFragmentActivity.tabAdapter != null) {
				TraverFragmentActivity.tabAdapter.quickShow();
				RadioButton rb = (RadioButton) TraverFragmentActivity.rgs.getChildAt(0);
				rb.setChecked(true);
			}
			break;

		case R.id.main_ll_food:
			// 美食
			intent = new Intent(mContext, FoodActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			wt.Send(getString(R.string.home_title), getString(R.string.foods_travel));

			break;
		case R.id.main_ll_view:
			// 景点
			intent = new Intent(mContext, AttractionsActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			wt.Send(getString(R.string.home_title), getString(R.string.attraction_travel));

			break;
		case R.id.main_ll_culture:
			// 文化
			intent = new Intent(mContext, CultureActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			wt.Send(getString(R.string.home_title), getString(R.string.culture_travel));

			break;

		case R.id.go:

			// 主页的go
			intent = new Intent(mContext, TraverFragmentActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.push_up_in, R.anim.slide_top_out);
			wt.Send(getString(R.string.home_title), getString(R.string.GRZX2));
			break;
		default:
			break;
		}
		// Also reached by the default case.
		finish();

	}

	/**
	 * Starts at 0, so the first back press always shows the hint toast.
	 */
	long exitTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at t=10000 shows the toast and stores 10000. A
		// second press at 11500 is 1500 ms later, so it closes both activities. A second press at
		// 12500 instead shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Closes the tab host that sits beneath this screen as well as this one.
			TraverFragmentActivity.getInstance().finish();
			finish();

		}
	}

	/**
	 * Runs only with a network connection. Any exception, including NameNotFoundException from
	 * getVersionName, is printed and shows no dialog.
	 */
	private void update() {
		// 判断网络可用性
		if (Utils.isNetworkAvailable(mContext)) {
			softwareAction appUpdate = new softwareAction();
			try {
				appUpdate.updateInfo(mContext, "APP_KEY_PLACEHOLDER", getVersionName(), "Android", true, new AsyncHandler() {

					@Override
					public void onSuccess(Object obj) {
						// Checked again because onStop may have cleared the flag while the request
						// was pending; in that case the answer is dropped.
						if (isShowDialog) {
							UpdateEntity entity = (UpdateEntity) obj;
							// Code "1" is an optional update and needs a URL here before its
							// dialog is shown. Code "2" is forced and defers the null check to the
							// dialog's button. Any other code shows nothing.
							if ("1".equals(entity.getIsupg())) {
								ApKURL = entity.getUrl();
								if (ApKURL != null) {
									showUpdateDialog();
								} else {
									BaseToast.makeShortToast(getApplicationContext(), "服务器错误");
								}
							} else if ("2".equals(entity.getIsupg())) {
								ApKURL = entity.getUrl();
								showMustUpdate();
							}
						}
						// Cleared whichever way the response went, so the dialog is not offered
						// again in this process.
						isShowDialog = false;
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						isShowDialog = false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen for a child activity or the background also ends the update offer.
		isShowDialog = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads versionName from the installed manifest; flag 0 asks for no extra fields. It throws if
	 * the package lookup fails, and update() catches that.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/** 检查下载的安装包与当前应用包名及签名是否一致. */
	private boolean hasOwnSignature(long downloadId) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return false;
		}
		try {
			if (!cursor.moveToFirst()) {
				return false;
			}
			String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (localUri == null) {
				return false;
			}
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(Uri.parse(localUri).getPath(),
					PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo ownInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same length and equal signatures in the same order, so an
			// APK signed with a different or additional certificate is rejected.
			return archiveInfo.signatures != null && Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} finally {
			// Runs on every return after the null check, including the early ones, so the cursor
			// is always closed.
			cursor.close();
		}
	}

	/** 显示不强制更新的对话框. */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.BaseDialog);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle("软件更新");
		builder.setMessage("检测到可更新的新版本，立即更新吗");
		builder.setCancelable(false);
		// 稍后更新
		builder.setPositiveButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 更新
		builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 判断SD卡是否可用
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String serviceString = Context.DOWNLOAD_SERVICE;
					downloadManager = (DownloadManager) getSystemService(serviceString);

					if (ApKURL == null) {
						BaseToast.makeShortToast(getApplicationContext(), "服务器错误");
					} else {
						Uri uri = Uri.parse("http://www.travel-images.example" + ApKURL);
						DownloadManager.Request request = new DownloadManager.Request(uri);

						// 设置通知标题
						request.setTitle(" ");
						// 设置下载文件存放目录和文件名
						request.setDestinationInExternalPublicDir("download", "HeXinTravel.apk");
						// 设置通知类型
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setMimeType("application/vnd.android.package-archive");
						request.allowScanningByMediaScanner();
						// 在系统下载列表中显示
						request.setVisibleInDownloadsUi(true);
						myDownloadReference = downloadManager.enqueue(request);

						IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
						// Receives every download-complete broadcast in the system. It unregisters
						// and installs only for the id in myDownloadReference, and it stays
						// registered for unrelated downloads.
						BroadcastReceiver receiverDownloadComplete = new BroadcastReceiver() {

							@Override
							public void onReceive(Context context, Intent intent) {
								long downloadCompleteReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
										-1);
								if (myDownloadReference == downloadCompleteReference) {
									// Unregistering comes before the signature check, so the
									// receiver is removed even when the file is rejected.
									MainActivity.this.unregisterReceiver(this);
								}
								if (myDownloadReference == downloadCompleteReference
										&& hasOwnSignature(downloadCompleteReference)) {
									Uri downloadFileUri = downloadManager
											.getUriForDownloadedFile(downloadCompleteReference);
									// The downloaded file's URI is handed to AutoInstall before
									// install is called.
									AutoInstall.setUrl(downloadFileUri);
									AutoInstall.install(MainActivity.this);
								}
							}
						};

						registerReceiver(receiverDownloadComplete, filter);
					}

				} else {
					Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
					BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.about_sd));
				}

			}
		});
		builder.create().show();
	}

	/** 显示强制更新的对话框. */
	public void showMustUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle("软件更新");
		builder.setMessage("检测到必须更新的新版本，请立即更新");
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 判断SD卡是否可用
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String serviceString = Context.DOWNLOAD_SERVICE;
					downloadManager = (DownloadManager) getSystemService(serviceString);
					Uri uri = Uri.parse("http://www.travel-images.example" + ApKURL);

					if (ApKURL == null) {
						BaseToast.makeShortToast(getApplicationContext(), "服务器错误");
					} else {
						DownloadManager.Request request = new DownloadManager.Request(uri);

						// 设置通知标题
						request.setTitle(" ");
						// 设置下载文件存放目录和文件名
						request.setDestinationInExternalPublicDir("download", "HeXinTravel.apk");
						// 设置通知类型
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setMimeType("application/vnd.android.package-archive");
						request.allowScanningByMediaScanner();
						// 在系统下载列表中显示
						request.setVisibleInDownloadsUi(true);
						myDownloadReference = downloadManager.enqueue(request);

						IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
						BroadcastReceiver receiverDownloadComplete = new BroadcastReceiver() {

							@Override
							public void onReceive(Context context, Intent intent) {
								long downloadCompleteReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
										-1);
								if (myDownloadReference == downloadCompleteReference) {
									MainActivity.this.unregisterReceiver(this);
								}
								if (myDownloadReference == downloadCompleteReference
										&& hasOwnSignature(downloadCompleteReference)) {
									Uri downloadFileUri = downloadManager
											.getUriForDownloadedFile(downloadCompleteReference);
									AutoInstall.setUrl(downloadFileUri);
									AutoInstall.install(MainActivity.this);
								}
							}
						};

						registerReceiver(receiverDownloadComplete, filter);
					}
				} else {

					BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.about_sd));
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CacheActivity.finishActivity();
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && isShowDialog) {
			update();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
