/*
 * Builds the intent that opens the topic list: a ListBrowserActivity that gets its data from
 * TopicPageDataFactory and its rows from TopicItemCreator, shown with NoTitleBar in place of a
 * title bar.
 */
package com.telsadex.hexinlvxing.topic.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.topic.factory.TopicPageDataFactory;

import elmero.uiframe.activity.AbsLauncher;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.widget.NoTitleBar;

public class TopicLauncher extends AbsLauncher {

	
	public TopicLauncher (Context context) {
		super(context);
	}
	
	@Override
	public Intent getLaunchIntent(String title, String url, Bundle postParam, boolean onlyForLogin) {
		// The title, url, post parameters and login flag passed to this method are ignored; the
		// factory and the item creator are passed by class name.
		Intent intent  = ListBrowserActivity.getLaunchMeIntentExt(mContext, null, null, 
				TopicPageDataFactory.class.getName(), 
				TopicPageDataFactory.TopicItemCreator.class.getName());
		IntentUtil.setTitleBarClass(intent, NoTitleBar.class);
		return intent;
	}

}
