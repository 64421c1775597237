/*
 * An About screen that shows the installed version name and checks for an update when the update
 * row is tapped. The server's reply opens either an optional dialog or a non-cancelable forced
 * one; any other reply shows an up-to-date toast. Confirming either dialog queues the APK in
 * DownloadManager and registers one completion receiver, kept in downloadReceiver. On completion
 * the receiver unregisters itself, passes the file URI to AutoInstall, and starts the install only
 * if the screen is still open and the APK's package and signatures match the installed app.
 * onDestroy drops any pending receiver.
 */
package com.telsadex.hexinlvxing.userActivity;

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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.softwareAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.entity.UpdateEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.CacheActivity;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Arrays;

public class PersonAboutActvity extends BaseActivity {
	private RelativeLayout  about_update;
	private TextView tvVersion;
	private Context mContext;
	/**
	 * Server-supplied path, appended to the fixed update host when a download is queued; it is set
	 * just before either dialog is shown.
	 */
	private String ApKURL;
	private Button exit_login;
	/**
	 * Set only when the user confirms a download; hasSameSignature and the receivers rely on it
	 * being set by then.
	 */
	DownloadManager downloadManager;
	/**
	 * Id of the most recently queued download; a completion broadcast with any other id is
	 * ignored.
	 */
	long myDownloadReference;
	/** The receiver waiting for the latest update download; one at most is registered. */
	private BroadcastReceiver downloadReceiver;
	/**
	 * Create is called in onCreate and Send on back, both with this screen's title strings.
	 */
	WebTrendUtils webTrend=new  WebTrendUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(R.layout.activity_person_about, BackTitle, getResources().getString(R.string.about_title));
		mContext=this;
		initView();
		webTrend.Create(this);
	}
	@Override
	public void onClick(View v) {
		// The base class sees every click first; this switch handles only the update row.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_update:
			// With no network, only a toast is shown and no progress dialog is opened.
			if(Utils.isNetworkAvailable(mContext)){
				startProgressDialog();  
				softwareAction update=new softwareAction();
				try {
					// Sends the current version name and the platform; getVersionName is evaluated
					// before the call, so if it throws, no request is made.
					update.updateInfo(mContext, "APP_INFO_PLACEHOLDER", getVersionName(), "Android",true, new AsyncHandler() {
						@Override
						public void onSuccess(Object obj) {
							stopProgressDialog();
							UpdateEntity update=(UpdateEntity) obj;
							// "1" means an optional update and "2" a forced one. Any other value,
							// including null, counts as up to date.
							if ("1".equals(update.getIsupg())) {
								ApKURL=update.getUrl();
								showUpdateDialog();
							}else if ("2".equals(update.getIsupg())) {
								ApKURL=update.getUrl();
								showMustUpdate();
							}else {
								BaseToast.makeShortToast(mContext, getResources().getString(R.string.about_isNew));
							}
							stopProgressDialog();
						}
						@Override
						public void onFailure(int code,String str) {
							// The failure message from the server is shown as is.
							BaseToast.makeShortToast(mContext, str);
							stopProgressDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		about_update = (RelativeLayout) findViewById(R.id.about_update);
		about_update.setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.about_number);
		try {
			// If the version lookup fails, the label keeps its layout text.
			tvVersion.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void backButton() {
		super.backButton();
		// The screen finishes before the tracking event is sent.
		finish();
		webTrend.Send(getString(R.string.about_title),getString(R.string.GRZX1));
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super so a download still running cannot call back into a destroyed
		// activity, and Android does not report a leaked receiver.
		releaseDownloadReceiver();
		super.onDestroy();
	}

	/**
	 * Safe to call repeatedly: the null check and reset stop unregisterReceiver from running twice
	 * for one receiver, which would throw.
	 */
	private void releaseDownloadReceiver() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}
	/**
	 * Finds the downloaded file's local URI from the DownloadManager row, reads the APK's package
	 * info with signatures, and returns true only if the package name equals this app's and the
	 * signature arrays match element by element and in order. A missing row, path, archive or
	 * signature list, or a different package, returns false.
	 */
	private boolean hasSameSignature(long reference) {
		String localUri = null;
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(reference));
		try {
			// The cursor is closed in finally whether or not a row was found.
			if (cursor != null && cursor.moveToFirst()) {
				localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (localUri == null) {
			return false;
		}
		String path = Uri.parse(localUri).getPath();
		if (path == null) {
			return false;
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Optional update: the negative button just dismisses, and the download steps match
	 * showMustUpdate.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle("软件更新");
		builder.setMessage("检测到可更新的新版本，立即更新吗");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Public external storage must be mounted, because the file goes to the shared
				// Downloads directory; otherwise only a toast appears.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
			        // The server path is appended directly to the host, so ApKURL must begin with
			        // the separator it needs, for example "/app.apk".
			        Uri uri = Uri.parse("http://www.travel-update.example"+ApKURL);
			        DownloadManager.Request request = new DownloadManager.Request(uri);
			        request.setTitle(" ");
			        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "HeXinTravel.apk");
			        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
			        request.setMimeType("application/vnd.android.package-archive");
			        request.allowScanningByMediaScanner();
			        request.setVisibleInDownloadsUi(true);
			        // The id is stored before the receiver exists, so the first matching broadcast
			        // can be recognised.
			        myDownloadReference = downloadManager.enqueue(request);
			        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);          
			        BroadcastReceiver receiver = new BroadcastReceiver() {  
			            @Override  
			            public void onReceive(Context context, Intent intent) {  
			                // The extra defaults to -1 if it is absent.
			                long refernece = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
			                // Completions of other downloads are ignored, and the receiver stays
			                // registered until its own id arrives.
			                if(myDownloadReference == refernece){   
			                	// Released first, so this receiver handles at most one completion.
			                	releaseDownloadReceiver();
			                	Uri downloadFileUri = downloadManager.getUriForDownloadedFile(refernece);
			                	AutoInstall.setUrl(downloadFileUri);  
		                    	// The URI is handed to AutoInstall either way, but install runs
		                    	// only while the screen is open and the signature check passes.
		                    	if (!isFinishing() && hasSameSignature(refernece)) {
		                    		AutoInstall.install(PersonAboutActvity.this);
								}
			                }
			            }  
			        };  
			        // Any earlier receiver is dropped before the new one is stored, so repeated
			        // taps leave exactly one registered, listening for the newest id.
			        releaseDownloadReceiver();
			        downloadReceiver = receiver;
			        registerReceiver(receiver, filter);  
				}else {
					Toast.makeText(PersonAboutActvity.this, "", Toast.LENGTH_SHORT).show();
					BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.about_sd));
				}
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	/**
	 * Forced update: the dialog cannot be dismissed with back or an outside tap, and cancelling
	 * leaves the app instead of continuing.
	 */
	public void showMustUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.update_icon);
		builder.setTitle("软件更新");
		builder.setMessage("检测到必须更新的新版本，请立即更新");
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse("http://www.travel-update.example"+ApKURL);
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setTitle(" ");
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "HeXinTravel.apk");
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
					request.setMimeType("application/vnd.android.package-archive");
					request.allowScanningByMediaScanner();
					request.setVisibleInDownloadsUi(true);
					myDownloadReference = downloadManager.enqueue(request);
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);          
					BroadcastReceiver receiver = new BroadcastReceiver() {  
						@Override  
						public void onReceive(Context context, Intent intent) {  
							long refernece = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
							if(myDownloadReference == refernece){   
								releaseDownloadReceiver();
								Uri downloadFileUri = downloadManager.getUriForDownloadedFile(refernece);
								AutoInstall.setUrl(downloadFileUri);  
								if (!isFinishing() && hasSameSignature(refernece)) {
									AutoInstall.install(PersonAboutActvity.this);
								}
							}
						}  
					};  
					releaseDownloadReceiver();
					downloadReceiver = receiver;
			        registerReceiver(receiver, filter);  
				}else {
					BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.about_sd));
				}
		     }
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling calls CacheActivity.finishActivity and then closes this screen.
				CacheActivity.finishActivity();
				finish();
			}
		});
		builder.create().show();
	}
}
