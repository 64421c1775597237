/*
 * Browser decorator for trip detail pages: it keeps the cached-browse base behaviour but answers
 * false whenever asked to open a URL in a new window.
 */
package com.telsadex.hexinlvxing.itinerary.decorator;

import android.webkit.WebView;

import com.telsadex.hexinlvxing.base.BaseCacheBrowseDecorator;

import elmero.uiframe.activity.WapBrowserActivity;

public class TripDetailDecortor extends BaseCacheBrowseDecorator{

	
	public TripDetailDecortor(WapBrowserActivity activity) {
		super(activity);
	}

	@Override
	public boolean openWithNewWindow(WebView view, String url) {
		return false;
		
	}
	
	
}
