/*
 * Holds app-wide constants: a debug flag, the encoding name, a cache directory and source and app
 * identifiers.
 */
package com.telsadex.hexinlvxing.utils;

import android.os.Environment;

/**
 * 类名: Constant
 * <br/>
 * Constant 常量总类
 */
public class Constant {
	public static final boolean ISDEBUG = true;
	public static final String encoding_UTF8 = "utf-8";

	/**
	 * Built once at class load from the external storage root.
	 */
	public static final String chcheDir =Environment.getExternalStorageDirectory().getPath() + "/travel/temp/app1.0.0/";
	public static final String sourceid = "YOUR_SOURCE_ID";
	public static final String app_id = "YOUR_APP_ID";
	public static final String app_key = "YOUR_APP_KEY";
}
