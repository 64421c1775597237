/*
 * WebView subclass in which every constructor runs init. It turns on scrollbars and JavaScript,
 * and turns off saved passwords, saved form data and zoom. It enables app cache, database and DOM
 * storage in app-private folders. The cache mode is chosen once, when the view is built, from
 * whether the network is up at that moment.
 */
package com.telsadex.hexinlvxing.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsadex.hexinlvxing.utils.Utils;

import elmero.util.ReflectHelper;

public class BaseTravelWebView extends WebView {

	public BaseTravelWebView(Context context) {
		super(context);
		init(context);
	}

	public BaseTravelWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaseTravelWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void init(Context context) {
		this.setVerticalScrollBarEnabled(true);
		ReflectHelper.callMethod(this, "setScrollbarFadingEnabled",
				new Class[] { Boolean.TYPE }, new Object[] { true });
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setNeedInitialFocus(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 64 = 67,108,864 bytes, a 64 MiB cap for the app cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 64);
		// getDir with MODE_PRIVATE creates an app-private folder if it is absent. App cache and
		// databases use separate folders.
		webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSettings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
		// Page content debugging is switched on only on API 19 or later, where this static call
		// exists, and only when the app's flags mark it debuggable.
		if (Build.VERSION.SDK_INT >= 19
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Checked once at construction, so a view built offline keeps preferring cached content
		// after the connection returns unless the mode is changed later.
		if (Utils.isNetworkConnected(context)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先从缓存取数据
		}
	}
}
