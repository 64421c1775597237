package elmero.uiframe.datafactory;

import android.app.Activity;

import java.util.Collection;

/**
 * Makes the data of an in-memory list; the list passes it to its AbstractMemListDataFactory.
 * Created by reflection with an (Activity) constructor.
 */
public abstract class AbstractListItemCreator {
    protected Activity mCallerActivity;

    public AbstractListItemCreator(Activity activity) {
        mCallerActivity = activity;
    }

    public abstract Collection<?> createListItems();
}
