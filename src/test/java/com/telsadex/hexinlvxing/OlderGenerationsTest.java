/*
 * Starts the app's older screens directly in Robolectric against a backend server that is started
 * once for the whole class and never reset here, so users and recorded requests pile up across
 * tests. Each test builds an activity with Robolectric.buildActivity(...).setup(), then either
 * idles the main looper or polls with waitFor until background replies have changed the screen.
 * Checks are made through visible views, toasts, dialogs, click listeners and the requests the
 * server recorded. The lists test reads those requests while holding the server state's lock.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telsadex.fragment.LocalAttraction;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.userActivity.PersonCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generations' screens, started directly: each shows its first view and answers its first taps. */
@RunWith(RobolectricTestRunner.class)
public class OlderGenerationsTest {

    /**
     * City id passed as the "switchedCityId" extra and expected back as the "c" parameter of every
     * showList request.
     */
    private static final String KUNMING = "55d80495673cff223893032a";

    @BeforeClass
    public static void startBackend() {
        // Runs once per class; no test here resets the server, so its state keeps what earlier
        // tests left.
        BackendServer.start();
    }

    /**
     * Idles 500 ms of main-looper time so that delayed posts run first; a screen that finishes
     * itself on start, or hides the view, fails here.
     */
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
        // Keeps the last LocalAttraction among the fragments; if there is none, list stays null
        // and onLoadMore below throws.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            list = f instanceof LocalAttraction ? (LocalAttraction) f : list;
        }
        // The wait assumes each fragment's first load shows exactly one toast, e.g. two fragments
        // means two toasts.
        final int pages = host.getSupportFragmentManager().getFragments().size();
        waitFor(() -> ShadowToast.shownToastCount() == pages);
        // Clears the toasts from the first loads so the checks below only see toasts caused by
        // onLoadMore.
        ShadowToast.reset();
        list.onLoadMore();
        waitFor(() -> ShadowToast.showedToast("暂无数据"));
        // A second load-more must not show the "loading" toast once the first one found nothing.
        list.onLoadMore();
        assertFalse(ShadowToast.showedToast("亲，正努力加载中..."));
    }

    @Test
    public void oldestLocalListsKeepTheirCityWhenRecreatedAndListAgainInANewView() throws Exception {
        Intent intent = new Intent(app(), LocalPerformActivity.class).putExtra("switchedCityId", KUNMING);
        ActivityController<LocalPerformActivity> shows = Robolectric.buildActivity(LocalPerformActivity.class, intent).setup();
        // Recreating checks that the city extra survives a configuration change.
        shows.recreate();
        FragmentManager pages = shows.get().getSupportFragmentManager();
        Fragment page = pages.getFragments().get(1);
        waitFor(() -> listed(page));
        // the pager takes a page's view away and gives it a new one
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        waitFor(() -> listed(page));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Server threads append to requests, so the list is read under the state's own lock to
        // avoid a concurrent change during iteration.
        synchronized (BackendServer.state()) {
            for (Store.Received r : BackendServer.state().requests) {
                if (r.path.contains("showList")) {
                    assertEquals(KUNMING, r.params.get("c"));
                }
            }
        }
        // setClass changes the same intent, so switchedCityId stays KUNMING for the attraction and
        // food screens.
        Robolectric.buildActivity(LocalAttactionActivity.class, intent.setClass(app(), LocalAttactionActivity.class)).setup().recreate();
        Robolectric.buildActivity(LocalFoodActivity.class, intent.setClass(app(), LocalFoodActivity.class)).setup().recreate();
        // replies held until the food screen was left find no screen to show in
        synchronized (BackendServer.state()) {
            // The intent now names LocalFoodActivity, set on the line above.
            Robolectric.buildActivity(LocalFoodActivity.class, intent).setup().destroy();
        }
        // Gives about a second of looper time plus real sleeps so late replies arrive after the
        // screen is destroyed; the test passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * False while the page is detached (no view) or before its XListView has been given an
     * adapter.
     */
    private static boolean listed(Fragment page) {
        return page.getView() != null && ((XListView) page.getView().findViewById(R.id.mXListView)).getAdapter() != null;
    }

    @Test
    public void middlePersonCenterSignInButtonSignsAgainOnANewDay() {
        UserPreference.setEncrpSettingString(app(), UserPreference.user_id, "5b0100000000000000000abc");
        UserPreference.setEncrpSettingString(app(), UserPreference.user_isLogin, "true");
        int today = Calendar.getInstance().get(Calendar.DATE);
        // Records that the user already signed in on today's day of the month.
        ACache.get(app()).put("PersonCenterActivitysignState", String.valueOf(today));
        ActivityController<PersonCenterActivity> center = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        View sign = center.get().findViewById(R.id.person_button_login);
        // Already signed today, so the button starts without a click listener.
        assertFalse(sign.hasOnClickListeners());
        // the day turns while the screen stays open
        ACache.get(app()).put("PersonCenterActivitysignState", String.valueOf(today % 28 + 1));
        // The test relies on pausing and resuming alone to make the screen read the cached sign
        // state again.
        center.pause().resume();
        assertTrue(sign.hasOnClickListeners());
    }

    @Test
    public void middleMainScreenLocalTileOpensTheTabsBeforeTheyExist() {
        // These static fields outlive a single screen; clearing them stands for the tabs not
        // having been created yet.
        TraverFragmentActivity.tabAdapter = null;
        TraverFragmentActivity.rgs = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_local_ll).performClick();
        assertEquals(TraverFragmentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
