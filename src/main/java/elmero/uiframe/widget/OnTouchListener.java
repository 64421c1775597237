package elmero.uiframe.widget;

import android.view.View;

/**
 * View.OnTouchListener under this package's name, for the widgets here that implement it.
 */
public interface OnTouchListener extends View.OnTouchListener {
}
