package elmero.uiframe.datafactory;

import android.content.Intent;

/**
 * One tab of a TabBrowserActivity: its name, its index (passed to createIndicatorView) and the
 * intent of the page it hosts.
 */
public class TabCreateSpec {
    private final String mName;
    private final int mIndex;
    private final Intent mContent;

    public TabCreateSpec(String name, int index, Intent content) {
        mName = name;
        mIndex = index;
        mContent = content;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }

    public Intent getContent() {
        return mContent;
    }
}
