/*
 * Shows a full-scene player screen on top of MainActivity and adds a download button for the
 * scene's video resource. onCreate reads the scene type and path from the intent, shows a loading
 * dialog until onInitialized, and sets the button from ResourceHelper checks. One lazily built
 * callback then updates that button as download events arrive, and onDestroy hands it back to
 * ResourceHelper. Player reports come in through OnFSInfo and OnFSNext, and a Handler turns
 * delayed message codes 3 and 4 into an activity result or a quit prompt.
 */
package com.brarator.vr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.VelraNex.FullScene360.MainActivity;
import com.VelraNex.FullScene360.Util.FSUtil;
import com.brarator.scene.SceneApi;
import com.brarator.scene.SceneConfig;
import com.brarator.scene.UrlSigner;
import com.brarator.scene.RoundTextView;
import com.brarator.scene.FileCache;
import com.brarator.scene.DialogHelper;
import com.ta.net.c;
import com.ta.net.j;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPlayerActivity extends MainActivity{
	
	public static final String PLAYER_ROOT = "FullScene360";
	public static final String FS_ROOT = FSUtil.getRootPath("QJKTour/FullScene360");
	
	private final static String TAG = PhotoPlayerActivity.class.getSimpleName();
	
	/**
	 * Scene type from the "fstype" extra. Type 1 makes OnFSNext look up a cached sound file, and
	 * type 2 makes message 3 answer the caller with result code 201502.
	 */
	private int mFSType = 0;
	private String mStrUrl = "";
	
	private RelativeLayout mRelDown = null;
	private DialogHelper mDialogUtil,mDialogTip;
	
	private Handler mHandler = null;
	
	private Mgr.DownResCallBack mResDownCB = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		mDialogUtil = new DialogHelper(this);
		mDialogTip = new DialogHelper(this);
		mDialogUtil.showLoadingDialog();
    	
		// The "fstype" extra must be a decimal string, because parseInt throws on null or other
		// text. Both fields are set before super.onCreate, so they already hold the intent values
		// while the base class sets up.
		mFSType = Integer.parseInt(getIntent().getStringExtra("fstype"));
		mStrUrl = getIntent().getStringExtra("secPath");

		super.onCreate(savedInstanceState);

        // Message 3 is sent by the callback's onAdd and message 4 by a GLDesc report, each 100 ms
        // later. Other codes are ignored; code 4 quits through the native UI_QUIT command once the
        // dialog is dismissed.
        mHandler = new Handler(){
			@SuppressWarnings("static-access")
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 3:
					if(2 == mFSType){
						Intent intent = new Intent();
						intent.putExtra("Result_VR", "Video");
						PhotoPlayerActivity.this.setResult(201502, intent);
						Log.d(TAG, this + " 201502");
					}
					break;
				case 4:
					mDialogTip.showMessageDialog("针对贵机的显示模块正在适配中！\n    ————敬请持续关注！", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							MainActivity.nativeCommand(PhotoPlayerActivity.this.appPtr, "UI_QUIT ");
						}
					});
					break;
				}
			}        	
        };
        
		// The download layout comes from the base class. When it is absent, no button is built and
		// no callback is registered here.
		if (null != mLayDownload) {
			mLayDownload.setVisibility(View.VISIBLE);
			mRelDown = (RelativeLayout) mLayDownload;
		
			Bitmap b_btn_play = PhotoPlayerActivity.readBitmapFromAsset(this, "root/video_down_up.png", 0, 0);
			
			RoundTextView textView = new RoundTextView(mLayDownload.getContext());
			textView.setRadius(10);
			textView.setText("10%");
			textView.setTextSize(5);
			textView.setGravity(Gravity.CENTER);
			textView.setTag("tagBtnRound");
			RelativeLayout.LayoutParams layparms = new RelativeLayout.LayoutParams(b_btn_play.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
			mRelDown.addView(textView, 0, layparms);
				
			ButtonHolder mHolder = new ButtonHolder(mRelDown);
			mHolder.iconPlay.setImageBitmap(PhotoPlayerActivity.readBitmapFromAsset(this, "root/video_play_up.png", 0, 0));
			mHolder.iconDown.setImageBitmap(b_btn_play);
				
			String sceneid =  SceneApi.extractSceneId(mStrUrl);

			// Button state 3 means no scene id could be taken from the path. Otherwise the state
			// is 1 when the resource is ready, 2 when the cache reports a download already running
			// for it, and 0 in every other case.
			if(null == sceneid){
				mHolder.setBtnDown(3);
			}else{				
				
				if(ResourceHelper.checkRes(sceneid, true)){
					mHolder.setBtnDown(1);
				}else if(ResourceHelper.hasCache(sceneid, true)){
					mHolder.setBtnDown(2);
					mHolder.setBtnProgress(0,0);
					// For a running download only the shared callback is attached, and the bar
					// starts at zero until the next onLoading.
					ResourceHelper.startDownload(sceneid, true, getDownloadCallback());
				}else{
					mHolder.setBtnDown(0);
				}
				
			}
		
			mHolder.iconDown.setClickable(true);
			mHolder.iconDown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				
					String sceneid =  SceneApi.extractSceneId(mStrUrl);	
					ResourceHelper.downloadRes(sceneid, true, getDownloadCallback());	
				}
			});
		}
    }

	@Override
	protected void onDestroy() {
		Log.d(TAG, this + " onDestroy()");
		// Clearing the layout first makes any callback still delivered skip its button updates,
		// because each one checks mRelDown for null.
		mRelDown = null;
		if(null != mResDownCB){
			String sceneid =  SceneApi.extractSceneId(mStrUrl);
			// Hands the shared callback to the cache's removeCallback, under the same scene path
			// it was registered with.
			ResourceHelper.resumeDownload(sceneid, true, mResDownCB);
			mResDownCB = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * This returns the download callback. It is created once and reused, so add
	 * and remove calls see the same instance.
	 */
	private Mgr.DownResCallBack getDownloadCallback(){
		
		if(null != mResDownCB){
			return mResDownCB;
		}else{
			mResDownCB = new Mgr.DownResCallBack("qjk_vr_video") {
				
				@Override
				public void onSuccess(String key) {
					if(null != mRelDown){
						ButtonHolder mHolder = new ButtonHolder(mRelDown);
						mHolder.setBtnDown(1);
					}
				}
				
				@Override
				public void onLoading(String key, long fileSize, long curSize, long speed) {
					// Progress is computed in long arithmetic before the int cast. For example,
					// 512 of 2048 bytes gives a progress of 25 and a progressf of 0.25.
					final int progress = (int)( curSize * 100 / fileSize);
					final float progressf = curSize *1.0f / fileSize;
					
					if(null != mRelDown){
						ButtonHolder mHolder = new ButtonHolder(mRelDown);
						mHolder.setBtnDown(2);
						mHolder.setBtnProgress(progress,progressf);
					}
				}
				
				@Override
				public void onFinish(String key) {
				}
				
				@Override
				public void onFailure(String arg0, String arg1) {
				}
				
				@Override
				public void onAdd(String key, Boolean needDownload) {
					if(null != mRelDown){
						ButtonHolder mHolder = new ButtonHolder(mRelDown);
						mHolder.setBtnDown(2);
						mHolder.setBtnProgress(0,0);
					}
					
					mHandler.sendEmptyMessageDelayed(3, 100);
				}
			};
			return mResDownCB;
		}
	}

	@Override
	protected void onInitialized() {
		if(null != mDialogUtil){
			mDialogUtil.dismiss();
		}
		super.onInitialized();
	}

	@Override
	protected void OnFSInfo(String strInfo) {
                // split takes a regex, so the bar is escaped. Trailing empty fields are dropped,
                // so "SensorDesc|a|b|" yields three fields and is not posted, and "|" yields none,
                // which returns.
                String[] fields = strInfo.split("\\|");
                String strType = null;
                
                if(fields.length >=1 ){
                      strType = fields[0];
                }else{
                        return;
                }

		// Expected form is SensorDesc|a|b|c. Fields 1 to 3 are posted to the run log, and the
		// response is only logged. A shorter description is not posted.
		if(strType.equals("SensorDesc") && fields.length >= 4){
	        
			com.ta.net.a client = new com.ta.net.a();

			String POST_URL = UrlSigner.sign(
					"http://app.example/api.php?op=vr_runlog", "ak", SceneConfig.getConfig());
			
			j params = new j();
			params.a("jixing", fields[1]);
			params.a("bianhao", fields[2]);
			params.a("tuoluoyi", fields[3]);
			
			client.a(POST_URL, params, new c() {
				
				@Override
				public void a(String t) {
					Log.d(TAG, "OnFSInfo: onSuccess: " + t);
				}
				
				@Override
				public void a(Throwable t) {
					Log.d(TAG, "OnFSInfo: onFailure: " + t);
				}
			});
		
		}else if(strType.equals("GLDesc")){
			Log.d(TAG, "OnFSInfo: GLDesc: " + strInfo);
			// Only a GLDesc whose second field is exactly "1" schedules the quit prompt of message
			// 4; any other GLDesc is only logged.
			if(fields.length > 1 && fields[1].equals("1")){
				mHandler.sendEmptyMessageDelayed(4, 100);
			}
					
		}
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void OnFSNext(double height, double position, float zoom,
			String firPath, String secPath) {
		String path;
		
		// Only type 1 replaces firPath with a sound file for the scene. It uses the cached path
		// when the cache already holds the key, else the file getCacheFile returns for that key's
		// expiry time, and falls back to firPath when that is null.
		if(1 == mFSType){
		String key = SceneApi.getSoundUrl(SceneApi.extractSceneId(secPath));			
		Log.v(TAG, "key" + key);
		FileCache cache = FileCache.getInstance();

		if (!cache.isCached(key)) {
			File download_file = cache.getCacheFile(key, SceneConfig.getExpireTime(key));	
			if (null != download_file){
				path = download_file.getAbsolutePath();
			}else{
				path = firPath;	
			}
		} else {
			path = FileCache.getInstance().getCachePath(key);
		}}else{
			path = firPath;	
		}
		super.OnFSNext(height, position, zoom, path, secPath);
	}

	public static Bitmap genBitmapFromData(InputStream inputStream, int width, int height) {   
	        Bitmap b = null;   
	        if (inputStream == null)   
	            return b;   
	   
	        BitmapFactory.Options opf = new BitmapFactory.Options();   
	        // A positive width or height triggers a bounds-only pass first. The sample size is the
	        // larger of the two size ratios, never below 1 and truncated to an int. A 2048 by 1024
	        // image with width 512 and height 0 gives ratios 4 and 1, so it decodes at sample size
	        // 4; a 1000-wide image for 300 gives 3.33, which becomes 3.
	        if(width > 0 || height > 0){
	           opf.inJustDecodeBounds = true; 
	           BitmapFactory.decodeStream(inputStream, null, opf);   
	   
	           double ww = width > 0 ? opf.outWidth / (double)width : 1.0f;   
	           double hh = height > 0 ? opf.outHeight / (double)height : 1.0f;   
	           double sampleSize = Math.max(ww, hh);   
	           sampleSize = Math.max(sampleSize, 1.0f);   
	           opf.inJustDecodeBounds = false;   
	           opf.inSampleSize = (int)sampleSize;   
	        }
	        opf.inPreferredConfig = Bitmap.Config.RGB_565;   
	        opf.inPurgeable = true;   
	        opf.inInputShareable = true;   
	        
	        b = BitmapFactory.decodeStream(inputStream, null, opf);   
	   
	        return b;   
	    }   
	   
	/**
	 * When the asset cannot be opened, the exception is printed and the null stream makes the
	 * result null.
	 */
	public static Bitmap readBitmapFromAsset(Context ctext,String filePath, int width, int height) {   
	    InputStream ais = null;   
		try {
			ais = ctext.getAssets().open(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}   
	    return genBitmapFromData(ais, width, height);   
	}
}
