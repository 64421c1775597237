/*
 * Hosts a two-page vertical pager, with the main page above the local page, and checks the server
 * for an app update. After the first launch, onCreate runs the check on a background thread that
 * hands the reply to handler. On the first launch, ShadowsGraphActivity opens first, and
 * onActivityResult runs the same check once it returns RESULT_OK. handler parses the reply and may
 * show one of two update dialogs. Their confirm button calls downloadDialog, which queues the APK
 * with DownloadManager and installs it through AutoInstall when that download completes. Back
 * moves from page 1 to page 0, then takes two presses within two seconds to finish.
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
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.VerticalPagerAdapter;
import com.example.view.VerticalViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.fragment.LocalFragment;
import com.telsadex.fragment.LocalPersonFm;
import com.telsadex.fragment.MainFragment;
import com.telsadex.fragment.MyFm;
import com.telsadex.fragment.TravelNationMusicFm;
import com.telsadex.hexinlvxing.base.ShadowsGraphActivity;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.ui.AutoInstall;
import com.telsadex.install.DesUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends FragmentActivity{
	private VerticalViewPager mSceneryVPager;
	VerticalPagerAdapter adapter;
	private List<Fragment> mFragmentList;
	LocalFragment localFragment;
	/**
	 * Last page reported by onPageSelected; getCurPos reads the pager directly instead of using
	 * this field.
	 */
	int curpos = 0;
	MainFragment mainFragment;
	private ProgressBar mProgress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String mSavePath;
	private int progress;
	private boolean cancelUpdate = false;
	private DataDownload dataDownload;
	private SharedPreferences preferences;
	/**
	 * Created just before each update-check thread starts, so handler can parse the reply with it.
	 */
	private DecodeJson dJson;
	private Dialog mDownloadDialog;
	/**
	 * Request code for ShadowsGraphActivity, matched in onActivityResult.
	 */
	public static final int REQUSET = 1;

	/**
	 * Relative path of the update package from the last parsed reply; downloadDialog appends it to
	 * UrlConstants.url.
	 */
	private String ApKURL;
	// 上次按返回键的时间
	private long exitTime = 0;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.activity_main2);
       // The stored count is 0 only until the first launch writes 1 below, and it decides whether
       // the update check runs here or after ShadowsGraphActivity returns.
       preferences = getSharedPreferences("count", MODE_PRIVATE);
       int count = preferences.getInt("count", 0);
       if (count != 0) {
    	   dataDownload = new DataDownload();
			dJson = new DecodeJson(MainActivity2.this);
		
			long time = System.currentTimeMillis();
			// Timestamp.toString gives the current time as yyyy-mm-dd hh:mm:ss.fffffffff, which is
			// encrypted and sent as uinfo.
			final String timeStamp = new Timestamp(time).toString();
			if (CheckNetConnect.isNetworkConnected(MainActivity2.this)) {
				// The request runs off the main thread, and the reply goes back through handler
				// because handler runs on the main thread, where the dialogs are built.
				new Thread(new Runnable() {
					@Override
					public void run() {
						 dataDownload.addKey("uinfo", DesUtil.encrypt(
									timeStamp,
									"YOUR_DES_KEY"));
							dataDownload.addKey("type", "Android");
								// If the version name cannot be read, the ver key is not added and
								// the request is still sent.
								try {
									dataDownload.addKey("ver", getVersionName());
								} catch (Exception e) {
									e.printStackTrace();
								}
								String result = dataDownload.initpost(UrlConstants.url
										+ "softwareApi/updateInfo");
								// A null result is still posted; handler ignores it.
								Message msg = new Message();
								Bundle bundle = new Bundle();
							// 往Bundle中存放数据
								bundle.putString("result", result);
								msg.setData(bundle);
					    	    handler.sendMessage(msg);
					}
				}).start();
			} else {
				Toast.makeText(MainActivity2.this, "亲，请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}
       
       
        this.mSceneryVPager = (VerticalViewPager)findViewById(R.id.mSceneryVPager);
       
        mSceneryVPager.setActionbar(getActionBar());
        this.mFragmentList = new ArrayList<Fragment>();
        mainFragment = new MainFragment();
        localFragment = new LocalFragment();
        mFragmentList.add(mainFragment);
        mFragmentList.add(localFragment);
        adapter = new VerticalPagerAdapter(getSupportFragmentManager(),
				mFragmentList);
        this.mSceneryVPager.setAdapter(adapter);
        
        // Moves to page 1 and back, so the pager ends on page 0, the main page.
        mSceneryVPager.setCurrentItem(1);
        mSceneryVPager.setCurrentItem(0);
        mSceneryVPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
        	@Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
        		// Only while moving between page 0 and page 1: page 0 fades out and page 1 fades
        		// in, and page 1's translationY starts at minus the pager height and reaches 0 as
        		// the scroll completes. Example: with height 800 and positionOffsetPixels 200
        		// (positionOffset 0.25), translationY is -600, page 1 has alpha 0.25 and page 0
        		// has alpha 0.75.
        		if(position<1){
        		Fragment fragment = (Fragment) mSceneryVPager.getAdapter().instantiateItem(mSceneryVPager, position + 1);
                Fragment fragment2 = (Fragment)mSceneryVPager.getAdapter().instantiateItem(mSceneryVPager, position);
                    View view = fragment.getView();
                    View view2 = fragment2.getView();
                    if (view != null) {
                    	float translationY = - mSceneryVPager.getHeight() + 0 + positionOffsetPixels;
                    	ViewHelper.setAlpha(view2, 1- positionOffset);
                    	ViewHelper.setTranslationY(view, translationY);
                    	ViewHelper.setAlpha(view, positionOffset);
                    }
        		}
        		// The view at position is raised above its neighbour in drawing order on every
        		// scroll step.
        		Fragment fragmentleft = (Fragment)mSceneryVPager.getAdapter().instantiateItem(mSceneryVPager, position);
        		View viewcenter = fragmentleft.getView();
        		if(viewcenter!=null){
        			viewcenter.bringToFront();
        		}
        }

        @Override
        public void onPageSelected(int position) {
        	curpos = position;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    
        });
        // On first launch, opens ShadowsGraphActivity and stores count 1, so later launches run
        // the update check directly in onCreate; commit writes synchronously before continuing.
        if(count==0){
        	Intent intent=new Intent(MainActivity2.this,ShadowsGraphActivity.class);
    		this.startActivityForResult(intent, REQUSET);
    		SharedPreferences.Editor editor = preferences.edit();
    		count++;
    		editor.putInt("count", count);
    		editor.commit();
        }
        
        	resetPage();
        
        
   }
	public int getCurPos(){
		return mSceneryVPager.getCurrentItem();
	}
	/**
	 * Selects a page inside the local fragment first, then scrolls the pager to that fragment at
	 * page 1.
	 */
	public void setPage(int page){
		localFragment.setPage(page);
		mSceneryVPager.setCurrentItem(1);
	}
	public void resetPage(){
		localFragment.setPage(0);
	}
	/**
	 * Scrolls the views held in static fields of LocalPersonFm, MyFm and TravelNationMusicFm back
	 * to the top; the MyFm and TravelNationMusicFm views are skipped when null.
	 */
	public void setscrollview(){
		LocalPersonFm.local_Scroll.scrollTo(0, 0);
		if(MyFm.scrollview!=null){
			MyFm.scrollview.scrollTo(0,0);
		}
		if(TravelNationMusicFm.listView!=null){
			TravelNationMusicFm.listView.setSelection(0);
		}
	}
	/**
	 * On page 1, back resets the local page, scrolls the lists to the top and returns to page 0.
	 * On page 0, a press more than 2000 ms after exitTime shows a toast and restarts the window,
	 * and a press within the window finishes. Example: presses at 5000 and 6500 ms finish; presses
	 * at 5000 and 7500 ms only toast again. exitTime starts at 0, so the first press always
	 * toasts.
	 */
	@Override
	public void onBackPressed() {
		if(mSceneryVPager.getCurrentItem() == 1){
			resetPage();
			setscrollview();
			mSceneryVPager.setCurrentItem(0);
		}else if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	/**
	 * Created as a field initializer while the activity is built on the main thread, so it handles
	 * messages there. Only non-null replies are parsed, and a JSONException leaves the screen
	 * unchanged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();//获取从子线程发送过来的数据
			String result = data.getString("result");
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					String state = dJson.STATE(result);
					// ApKURL is stored before the state check; getString throws if url or isupg is
					// missing, which ends in the catch with no dialog.
					ApKURL = js.getString("url");
					String isupg = js.getString("isupg");
					if (state.equals("成功")) {
						// isupg 1 shows a dialog whose other button only dismisses it, and 2 shows
						// one whose other button finishes the activity; any other value shows
						// nothing.
						if (isupg.equals("1")) {
							showUpdateDialog();
						} else if (isupg.equals("2")) {
							showUpdateDialog1();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 获取应用版本信息（获取版本名称）
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// versionName is read from the installed package's info; getPackageInfo can throw
		// NameNotFoundException, which both callers catch.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 显示更新对话框
	 */
	@SuppressWarnings("deprecation")
	private void showUpdateDialog() {
		// Not cancelable, so only a button closes it; the negative button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.travel_project11);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗");
		// 设置对话框点击外部不可取消
		builder.setCancelable(false);
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download targets public external storage, so it needs mounted media;
				// otherwise only a toast appears, after the dialog has already closed.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downloadDialog();
				} else {
					Toast.makeText(MainActivity2.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// 忽略
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	/**
	 * 显示更新对话框
	 */
	@SuppressWarnings("deprecation")
	public void showUpdateDialog1() {
		// Same as showUpdateDialog except that its negative button finishes this activity, so
		// declining closes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.travel_project11);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗");
		// 设置对话框点击外部不可取消
		builder.setCancelable(false);
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downloadDialog();
				} else {
					Toast.makeText(MainActivity2.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// 退出
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which){
				finish();
			}
		});
		builder.create().show();
	}
	/**
	 * Both fields are read by the completion receiver, and each downloadDialog call overwrites
	 * them with the newest request.
	 */
	DownloadManager downloadManager;
 	 long myDownloadReference;
    public void downloadDialog() {
 	  String serviceString = Context.DOWNLOAD_SERVICE;     
 	 downloadManager= (DownloadManager)getSystemService(serviceString);     
 	// The download URL is the server base followed by the relative path from the update reply.
 	Uri uri=Uri.parse(UrlConstants.url+ApKURL);       // 填写下载的URL
 	DownloadManager.Request request = new DownloadManager.Request(uri);
 	request.setTitle("和心旅行");     // 设置通知的标题
 	// 下载安装包后存储的路径
 	request.setDestinationInExternalPublicDir("download","HeXinTravel.apk");
 	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
 	request.setMimeType("application/vnd.android.package-archive");
 	request.allowScanningByMediaScanner();
 	request.setVisibleInDownloadsUi(true);          // 设置在系统下载管理界面中可见
 	myDownloadReference =downloadManager.enqueue(request); // 将下载请求放入队列
 	IntentFilter filter =new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);      // 定义一个接收下载完成的广播
 	// Registered on the activity, it ignores broadcasts for other downloads and unregisters itself
 	// only when the broadcast for this download arrives.
 	BroadcastReceiver receiver =new BroadcastReceiver(){           /** * 要执行的操作 */
		 @Override 
		public void onReceive(Context context, Intent intent){               
			// -1 is the default when the broadcast carries no download id.
			long reference = intent.getLongExtra(       DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (myDownloadReference == reference) { // 下载完成               
				MainActivity2.this.unregisterReceiver(this);
				// getUriForDownloadedFile returns the finished file's Uri, or null if the download
				// did not succeed; AutoInstall receives it through a static setter before install
				// is called.
				Uri downloadFileUri = downloadManager.getUriForDownloadedFile(reference);
				AutoInstall.setUrl(downloadFileUri);
				AutoInstall.install(MainActivity2.this);
				                                               
			} 
			
		}
 	};         // 注册下载完成的广播接收器
 	registerReceiver(receiver,filter);     }
    
  
    
    
    /**
     * Runs the same update check as onCreate for the first launch, once ShadowsGraphActivity
     * returns RESULT_OK; any other result code skips the check for this launch.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUSET:
				if(resultCode == RESULT_OK){
					dataDownload = new DataDownload();
					dJson = new DecodeJson(MainActivity2.this);
					long time = System.currentTimeMillis();
					final String timeStamp = new Timestamp(time).toString();
					if (CheckNetConnect.isNetworkConnected(MainActivity2.this)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								 dataDownload.addKey("uinfo", DesUtil.encrypt(
											timeStamp,
											"YOUR_DES_KEY"));
									dataDownload.addKey("type", "Android");
										try {
											dataDownload.addKey("ver", getVersionName());
										} catch (Exception e) {
											e.printStackTrace();
										}
										String result = dataDownload.initpost(UrlConstants.url
												+ "softwareApi/updateInfo");
										Message msg = new Message();
										Bundle bundle = new Bundle();
									// 往Bundle中存放数据
										bundle.putString("result", result);
										msg.setData(bundle);
							    	    handler.sendMessage(msg);
							}
						}).start();
					} else {
						Toast.makeText(MainActivity2.this, "亲，请检查您的网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			 break;
		}
	}
}
