/*
 * Works out and creates local folders for downloaded images, and reaches into the Universal Image
 * Loader disk cache to find or move cached files. The two path getters first ask for storage
 * permission. Each then builds its path once per process, under external storage or under the app
 * cache dir when none is mounted, and keeps it in a static field. The cache helpers read the
 * private diskCache field of the application's ImageLoaderConfiguration by reflection, so they
 * depend on that field name.
 */
package com.telsadex.hexinlvxing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsadex.hexinlvxing.TraverApplication;

import java.io.File;
import java.lang.reflect.Field;

import elmero.util.FileUtil;
import elmero.util.ReflectHelper;

/**
 * 缓存在存储卡上的图片文件操作类
 * 
 */
public class FileCacheUtils {
	public static final String ROOT_PATH = "/hexinlvxing";
	// 下载目录
	private static final String DOWNLOAD_PATH = "/download";
	/**
	 * The whole array goes to requestPermissions, but only WRITE_EXTERNAL_STORAGE is checked
	 * before asking.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * The request code the activity receives in its permission-result callback.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	// 主题游图片目录
	private static String mThemeTourImages = null;
	private static String mDownloadImagesPath = null;

	/**
	 * 获取主题游图片目录
	 * 
	 * @param activity
	 * @return
	 */
	public static String getThemeTourImagesPath(Activity activity) {
		// requestPermissions does not block, so the path below is built and mkdirs called before
		// the user answers the prompt.
		verifyStoragePermissions(activity);
		if (mThemeTourImages == null) {
			// 基本路径是程序根目录，如果没有SDcard的话，则使用系统的cache目录
			String parentPath = getParentPath(activity);
			// With external storage mounted this gives
			// <external>/hexinlvxing/download/theme_tour_imgs; without it,
			// <cacheDir>/download/theme_tour_imgs.
			mThemeTourImages = parentPath + DOWNLOAD_PATH + "/theme_tour_imgs";
			File dir = new File(mThemeTourImages);
			// The mkdirs result is ignored, and the path stays cached even if creation failed, so
			// later calls skip both the storage check and the retry.
			dir.mkdirs();
		}
		return mThemeTourImages;
	}

	public static String getDownloadImagesPath(Activity activity) {
		verifyStoragePermissions(activity);
		if (mDownloadImagesPath == null) {
			// 基本路径是程序根目录，如果没有SDcard的话，则使用系统的cache目录
			String parentPath = getParentPath(activity);
			mDownloadImagesPath = parentPath + DOWNLOAD_PATH + "/downloadImages";
			File dir = new File(mDownloadImagesPath);
			dir.mkdirs();
		}
		return mDownloadImagesPath;
	}

	private static String getParentPath(Context context) {
		String parentPath = "";
		if (FileUtil.isExternalStorageMounted()) {
			/* 设置保存路径 */
			parentPath = Environment.getExternalStorageDirectory().getPath()
					+ ROOT_PATH;
		} else {
			// The fallback does not append ROOT_PATH, so cache-dir paths start straight at
			// /download.
			parentPath = context.getCacheDir().getPath();
		}
		return parentPath;
	}

	/**
	 * Checks if the app has permission to write to device storage If the app
	 * does not has permission then the user will be prompted to grant
	 * permissions
	 * 
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE);
		}
	}

	/**
	 * 保存从本地磁盘缓存中获取的文件到离线下载的目录,如果目录下已经有同名文件，则不移动<br>
	 * 目标文件已存在或移动成功时返回true，否则返回false
	 * 
	 * @param downloadPath
	 * @param url
	 * @param fileName
	 * @return
	 */
	public static boolean renameFileForDownloadPathFromImageloaderCache(
			String downloadPath, String url, String fileName) {
		ImageLoaderConfiguration configuration = TraverApplication
				.getInstance().getImageConfigguration();
		// Reads the configuration's private diskCache field by name; this is the only route to the
		// cache file here.
		Field field = ReflectHelper.getDeclaredField(
				ImageLoaderConfiguration.class, "diskCache");

		try {
			Object diskCache = field.get(configuration);
			if (diskCache instanceof DiskCache) {
				String neoFileName = downloadPath + "/" + fileName;
				File neofile = new File(neoFileName);
				/*
				 * 判断文件是否存在，如果文件已经存在的话就不再移动缓存文件
				 */
				if (neofile.exists()) {
					// Returns true without touching the cache whenever a file of that name already
					// exists, whatever its content.
					return true;
				}

				File oldfile = ((DiskCache) diskCache).get(url);
				if ((oldfile != null) && oldfile.exists()) {
					// renameTo moves the file out of the cache location, and returns false if the
					// move can't be done, for example across file systems.
					return oldfile.renameTo(neofile);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached when there is no cached file for the url, when the field isn't a DiskCache, or
		// when reflection throws.
		return false;
	}

	/**
	 * 获取ImageLoader内部的磁盘缓存
	 * 
	 * @param url
	 * @return
	 */
	public static File getImageLoaderFileCache(String url) {
		ImageLoaderConfiguration configuration = TraverApplication
				.getInstance().getImageConfigguration();
		Field field = ReflectHelper.getDeclaredField(
				ImageLoaderConfiguration.class, "diskCache");

		try {
			Object diskCache = field.get(configuration);
			if (diskCache instanceof DiskCache) {
				return ((DiskCache) diskCache).get(url);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Returned when the field isn't a DiskCache or reflection fails.
		return null;
	}
}
