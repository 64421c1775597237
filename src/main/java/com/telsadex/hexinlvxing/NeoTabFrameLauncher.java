/*
 * A launcher whose getLaunchIntent returns null for every name, URL, extras and login flag, so it
 * yields no Intent to start.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import elmero.uiframe.activity.AbsLauncher;

public class NeoTabFrameLauncher extends AbsLauncher
{
    public NeoTabFrameLauncher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String name, String url, Bundle extparams, boolean isLogin) {
        return null;
    }
}
