/*
 * Builds the main three-tab screen and ties its slide menu, update check and broadcasts to the
 * host activity's lifecycle. onActivityCreate does these steps in order: it installs the tab
 * listener and a receiver for the travel-main_filter action, requests storage permission, starts
 * the update check, and then builds the left slide menu, whose content is a list screen driven by
 * TopicPageDataFactory. The server's answer selects an optional or a mandatory update dialog. Both
 * download paths share downloadManager, ApKURL, myDownloadReference and mDownloadReceiver, and the
 * completion receiver checks the downloaded package's name and signatures before handing it to
 * AutoInstall. sendHome lets other screens switch tabs by broadcasting to TravelerReceiver, and
 * onActivityDestroy unregisters the main receiver and the last download receiver.
 */
package com.telsadex.hexinlvxing.main.factory;

import android.annotation.TargetApi;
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
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TravelMainContainerLauncher;
import com.telsadex.hexinlvxing.action.softwareAction;
import com.telsadex.hexinlvxing.destination.launcher.DestinationLauncher;
import com.telsadex.hexinlvxing.entity.UpdateEntity;
import com.telsadex.hexinlvxing.itinerary.activity.ThemeTourActivty;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.topic.factory.TopicPageDataFactory;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.NeoTabIndicator;
import com.telsadex.hexinlvxing.ui.widget.SlidingAboveShadow;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.CacheActivity;
import com.telsadex.hexinlvxing.utils.DensityUtil;
import com.telsadex.hexinlvxing.utils.FileCacheUtils;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.slidemenu.util.SlideMenuHelper;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.datafactory.PrimaryTabCreateFactory;
import elmero.uiframe.datafactory.TabCreateSpec;
import elmero.uiframe.util.LaunchUtil;
import elmero.util.AspLog;
import elmero.widget.SlideMenu;
import elmero.widget.slidingmenu.SlidingMenu;

import java.util.Arrays;

/**
 * 主界面的tab生成工厂类，侧滑菜单由 {@link TopicPageDataFactory} 生成
 */

public class NeoTravelMainFactory extends PrimaryTabCreateFactory {
	private static final String DEFAULT_VALUE = "scheme";
	/**
	 * Assigned in setSlideMenu at the end of onActivityCreate. The tab-change listener reads it to
	 * switch the touch mode.
	 */
	private SlideMenu slideMenu;
	/**
	 * Created in onActivityCreate. TravelerReceiver also gets the menu through this helper when it
	 * toggles the menu.
	 */
	private SlideMenuHelper mSlideMenuHelper;
	/**
	 * Registered in initReceiver and unregistered in onActivityDestroy.
	 */
	private BroadcastReceiver mTravelMainReceiver;
	private BroadcastReceiver mDownloadReceiver;
	/**
	 * Path returned by the update server. It is appended to the fixed host to build the download
	 * URI, and when it is null both dialogs show an error toast instead of downloading.
	 */
	private String ApKURL;
	/**
	 * Fetched when an update button is clicked. matchesInstalledSignature and the completion
	 * receivers use it, and they only run after a download has been enqueued.
	 */
	private DownloadManager downloadManager;
	private String cityId;
	/**
	 * Id of the last enqueued download. Every registered completion receiver compares against this
	 * one field, so only the most recently enqueued download is acted on.
	 */
	private long myDownloadReference;
	/**
	 * 是否显示版本更新提示框
	 */
	public static boolean isShowDialog = true;
	private Drawable mAboveShadowDrawable;

