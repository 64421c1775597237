package com.telsadex.hexinlvxing.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts with a plain text. The application context is used, so a toast may
 * outlive the screen that showed it; calls from other threads are handed to the main thread.
 */
public class BaseToast {

    public static void makeShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
