package elmero.uiframe.loader;

import android.content.Context;

import elmero.imageloader.BaseViewDrawableLoader;

/**
 * The framework's ready-made image loader for views; image URLs are used as given.
 */
public class ViewDrawableLoader extends BaseViewDrawableLoader {

    public ViewDrawableLoader(Context context) {
        super(context);
    }

    public ViewDrawableLoader(Context context, ViewDrawableListener listener) {
        super(context, listener);
    }

    @Override
    public String getBaseUrl() {
        return null;
    }
}