	/**
	 * 检查版本更新，有新版本时弹出更新提示框
	 */
	private void update() {
		// With no network the whole check is skipped and isShowDialog is left unchanged, so a
		// later call can still show the dialog.
		if (Utils.isNetworkAvailable(mCallerActivity)) {
			softwareAction action = new softwareAction();
			String appKey = "YOUR_APP_KEY";
			try {
				action.updateInfo(mCallerActivity, appKey,
						Utils.getVersionName(mCallerActivity), "Android",
						true, new AsyncHandler() {
							private static final long serialVersionUID = -4113541493236353652L;

							@Override
							public void onSuccess(Object object) {
								// isShowDialog is read when the response arrives, not when the
								// request is sent.
								if (isShowDialog) {
									UpdateEntity entity = (UpdateEntity) object;
									// "1" offers the optional dialog, which has a later button,
									// and "2" opens the mandatory one. Any other value shows
									// nothing.
									if ("1".equals(entity.getIsupg())) {
										ApKURL = entity.getUrl();
										if (ApKURL != null)
											showUpdateDialog();
										else
											BaseToast
													.makeShortToast(
															mCallerActivity,
															"服务器错误");
									} else if ("2".equals(entity.getIsupg())) {
										ApKURL = entity.getUrl();
										showMustUpdate();
									}
								}
								// Cleared whatever the response held. Because the field is static,
								// later responses in the same process show no dialog while it
								// stays false.
								isShowDialog = false;
							}

							@Override
							public void onFailure(int statusCode,
									String content) {
								// A failed request also clears the flag, and nothing retries the
								// check.
								isShowDialog = false;
							}
						});
			} catch (Exception e) {
				// Exceptions thrown while starting the request are printed and swallowed, so the
				// screen continues without an update check.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载的安装包与当前应用包名、签名一致时返回true
	 */
	private boolean matchesInstalledSignature(long downloadId) {
		// Queries the download by id to find its local file. A missing cursor, row or path gives
		// false.
		Cursor cursor = downloadManager.query(new DownloadManager.Query()
				.setFilterById(downloadId));
		if (cursor == null)
			return false;
		String localUri = null;
		try {
			if (cursor.moveToFirst()) {
				localUri = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			}
		} finally {
			cursor.close();
		}
		if (localUri == null)
			return false;
		String path = Uri.parse(localUri).getPath();
		if (path == null)
			return false;
		PackageManager pm = mCallerActivity.getPackageManager();
		// Reads the archive's package name and signatures without installing it. A file that
		// cannot be parsed, or one with no signatures, fails the check.
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0)
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(
					mCallerActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// The package name and the full signature array, in order, must both match the
			// installed app. If PackageManager cannot find the app, the result is also false.
			return mCallerActivity.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 询问是否更新的dialog
	 */

	private void showUpdateDialog() {
		// Because setCancelable is false, the back key cannot dismiss the dialog. The positive
		// button, labelled for later, only closes it, and the negative button starts the download.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				mCallerActivity, R.style.BaseDialog);
		alertDialog.setIcon(R.drawable.update_icon);
		alertDialog.setTitle("软件更新");
		alertDialog.setMessage("检测到可更新的新版本，立即更新吗");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("稍后更新",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.setNegativeButton("更新",
				new DialogInterface.OnClickListener() {

					// Needs mounted external storage, because the package is saved to the public
					// downloads directory.
					public void onClick(DialogInterface dialog, int which) {
						String ext = Environment.getExternalStorageState();
						Uri uri;
						// Without mounted external storage nothing is enqueued, and a toast built
						// from R.string.about_sd is shown.
						if (ext.equals(Environment.MEDIA_MOUNTED)) {
							String downloadserver = Context.DOWNLOAD_SERVICE;
							downloadManager = (DownloadManager) mCallerActivity
									.getSystemService(downloadserver);
							if (ApKURL == null)
								BaseToast.makeShortToast(mCallerActivity, "服务器错误");
							else {
								// ApKURL is joined directly after the host with no separator
								// added, so it must supply its own leading slash.
								uri = Uri
										.parse("http://www.update-server.example"
												+ ApKURL);
								DownloadManager.Request request = new DownloadManager.Request(
										uri);
								request.setTitle(" ");
								// Android 10 on takes only its standard public directories here.
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS, "HeXinTravel.apk");
								// The system notification stays after completion, and the MIME
								// type marks the file as an installable package.
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								request.setMimeType("application/vnd.android.package-archive");
								request.allowScanningByMediaScanner();
								request.setVisibleInDownloadsUi(true);
								// The id is stored before the receiver is registered, so the
								// receiver always compares against the current id.
								myDownloadReference = downloadManager
										.enqueue(request);
								IntentFilter intentFilter = new IntentFilter(
										DownloadManager.ACTION_DOWNLOAD_COMPLETE);
								// A new receiver is registered on every click; the latest one is
								// unregistered in onActivityDestroy.
								BroadcastReceiver receiver = new BroadcastReceiver() {
									@Override
									public void onReceive(Context context,
											Intent intent) {
										// check if the broadcast message is for
										// our enqueued download
										long referenceId = intent.getLongExtra(
												DownloadManager.EXTRA_DOWNLOAD_ID,
												-1);

										// Completion broadcasts arrive for every download in the
										// system. Only the one whose id matches continues, and -1
										// stands for a missing extra.
										if (myDownloadReference == referenceId) {
											// An archive that fails the name and signature check
											// never reaches the installer. The user sees an error
											// toast instead.
											if (!matchesInstalledSignature(referenceId)) {
												BaseToast.makeShortToast(mCallerActivity, "服务器错误");
												return;
											}
											// AutoInstall takes the file URI through a static
											// setter and then installs it, so these two calls must
											// stay in this order.
											Uri downloadFileUri = downloadManager
													.getUriForDownloadedFile(referenceId);
											AutoInstall.setUrl(downloadFileUri);
											AutoInstall
													.install(mCallerActivity);
										}
									}
								};
								mCallerActivity
										.registerReceiver(receiver, intentFilter);
								mDownloadReceiver = receiver;
							}
						} else {
							Toast.makeText(mCallerActivity, "", Toast.LENGTH_SHORT)
									.show();
							BaseToast.makeShortToast(
									mCallerActivity,
									mCallerActivity.getResources().getString(
											R.string.about_sd));
						}
					}
				});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * 必须更新的dialog，取消时退出应用
	 */
	public void showMustUpdate() {
		// Uses the platform Holo light dialog theme instead of the app's dialog style. The cancel
		// button closes the cached activities and then this one, so refusing the update leaves the
		// app.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				mCallerActivity, android.R.style.Theme_Holo_Light_Dialog);
		alertDialog.setIcon(R.drawable.update_icon);
		alertDialog.setTitle("软件更新");
		alertDialog.setMessage("检测到必须更新的新版本，请立即更新");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("更新",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String ext = Environment.getExternalStorageState();
						Uri uri;
						if (ext.equals(Environment.MEDIA_MOUNTED)) {
							String downloadserver = Context.DOWNLOAD_SERVICE;
							downloadManager = (DownloadManager) mCallerActivity
									.getSystemService(downloadserver);
							uri = Uri
									.parse("http://www.update-server.example"
											+ ApKURL);
							if (ApKURL == null)
								BaseToast.makeShortToast(mCallerActivity,
										"服务器错误");
							else {
								DownloadManager.Request request = new DownloadManager.Request(
										uri);
								request.setTitle(" ");
								// Android 10 on takes only its standard public directories here.
								request.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS, "HeXinTravel.apk");
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								request.setMimeType("application/vnd.android.package-archive");
								request.allowScanningByMediaScanner();
								request.setVisibleInDownloadsUi(true);
								myDownloadReference = downloadManager
										.enqueue(request);
								IntentFilter intentFilter = new IntentFilter(
										DownloadManager.ACTION_DOWNLOAD_COMPLETE);
								BroadcastReceiver receiver = new BroadcastReceiver() {
									@Override
									public void onReceive(Context context,
											Intent intent) {
										// check if the broadcast message is for
										// our enqueued download
										long referenceId = intent.getLongExtra(
												DownloadManager.EXTRA_DOWNLOAD_ID,
												-1);
										// Applies the same id check and signature check as the
										// optional dialog's receiver.
										if (myDownloadReference == referenceId) {
											if (!matchesInstalledSignature(referenceId)) {
												BaseToast.makeShortToast(mCallerActivity,
														"服务器错误");
												return;
											}
											Uri downloadFileUri = downloadManager
													.getUriForDownloadedFile(referenceId);
											AutoInstall.setUrl(downloadFileUri);
											AutoInstall
													.install(mCallerActivity);
										}
									}
								};
								mCallerActivity
										.registerReceiver(receiver, intentFilter);
								// Replaces any receiver stored by an earlier click. Only the
								// stored receiver is unregistered in onActivityDestroy.
								mDownloadReceiver = receiver;
							}
						} else {
							BaseToast.makeShortToast(mCallerActivity,
									mCallerActivity.getResources().getString(
											R.string.about_sd));
						}
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						CacheActivity.finishActivity();
						mCallerActivity.finish();
					}
				});
		alertDialog.create().show();
	}

	protected NeoTravelMainFactory(TabBrowserActivity activity) {
		super(activity);
	}

	@Override
	public void onFinishCreateTab() {
		super.onFinishCreateTab();
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
	}

	@Override
	public void onNetworkAvailable(NetworkInfo netInfo) {
		super.onNetworkAvailable(netInfo);
	}

	/**
	 * setSlideMenu runs last because it needs mSlideMenuHelper, which is created on the line just
	 * before it.
	 */
	@TargetApi(19)
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		mCallerActivity.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				AspLog.d("NeoTravelMainFactory", "onTabChanged:" + tabId);
				// 只有第一个tab允许滑出侧滑菜单
				if ("tab0".equals(tabId)) {
					slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				} else {
					slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				}
			}
			
		});
		mAboveShadowDrawable=new ColorDrawable(mCallerActivity.getResources().getColor(R.color.sliding_default_shadow));
		initReceiver();
		Theme.setTranspancentTtile(mCallerActivity);

		// Storage permission is requested before the update check, because its downloads are
		// written to public external storage.
		FileCacheUtils.verifyStoragePermissions(mCallerActivity);
		update();
		mSlideMenuHelper = SlideMenuHelper.createHelper(mCallerActivity);
		setSlideMenu();
	}

	/**
	 * Listens for the custom action that sendHome broadcasts. The matching unregister call is in
	 * onActivityDestroy.
	 */
	private void initReceiver() {
		mTravelMainReceiver = new TravelerReceiver();
		IntentFilter travelMainintentFilter = new IntentFilter(
				"travel-main_filter");
		mCallerActivity.registerReceiver(mTravelMainReceiver,
				travelMainintentFilter);
	}

	/**
	 * R.id.shadow must exist in the activity's layout, because the view is cast and used without a
	 * null check.
	 */
	private void setSlideMenu() {
		
		final SlidingAboveShadow shadow=(SlidingAboveShadow)mCallerActivity.findViewById(R.id.shadow);
		shadow.setFadeEnabled(true);
		shadow.setFadeDegree(0.5f);
		
		mSlideMenuHelper.setDefaultMenuStyle();
		slideMenu = SlideMenuHelper.getSlideMenu(mSlideMenuHelper);
		// The default transformers are cleared first. The above transformer is then replaced by
		// one that passes the open fraction, from 0 when closed to 1 when open, to the shadow
		// view.
		slideMenu.setAboveCanvasTransformer(null);
		slideMenu.setBehindCanvasTransformer(null);
		// Margin mode opens the menu only with a swipe from the edge, while the behind view reacts
		// to touches anywhere on it.
		slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slideMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slideMenu.setFadeEnabled(true);
		slideMenu.setFadeDegree(1.0f);
		slideMenu.setMode(SlidingMenu.LEFT);
		
		// 侧滑时同步更新主界面上的阴影
		slideMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				shadow.setPercent(percentOpen);
			}
		});

		// The menu content is a list browser, started with TopicPageDataFactory and its item
		// creator passed by class name.
		Intent menuIntent = ListBrowserActivity.getLaunchMeIntentExt(
				mCallerActivity,
				null,
				null,
				TopicPageDataFactory.class.getName(),
				TopicPageDataFactory.TopicItemCreator.class
						.getName());
		mSlideMenuHelper.setMenu(menuIntent);
	}

	@Override
	protected TabCreateSpec[] createTabCreateSpec() {
		// Builds three tabs in this order: the theme tour activity, a page launched by link and
		// the destination launcher. Positions 0 to 2 must agree with createIndicatorView.
		LaunchUtil accomLaunchUtil = new LaunchUtil(mCallerActivity);
		Intent intent1 = new Intent(mCallerActivity, ThemeTourActivty.class);
		Intent intent2 = accomLaunchUtil.getLaunchIntent("伴你游",
				"hexin://traverl", null, false);
		Intent intent3 = new DestinationLauncher(mCallerActivity)
				.getLaunchIntent("目的地", null, null, true);
		// An extras3 bundle on the launching intent is copied only into the third tab's intent.
		if (mCallerActivity.getIntent() != null) {
			Bundle extra = mCallerActivity.getIntent().getBundleExtra(
					"extras3");
			if (extra != null)
				intent3.putExtras(extra);
		}
		TabCreateSpec[] tabCreateSpec = {
				new TabCreateSpec("订行程", 0, intent1),
				new TabCreateSpec("伴你游", 1, intent2),
				new TabCreateSpec("目的地", 2, intent3) };
		return tabCreateSpec;
	}

	/**
	 * The icon size is fixed at 26.7 by 25.6 dp, converted to pixels. A position outside 0 to 2
	 * returns an indicator with no content set.
	 */
	@Override
	protected View createIndicatorView(TabCreateSpec tabCreateSpec, int position) {
		NeoTabIndicator tabNeoIndicator = new NeoTabIndicator(mCallerActivity);
		int width = DensityUtil.dip2px(mCallerActivity, 26.7f);
		int height = DensityUtil.dip2px(mCallerActivity, 25.6f);
		if (position == 0) {
			tabNeoIndicator.setTabContent("定行程", R.drawable.tab_plan_trip_selector,
					width, height);
		} else if (position == 1) {
			tabNeoIndicator.setTabContent("伴你游",
					R.drawable.tab_accomyou_selector, width, height);
		} else if (position == 2) {
			tabNeoIndicator.setTabContent("目的地",
					R.drawable.tab_destiation_selector, width, height);
		}
		return tabNeoIndicator;
	}

	/**
	 * Handles broadcasts on the custom action. A true toggle extra opens or closes the slide menu,
	 * a non-negative tab extra switches tabs, and one broadcast can do both.
	 */
	class TravelerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				boolean toggle = intent.getBooleanExtra(
						"travel-main-toggle",
						false);
				int tabChangeNum = intent.getIntExtra(
						"travel-tab-change", -1);
				if (toggle) {
					SlideMenu mSlideMenu = SlideMenuHelper
							.getSlideMenu(mSlideMenuHelper);
					mSlideMenu.toggle();
				}
				// -1, the default when the extra is absent, leaves the current tab unchanged.
				if (tabChangeNum >= 0) {
					mCallerActivity.getTabHost().setCurrentTab(tabChangeNum);
				}

			}

		}
	}

	@Override
	public void onActivityDestroy() {
		// Both receivers are unregistered before super runs, and the download receiver only if a
		// download was ever started.
		mCallerActivity.unregisterReceiver(mTravelMainReceiver);
		if (mDownloadReceiver != null)
			mCallerActivity.unregisterReceiver(mDownloadReceiver);
		super.onActivityDestroy();
	}

	/**
	 * 其他界面调到主界面的launch方法，可以指定到哪个tab中
	 * 
	 * @param cotext
	 *            参数contxt
	 * @param tab
	 *            tab入口 0.表示到"订行程" 1.表示到"伴你游" 2.表示到"目的地"
	 * @param bundle
	 *            未使用
	 */
	public static void sendHome(Context cotext, int tab, Bundle bundle) {
		// For example, sendHome(ctx, 2, null) broadcasts travel-tab-change=2, and a running
		// TravelerReceiver then calls setCurrentTab(2) to show the destination tab.
		Intent intent = new Intent();
		intent.setAction("travel-main_filter");
		intent.putExtra("travel-tab-change", tab);
		cotext.sendBroadcast(intent);
		String id = "";
		String title = "";
		TravelMainContainerLauncher mContainerLauncher = new TravelMainContainerLauncher(
				cotext);
		// The launcher's intent is also broadcast and then started with clear-top and single-top
		// flags, so an existing main screen is brought forward rather than stacked again.
		intent = mContainerLauncher.getLaunchIntent(title, id, null, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cotext.sendBroadcast(intent);
		cotext.startActivity(intent);
	}

}
