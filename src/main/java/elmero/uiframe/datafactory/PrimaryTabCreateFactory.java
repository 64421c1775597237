package elmero.uiframe.datafactory;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import elmero.uiframe.activity.TabBrowserActivity;

/**
 * Supplies the tabs of a TabBrowserActivity and follows its lifecycle. The tab activity creates
 * it by reflection through a (TabBrowserActivity) constructor, which may be protected.
 */
public abstract class PrimaryTabCreateFactory {
    protected TabBrowserActivity mCallerActivity;

    protected PrimaryTabCreateFactory(TabBrowserActivity activity) {
        mCallerActivity = activity;
    }

    protected abstract TabCreateSpec[] createTabCreateSpec();

    /** The indicator of a tab; position is the spec's index. */
    protected abstract View createIndicatorView(TabCreateSpec spec, int position);

    /**
     * Adds the tabs to the host, tagged "tab" + index, each hosting the page of its spec's
     * intent. A tab without an indicator view shows its name; a tab without an intent is empty.
     */
    public void setupTabs(TabHost tabHost) {
        TabCreateSpec[] specs = createTabCreateSpec();
        if (specs == null) {
            return;
        }
        for (int i = 0; i < specs.length; i++) {
            TabCreateSpec spec = specs[i];
            if (spec == null) {
                continue;
            }
            TabHost.TabSpec tab = tabHost.newTabSpec("tab" + spec.getIndex());
            View indicator = createIndicatorView(spec, spec.getIndex());
            if (indicator != null) {
                tab.setIndicator(indicator);
            } else {
                tab.setIndicator(spec.getName());
            }
            Intent content = spec.getContent();
            if (content != null) {
                tab.setContent(content);
            } else {
                tab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return new View(mCallerActivity);
                    }
                });
            }
            tabHost.addTab(tab);
        }
    }

    /** Called after the tabs exist and the first tab is selected, before onActivityCreate. */
    public void onFinishCreateTab() {
    }

    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    /** Called when the device gets a network connection. */
    public void onNetworkAvailable(NetworkInfo netInfo) {
    }
}
