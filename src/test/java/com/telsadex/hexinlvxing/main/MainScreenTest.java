/*
 * Tests app start and the main tab screen against BackendServer. startApp goes from the launcher
 * intent through WelcomeActivity to the TabBrowserActivity it starts, whose first tab is
 * ThemeTourActivty. Tests check the tab names, the banner pager, the home entry buttons, and the
 * update dialog that follows the app's version check. NeoTravelMainFactory.isShowDialog is a
 * static flag shared by every test in the process, so setUp resets it together with the server
 * state; lastRequest reads the server's request log.
 */
package com.telsadex.hexinlvxing.main;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;

import com.telsadex.hexinlvxing.AppTestSupport;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarListActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.itinerary.activity.MyTripActivity;
import com.telsadex.hexinlvxing.itinerary.activity.ThemeTourActivty;
import com.telsadex.hexinlvxing.itinerary.factory.ThemeTourListFactory;
import com.telsadex.hexinlvxing.local.factory.LocalAttactionPageDataFactory;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.main.factory.NeoTravelMainFactory;
import com.telsadex.hexinlvxing.searchgonglue.GongLueSwitchCityActivity;
import com.telsadex.hexinlvxing.startup.WelcomeActivity;
import com.telsadex.hexinlvxing.travel.factory.TravelTabCreateFactory;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.util.IntentUtil;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.startNext;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main screen and update check, plan-trip home: from the launcher, through the splash and the
 * routing (the "me" menu: MainSlideMenuTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        // The update check offers a dialog once per process; each test is a fresh start of the app.
        NeoTravelMainFactory.isShowDialog = true;
    }

    /** Starts the launcher activity, lets the splash pass and opens the screen it hands over to. */
    private static TabBrowserActivity startApp() {
        // The launcher intent must resolve to WelcomeActivity, so the test starts where a real
        // launch would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        assertEquals(WelcomeActivity.class.getName(),
                app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        Robolectric.buildActivity(WelcomeActivity.class, main).setup();
        // Advances the main looper past the splash's delay so it starts the main screen; startNext
        // then runs that intent as a TabBrowserActivity.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        return startNext(TabBrowserActivity.class);
    }

    private static Store.Received lastRequest(String pathEnd) {
        Store.Received found = null;
        // Walks a copy of the request log and keeps overwriting the match, so the latest request
        // with that path end is returned, or null if there is none.
        for (Store.Received r : new ArrayList<Store.Received>(BackendServer.state().requests)) {
            if (r.path.endsWith(pathEnd)) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void startEndsOnThreeTabsAndThePlanTripHomeScrollsTheBannersOfTheStoredCity() throws Exception {
        TabBrowserActivity main = startApp();
        TabWidget tabs = main.getTabHost().getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] names = {"定行程", "伴你游", "目的地"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], shownTexts(tabs.getChildTabViewAt(i)).get(0));
        }
        ThemeTourActivty home = (ThemeTourActivty) main.getLocalActivityManager().getCurrentActivity();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // The stored city (大理 after a first start) has three banners: two for all cities and its own.
        waitFor(() -> pager.getAdapter().getCount() == 3 + 2);
        // The stored city is the second entry of R.array.cityId, and the banner request must carry
        // it as cityId.
        String cityId = app().getResources().getStringArray(R.array.cityId)[1];
        assertEquals(cityId, lastRequest("bannersApi/getBanners").params.get("cityId"));
        List<String> banners = new ArrayList<String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager child carries its LocalbannerEntity as the view tag.
            banners.add(((LocalbannerEntity) pager.getChildAt(i).getTag()).name);
        }
        assertTrue(banners.toString(), banners.contains("苍山洱海 大理慢生活"));

        int page = pager.getCurrentItem();
        // After 4.1 seconds of idle time the pager has moved exactly one page forward.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertEquals(page + 1, pager.getCurrentItem());
    }

    @Test
    public void eachTabShowsItsPageAndABroadcastSwitchesTheTab() throws Exception {
        TabBrowserActivity main = startApp();
        TabWidget tabs = main.getTabHost().getTabWidget();
        tabs.getChildTabViewAt(1).performClick();
        // Tab 1 is identified by the content factory in its intent; tabs 2 and 0 are identified by
        // their activity class.
        assertEquals(TravelTabCreateFactory.class.getName(), IntentUtil.getContentFactoryClass(
                main.getLocalActivityManager().getCurrentActivity().getIntent()));
        tabs.getChildTabViewAt(2).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ListBrowserActivity);
        tabs.getChildTabViewAt(0).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ThemeTourActivty);

        // A broadcast with action travel-main_filter switches to the tab index in
        // travel-tab-change; the short idle delivers it.
        main.sendBroadcast(new Intent("travel-main_filter").putExtra("travel-tab-change", 2));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, main.getTabHost().getCurrentTab());
    }

    @Test
    public void themeTourRecommendOpensTheThemeTourList() throws Exception {
        TabBrowserActivity main = startApp();
        main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.themeTourRecommend).performClick();
        BaseTitleBarListActivity list = startNext(BaseTitleBarListActivity.class);
        assertEquals(ThemeTourListFactory.class.getName(), IntentUtil.getContentFactoryClass(list.getIntent()));
        waitForText(list, "昆明大理丽江经典5日游");
    }

    /** Clicks the view of the plan-trip home and returns the screen it asked for. */
    private static Intent clickOpens(ThemeTourActivty home, int viewId) {
        // Idling lets the click's posted work run before the started intent is read; the intent
        // must exist.
        home.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void planTripEntriesOpenTheirScreensAndMyTripsAsksForALoginFirst() throws Exception {
        ThemeTourActivty home = (ThemeTourActivty) startApp().getLocalActivityManager().getCurrentActivity();
        Intent search = clickOpens(home, R.id.searchBtn);
        assertEquals(HotSearchActivity.class.getName(), search.getComponent().getClassName());
        // The home search button opens the plain search, range 1.
        assertEquals(1, search.getIntExtra("range", 0));
        assertEquals(LocalAttactionPageDataFactory.class.getName(),
                IntentUtil.getContentFactoryClass(clickOpens(home, R.id.checkViewPoint)));
        assertEquals(GongLueSwitchCityActivity.class.getName(),
                clickOpens(home, R.id.checkStrategy).getComponent().getClassName());
        // Without a login, My Trips opens the login screen; after logIn the same button opens
        // MyTripActivity.
        assertEquals(PersonLoginActivity.class.getName(),
                clickOpens(home, R.id.checkMyTrip).getComponent().getClassName());
        AppTestSupport.logIn("13800000001");
        assertEquals(MyTripActivity.class.getName(), clickOpens(home, R.id.checkMyTrip).getComponent().getClassName());
    }

    @Test
    public void bannersOpenTheirDetailPageOrTheBrowser() throws Exception {
        ThemeTourActivty home = (ThemeTourActivty) startApp().getLocalActivityManager().getCurrentActivity();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getCount() == 3 + 2);
        Set<Integer> styles = new HashSet<Integer>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            LocalbannerEntity banner = (LocalbannerEntity) page.getTag();
            // Every page is clicked; style 0 opens DetailWebViewActivity with the banner's
            // detailUrl and typeId 5, and any other style opens a browser link.
            styles.add(banner.openStyle);
            page.performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (banner.openStyle == 0) {
                assertEquals(DetailWebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(banner.detailUrl, next.getStringExtra("shareUrl"));
                assertEquals(5, next.getIntExtra("typeId", 0));
            } else {
                // 泼水节: its address lacks the scheme, which the browser link gets.
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("http://www.tourapp.example/api/h5/banner/b4.html", next.getDataString());
            }
        }
        // Both styles must occur among the banners, so each branch above ran at least once.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), styles);
    }

    @Test
    public void newerVersionOffersTheUpdateAndConfirmingEnqueuesTheApkDownload() throws Exception {
        // The server reports 1.1 while the app sends 1.0 as ver. Mounted external storage lets the
        // download be queued.
        BackendServer.state().latestVersion = "1.1";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startApp();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.0", lastRequest("softwareApi/updateInfo").params.get("ver"));
        // The update action is on the dialog's negative button.
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager must hold exactly one download, for the apk address.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        assertEquals("http://www.update-server.example/download/hexinlvxing.apk",
                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertFalse(cursor.moveToNext());
    }

    @Test
    public void forcedUpdateRefusedClosesTheMainScreen() throws Exception {
        BackendServer.state().latestVersion = "1.1";
        // With upgradeKind "2", the negative button reads 取消, and pressing it finishes the main
        // screen.
        BackendServer.state().upgradeKind = "2";
        TabBrowserActivity main = startApp();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        startApp();
        // The flag drops once the reply has been handled.
        waitFor(() -> !NeoTravelMainFactory.isShowDialog);
        // The server's version equals the 1.0 sent, so no dialog is shown.
        assertEquals("1.0", lastRequest("softwareApi/updateInfo").params.get("ver"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
