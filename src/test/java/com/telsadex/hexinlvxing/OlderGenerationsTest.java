package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telsadex.fragment.LocalAttraction;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The older generations' screens, started directly: each shows its first view and answers its first taps. */
@RunWith(RobolectricTestRunner.class)
public class OlderGenerationsTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private void assertShows(Activity activity, int viewId) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View view = activity.findViewById(viewId);
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oldestWelcomeScreenShowsItsSplash() {
        assertShows(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.image);
    }

    @Test
    public void middleMainScreenShowsItsTiles() {
        assertShows(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_ll_base);
    }

    @Test
    public void oldestAttractionListLoadsMoreAfterAnEmptyFirstPage() throws Exception {
        Intent intent = new Intent(app(), LocalAttactionActivity.class).putExtra("switchedCityId", "none");
        FragmentActivity host = Robolectric.buildActivity(LocalAttactionActivity.class, intent).setup().get();
        LocalAttraction list = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            list = f instanceof LocalAttraction ? (LocalAttraction) f : list;
        }
        final int pages = host.getSupportFragmentManager().getFragments().size();
        waitFor(() -> ShadowToast.shownToastCount() == pages);
        ShadowToast.reset();
        list.onLoadMore();
        waitFor(() -> ShadowToast.showedToast("暂无数据"));
        list.onLoadMore();
        assertFalse(ShadowToast.showedToast("亲，正努力加载中..."));
    }

    @Test
    public void middleMainScreenLocalTileOpensTheTabsBeforeTheyExist() {
        TraverFragmentActivity.tabAdapter = null;
        TraverFragmentActivity.rgs = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_local_ll).performClick();
        assertEquals(TraverFragmentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
