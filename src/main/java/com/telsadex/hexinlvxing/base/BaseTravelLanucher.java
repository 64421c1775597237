/*
 * A launcher base that starts the intent built by getLaunchIntent; when that returns null, nothing
 * is launched.
 */
package com.telsadex.hexinlvxing.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import elmero.uiframe.activity.AbsLauncher;

public abstract class BaseTravelLanucher extends AbsLauncher {

    public BaseTravelLanucher(Context context) {
        super(context);
    }

    @Override
    public void launchMe(String id, String url,
            android.os.Bundle extraparams, boolean showDialog) {
        Intent it = getLaunchIntent(id, url, extraparams, showDialog);
        if (it != null) {
            // NEW_TASK is needed because mContext may not be an activity, and Android requires it
            // to start an activity from such a context.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (extraparams != null) {
                // The extra params are added after the intent is built, so they replace any extras
                // with the same keys.
                it.putExtras(extraparams);
            }
            mContext.startActivity(it);
        }
    }
}
