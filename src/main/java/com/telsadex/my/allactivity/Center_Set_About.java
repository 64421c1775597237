/*
 * Shows the installed version name and lets the user ask the server whether a newer build exists.
 * Tapping checkUpdate posts an encrypted timestamp, the platform and the version name on a
 * background thread. The raw reply goes back to the main thread through handler. When the reply
 * has a success state and isupg "1", a dialog offers to download the APK with DownloadManager and
 * registers a receiver that installs it once that download completes. The action bar views exist
 * only after onCreateOptionsMenu has run initViews and then initListeners.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.install.DesUtil;

import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/** 关于 */
public class Center_Set_About extends Activity implements OnClickListener {
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private DataDownload dataDownload;
	private DecodeJson dJson;
	private TextView checkUpdate, version;
	/**
	 * timestamp is fixed once in onCreate, so every update check from this screen instance
	 * encrypts the same value, not the time of the tap.
	 */
	String timestamp, password;
	private WebTrendUtils wt=new WebTrendUtils();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_set_about);
		
		dJson = new DecodeJson(this);
		long time = System.currentTimeMillis();
		// Timestamp.toString gives the JDBC escape format of the current local time, which becomes
		// the plaintext for the uinfo key.
		timestamp = new Timestamp(time).toString();
		password = "DES_KEY_PLACEHOLDER";
		checkUpdate = (TextView) findViewById(R.id.checkUpdate);
		version = (TextView) findViewById(R.id.version);
		/**获取版本号**/
		try {
			// If the package lookup throws, the label keeps its layout text and the exception is
			// only printed.
			version.setText(getVersionName()+"版");
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkUpdate.setOnClickListener(this);
		
		wt.Create(this);
	}

	/**
	 * The custom action bar is built here rather than in onCreate, so ibt_rlayout and ibt_title
	 * stay null until the framework first creates the options menu. initViews must come before
	 * initListeners because initListeners dereferences both views.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView()
				.findViewById(R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
	}
	
	private void initListeners() {
		ibt_title.setText("关于和心旅行");
		ibt_rlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish only schedules the close, so the network check and wt.Send below still
				// run in this click.
				Center_Set_About.this.finish();
				if (CheckNetConnect.isNetworkConnected(Center_Set_About.this)) {
					wt.Send(
							getString(R.string.GYHCLX),
							getString(R.string.GRZX1)
							);
				}
			}
		});
	}
	
	
	protected void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkUpdate:
			if (CheckNetConnect.isNetworkConnected(this)) {
				// The post runs off the main thread, and its result, which may be null, reaches
				// the UI only through handler.
				new Thread(new Runnable() {
					public void run() {
						dataDownload = new DataDownload();
						dataDownload.addKey("uinfo",
								DesUtil.encrypt(timestamp, password));
						dataDownload.addKey("type", "Android");
						// getVersionName can throw, so one catch covers both the ver key and the
						// report. If it throws, ver is never added, but the post below still goes
						// out without it.
						try {
							dataDownload.addKey("ver", getVersionName());
							wt.Send(
									getString(R.string.GYHCLX),
									getVersionName()+"版"
									);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						String result = dataDownload.initpost(UrlConstants.url
								+ "softwareApi/updateInfo");
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("result", result);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and may
	 * show toasts and dialogs. A null result is ignored. A reply that fails to parse or lacks
	 * isupg is only printed. A non-success state shows nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					String state = dJson.STATE(result);
					String isupg = js.getString("isupg");
					if (state.equals("成功")) {
						// Only the exact string "1" triggers the dialog. The url field is kept as
						// a path that the dialog later appends to UrlConstants.url.
						if (isupg.equals("1")) {
							ApKURL = js.getString("url");
							showUpdateDialog();
						} else {
							Toast.makeText(Center_Set_About.this, "最新版本了", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * getPackageInfo throws a checked exception, hence the throws clause, and both callers catch
	 * it.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * handler writes ApKURL, and the dialog's positive button reads it. downloadManager and
	 * myDownloadReference are then shared with the completion receiver.
	 */
	private String ApKURL;
	DownloadManager downloadManager;
	long myDownloadReference;
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.travel_project11);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "mounted" is the value of Environment.MEDIA_MOUNTED, so the download is queued
				// only when external storage is writable.
				if (Environment.getExternalStorageState().equals(
						"mounted")) {
					String serviceString = Context.DOWNLOAD_SERVICE;
					downloadManager = (DownloadManager) getSystemService(serviceString);
					Uri uri = Uri.parse(UrlConstants.url + ApKURL);
					DownloadManager.Request request = new DownloadManager.Request(
							uri);
					request.setTitle(" ");
					// The file is saved as HeXinTravel.apk under the public download directory on
					// external storage.
					request.setDestinationInExternalPublicDir(
							"download", "HeXinTravel.apk");
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setMimeType("application/vnd.android.package-archive");
					request.allowScanningByMediaScanner();
					request.setVisibleInDownloadsUi(true);
					myDownloadReference = downloadManager.enqueue(request);
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					BroadcastReceiver receiver = new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							// The receiver gets completion broadcasts for every download, so it
							// acts only when the id matches the one returned by enqueue. A
							// broadcast without the extra yields -1.
							long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							if (myDownloadReference == reference) {									
								// Unregistering inside onReceive means the receiver handles its
								// own download once. getUriForDownloadedFile returns null if that
								// download did not succeed, and the result is passed to
								// AutoInstall.setUrl before install.
								Center_Set_About.this.unregisterReceiver(this);
								Uri downloadFileUri = downloadManager.getUriForDownloadedFile(reference);
								AutoInstall.setUrl(downloadFileUri);
								AutoInstall.install(Center_Set_About.this);
							}
						}
					};
					registerReceiver(receiver, filter);
				}else{
					Toast.makeText(Center_Set_About.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();									
				}
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
}
