package elmero.uiframe.datafactory;

import android.app.Activity;

import java.util.Collection;
import java.util.List;

import elmero.uiframe.item.AbstractListItemData;

/**
 * A list factory whose rows are built from data held in memory, usually the collection an
 * AbstractListItemCreator made. The list has a single page.
 */
public abstract class AbstractMemListDataFactory extends AbstractListDataFactory {
    protected Collection<?> mListData;

    public AbstractMemListDataFactory(Activity activity, Collection<?> data) {
        super(activity);
        mListData = data;
    }

    public abstract List<AbstractListItemData> readItems();
}
