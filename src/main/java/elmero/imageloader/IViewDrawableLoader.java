package elmero.imageloader;

import android.view.View;

/**
 * Loads images into views.
 */
public interface IViewDrawableLoader {
    /**
     * Shows defaultResId on the view at once (0 for none), then loads url asynchronously and
     * shows it on the main thread: as image of an ImageView, as background of any other view. A
     * url without a scheme is joined to baseUrl, or to the loader's own base URL when baseUrl is
     * null. A later call for the same view replaces a load still running for it.
     */
    void loadViewDrawable(View view, int defaultResId, String url, String baseUrl);
}
