/*
 * Concrete image loader that hands each constructor's context, optional listener and Wi-Fi-only
 * flag straight to BaseViewImageLoader and supplies no base URL.
 */
package com.telsadex.hexinlvxing.loader;

import android.content.Context;

import elmero.imageloader.BaseViewImageLoader;

public class ViewImageLoader extends BaseViewImageLoader {
    public ViewImageLoader(Context ctx) {
        super(ctx);
    }

    public ViewImageLoader(Context ctx, boolean onlyRunWithWifi) {
        super(ctx, onlyRunWithWifi);
    }

    public ViewImageLoader(Context ctx, ViewImageListener viewImageListener) {
        super(ctx, viewImageListener);
    }

    public ViewImageLoader(Context ctx, ViewImageListener viewImageListener, boolean onlyRunWithWifi) {
        super(ctx, viewImageListener, onlyRunWithWifi);
    }

    /**
     * Returns null, so this loader gives the base class no base URL.
     */
    @Override
    public String getBaseUrl() {
        return null;
    }
}
