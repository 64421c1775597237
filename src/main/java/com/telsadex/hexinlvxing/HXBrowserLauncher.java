/*
 * Chooses a launcher by URL scheme: hexin links go to the path-based HXCSBrowserLauncher, and http
 * and https links go to HXBSBrowserLauncher.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;

import elmero.uiframe.activity.SchemeBrowserLauncher;

public class HXBrowserLauncher extends SchemeBrowserLauncher
{
    static {
        registerScheme("hexin", HXCSBrowserLauncher.class);
        registerScheme("http", HXBSBrowserLauncher.class);
        registerScheme("https", HXBSBrowserLauncher.class);
    }

    public HXBrowserLauncher(Context context)
    {
        super(context);
    }

}
