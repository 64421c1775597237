package elmero.imageloader;

import android.view.View;

/**
 * Decodes the images of list rows to one fixed size, e.g. a third of the list width.
 */
public class ListViewDrawableListener implements BaseViewDrawableLoader.ViewDrawableListener {
    private final BitmapLoader.Size mSize;

    public ListViewDrawableListener(int width, int height) {
        mSize = new BitmapLoader.Size(width, height);
    }

    @Override
    public BitmapLoader.Size getDesiredSize(View view, String url) {
        return mSize;
    }
}
