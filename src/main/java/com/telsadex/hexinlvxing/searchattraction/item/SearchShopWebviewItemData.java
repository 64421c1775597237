/*
 * Shows a web page inside a list item: the stored path is appended to the fixed API host and
 * loaded into the item's WebView when the view is bound.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsadex.hexinlvxing.R;

import elmero.uiframe.item.AbstractListItemData;

public class SearchShopWebviewItemData extends AbstractListItemData implements
		View.OnClickListener {
	Activity mActivity;
	String mUrl;

	public SearchShopWebviewItemData(Activity activity, String url) {
		mActivity = activity;
		mUrl = url;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View getView(int position, ViewGroup group) {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.search_shop_webview_item, group, false);
		updateView(view, position, group);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup group) {
		WebView mWvShop = (WebView) view.findViewById(R.id.mWvShop);
		// Returning false lets the WebView load every link itself, so navigation stays inside the
		// item instead of opening another app.
		mWvShop.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		mWvShop.loadUrl("http://www.travel-service.example/api" + mUrl);
	}

}
