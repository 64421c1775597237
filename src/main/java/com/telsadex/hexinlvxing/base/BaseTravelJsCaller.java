/*
 * Holds a page id and two viewcall entry points, one for a Context and one for a WebView, whose
 * bodies do nothing here.
 */
package com.telsadex.hexinlvxing.base;

import android.content.Context;
import android.webkit.WebView;

public class BaseTravelJsCaller {
    public String pageid;

    public void viewcall(Context context, String key) {
    }

    public static void viewcall(WebView webview, String key) {
    }
}
