package com.brarator.vr;

import android.content.Context;

import com.brarator.scene.SceneConfig;

/**
 * Entry point of the VR scene SDK: initialisation with the SDK key, and the callback and constant
 * types of the scene calls in SceneMgr and ResourceHelper.
 */
public class Mgr {
    private static boolean initialized = false;

    /**
     * Sets up the SDK for the app: key, bundled scenes, caches. Only the first call does the work.
     */
    public static synchronized void Init(Context context, String key) {
        if (initialized) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SceneConfig.initConfig(appContext, key);
        initialized = true;
    }

    /**
     * Which scene list SceneMgr.downList fetches.
     */
    public enum DownListType {
        Newest(0), Search(1);

        private final int value;

        DownListType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Why a list is fetched: first load, pull to refresh, or the next page.
     */
    public enum DownOpType {
        InitData(0), Refresh(1), LoadMore(2);

        private final int value;

        DownOpType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Receives a fetched file (for example a scene thumbnail) for key; data is null on failure.
     */
    public interface DownFileCallBack {
        void onResult(String key, byte[] data);
    }

    /**
     * Follows a resource download. Every method is called on the main thread with the resource
     * key: onAdd when the download is queued (needDownload is true when a transfer starts), then
     * onLoading with sizes in bytes and the speed in bytes per second, then onSuccess or
     * onFailure, and onFinish last.
     */
    public static abstract class DownResCallBack {
        protected final String tag;

        public DownResCallBack() {
            this(null);
        }

        /**
         * tag names the caller, for logs.
         */
        public DownResCallBack(String tag) {
            this.tag = tag;
        }

        public abstract void onAdd(String key, Boolean needDownload);

        public abstract void onLoading(String key, long fileSize, long curSize, long speed);

        public abstract void onSuccess(String key);

        public abstract void onFailure(String key, String message);

        public abstract void onFinish(String key);
    }
}
