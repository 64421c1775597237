/*
 * Concrete drawable loader that hands each constructor's context, optional listener and Wi-Fi-only
 * flag straight to BaseViewDrawableLoader and supplies no base URL of its own.
 */
package com.telsadex.hexinlvxing.loader;

import android.content.Context;

import elmero.imageloader.BaseViewDrawableLoader;

public class ViewDrawableLoader extends BaseViewDrawableLoader {
    public ViewDrawableLoader(Context ctx) {
        super(ctx);
    }

    public ViewDrawableLoader(Context ctx, boolean onlyRunWithWifi) {
        super(ctx, onlyRunWithWifi);
    }

    public ViewDrawableLoader(Context ctx, ViewDrawableListener viewDrawableListener) {
        super(ctx, viewDrawableListener);
    }

    public ViewDrawableLoader(Context ctx, ViewDrawableListener viewDrawableListener, boolean onlyRunWithWifi) {
        super(ctx, viewDrawableListener, onlyRunWithWifi);
    }

    /**
     * Returns null, so this loader gives the base class no base URL.
     */
    @Override
    public String getBaseUrl() {
        return null;
    }
}
