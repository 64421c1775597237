package elmero.uiframe.item;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a framework list. The list calls getView for a new row and updateView to rebind a
 * row view that an item of the same class made before. Rows are inflated without attaching them:
 * the list adds them itself.
 */
public abstract class AbstractListItemData {

    public AbstractListItemData() {
    }

    public abstract View getView(int position, ViewGroup parent);

    public abstract void updateView(View view, int position, ViewGroup parent);
}
