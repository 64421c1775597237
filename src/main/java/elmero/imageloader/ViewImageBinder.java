package elmero.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import elmero.util.NetworkManager;
import elmero.util.UIUtil;

/**
 * Shows an image loaded by BitmapLoader on a view. Used by the view loaders of this package.
 * When a view is given a new URL before the old one arrived (a recycled list row), only the
 * newest one is shown.
 */
final class ViewImageBinder {
    /** The URL each view waits for. */
    private static final Map<View, String> sWanted = new WeakHashMap<View, String>();

    private ViewImageBinder() {
    }

    /**
     * Shows defaultResId (0 for none) at once, then the image at url on the main thread. A
     * relative url is joined to baseUrl. size null means the screen size. imageOnly sets the
     * bitmap as ImageView image; otherwise the drawable (animated for a GIF) is set as image of an
     * ImageView or as background of any other view.
     */
    static void bind(final Context context, final View view, int defaultResId, String url,
            String baseUrl, BitmapLoader.Size size, boolean onlyRunWithWifi,
            final boolean imageOnly) {
        if (view == null) {
            return;
        }
        final String fullUrl = resolveUrl(url, baseUrl);
        if (size == null) {
            DisplayMetrics dm = UIUtil.getDisplayMetric(context);
            size = new BitmapLoader.Size(dm.widthPixels, dm.heightPixels);
        }
        // An image in the memory cache is shown at once, without the default image in between:
        // a view bound again on every layout (a flip view's page) would otherwise change size
        // twice per pass and ask for layout without end.
        Bitmap cached = fullUrl == null ? null : BitmapLoader.getInstance(context).getCached(fullUrl, size);
        if (cached != null && view instanceof ImageView) {
            synchronized (sWanted) {
                sWanted.remove(view);
            }
            if (imageOnly) {
                ((ImageView) view).setImageBitmap(cached);
            } else {
                ((ImageView) view).setImageDrawable(new BitmapDrawable(context.getResources(), cached));
            }
            return;
        }
        synchronized (sWanted) {
            if (fullUrl == null) {
                sWanted.remove(view);
            } else {
                sWanted.put(view, fullUrl);
            }
        }
        if (view instanceof ImageView) {
            if (defaultResId != 0) {
                ((ImageView) view).setImageResource(defaultResId);
            } else {
                ((ImageView) view).setImageDrawable(null);
            }
        } else if (defaultResId != 0) {
            view.setBackgroundResource(defaultResId);
        }
        if (fullUrl == null) {
            return;
        }
        boolean allowNetwork = !onlyRunWithWifi
                || "wifi".equals(NetworkManager.getCurrentNetworkName(context));
        BitmapLoader.getInstance(context).startLoader(view, fullUrl,
                new BitmapLoader.BitmapEventListener() {
                    @Override
                    public void onBitmapLoadBegin(String u) {
                    }

                    @Override
                    public void onBitmapLoadSuccess(String u, Bitmap bitmap, Drawable drawable) {
                        if (!stillWanted(view, fullUrl)) {
                            return;
                        }
                        if (imageOnly) {
                            if (bitmap != null && view instanceof ImageView) {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                            return;
                        }
                        Drawable shown = drawable != null ? drawable
                                : new BitmapDrawable(context.getResources(), bitmap);
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageDrawable(shown);
                        } else {
                            view.setBackgroundDrawable(shown);
                        }
                        if (shown instanceof AnimationDrawable) {
                            ((AnimationDrawable) shown).start();
                        }
                    }

                    @Override
                    public void onBitmapLoadFail(String u, String reason) {
                        stillWanted(view, fullUrl);
                    }
                }, size, allowNetwork);
    }

    /** True (and forgets the wish) when url is still what the view waits for. */
    private static boolean stillWanted(View view, String url) {
        synchronized (sWanted) {
            if (url.equals(sWanted.get(view))) {
                sWanted.remove(view);
                return true;
            }
            return false;
        }
    }

    /** Null for an empty url; a url without a scheme is joined to baseUrl when there is one. */
    private static String resolveUrl(String url, String baseUrl) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.indexOf("://") > 0 || baseUrl == null || baseUrl.length() == 0) {
            return url;
        }
        if (baseUrl.endsWith("/") && url.startsWith("/")) {
            return baseUrl + url.substring(1);
        }
        if (!baseUrl.endsWith("/") && !url.startsWith("/")) {
            return baseUrl + "/" + url;
        }
        return baseUrl + url;
    }
}
