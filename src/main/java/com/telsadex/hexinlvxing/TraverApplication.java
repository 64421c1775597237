/*
 * Application object that prepares the process-wide libraries and holds shared session state.
 * attachBaseContext initialises the elmero SDKs before onCreate runs. onCreate then sets up
 * analytics, the map SDK, the theme, URL messages, the Universal Image Loader and the crash
 * handler before publishing itself through getInstance. The logged-in user and token live in plain
 * in-memory fields, and getImgOptions hands every caller the same display options built during
 * startup.
 */
package com.telsadex.hexinlvxing;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.CrashHandler;

import elmero.util.AspLog;
import elmero.util.SDKLib;

public class TraverApplication extends Application
{
    
    /**
     * The current user and token are held only in memory, so they are lost when the process ends
     * and must be set again.
     */
    public PeopleEntity people;
    public String token;
    public PeopleEntity getPeople()
    {
        return people;
    }

    public void setPeople(PeopleEntity people)
    {
        this.people = people;
    }

    /**
     * Assigned as the last step of onCreate, so getInstance returns null for any code that runs
     * earlier, including the initialisers called from onCreate.
     */
    private static TraverApplication instance;
    
    public IWeiboShareAPI mWeiboShareAPI;
    public Tencent mTencent;
    
    public IWXAPI api;
    /**
     * Static so that getImgOptions works without an instance; it stays null until initImageLoader
     * has run.
     */
    private static DisplayImageOptions mOptions;
    private ImageLoaderConfiguration mImageLoaderConfiguration;
        
    public static TraverApplication getInstance()
    {
        return instance;
    }
    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
    /**
     * The map SDK, theme, URL messages and image loader are set up here. This runs after the
     * elmero SDKs, which are initialised in attachBaseContext.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d("appli", "----app----");
        WebtrendsConfigurator.ConfigureDC(this);       
        SDKInitializer.initialize(getApplicationContext());
        Theme.init(this);
        URLConstant.initMessage();
        initImageLoader();
		CrashHandler crash=CrashHandler.getInstance();
		crash.init(getApplicationContext());
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // attachBaseContext runs before onCreate, so the elmero libraries are ready before
        // anything in onCreate uses them.
        super.attachBaseContext(base);
        initSDK();
    }

    private void initSDK()
    {
        SDKLib.init(this,"hexinlvxing");

        elmero.uiframe.SDKLib.init(this);
        elmero.loader.SDKLib.init(this);
        elmero.download.SDKLib.init(this);
        // Turns off elmero logging.
        AspLog.setPrintLog(false);
    }
    
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        
        config.threadPriority(-1);
        // Three worker threads load images, and the LIFO order set below loads the most recently
        // requested images first, such as rows just scrolled into view.
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        // 2 * 1024 * 1024 = 2,097,152 bytes, a 2 MiB memory cache limit.
        config.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        config.memoryCacheSizePercentage(13);

        // Disk cache files are named by the MD5 hash of the image URI. The cache holds at most 50
        // MiB (52,428,800 bytes) and 60 files.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        config.diskCacheFileCount(60);
        config.memoryCache(new WeakMemoryCache());
        config.memoryCache(new FIFOLimitedMemoryCache(2*1024*1024));
        
        mImageLoaderConfiguration = config.build();
        
        ImageLoader.getInstance().init(mImageLoaderConfiguration);
        
        // Shared display options: the user drawable shows while an image loads, and the view is
        // reset first so a recycled view does not keep an old picture. Images are cached in memory
        // and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
        // bitmap memory, and EXIF orientation is honoured.
        mOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.user)
        .imageScaleType(ImageScaleType.EXACTLY)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new SimpleBitmapDisplayer())
        .considerExifParams(true)
        .build();
        
    }
    
    public static DisplayImageOptions getImgOptions(){
        return mOptions;
    }
    
    public ImageLoaderConfiguration getImageConfigguration(){
        return mImageLoaderConfiguration;
    }

}
