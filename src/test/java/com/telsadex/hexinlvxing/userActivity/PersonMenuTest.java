/*
 * Robolectric tests that log a user in through the "me" menu and then drive its rows against
 * BackendServer: profile edits, collections listed by tab with swipe deletion, suggestions, the
 * complaint office list and the update check of the about screen. Before each test the server is
 * reset, a password is seeded for PHONE and the login screen reached from the menu header is
 * completed, which leaves menu and user set for the test. Each test opens screens with
 * clickAndFollow on rows found by their label, acts on views, and then checks both what the screen
 * shows and what the server holds.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.click;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.clickAndFollow;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.context;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.header;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.headerTitle;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.idle;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.layout;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.logIn;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.openMenu;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.start;
import static com.telsadex.hexinlvxing.userActivity.PersonCenterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, collections and suggestion from the "me" menu of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonMenuTest {

    /**
     * Appears masked as 137****5678 in the menu header and on the profile, keeping the first three
     * and last four digits.
     */
    private static final String PHONE = "13712345678";

    /**
     * Set before each test by logInFromTheMenu, and every test navigates from it.
     */
    private Activity menu;
    /**
     * The server's record for PHONE, read after login. The assertions on its nickname and gender
     * after saving expect this object to show the server's later changes.
     */
    private Store.User user;

    @BeforeClass
    public static void server() {
        // Started once for the class; each test only resets it.
        BackendServer.start();
    }

    @Before
    public void logInFromTheMenu() throws Exception {
        // Reset before each test because tests change the server's state (failures, latestVersion,
        // feedback) and read it by position, as with feedback.get(0).
        BackendServer.reset();
        // Stores the password under the key "user." followed by the phone; it matches the password
        // passed to logIn below.
        context().getSharedPreferences("cmcc_sso_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user." + PHONE, "secret1").commit();
        menu = openMenu();
        // The header's button is tapped while logged out, and the activity it starts must be the
        // login screen, or the cast fails.
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, PHONE, "secret1");
        waitFor(login::isFinishing);
        // Looked up only after the login screen has finished.
        user = BackendServer.state().user(PHONE);
    }

    @Test
    public void nicknameEditedOnTheProfileReachesTheBackendAndTheMenuHeader() throws Exception {
        assertEquals("137****5678", headerTitle(menu));
        Activity profile = clickAndFollow(menu, row(menu, "我的资料"));
        assertEquals("137****5678", text(profile, R.id.personData_show_account));

        Activity edit = clickAndFollow(profile, profile.findViewById(R.id.personData_nickname));
        ((EditText) edit.findViewById(R.id.clear_edittext)).setText("洱海旅人");
        click(edit.findViewById(R.id.bt_save_update));
        waitFor(edit::isFinishing);
        assertEquals("洱海旅人", user.nickname);
        // Robolectric does not deliver results on its own, so the edit screen's result intent is
        // handed to the profile with UPDATE_NICKNAME as the result code. The request intent comes
        // from the profile's pending start for result.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                UpdatePersonDataActivity.UPDATE_NICKNAME, shadowOf(edit).getResultIntent());
        assertEquals("洱海旅人", text(profile, R.id.personData_show_nickname));
        // The menu was not reopened, so its header must already show the new nickname.
        assertEquals("洱海旅人", headerTitle(menu));

        // The gender screen is started directly with the type extra rather than through the
        // profile.
        Activity gender = start(new Intent(profile, UpdatePersonDataActivity.class)
                .putExtra("type", UpdatePersonDataActivity.UPDATE_GENDER));
        // No save button is pressed: tapping Female alone must store "女" and close the screen.
        click(gender.findViewById(R.id.personData_Female));
        waitFor(gender::isFinishing);
        assertEquals("女", user.gender);
    }

    @Test
    public void collectionsFromDetailPagesAreListedByTabAndSwipeDeleteRemovesThem() throws Exception {
        // Attraction and shop pages send these (their own tests click them).
        addCollect("5a0100000000000000000001", "view", "石林", "景点");
        addCollect("5a0400000000000000000001", "shop", "斗南鲜花集市", "购物");
        // Food and culture detail pages, opened as the restaurant and culture lists open them.
        DetailWebViewActivity.actionStartActivity(context(), "5a0300000000000000000001", "翠湖米线馆",
                "/h5/restaurant/rt1.html", "food", "/img/rest/rt1.jpg", "本地人美食", "过桥米线、小锅米线", 1);
        // actionStartActivity only queues an intent on the application; it is taken from there and
        // the detail page is built from it.
        collectOn(start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        DetailWebViewActivity.actionStartActivity(context(), "5a0b00000000000000000001", "东巴文化",
                "/h5/cture/ce1.html", "culture", "/img/cture/ce1.jpg", "文化之旅", "世界上唯一活着的象形文字", 0);
        collectOn(start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // A null type counts the user's collections of every type: two posted here, two made
        // through the detail pages.
        assertEquals(4, BackendServer.state().collectionsOf(user.id, null).size());

        Activity collections = clickAndFollow(menu, row(menu, "我的收藏"));
        // The tab shown first lists only the attraction entry, so each entry is expected under its
        // own type's tab.
        showsNames(collections, "[石林]");
        collections.findViewById(R.id.collection_tab_food).performClick();
        showsNames(collections, "[翠湖米线馆]");
        collections.findViewById(R.id.collection_tab_culture).performClick();
        showsNames(collections, "[东巴文化]");
        collections.findViewById(R.id.collection_tab_shop).performClick();
        showsNames(collections, "[斗南鲜花集市]");

        // Removes the shop entry: the total falls from 4 to 3 and none of type shop remains.
        swipeLeftAndTap(collections, "取消收藏");
        showsNames(collections, "[]");
        assertEquals(3, BackendServer.state().collectionsOf(user.id, null).size());
        assertEquals(0, BackendServer.state().collectionsOf(user.id, "shop").size());
        // Turning the device rebuilds the screen with the four tabs the fragment manager kept.
        collections.recreate();
        // No assertion follows; the test fails here only if rebuilding the screen throws.
        idle();
    }

    @Test
    public void suggestionReachesTheBackendsFeedbackList() throws Exception {
        Activity feedback = clickAndFollow(menu, row(menu, "我的建议"));
        ((EditText) feedback.findViewById(R.id.feelback_submit_text)).setText("希望增加怒江的景点");
        click(feedback.findViewById(R.id.ibt_submit));
        waitFor(feedback::isFinishing);
        // The first entry is the one just sent, since the server was reset before the test.
        Store.Feedback sent = BackendServer.state().feedback.get(0);
        assertEquals(PHONE, sent.mobileno);
        assertEquals("希望增加怒江的景点", sent.content);

        // a refused suggestion closes the progress dialog and leaves the screen open
        BackendServer.state().failures.put("feedbackapi/addfeedback", "系统维护中");
        feedback = clickAndFollow(menu, row(menu, "我的建议"));
        ((EditText) feedback.findViewById(R.id.feelback_submit_text)).setText("希望增加怒江的景点");
        click(feedback.findViewById(R.id.ibt_submit));
        // The latest dialog is taken to be the progress dialog the submit opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void complaintListsTheOfficesAndAboutChecksForANewVersion() throws Exception {
        Activity complaint = clickAndFollow(menu, row(menu, "服务投诉"));
        ViewGroup offices = (ViewGroup) complaint.findViewById(R.id.complaint_ll_container);
        String[] names = context().getResources().getStringArray(R.array.touristAdministrationName);
        // Each office in the string array gets one row; names and phone numbers are paired by
        // index, so row 1 dials entry 1 of the number array.
        assertEquals(names.length, offices.getChildCount());
        assertEquals(names[1], ((TextView) offices.getChildAt(1).findViewById(R.id.mTvTouristName)).getText().toString());
        click(offices.getChildAt(1).findViewById(R.id.mTvTouristTel));
        Intent dial = shadowOf(complaint).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + context().getResources().getStringArray(R.array.touristAdministrationTel)[1], dial.getDataString());

        Activity about = clickAndFollow(menu, row(menu, "关于和心旅行"));
        assertEquals("1.0", text(about, R.id.about_number));
        click(about.findViewById(R.id.about_update));
        // With the server's latest version left as it is, the check reports that the app is up to
        // date.
        waitFor(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.state().latestVersion = "1.1";
        click(about.findViewById(R.id.about_update));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("检测到可更新的新版本，立即更新吗",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // External storage is marked mounted before the dialog is confirmed, as a queued download
        // is expected right after.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // An empty query matches every download, so moveToFirst is true once at least one was
        // queued.
        Cursor download = ((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://www.travel-update.example/download/hexinlvxing.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        // a second update waits for its download alone, and leaving the screen stops waiting
        click(about.findViewById(R.id.about_update));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Two downloads were confirmed, yet only one receiver for the completion broadcast may be
        // registered.
        assertEquals(1, downloadReceivers());
        about.finish();
        // finish alone does not run onDestroy, so it is driven here; after it no receiver may
        // remain.
        new Instrumentation().callActivityOnDestroy(about);
        assertEquals(0, downloadReceivers());
    }

    // ------------------------------------------------------------------ helpers

    /** The menu row showing the label. */
    private static View row(Activity menu, String label) {
        // A list view creates its row views only during layout, so layout runs before the children
        // are read.
        layout(menu);
        AbsListView list = (AbsListView) menu.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.person_item_name2);
            // Rows without the name view are skipped; contentEquals compares the label with the
            // shown text of any CharSequence type.
            if (name != null && label.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static int downloadReceivers() {
        // Counts the registered receivers whose filter matches the download-complete broadcast.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Collects at the stand-in as the attraction and shop detail pages do. */
    private void addCollect(String tId, String type, String name, String plateName) throws Exception {
        // Posts a form the way those pages do. Only name and plateName are URL-encoded, as they
        // hold Chinese text; description, image and url are sent empty.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.travel-service.example/api/peopleApi/addCollect").openConnection();
        c.setDoOutput(true);
        String form = "pId=" + user.id + "&tId=" + tId + "&type=" + type + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&description=&plateName=" + URLEncoder.encode(plateName, "UTF-8") + "&image=&url=";
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // getResponseCode sends the request and reads the status, which must be 200.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Taps the collect button of a detail page and waits for the stand-in to hold one more. */
    private void collectOn(Activity detail) throws Exception {
        int before = BackendServer.state().collectionsOf(user.id, null).size();
        // The collect button is looked for until the page has added it, then tapped once.
        waitFor(() -> detail.findViewById(R.id.del_collection) != null);
        click(detail.findViewById(R.id.del_collection));
        // Done only when the server holds exactly one more collection than before the tap.
        waitFor(() -> BackendServer.state().collectionsOf(user.id, null).size() == before + 1);
    }

    private static void showsNames(Activity collections, String names) throws Exception {
        try {
            // If the wait fails with an AssertionError, assertEquals repeats the check so the
            // failure shows the expected and actual names.
            waitFor(() -> names.equals(names(collections)));
        } catch (AssertionError e) {
            assertEquals(names, names(collections));
        }
    }

    /** The titles of the rows the shown collection tab lists. */
    private static String names(Activity collections) throws Exception {
        ListView list = shownList(collections);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a title view are skipped. The result reads, for example, "[石林]" for one
            // row and "[]" for none.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.mTvAttrTitle);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names.toString();
    }

    private static ListView shownList(Activity collections) throws Exception {
        layout(collections);
        // Each tab's fragment holds a list with the same id, so the first one that is shown is
        // taken as the current tab's list.
        for (View v : all(collections.findViewById(R.id.person_collection_fragment))) {
            if (v.getId() == R.id.fragment_collection_list && v.isShown()) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no list shown");
    }

    private static List<View> all(View root) {
        // Collected depth first with each view before its children, the root first.
        List<View> out = new ArrayList<View>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Swipes the first row of the shown list to the left and taps the menu button that shows. */
    private static void swipeLeftAndTap(Activity collections, String button) throws Exception {
        ListView list = shownList(collections);
        // Skipping the header views makes this the first data row; y is the middle of that row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 600 and moves left through 560, 400 and 200 to 100, one move
        // every 20 ms, and lifts at 200 ms.
        int[] xs = {600, 560, 400, 200, 100};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        // A positive horizontal scroll of the row means its content moved left and uncovered the
        // menu buttons.
        assertTrue("menu uncovered", row.getScrollX() > 0);
        for (View v : all(row)) {
            // The first text view under the row whose text equals the label is clicked; if none
            // matches, the test fails.
            if (v instanceof TextView && button.contentEquals(((TextView) v).getText())) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
