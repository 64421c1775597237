package elmero.imageloader;

import android.content.Context;
import android.view.View;

/**
 * An IViewDrawableLoader on top of BitmapLoader. A subclass only supplies getBaseUrl(). The
 * listener chooses the decode size per view; onlyRunWithWifi keeps images that are not cached
 * from being downloaded unless the device is on Wi-Fi.
 */
public abstract class BaseViewDrawableLoader implements IViewDrawableLoader {
    private final Context mContext;
    private final ViewDrawableListener mListener;
    private final boolean mOnlyRunWithWifi;

    /**
     * Chooses the size a view's image is decoded to.
     */
    public interface ViewDrawableListener {
        /** The decode size for the image of this view, or null for the screen size. */
        BitmapLoader.Size getDesiredSize(View view, String url);
    }

    public BaseViewDrawableLoader(Context context) {
        this(context, null, false);
    }

    public BaseViewDrawableLoader(Context context, boolean onlyRunWithWifi) {
        this(context, null, onlyRunWithWifi);
    }

    public BaseViewDrawableLoader(Context context, ViewDrawableListener listener) {
        this(context, listener, false);
    }

    public BaseViewDrawableLoader(Context context, ViewDrawableListener listener,
            boolean onlyRunWithWifi) {
        mContext = context;
        mListener = listener;
        mOnlyRunWithWifi = onlyRunWithWifi;
    }

    /** The prefix of relative image URLs, or null when there is none. */
    public abstract String getBaseUrl();

    @Override
    public void loadViewDrawable(View view, int defaultResId, String url, String baseUrl) {
        BitmapLoader.Size size = mListener != null ? mListener.getDesiredSize(view, url) : null;
        ViewImageBinder.bind(mContext, view, defaultResId, url,
                baseUrl != null ? baseUrl : getBaseUrl(), size, mOnlyRunWithWifi, false);
    }
}
