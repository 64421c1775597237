/*
 * Runs a full-screen pager over the "urls" extra, starting at the "position" extra. Each page is
 * an ImageView filled by the image loader; when a load finishes, PhotoViewAttacher adds zoom and
 * tap gestures. A tap toggles the title bar, the status bar view and the window's fullscreen flag.
 * The title bar's collect button acts as a download that copies the image loader's disk-cached
 * file into the download folder. Its share button decodes that cached file off the UI thread and
 * hands a ShareInfo to the main-thread handler, which starts WXEntryActivity. Both buttons are
 * shown only when the current page's image is in the disk cache or has just finished loading.
 */
package com.telsadex.hexinlvxing.photogarlley;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.PhotoWallViewPager;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.FileCacheUtils;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoWallActivity extends FrameActivity implements ViewPager.OnPageChangeListener{
	
	//保存本地成功
	private static final int DOWNLOAD_SUCCESS = 1;
	//分享图片
	private static final int SHARE_PHOTO = 2;
	PhotoWallViewPager mViewPager;
	PhotoWallPagerAdapter mPagerAdapter;
	PhotoWallTitlBar mTitleBar;
	DisplayImageOptions mImageOptions;
	WallLoadImageListener mImageloadingListener;
	SparseArray<View> mContentViews = new SparseArray<View>();
	private View statusBar;
	private TextView mPhotoName;
	private String mDownloadPath;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				String path = (String)msg.obj;
				BaseToast.makeShortToast(PhotoWallActivity.this, "文件已成功保存至:"+path);
				break;
			case SHARE_PHOTO:
				ShareInfo shareInfo = (ShareInfo) msg.obj;
				Intent intent = new Intent(PhotoWallActivity.this,
						WXEntryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shareinfo", shareInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.setTranspancentTtile(this);
		statusBar = Theme.setNormalStatusBarColorAboveKitkat(this);
		Theme.translateTitlePad((ViewGroup)(getTitleBar().getTitleBar().getParent()));
		mImageloadingListener = new WallLoadImageListener();
		setContentView(R.layout.activity_photo_wall);
		// Lets the window lay out over the whole screen, so the transparent title bar overlays the
		// images.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		//获取ViewPager
		mViewPager = (PhotoWallViewPager) findViewById(R.id.photoWallPager);
		//获取图片名字View
		mPhotoName = (TextView) findViewById(R.id.photoName);
		// The name label is hidden and never filled in this activity.
		mPhotoName.setVisibility(View.GONE);
		//创建ImageLoader的DisplayImageOptions
		mImageOptions = new DisplayImageOptions.Builder().			
			    bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).
			    showImageForEmptyUri(R.drawable.loading02).
			    showImageOnFail(R.drawable.loading02).cacheOnDisk(true).
			    cacheInMemory(true).
			    build();
		Bundle extras = getIntent().getExtras();
		
		//获取传过来的图片URL集合
		String[] urls = (String[]) extras.getSerializable("urls");
		//传给ViewPager
		mPagerAdapter = new PhotoWallPagerAdapter(urls);
		mViewPager.setAdapter(mPagerAdapter);

		//获取用户点击的图片的Position
		int position = extras.getInt("position");
		// getInt returns 0 when the key is missing, and any negative value is clamped to 0; e.g.
		// -3 opens the first page.
		if(position > 0){
		}else{
			position = 0;
		}
		mViewPager.setCurrentItem(position);
		// The listener is added after setCurrentItem, so onPageSelected does not run for the first
		// page. Its icons appear only through onLoadingComplete.
		mViewPager.addOnPageChangeListener(this);
		//获取下载地址
		mDownloadPath = FileCacheUtils.getDownloadImagesPath(this);
	}
	
	class PhotoWallPagerAdapter extends PagerAdapter{

		/**
		 * The array is copied into a list, so the adapter keeps its own collection.
		 */
		List<String> urls = new ArrayList<String>();
		
		public PhotoWallPagerAdapter(String[] urls){
			this.urls.addAll(Arrays.asList(urls));
		}
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}
		
		public Object getItem(int position){
			return urls.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(object!=null){
				container.removeView((View) object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = urls.get(position);
			// A view stored for this position in mContentViews is reused; otherwise a new
			// fit-center ImageView is made.
			ImageView imageView = (ImageView)mContentViews.get(position);
			if(imageView==null){
				imageView = new ImageView(PhotoWallActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			container.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The position tag lets WallLoadImageListener tell whether the finished load belongs
			// to the page now on screen.
			imageView.setTag(position);
			ImageLoader.getInstance().displayImage(url, imageView, mImageOptions, mImageloadingListener);
			return imageView;
		}
		
	}
	
	@Override
	protected ITitleBar onCreateTitleBar() {
		mTitleBar = new PhotoWallTitlBar(this);
		return mTitleBar;
	}
	
	class PhotoWallTitlBar extends TravelNormalTitleBar{
		AnimationSet mOutAnimationSet;
		AnimationSet mInAnimationSet;
		
		public PhotoWallTitlBar(Activity context) {
			super(context);
			initAnim();
			// The download icon is set only when the collect view is an ImageButton; otherwise it
			// keeps its own look.
			if(getCollectView() instanceof ImageButton){
				((ImageButton)getCollectView()).setBackgroundResource(R.drawable.download_ico);
			}
			// INVISIBLE rather than GONE keeps the buttons' space, so the bar does not shift when
			// they appear after a load.
			hideDownloadIco();
			hidShareIco();
		}
		
		private void initAnim(){
			// mInAnimationSet slides in from one bar height above and is used by showMe.
			// mOutAnimationSet slides up by one height and is used by hidMe. Each takes 300ms.
			TranslateAnimation mInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,Animation.RELATIVE_TO_SELF, 0);
			mInAnim.setDuration(300);
			mInAnimationSet = new AnimationSet(true);
			mInAnimationSet.addAnimation(mInAnim);
			TranslateAnimation mOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, -1);
			mOutAnim.setDuration(300);
			mOutAnimationSet = new AnimationSet(true);
			mOutAnimationSet.addAnimation(mOutAnim);
		}
		
		@Override
		protected void backClick(View backBtn) {
			super.backClick(backBtn);
		}
		
		@Override
		protected void collectClick(View collectBtn) {
			String url = (String)mPagerAdapter.getItem(mViewPager.getCurrentItem());
			//设置下载图片的名字
			String photoName = getDefalutPhotoName(url)+".jpg";
			boolean download = FileCacheUtils.renameFileForDownloadPathFromImageloaderCache(mDownloadPath,url,photoName);
			// When the cached file cannot be copied, nothing is shown to the user.
			if(download){
				//通过URL名字复制到到获取本地图片成功
				mHandler.obtainMessage(DOWNLOAD_SUCCESS,mDownloadPath+"/"+photoName).sendToTarget();
			}
		}
		
		@Override
		protected void shareClick(View shareBtn) {
			// Decoding the cached file runs on a new thread to keep it off the UI thread. The
			// result reaches the UI only through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = (String) mPagerAdapter.getItem(mViewPager
							.getCurrentItem());
					// 本地缓存是否有分享图片
					File cachePath = FileCacheUtils
							.getImageLoaderFileCache(url);
					// 压缩图
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// A sample size of 2 halves each dimension, e.g. 2000x1500 decodes to
					// 1000x750, a quarter of the pixels.
					newOpts.inSampleSize = 2;
					ShareInfo shareInfo = new ShareInfo(null, "和心旅行");
					shareInfo.summary = "和心旅行的一些事";
					shareInfo.appName = "和心旅行";
					shareInfo.title = "和心旅行";
					// Without a cached file the share still goes ahead, only with no image
					// attached.
					if (cachePath != null) {
						Bitmap photo = BitmapFactory.decodeFile(
								cachePath.getPath(), newOpts);
						shareInfo.setBigBmpByte(photo);
					}
					Message msg = mHandler.obtainMessage(SHARE_PHOTO, shareInfo);
					msg.sendToTarget();
				}
			}).start();
		}
		
		public void hideDownloadIco(){
			getCollectView().setVisibility(View.INVISIBLE);
		}
		
		public void showShareIco(){
			getShareView().setVisibility(View.VISIBLE);
		}
		
		public void hidShareIco(){
			getShareView().setVisibility(View.INVISIBLE);
		}
		
		public void showDownloadIco(){
			getCollectView().setVisibility(View.VISIBLE);
		}
		
		/**
		 * Acts only while the bar is shown. The visibility changes right after the slide-out
		 * starts, and a view with a running animation is still drawn until it ends.
		 */
		public void hidMe(boolean anim){
			if(getTitleBar().isShown()){
				if (anim) {
					getTitleBar().startAnimation(mOutAnimationSet);
				}
				getTitleBar().setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Mirror of hidMe: acts only while the bar is hidden, and slides it back in from above.
		 */
		public void showMe(boolean anim){
			if(!(getTitleBar().isShown())){
				if (anim) {
					getTitleBar().startAnimation(mInAnimationSet);
				}
				getTitleBar().setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Hiding slides the title bar out, sets FLAG_FULLSCREEN and removes the status bar view.
	 * Showing reverses all three. A null statusBar changes only the title bar and the window flag.
	 */
	private void hideOrShowStateBar(boolean hide){
		if(hide){
			mTitleBar.hidMe(true);
			//设置位全屏
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			if(statusBar!=null){
				statusBar.setVisibility(View.GONE);
			}
		}else{
			mTitleBar.showMe(true);
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			if(statusBar!=null){
				statusBar.setVisibility(View.VISIBLE);
			}
		}
	}

	class WallLoadImageListener implements ImageLoadingListener{
		public WallLoadImageListener(){}

		/**
		 * One tap listener is shared by every page's PhotoViewAttacher.
		 */
		private MinePhotoTap mTapListener = new MinePhotoTap();
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			//加载完成，为图片添加手势识别变化
			new PhotoViewAttacher((ImageView)view).setOnPhotoTapListener(mTapListener);
			int position = (Integer)(view.getTag());
			//加载完当前的Image，显示下载图标
			if(position==mViewPager.getCurrentItem()){
				mTitleBar.showDownloadIco();
				mTitleBar.showShareIco();
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
		
		//图片手势点击监听器
		class MinePhotoTap implements PhotoViewAttacher.OnPhotoTapListener{
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Passing the current shown state makes each tap toggle: shown leads to hide,
				// hidden leads to show.
				hideOrShowStateBar(getTitleBar().getTitleBar().isShown());
			}

			/**
			 * 非图片区域按钮事件
			 */
			public void onOutsidePhotoTap() {
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// The icons follow the disk cache. A page whose file already exists shows them at once;
		// otherwise they stay hidden until onLoadingComplete for that page.
		String item = (String)mPagerAdapter.getItem(position);
		File fileCache = FileCacheUtils.getImageLoaderFileCache(item);
		if(fileCache!=null&&fileCache.exists()){
			mTitleBar.showDownloadIco();
			mTitleBar.showShareIco();
		}else{
			mTitleBar.hideDownloadIco();
			mTitleBar.hidShareIco();
		}
	}
	
	private String getDefalutPhotoName(String url){
		String photoName;
		if(url.startsWith("http://")){
			photoName = url.substring((url.lastIndexOf("/")+1), url.length());
		}else{
			photoName = String.valueOf(System.currentTimeMillis());
		}
		return photoName;
	}
}
