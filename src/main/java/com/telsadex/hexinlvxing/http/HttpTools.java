/*
 * Builds header maps for HTTP requests. getDefaultHttpHeaders fills one static map on its first
 * call, with screen size, platform, SDK level and app version code, and returns that same map on
 * every later call; getSyncHeaders builds a fresh map on each call holding only the current time.
 */
package com.telsadex.hexinlvxing.http;

import android.content.Context;
import android.os.Build;

import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import elmero.loader.dataloader.IHttpHeaderMaker;

public class HttpTools {

	private static IHttpHeaderMaker maker;
	private static HashMap<String, String> mHttpHeaders = new HashMap<String, String>(){

		private static final long serialVersionUID = 9129774607246080627L;
	};
	
	private static SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 将app的一些基本信息添加到http转换Http header中去
	 */
	public static Map<String, String> getDefaultHttpHeaders(Context context) {
		// An empty map acts as the not-yet-built flag, so later calls return the stored values
		// even when given a different context.
		if (mHttpHeaders.size() == 0) {
			
			// Height comes before width, so a 1080-wide, 1920-high screen gives "1920*1080".
			String pix = new StringBuilder().append(Theme.getScreenHeight(context)).append("*").append(Theme.getScreenWidth(context)).toString();
			mHttpHeaders.put("screen", pix);
			mHttpHeaders.put("osPlatform",  "Android");
			mHttpHeaders.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
			mHttpHeaders.put("appVersion", String.valueOf(Utils.getVersionCode(context)));
		}
		
		return mHttpHeaders;
	}
	
	
	public static Map<String, String> getSyncHeaders(Context context) {
		HashMap<String, String> map =  new HashMap<String, String>();
		
		// Formatted in the device's local time zone with the shared yyyy-MM-dd HH:mm:ss pattern.
		String time  = format.format(new Date());
		map.put("timestamp", time);
		return map;
	}
}
