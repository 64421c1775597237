/*
 * Shows the intent's layout, or the default pull-to-refresh expandable list layout when the intent
 * gives layout id 0, and keeps its ExpandableListView with id android:id/list for callers.
 */
package elmero.uiframe.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import elmero.uiframe.R;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.util.IntentUtil;

/**
 * A page built around an ExpandableListView (id android:id/list) from the intent's layout, by
 * default uif_pullrefresh_explistview_layout.
 */
public class ExpandableListBrowserActivity extends FrameActivity {
    private ExpandableListView mExpandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = IntentUtil.getLayoutID(getIntent());
        super.setContentView(layoutId != 0 ? layoutId : R.layout.uif_pullrefresh_explistview_layout);
        // A layout without that id leaves the field null; a view of another type under that id
        // fails the cast.
        mExpandableListView = (ExpandableListView) findViewById(android.R.id.list);
    }

    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }
}
