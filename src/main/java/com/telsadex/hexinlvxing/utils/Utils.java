package com.telsadex.hexinlvxing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import elmero.imageloader.IViewDrawableLoader;

/**
 * Shared helpers: network state, app and device facts, date and time texts, city ids from the
 * resource arrays, and network images.
 */
public class Utils {

    private static final String PREF_NAME = "device_info";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_VISITOR = "visitor";

    /**
     * Shows a network image in the view through the page's drawable loader: defaultRes at once
     * (0 for none), then the image of url, a url without a scheme taken relative to baseUrl.
     * Without a loader the app's Universal Image Loader does the same, with defaultRes also for
     * an empty url and on failure.
     */
    public static void displayNetworkImage(ImageView view, IViewDrawableLoader loader,
            int defaultRes, String url, String baseUrl) {
        if (view == null) {
            return;
        }
        if (loader != null) {
            loader.loadViewDrawable(view, defaultRes, url, baseUrl);
            return;
        }
        String fullUrl = url;
        if (!TextUtils.isEmpty(url) && !url.contains("://") && !TextUtils.isEmpty(baseUrl)) {
            fullUrl = baseUrl + url;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(fullUrl, view, options);
    }

    /**
     * Time text for list headers, e.g. "2016-05-04 13:07".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss", the form the VR scene list expects.
     */
    public static String getCurExpired_time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Seconds as "mm:ss", e.g. 185 gives "03:05"; zero or less gives "0:00".
     */
    public static String getTimeFromInt(int time) {
        if (time <= 0) {
            return "0:00";
        }
        int minutes = time / 60;
        int seconds = time % 60;
        return (minutes >= 10 ? "" : "0") + minutes + ":" + (seconds >= 10 ? "" : "0") + seconds;
    }

    /**
     * Decodes image bytes. With a width and height above 0 the bitmap is scaled to that size.
     * Returns null for no data or undecodable data.
     */
    public static Bitmap genBitmapFromData(byte[] data, int width, int height) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The id in the cityId array at the index of the name in the cityName array, or "" when the
     * name is not in the list.
     */
    public static String getCityIdbyName(Context context, String name) {
        String[] names = context.getResources().getStringArray(R.array.cityName);
        String[] ids = context.getResources().getStringArray(R.array.cityId);
        for (int i = 0; i < names.length && i < ids.length; i++) {
            if (names[i].equals(name)) {
                return ids[i];
            }
        }
        return "";
    }

    /**
     * A value of the application's meta-data in the manifest, or null.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The distribution channel from the meta-data "channelName", or "" when none is set.
     */
    public static String getChannelVendorId(Context context) {
        String channel = getAppMetaData(context, "channelName");
        return channel == null ? "" : channel;
    }

    /**
     * A random id made on first use and kept for this installation.
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Visitor number of this installation: the time of its first use in milliseconds.
     */
    public static long getVisitor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long visitor = sp.getLong(KEY_VISITOR, 0L);
        if (visitor == 0L) {
            visitor = System.currentTimeMillis();
            sp.edit().putLong(KEY_VISITOR, visitor).commit();
        }
        return visitor;
    }

    /**
     * Maker and model of the device, e.g. "Xiaomi HM NOTE 1LTE".
     */
    public static String getMMDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The device's Android id (the IMEI is not readable without a privileged permission), or "".
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * versionName of the app, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * versionCode of the app, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when an active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when an active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is connected Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active network is connected mobile data.
     */
    public static boolean isMoble(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
