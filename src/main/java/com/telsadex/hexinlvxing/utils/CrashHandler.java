package com.telsadex.hexinlvxing.utils;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught exception handler of the app: it logs the crash with the thread's name and then hands
 * the exception on to the handler that was installed before, so the process ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one; calling it again keeps the first previous handler.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String pkg = mContext != null ? mContext.getPackageName() : "";
        Log.e(TAG, "uncaught exception in thread " + thread.getName() + " " + pkg, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
