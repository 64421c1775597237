/*
 * Builds the three-tab home screen for the host tab browser activity and, once that activity is
 * created, asks a remote service whether a newer version exists. update() skips the request when
 * there is no network; otherwise the handler reads the upgrade type, offering an optional dialog
 * for "1" and a mandatory one for "2". Both dialogs share downloadManager, myDownloadReference and
 * ApKURL: pressing update enqueues a download of the package into the public download directory
 * and registers a receiver that, on the completion broadcast with the matching id, unregisters
 * itself and passes the file's URI to AutoInstall. The static isShowDialog flag is cleared after
 * the first answer, success or failure, so later responses in the same process show no dialog.
 */
package com.telsadex.hexinlvxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.telsadex.hexinlvxing.action.softwareAction;
import com.telsadex.hexinlvxing.entity.UpdateEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.CacheActivity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.datafactory.PrimaryTabCreateFactory;
import elmero.uiframe.datafactory.TabCreateSpec;
import elmero.uiframe.util.LaunchUtil;

public class TraverTabCreateFactory extends PrimaryTabCreateFactory {
	private DownloadManager downloadManager;
	/**
	 * Id returned by enqueue; receivers compare it with each completion broadcast so other
	 * downloads are ignored, and a new enqueue overwrites it so only the latest download leads to
	 * an install.
	 */
	private long myDownloadReference;
	/**
	 * Path set from the update response and joined to URLConstant.HOST when downloading; null
	 * leads to a server error toast instead of a download.
	 */
	private String ApKURL;
	/**
	 * Static, so it outlives this factory instance; once false, update responses no longer open a
	 * dialog.
	 */
	public static boolean isShowDialog=true;
	protected TraverTabCreateFactory(TabBrowserActivity activity) {
		super(activity);
	}
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// Runs on every activity creation; whether a dialog appears depends on isShowDialog.
		update();// 版本更新判断
	}
	// 版本更新判断
	private void update() {
		
		 // Without network the method returns before any request, leaving isShowDialog true so a
		 // later creation can still check.
		 boolean isNetWorkAvailable=Utils.isNetworkAvailable(mCallerActivity);
		 if(!isNetWorkAvailable){
			 return;
		 }
		softwareAction update = new softwareAction();
		try {
			// The answer arrives through the handler below; an exception thrown while starting the
			// request is only printed, so the screen still comes up.
			update.updateInfo(mCallerActivity,
					"YOUR_UPDATE_APP_KEY",
					Utils.getVersionName(mCallerActivity),"Android", true, new AsyncHandler() {
						private static final long serialVersionUID = -4113541493236353652L;
						@Override
						public void onSuccess(Object result) {
							// Any isupg value other than "1" or "2" shows nothing but still clears
							// the flag below.
							if(isShowDialog){
								UpdateEntity update = (UpdateEntity) result;
								if ("1".equals(update.getIsupg())) {
									// 类型为1是提示更新
									ApKURL = update.getUrl();
									// Only the optional path checks for a null URL here; the
									// mandatory path opens its dialog anyway and checks when the
									// button is pressed.
									if (ApKURL != null) {
										showUpdateDialog();
									} else {
										BaseToast.makeShortToast(mCallerActivity,
												"服务器错误");
									}
								} else if ("2".equals(update.getIsupg())) {
									// 类型为2，必须更新
									ApKURL = update.getUrl();
									showMustUpdate();
								}
							}
							// Cleared after every response, so at most one dialog comes from these
							// callbacks per process.
							isShowDialog=false;
						}

						@Override
						public void onFailure(int statusCode, String v) {
							isShowDialog=false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 提示更新
	private void showUpdateDialog() {

		final String serviceString = "download";
		AlertDialog.Builder builder = new AlertDialog.Builder(mCallerActivity,R.style.BaseDialog);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle("软件更新");
		builder.setMessage("检测到可更新的新版本，立即更新吗");
		// Not cancelable: back or an outside touch cannot close it, so the user has to choose a
		// button.
		builder.setCancelable(false);
		builder.setPositiveButton("稍后更新",
				new DialogInterface.OnClickListener() {

					// Pressing later only closes the dialog; nothing is stored, so the next check
					// offers the update again.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 稍后更新，不做处理
					}
				});

		builder.setNegativeButton("更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The destination is the public external download directory, so the
						// download starts only when external storage is mounted; otherwise a toast
						// shows the about_sd text.
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							// "download" is the value of Context.DOWNLOAD_SERVICE.
							downloadManager = (DownloadManager) mCallerActivity
									.getSystemService(serviceString);
									if (ApKURL == null) {
										BaseToast.makeShortToast(mCallerActivity,
												"服务器错误");
									} else {

										// HOST ends without a slash and nothing is inserted
										// between, so any separator has to come from ApKURL
										// itself.
										Uri uri = Uri.parse(URLConstant.HOST + "" + ApKURL);
										// 创建请求
										DownloadManager.Request request = new DownloadManager.Request(uri);

										request.setTitle(" ");// 设置通知的标题

										// The file name is fixed, so every update download targets
										// the same name.
										request.setDestinationInExternalPublicDir("download", "HeXinTravel.apk");
										request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
										// The package MIME type lets the system treat the finished
										// file as an installable app.
										request.setMimeType("application/vnd.android.package-archive");
										request.allowScanningByMediaScanner();
										request.setVisibleInDownloadsUi(true);

										// 将下载请求放入队列
										myDownloadReference = downloadManager.enqueue(request);
										IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

										BroadcastReceiver receiver = new BroadcastReceiver() {
											@Override
											public void onReceive(Context context, Intent intent) {
												// A broadcast without the id extra yields -1.
												long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
												if (myDownloadReference == reference) {
													// Unregisters on the first matching broadcast, so
													// the install runs once; broadcasts for other
													// downloads leave the receiver registered.
													mCallerActivity.unregisterReceiver(this);
													Uri url = downloadManager
															.getUriForDownloadedFile(reference);
													AutoInstall.setUrl(url);
													AutoInstall
															.install(mCallerActivity);
												}
											}
										};
										mCallerActivity.registerReceiver(receiver,intentFilter);
									}
							
						} else {
							Toast.makeText(mCallerActivity, "", Toast.LENGTH_SHORT).show();
							BaseToast.makeShortToast(
									mCallerActivity,
									mCallerActivity.getResources().getString(
											R.string.about_sd));
						}
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	// 必须更新
	public void showMustUpdate() {
		final String serviceString = "download";
		String title = "软件更新";
		String msg = "检测到必须更新的新版本，请立即更新";
		String updateMsg = "更新";
		String updateCancel = "取消";

		// Uses the platform Holo light dialog theme rather than the app's BaseDialog style.
		AlertDialog.Builder builder = new AlertDialog.Builder(mCallerActivity,android.R.style.Theme_Holo_Light_Dialog);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(updateMsg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						

						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							downloadManager = (DownloadManager) mCallerActivity
									.getSystemService(serviceString);
							Uri uri = Uri.parse(URLConstant.HOST + "" + ApKURL);
							// The Uri above is built before this check; when ApKURL is null only
							// the error toast is shown and nothing is enqueued.
							if (ApKURL == null) {
								BaseToast.makeShortToast(mCallerActivity,
										"服务器错误");
							} else {
								// 创建请求
								DownloadManager.Request request = new DownloadManager.Request(
										uri);

								request.setTitle(" ");// 设置通知的标题

								request.setDestinationInExternalPublicDir(
										"download",
										"HeXinTravel.apk");
								request.setNotificationVisibility(

								DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								request.setMimeType("application/vnd.android.package-archive");
								request.allowScanningByMediaScanner();
								request.setVisibleInDownloadsUi(true);

								// 将下载请求放入队列
								myDownloadReference = downloadManager
										.enqueue(request);

								IntentFilter intentFilter = new IntentFilter(
										DownloadManager.ACTION_DOWNLOAD_COMPLETE);
								BroadcastReceiver receiver = new BroadcastReceiver() {
									@Override
									public void onReceive(Context context,
											Intent intent) {
										// 这里可以取得下载的id
										long reference = intent
												.getLongExtra(
														DownloadManager.EXTRA_DOWNLOAD_ID,
														-1);

										if (myDownloadReference == reference) {
											mCallerActivity.unregisterReceiver(this);
											Uri url = downloadManager
													.getUriForDownloadedFile(reference);
											AutoInstall.setUrl(url);
											AutoInstall
													.install(mCallerActivity);
										}
									}
								};

								// 注册广播接收者，监听下载状态
								mCallerActivity.registerReceiver(receiver,
										intentFilter);
							}
						} else {
							BaseToast.makeShortToast(
									mCallerActivity,
									mCallerActivity.getResources().getString(
											R.string.about_sd));
						}
					}
				});

		builder.setNegativeButton(updateCancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Calls CacheActivity.finishActivity() and then finishes the host
						// activity, so refusing a mandatory update leaves the caller closed.
						CacheActivity.finishActivity();
						mCallerActivity.finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected View createIndicatorView(TabCreateSpec spec, int index) {
		View childView = null;
		// Indices 0 and 1 get their own layouts; every other index, including 2, gets the
		// destination layout. Views are inflated with no parent.
		if (index == 0) { 
			childView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_schedule, null);
		} else if (index == 1) {
			childView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_travel, null);
		} else {
			childView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_destination, null);
		}		
		return childView;
	}		
	@Override
	protected TabCreateSpec[] createTabCreateSpec() {
		LaunchUtil launch = new LaunchUtil(mCallerActivity);
		Intent localPersonIntent = launch.getLaunchIntent("本地人", "hexin://localPerson", null, false);
		Intent travelIntent = launch.getLaunchIntent("伴你游", "hexin://traverl", null, false);
		Intent destinationIntent = launch.getLaunchIntent("目的地", "hexin://destination", null, false);
		// The indices 0 to 2 given to these specs match the cases handled in createIndicatorView;
		// each intent comes from LaunchUtil with a hexin scheme address.
		TabCreateSpec[] tabSpecs = new TabCreateSpec[]{
				new TabCreateSpec("本地人", 0,localPersonIntent),
				new TabCreateSpec("伴你游", 1,travelIntent),
				new TabCreateSpec("目的地", 2,destinationIntent)
		};
		return tabSpecs;
	}

	
}
