/*
 * Launcher for http and https links, registered by HXBrowserLauncher; it adds nothing to
 * RequestIdBrowserLauncher.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;

import elmero.uiframe.activity.RequestIdBrowserLauncher;

public class HXBSBrowserLauncher extends RequestIdBrowserLauncher
{

	public HXBSBrowserLauncher(Context context)
	{
		super(context);
	}

}
