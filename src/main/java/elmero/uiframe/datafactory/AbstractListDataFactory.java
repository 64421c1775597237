package elmero.uiframe.datafactory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.proto.PageInfo;

/**
 * Supplies the rows of a ListBrowserActivity and follows its lifecycle. The list activity
 * creates it by reflection from the class name in its intent.
 */
public abstract class AbstractListDataFactory {
    protected Activity mCallerActivity;

    public AbstractListDataFactory(Activity activity) {
        mCallerActivity = activity;
    }

    /** Called once the list activity has set its layout and before the first page is read. */
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called before the list reloads from its first page. */
    public void onRefresh() {
    }

    /** The paging state after a page is read; null means the list has a single page. */
    public PageInfo getPageInfo() {
        return null;
    }

    /** The row a paged list shows after its last page, or null for none. */
    public ListDownToBottomHintItem createBottomHint() {
        return new ListDownToBottomHintItem(mCallerActivity);
    }

    public void startActivity(Intent intent) {
        mCallerActivity.startActivity(intent);
    }

    /** The result comes back through onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        mCallerActivity.startActivityForResult(intent, requestCode);
    }
}
