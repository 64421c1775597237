package elmero.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images into ImageViews as plain bitmaps (the first frame of a GIF), on top of
 * BitmapLoader. A subclass only supplies getBaseUrl(). onlyRunWithWifi keeps images that are not
 * cached from being downloaded unless the device is on Wi-Fi.
 */
public abstract class BaseViewImageLoader {
    private final Context mContext;
    private final ViewImageListener mListener;
    private final boolean mOnlyRunWithWifi;

    /**
     * Chooses the size a view's image is decoded to.
     */
    public interface ViewImageListener {
        /** The decode size for the image of this view, or null for the screen size. */
        BitmapLoader.Size getDesiredSize(ImageView view, String url);
    }

    public BaseViewImageLoader(Context context) {
        this(context, null, false);
    }

    public BaseViewImageLoader(Context context, boolean onlyRunWithWifi) {
        this(context, null, onlyRunWithWifi);
    }

    public BaseViewImageLoader(Context context, ViewImageListener listener) {
        this(context, listener, false);
    }

    public BaseViewImageLoader(Context context, ViewImageListener listener,
            boolean onlyRunWithWifi) {
        mContext = context;
        mListener = listener;
        mOnlyRunWithWifi = onlyRunWithWifi;
    }

    /** The prefix of relative image URLs, or null when there is none. */
    public abstract String getBaseUrl();

    /**
     * Shows defaultResId at once (0 for none), then the image at url. A url without a scheme is
     * joined to baseUrl, or to getBaseUrl() when baseUrl is null.
     */
    public void loadViewImage(ImageView view, int defaultResId, String url, String baseUrl) {
        BitmapLoader.Size size = mListener != null ? mListener.getDesiredSize(view, url) : null;
        ViewImageBinder.bind(mContext, view, defaultResId, url,
                baseUrl != null ? baseUrl : getBaseUrl(), size, mOnlyRunWithWifi, true);
    }
}
