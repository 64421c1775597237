package elmero.uiframe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TabHost;

import java.lang.reflect.Constructor;

import elmero.uiframe.R;
import elmero.uiframe.baseactivity.FrameActivityGroup;
import elmero.uiframe.datafactory.PrimaryTabCreateFactory;
import elmero.uiframe.util.IntentUtil;
import elmero.util.AspLog;

/**
 * A page of tabs, each hosting a child page (an activity started from the tab's intent). The
 * tabs come from a PrimaryTabCreateFactory named in the intent; the layout (IntentUtil layout id)
 * holds a TabHost with the standard ids (tabhost, tabs, tabcontent).
 */
public class TabBrowserActivity extends FrameActivityGroup {
    private static final String TAG = "TabBrowserActivity";
    private static final String EXTRA_TAB_INDEX_PATH = "elmero.intent.extra.TAB_INDEX_PATH";

    private TabHost mTabHost;
    private PrimaryTabCreateFactory mFactory;
    private BroadcastReceiver mNetworkReceiver;

    /**
     * tabIndexPath[0] is the tab selected first (0 when the path is null or empty).
     */
    public static Intent getLaunchMeIntent(Context context, String tabFactoryClassName, int[] tabIndexPath) {
        Intent it = new Intent(context, TabBrowserActivity.class);
        IntentUtil.setContentFactoryClass(it, tabFactoryClassName);
        it.putExtra(EXTRA_TAB_INDEX_PATH, tabIndexPath);
        return it;
    }

    /**
     * Sets the layout, creates the factory and its tabs, selects the first tab, and only then
     * calls the factory's onFinishCreateTab and onActivityCreate, so no tab change fires while
     * the factory sets itself up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = IntentUtil.getLayoutID(getIntent());
        super.setContentView(layoutId != 0 ? layoutId : R.layout.uif_toptab_activity);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(getLocalActivityManager());

        mFactory = createFactory(IntentUtil.getContentFactoryClass(getIntent()));
        if (mFactory == null) {
            return;
        }
        mFactory.setupTabs(mTabHost);
        int count = mTabHost.getTabWidget().getTabCount();
        int[] path = getIntent().getIntArrayExtra(EXTRA_TAB_INDEX_PATH);
        int first = path != null && path.length > 0 ? path[0] : 0;
        if (first > 0 && first < count) {
            mTabHost.setCurrentTab(first);
        }
        mFactory.onFinishCreateTab();
        mFactory.onActivityCreate(savedInstanceState);
        registerNetworkReceiver();
    }

    private PrimaryTabCreateFactory createFactory(String className) {
        if (className == null) {
            AspLog.e(TAG, "no tab factory in the intent");
            return null;
        }
        try {
            Class<? extends PrimaryTabCreateFactory> cls = Class.forName(className, true, getClassLoader())
                    .asSubclass(PrimaryTabCreateFactory.class);
            Constructor<? extends PrimaryTabCreateFactory> ctor = cls.getDeclaredConstructor(TabBrowserActivity.class);
            ctor.setAccessible(true);
            return ctor.newInstance(this);
        } catch (Exception e) {
            AspLog.e(TAG, "cannot create tab factory " + className + ": " + e);
            return null;
        }
    }

    /** The factory hears onNetworkAvailable whenever the device gets a connection. */
    private void registerNetworkReceiver() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
                if (info != null && info.isConnected() && mFactory != null) {
                    mFactory.onNetworkAvailable(info);
                }
            }
        };
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public TabHost getTabHost() {
        return mTabHost;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFactory != null) {
            mFactory.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mFactory != null) {
            mFactory.onActivityDestroy();
        }
        super.onDestroy();
    }
}
