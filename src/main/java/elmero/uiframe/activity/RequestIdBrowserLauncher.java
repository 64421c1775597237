package elmero.uiframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import elmero.uiframe.util.IntentUtil;

/**
 * Opens web links (http, https) in the framework's WapBrowserActivity. The extras are passed on
 * to the page.
 */
public class RequestIdBrowserLauncher extends AbsLauncher {

    public RequestIdBrowserLauncher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String title, String url, Bundle extras, boolean flag) {
        if (url == null) {
            return null;
        }
        Intent it = new Intent(mContext, WapBrowserActivity.class);
        if (extras != null) {
            it.putExtras(extras);
        }
        IntentUtil.setContentUrl(it, url);
        if (title != null && title.length() > 0) {
            IntentUtil.setTitle(it, title);
        }
        return it;
    }
}
