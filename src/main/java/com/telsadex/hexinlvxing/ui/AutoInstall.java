/*
 * Launches an ACTION_VIEW intent for an Android package archive at the Uri last passed to setUrl,
 * so setUrl must be called before install.
 */
package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AutoInstall {
	private static Uri mUrl;
	private static Context mContext;
	public static void setUrl(Uri url){
		mUrl = url;
	}
	
	public static void install(Context context){
		mContext = context;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets install start the activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(mUrl, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
