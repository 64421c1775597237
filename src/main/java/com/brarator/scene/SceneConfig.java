/*
 * Static setup and shared settings for the scene code. initConfig must run first: it stores the
 * context, splits the config string into a base value and a zip-url map, copies bundled assets,
 * creates the FileCache instance and builds the SceneCache. isOnline, clearCache and DownloadTask
 * all depend on state set there.
 */
package com.brarator.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.VelraNex.FullScene360.Util.FSUtil;
import com.brarator.vr.Mgr;
import com.brarator.vr.PhotoPlayerActivity;
import com.ta.net.LogUtil;
import com.ta.net.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SceneConfig {
    private static final String TAG = SceneConfig.class.getSimpleName();
    /**
     * After initConfig, this holds only the part before ":::".
     */
    private static String config = "";
    private static Context appContext = null;
    private static SceneCache sceneCache = null;



    static public String getConfig()
    {
        return config;
    }


    static public long getExpireTime(String url)
    {
        // The value returned is 86400000 ms, 24 hours.
        long expirTime = 86400000l;

        if (url != null && url.length() >= 3) {
            String exp = url.substring(url.length() - 3);
            String[] shortSet = new String[]{"jpg","png","m4a","mp3"};
            int length = shortSet.length;
            for (int i = 0; i < length; ++i) {
                if (exp.equalsIgnoreCase(shortSet[i])) {
                    break;
                }
            }
        }

        return expirTime;
    }

    static public String getCurrentTimeString()
    {
        long time = System.currentTimeMillis();

        Date date = new Date(time);
        SimpleDateFormat sdfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String str = sdfmt.format(date);

        LogUtil.log(TAG, "CurExpired_time:" + str);

        return str;
    }


    /**
     * Expected form is base:::group|||group..., each group being zipUrl,flag||sceneNum. Example:
     * "abc:::u1,1||null|||u2,0||7" sets config to "abc", maps u1 to genMapKey(getZipUrl("u1")) and
     * maps u2 to "7". Without ":::", urls stays null and the whole string is the config.
     */
    static public void initConfig(Context context, String config)
    {
        appContext = context;
        SceneConfig.config = config;

        Map<String, String> urls = null;
        int pos = config.indexOf(":::");
        if (-1 != pos) {
            SceneConfig.config = config.substring(0, pos);

            urls = new HashMap<String, String>();
            String temp = config.substring(pos + 3, config.length());
            // Pipes are escaped because | is alternation in a regex.
            String[] groups = temp.split("\\|\\|\\|");
            for (int i = 0; i < groups.length; ++i) {
                String group = groups[i];
                pos = group.indexOf("||");
                // A group without "||" or "," makes indexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String sceneInfo = group.substring(0, pos);
                String sceneNum = group.substring(pos+2, group.length());
                pos = sceneInfo.indexOf(",");
                String scene[] = new String[]{
                        sceneInfo.substring(0,pos),
                        sceneInfo.substring(pos+1,sceneInfo.length())
                };
                String zipUrl = scene[0];
                Log.d("Alex",scene[0] + " ALEX " + scene[1]);
                // Only the literal text "null" with flag "1" has its number derived from the zip
                // URL's key.
                if (sceneNum.equals("null") && scene[1].equals("1")) {
                    sceneNum = FSUtil.genMapKey(SceneApi.getZipUrl(scene[0]));
                }
                Log.d("Alex",zipUrl + " ALEX " + sceneNum);
                urls.put(zipUrl, sceneNum);
            }
        }


        // Assets are copied before the caches are created, and urls may be null here.
        copyFullSceneAssets(appContext, urls);

        // Because initInstance keeps the first instance, a later initConfig call does not move the
        // FileCache directory.
        FileCache.initInstance(FSUtil.genCacheDir("VrTour/Cache", appContext));

        String cachePath = FSUtil.genCacheDir(PhotoPlayerActivity.FS_ROOT + "/Cache", appContext);

        sceneCache = new SceneCache(cachePath);

    }

    /**
     * Throws NullPointerException if initConfig has not run, since getInstance is then null.
     */
    public static long clearCache()
    {
        FileCache fileCache = FileCache.getInstance();
        return fileCache.clearAllCache();
    }

    public static boolean isOnline()
    {
        return NetUtil.isNetworkAvailable(appContext);
    }

    public static SceneCache getCache()
    {
        return sceneCache;
    }


    /**
     * If the stored count is not 116 or the scene folder has no files, the folder is deleted
     * first. The asset copy runs on every call, and the count is stored only after it; commit
     * writes synchronously.
     */
    public static void copyFullSceneAssets(Context context, Map<String,String> sceneInfo)
    {
        SharedPreferences prefs = context.getSharedPreferences("FullScene360Count",Context.MODE_PRIVATE);

        int versionCount = prefs.getInt("FullScene360Count", 0);

        String scenePath = PhotoPlayerActivity.FS_ROOT;

        int newVerCount = 116;

        if (versionCount != newVerCount || !FSUtil.IsDirExistFiles(scenePath)) {
            FSUtil.DeleteFolder(scenePath);
            versionCount = newVerCount;
        }


        FSUtil.CopyAllFile(context.getAssets(),"FullScene360", FSUtil.getRootPath("VrTour"), sceneInfo);

        SharedPreferences.Editor spe = prefs.edit();
        spe.putInt("FullScene360Count", versionCount);
        spe.commit();

    }


    /**
     * Run with execute(key, url): the bytes are fetched on a worker thread, and on the UI thread
     * the callback gets the key and the bytes, or null when fetching failed.
     */
    static public class DownloadTask extends AsyncTask<String, String, byte[]>{

        private Mgr.DownFileCallBack callback;
        private String key;
        private String url;

        public DownloadTask(Mgr.DownFileCallBack back){
            callback = back;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            key = params[0];
            url = params[1];
            long expired = getExpireTime(url);
            return FileCache.getInstance().fetchBytes(url,expired);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            callback.onResult(key,result);

            super.onPostExecute(result);
        }
    }





}
