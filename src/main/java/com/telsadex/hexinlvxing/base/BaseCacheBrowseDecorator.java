/*
 * Picks the WebView cache mode from connectivity before the default browser preparation runs, so
 * pages load from cache first when offline.
 */
package com.telsadex.hexinlvxing.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsadex.hexinlvxing.utils.Utils;

import elmero.uiframe.activity.WapBrowserActivity;

public class BaseCacheBrowseDecorator extends WapBrowserActivity.DefaultBrowserDecorator {
	public BaseCacheBrowseDecorator(WapBrowserActivity browser) {
		super(browser);	
	}
	@Override
	protected void onPrepareWebView(WebView webview) {
		//如果网络状况是好的，就从服务器取，否则就从本地先取，本地没有，再从服务器取
		
		if(Utils.isNetworkConnected(getActivity())){
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webview.getSettings().setCacheMode (WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// Runs after the cache mode is set, so the base preparation sees the chosen mode.
		super.onPrepareWebView(webview);
	}
}
