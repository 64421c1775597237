/*
 * Builds a footer row from one fixed layout that carries no per-row data, so a reused row view
 * needs no rebinding.
 */
package elmero.uiframe.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elmero.uiframe.R;

/**
 * The footer row a paged list shows once its last page is loaded.
 */
public class ListDownToBottomHintItem extends AbstractListItemData {
    private final Context mContext;

    public ListDownToBottomHintItem(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // parent is passed only so the layout root's params are resolved against it.
        return LayoutInflater.from(mContext).inflate(R.layout.uif_list_down_to_bottom_layout, parent, false);
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
    }
}
