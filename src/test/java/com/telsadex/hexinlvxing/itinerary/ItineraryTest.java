package com.telsadex.hexinlvxing.itinerary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.itinerary.activity.MyTripActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripEditActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripDetailActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripOverViewActivity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.userActivity.UpdatePersonDataActivity;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.LaunchUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Theme-tour lists, my trips, overview, detail, edit and the shopping list of a route. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {
    /**
     * Id of a city, used with the "c" key to ask for that city's theme-tour list.
     */
    private static final String DALI = "55d817be673cff223893032b";
    /**
     * Filled by next() and cleared before each test; controller() looks an activity up here to
     * pause and resume it.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void resetServer() {
        BackendServer.reset();
        CONTROLLERS.clear();
    }

    @Test
    public void themeTourListOfACityOpensOverviewThenDetailWhoseDayMenuScrollsToADay() {
        Bundle bundle = new Bundle();
        bundle.putInt("trip-type", 1);
        bundle.putSerializable("trip-id", new String[] {"c", DALI});
        ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
        Activity list = open("大理行程推荐", bundle);
        AbsListView rows = waitForRows(list, 2);
        List<String> texts = texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("昆明大理丽江经典5日游"));
        assertTrue(texts.toString(), texts.contains("大理洱海慢游2日"));
        assertTrue(texts.toString(), texts.contains("大理行程推荐"));

        click(rowShowing(rows, "大理洱海慢游2日"));
        Activity overview = next(list);
        assertTrue(overview instanceof TripOverViewActivity);
        texts = texts(overview.getWindow().getDecorView());
        // The overview shows a placeholder start date, since this route has no date set.
        assertTrue(texts.toString(), texts.contains("第1天 \t大理"));
        assertTrue(texts.toString(), texts.contains("出发日期：----"));

        click(overview.findViewById(R.id.nextPageBtn));
        TripDetailActivity detail = (TripDetailActivity) next(overview);
        texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("大理洱海慢游2日"));
        assertTrue(texts.toString(), texts.contains("总里程：130km"));
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The detail page loads its H5 view with JavaScript on, because the day menu and the JS
        // bridge below depend on scripts.
        assertEquals("https://www.travel-app.example/api/h5/itinerary/in3.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        waitUntil(new Check() {
            public boolean ok() {
                Store store = BackendServer.state();
                synchronized (store) {
                    // Opening the detail reports one view of the route to the server; the count is
                    // read under the Store lock because server threads write it.
                    return Integer.valueOf(1).equals(store.viewCounts.get("5a0500000000000000000003"));
                }
            }
        });
        click(detail.findViewById(R.id.shareBtn));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = (ShareInfo) share.getSerializableExtra("shareinfo");
        assertEquals("http://www.travelapp.example/api/h5/itinerary/in3.html", info.targetUrl);
        assertEquals("环洱海骑行，住在海边", info.summary);

        RecyclerView days = (RecyclerView) detail.findViewById(R.id.recyclerList);
        // The day menu starts hidden; the toggle shows it, and the looper runs for a second so the
        // show animation can finish.
        assertFalse(days.isShown());
        click(detail.findViewById(R.id.toggleViwe));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(days.isShown());
        // Without a layout the RecyclerView has no child views, so the two day entries could not
        // be counted or clicked.
        layout(detail);
        assertEquals(2, days.getChildCount());
        click(days.getChildAt(1));
        // Tapping the second day asks the page to jump to that day by loading a rollcall call with
        // the day's id; the menu then hides and the tapped entry stays selected.
        assertEquals("javascript:rollcall('5a051000000000000000000a')", shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(days.isShown());
        assertTrue(days.getChildAt(1).isSelected());

        // the page answers through the JS bridge with the day's offset, and the screen scrolls there
        ScrollView page = (ScrollView) detail.findViewById(R.id.scrollView);
        View root = detail.getWindow().getDecorView();
        // A 500-pixel-tall viewport, shorter than the content, gives the ScrollView room to scroll
        // to the reported offset.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 500);
        Object bridge = shadowOf(web).getJavascriptInterface("aspireweb");
        // Reports the page as started to the WebViewClient first, as a real load would, before the
        // bridge is called.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.travel-app.example/api/h5/itinerary/in3.html", null);
        try {
            Method viewcall = bridge.getClass().getMethod("viewcall", String.class);
            // The bridge object's class need not be public, so the method is made accessible
            // before the reflective call.
            viewcall.setAccessible(true);
            viewcall.invoke(bridge, "{\"pageid\":\"yntour00007\",\"height\":\"120\"}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 500, Bitmap.Config.ARGB_8888));
        // Sixty 16 ms looper steps, each followed by a draw, let a smooth scroll run for roughly a
        // second of frames.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        // Worked example: the page reports height 120, so the ScrollView ends at 120 plus the
        // WebView's top inside the scrolled content.
        assertEquals(120 + web.getTop(), page.getScrollY());
    }

    @Test
    public void copyNeedsLoginThenMyTripIsRenamedRedatedAndDeletedAsTheStandInLists() {
        Bundle bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_DETAIL, null);
        bundle.putString("routeId", "5a0500000000000000000002");
        ActivityController<TripDetailActivity> detailController = controller(open("", bundle));
        TripDetailActivity detail = detailController.get();
        waitFor(detail, "西双版纳雨林3日游");

        click(detail.findViewById(R.id.copyTrip));
        // Without a login, copying only shows a toast and starts the login screen; logIn then
        // writes a user straight into the Store and the preferences.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        logIn(detail);
        // After logging in, the test drives a pause and resume of the same detail screen before
        // tapping copy again.
        detailController.pause().resume();

        click(detail.findViewById(R.id.copyTrip));
        // The copy is done once a dialog appears; the Store must then hold exactly one copy under
        // the route's name, and the copy button is gone.
        waitUntil(new Check() {
            public boolean ok() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        List<JsonObject> mine = myTrips();
        assertEquals(1, mine.size());
        assertEquals("西双版纳雨林3日游", mine.get(0).get("customName").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.copyTrip).getVisibility());

        // The negative button of the copy dialog leads to the my-trips list, which must show the
        // new copy with no start date.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        final Activity trips = next(detail);
        assertTrue(trips instanceof MyTripActivity);
        AbsListView rows = waitForRows(trips, 1);
        View row = rowShowing(rows, "西双版纳雨林3日游");
        assertTrue(texts(row).contains("出发日期：----"));

        // rename through the profile editor, pick a date, save
        click(row.findViewById(R.id.myTripEdit));
        Activity edit = next(trips);
        assertTrue(edit instanceof TripEditActivity);
        click(edit.findViewById(R.id.editCommit));
        // Committing with nothing changed is refused with a toast, and the screen stays open.
        assertEquals("你未进行过任何更改", ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.tripNameLayout));
        Activity rename = next(edit);
        assertTrue(rename instanceof UpdatePersonDataActivity);
        ((EditText) rename.findViewById(R.id.person_update_signature)).setText("版纳看象");
        click(rename.findViewById(R.id.bt_save_update));
        assertTrue(rename.isFinishing());
        // The rename screen finished with a result; handing it back to the edit screen is what
        // puts the new name on it.
        returnResult(edit, rename);
        assertEquals("版纳看象", ((TextView) edit.findViewById(R.id.tripName)).getText().toString());

        click(edit.findViewById(R.id.tripStartTimeLayout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so the month index passed here shows one higher
        // in the text checked next.
        picker.updateDate(2026, 4, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-5-1", ((TextView) edit.findViewById(R.id.tripStartTime)).getText().toString());

        click(edit.findViewById(R.id.editCommit));
        waitForFinish(edit);
        mine = myTrips();
        assertEquals("版纳看象", mine.get(0).get("customName").getAsString());
        assertEquals("2026-5-1", mine.get(0).get("customTripDate").getAsString());
        // The edited values must be in the Store before the list is refreshed; passing the result
        // back makes the list reload and show the new name.
        returnResult(trips, edit);
        waitFor(trips, "版纳看象");
        // The list changed after the earlier layout, so it is laid out again before its rows are
        // searched.
        layout(trips);
        row = rowShowing(rows, "版纳看象");
        assertTrue(texts(row).contains("出发日期：2026年5月1日"));

        // delete
        click(row.findViewById(R.id.myTripEdit));
        edit = next(trips);
        click(edit.findViewById(R.id.deleteTrip));
        // Confirming the delete dialog finishes the edit screen with a toast, and the Store holds
        // no copies afterwards.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForFinish(edit);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(myTrips().isEmpty());
        returnResult(trips, edit);
        // The list drops the deleted trip only after it reloads, so the test polls until the name
        // is gone.
        waitUntil(new Check() {
            public boolean ok() {
                return !texts(trips.getWindow().getDecorView()).contains("版纳看象");
            }
        });
    }

    @Test
    public void shoppingListOfARouteListsItsShopsFiltersThemAndOpensAShop() {
        Bundle bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_DETAIL, null);
        bundle.putString("routeId", "5a0500000000000000000001");
        Activity detail = open("", bundle);
        waitFor(detail, "昆明大理丽江经典5日游");
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("9个景点"));
        assertTrue(texts.toString(), texts.contains("3个购物"));
        click(detail.findViewById(R.id.photoGralley));
        // Each of these taps must start the same screen that LaunchUtil resolves for the given
        // link, and the spot and food links carry the route id on.
        Intent photos = opened(detail, "hexin://photoSta");
        assertEquals("http://www.travel-app.example/img/itinerary/in1-2.jpg", ((String[]) photos.getSerializableExtra("urls"))[1]);
        click(detail.findViewById(R.id.tripViewSpot));
        assertEquals("5a0500000000000000000001", opened(detail, "hexin://localattaction").getStringExtra("routeId"));
        click(detail.findViewById(R.id.tripRestaurant));
        assertEquals("5a0500000000000000000001", opened(detail, "hexin://localfood").getStringExtra("routeId"));

        click(detail.findViewById(R.id.tripShop));
        final Activity shops = next(detail);
        AbsListView rows = waitForRows(shops, 3);
        texts = texts(rows);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("斗南鲜花集市", "周城扎染坊", "东巴纸坊")));
        assertTrue(texts(shops.getWindow().getDecorView()).contains("购物列表"));

        // Picking a city in the drop-down reloads the shop list; the test waits until a shop
        // outside that city is gone, then expects exactly one row.
        click(shops.findViewById(R.id.asCity));
        pick("大理");
        waitUntil(new Check() {
            public boolean ok() {
                return !texts(shops.findViewById(android.R.id.list)).contains("斗南鲜花集市");
            }
        });
        rows = waitForRows(shops, 1);
        assertEquals(Arrays.asList("周城扎染坊"), rowTitles(rows));
        assertEquals("大理", ((TextView) shops.findViewById(R.id.asCity)).getText().toString());

        click(rowShowing(rows, "周城扎染坊"));
        assertEquals("5a0400000000000000000003", opened(shops, "hexin://searchShopDetail").getStringExtra("shopId"));
    }

    // ------------------------------------------------------------------ helpers

    /** The screen just asked for, checked to be the one the app's launcher opens for link. */
    private static Intent opened(Activity from, String link) {
        Intent got = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened for " + link, got);
        // Builds the intent the app's launcher would make for link with the same extras; matching
        // component and content URL shows the right screen was asked for.
        Intent expected = new LaunchUtil(from).getLaunchIntent("", link, got.getExtras(), false);
        assertEquals(expected.getComponent(), got.getComponent());
        assertEquals(IntentUtil.getContentUrl(expected), IntentUtil.getContentUrl(got));
        return got;
    }

    /** Clicks the entry of the filter drop-down that is showing. */
    private static void pick(String entry) {
        // Only the most recently shown pop-up is checked, and it must still be showing when the
        // entry is picked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_Filter);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                // performItemClick goes through the list's item-click listener, as a tap would,
                // without needing a laid-out row view.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static List<String> rowTitles(AbsListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Takes the first visible text of each laid-out row; a row with no visible text throws
            // an index error instead of a clear failure.
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    @Test
    public void aRouteLinkOpensTheOverviewLoadedFromTheStandIn() {
        Bundle bundle = new Bundle();
        bundle.putInt("trip-type", 5);
        // Trip type 5 with a routeId key opens the overview of one route directly, not a list.
        bundle.putSerializable("trip-id", new String[] {"routeId", "5a0500000000000000000004"});
        ItineraryLanucher.launcheWhat(ItineraryLanucher.THEME_TOUR_LIST, bundle);
        Activity overview = open("主题游推荐", bundle);
        assertTrue(overview instanceof TripOverViewActivity);
        waitFor(overview, "第4天 \t迪庆");
        List<String> texts = texts(overview.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("香格里拉秘境4日"));
        assertTrue(texts.toString(), texts.contains("丽江"));
        assertTrue(texts.toString(), texts.contains("迪庆"));
    }

    @Test
    public void detailReportsAnUnknownRouteAndACopyTheStandInRefuses() {
        Bundle bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_DETAIL, null);
        bundle.putString("routeId", "5a05000000000000000000ff");
        Activity missing = open("", bundle);
        // An unknown route id is reported on the detail screen with the server's error message.
        waitFor(missing, "获取数据异常行程不存在");

        logIn(missing);
        // Copies the same route twice; the first pass waits until the Store holds the copy, so the
        // second tap meets a route already copied.
        for (int copy = 0; copy < 2; copy++) {
            bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_DETAIL, null);
            bundle.putString("routeId", "5a0500000000000000000003");
            Activity detail = open("", bundle);
            waitFor(detail, "大理洱海慢游2日");
            click(detail.findViewById(R.id.copyTrip));
            if (copy == 0) {
                waitUntil(new Check() {
                    public boolean ok() {
                        return !myTrips().isEmpty();
                    }
                });
            }
        }
        // The second copy is refused with a toast, and the Store still holds a single copy.
        waitUntil(new Check() {
            public boolean ok() {
                return "复制失败:该行程已在我的行程中".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, myTrips().size());
    }

    private interface Check {
        boolean ok();
    }

    private static void waitUntil(Check check) {
        // Up to 250 pauses of at least 20 ms of sleep each, so about five seconds of waiting
        // before the final check fails.
        for (int i = 0; i < 250 && !check.ok(); i++) {
            pause();
        }
        assertTrue("timed out", check.ok());
    }

    private static void waitFor(final Activity activity, final String text) {
        // Same budget as waitUntil; the texts are read once more afterwards so the failure message
        // shows what was on screen.
        for (int i = 0; i < 250 && !texts(activity.getWindow().getDecorView()).contains(text); i++) {
            pause();
        }
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(text + " not in " + shown, shown.contains(text));
    }

    private static void waitForFinish(final Activity activity) {
        waitUntil(new Check() {
            public boolean ok() {
                return activity.isFinishing();
            }
        });
    }

    /** Hands the result of a finished screen back to the screen that started it for result. */
    private static void returnResult(Activity caller, Activity finished) {
        // Passes the finished screen's result code and result intent to the caller's
        // onActivityResult, then lets the main looper run.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** What the login screen leaves behind: a user the stand-in knows, and their id in the user preferences. */
    private static void logIn(Context context) {
        // Stored under its mobile number, the user is known to the server; the id and login flag
        // in UserPreference make the app treat the device as signed in.
        Store.User user = new Store.User();
        user.id = "5b0100000000000000000042";
        user.mobileno = "13800000001";
        Store store = BackendServer.state();
        synchronized (store) {
            store.users.put(user.mobileno, user);
        }
        UserPreference.setEncrpSettingString(context, UserPreference.user_id, user.id);
        UserPreference.setEncrpSettingString(context, UserPreference.user_isLogin, "true");
    }

    /** The stand-in's copies of the signed-in user, newest first, as it lists them. */
    private static List<JsonObject> myTrips() {
        Store store = BackendServer.state();
        synchronized (store) {
            // Copies the values while holding the lock, so the caller can read them after the lock
            // is released while server threads keep writing.
            return new ArrayList<JsonObject>(store.myItineraries.values());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> controller(Activity activity) {
        // Unchecked cast: the caller picks T, and a wrong choice fails only where the result is
        // used.
        return (ActivityController<T>) CONTROLLERS.get(activity);
    }

    private static void click(View view) {
        assertNotNull(view);
        // performClick returns false when no click listener ran, so a tap on a view with no
        // handler fails here.
        assertTrue(view.performClick());
        idle();
    }

    /** The row of the laid-out list that shows text. */
    private static View rowShowing(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // A fixed 720 by 1280 layout gives list and recycler children sizes and positions, which
        // the row lookups need.
        root.layout(0, 0, 720, 1280);
    }

    private Activity open(String title, Bundle bundle) {
        // A plain set-up Activity serves only as the context that launches the itinerary link; the
        // screen it starts is built by next().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LaunchUtil(host).launchBrowser(title, "hexin://itinerary", bundle, false);
        return next(host);
    }

    /** Starts the activity that from asked for last. */
    private Activity next(Activity from) {
        // Starts are usually recorded on the application; when the application has none, the
        // activity's own record is checked.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and the controller is
            // kept for later lifecycle steps.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            CONTROLLERS.put(activity, controller);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs main-looper work due within the next 10 ms, such as posted callbacks and short
        // delays.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    private static AbsListView waitForRows(Activity activity, int count) {
        AbsListView list = (AbsListView) activity.findViewById(android.R.id.list);
        // Polls until an adapter exists and holds at least count items, up to 200 pauses, then
        // lays the list out so rows can be read.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            pause();
        }
        assertTrue("rows: " + list.getAdapter().getCount(), list.getAdapter().getCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static void pause() {
        // Idling on both sides of the sleep handles posted work both before and after background
        // threads have had time to deliver.
        idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its texts are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so callers see only text that is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
