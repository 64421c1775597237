package com.telsadex.hexinlvxing.userActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.util.LaunchUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" menu with log-in, register, log-out and forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    /**
     * Shown in the menu header as 139****5678, keeping the first three and last four digits.
     */
    private static final String PHONE = "13912345678";

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        // Clears the server's users and requests, so each test starts logged out on the server
        // side.
        BackendServer.reset();
    }

    @Test
    public void registerLogOutLogInAgainAndWrongPassword() throws Exception {
        Activity menu = openMenu();
        // While logged out, the header shows its not-logged-in area with the log-in button.
        assertTrue(header(menu).findViewById(R.id.person_rel_isNoLogin).isShown());
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));

        PersonRegisterActivity register = (PersonRegisterActivity) clickAndFollow(login, login.findViewById(R.id.person_text_registered));
        type(register, R.id.person_regist_edt_account, PHONE);
        // Asking for a code shows a toast; the code itself is read later from a notification by
        // smsCode().
        click(register.findViewById(R.id.person_regist_btn_verification));
        assertEquals(context().getString(R.string.code_send_success), ShadowToast.getTextOfLatestToast());
        type(register, R.id.person_regist_edt_verification, smsCode());
        type(register, R.id.person_regist_edt_password, "secret1");
        type(register, R.id.person_regist_edt_passwordAgain, "secret1");
        click(register.findViewById(R.id.person_regist_btn_regist));
        assertTrue(register.isFinishing());
        // Robolectric does not return results between activities by itself, so the register page's
        // result is handed to the log-in page against the intent that log-in page started.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(login::isFinishing);
        assertTrue(UserPreference.getIsLogin(context()));
        // The server stores the password asynchronously, so the test waits for it instead of
        // asserting it at once.
        waitFor(() -> BackendServer.state().user(PHONE) != null && "secret1".equals(BackendServer.state().user(PHONE).password));
        // The user id is kept through getEncrpSettingString and must equal the id the server
        // assigned.
        assertEquals(BackendServer.state().user(PHONE).id, UserPreference.getEncrpSettingString(context(), UserPreference.user_id));
        assertEquals("139****5678", headerTitle(menu));

        click(exitButton(menu));
        // Logging out takes effect without waiting.
        assertFalse(UserPreference.getIsLogin(context()));
        assertTrue(header(menu).findViewById(R.id.person_rel_isNoLogin).isShown());

        login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, PHONE, "secret1");
        waitFor(login::isFinishing);
        assertEquals(context().getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("139****5678", headerTitle(menu));

        click(exitButton(menu));
        login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, PHONE, "wrong12");
        waitFor(() -> context().getString(R.string.login_passwordError).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the log-in page open and leaves the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(UserPreference.getIsLogin(context()));
    }

    @Test
    public void logOutForgetsTheProfileShownForTheNextUser() throws Exception {
        // A server user with a nickname and signature; PHONE has no Store entry beforehand.
        Store.User first = new Store.User();
        first.id = "5b0100000000000000000abc";
        first.mobileno = "13800138000";
        first.nickname = "云游客";
        first.signature = "一路向南";
        BackendServer.state().users.put(first.mobileno, first);
        // Seeds a password for each number under "user." plus the number; the log-ins below use
        // these passwords.
        context().getSharedPreferences("cmcc_sso_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user." + first.mobileno, "secret1").putString("user." + PHONE, "secret2").commit();
        Activity menu = openMenu();
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, first.mobileno, "secret1");
        waitFor(login::isFinishing);
        // A user with a nickname sees the nickname as the header title.
        assertEquals("云游客", headerTitle(menu));
        click(exitButton(menu));

        login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, PHONE, "secret2");
        waitFor(login::isFinishing);
        assertEquals("139****5678", headerTitle(menu));
        // The next user has no nickname, so the header shows the masked number, and the first
        // user's signature is not carried over.
        assertEquals("", ((TextView) header(menu).findViewById(R.id.person_tdescribe_text)).getText().toString());
    }

    @Test
    public void emptyPhoneNumberIsRefused() throws Exception {
        Activity menu = openMenu();
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        // Opening the log-in page must raise no toast of its own.
        assertEquals("no warning that another app is in front", 0, ShadowToast.shownToastCount());
        type(login, R.id.person_edt_password, "secret1");
        click(login.findViewById(R.id.person_btn_login));
        assertEquals(context().getString(R.string.login_name_notEmpty), ShadowToast.getTextOfLatestToast());
        // Once the form check has run, the button no longer reacts while a field is empty.
        waitFor(() -> !login.findViewById(R.id.person_btn_login).hasOnClickListeners());
        // The empty name is refused locally: no request reaches the server and the user stays
        // logged out.
        assertEquals(0, BackendServer.state().requests.size());
        assertFalse(UserPreference.getIsLogin(context()));
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
        context().getSharedPreferences("cmcc_sso_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user." + PHONE, "oldpass1").commit();
        Activity menu = openMenu();
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        logIn(login, PHONE, "oldpass1");
        waitFor(login::isFinishing);
        click(exitButton(menu));

        login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        Activity forget = clickAndFollow(login, login.findViewById(R.id.person_text_frogetPassword));
        type(forget, R.id.person_forget_edt_account, PHONE);
        click(forget.findViewById(R.id.person_forget_btn_verification));
        type(forget, R.id.person_forget_edt_verification, smsCode());
        type(forget, R.id.person_forget_edt_password, "newpass2");
        type(forget, R.id.person_forget_edt_passwordAgain, "newpass2");
        // The submit button gets a click listener only once the form is filled, so the test waits
        // for it before clicking.
        waitFor(() -> forget.findViewById(R.id.person_forget_btn).hasOnClickListeners());
        click(forget.findViewById(R.id.person_forget_btn));
        assertEquals(context().getString(R.string.regist_set_success), ShadowToast.getTextOfLatestToast());
        // The new password reaches the server asynchronously.
        waitFor(() -> "newpass2".equals(BackendServer.state().user(PHONE).password));

        // The same log-in page is reused: the old password is now refused, and the new one logs
        // in.
        logIn(login, PHONE, "oldpass1");
        waitFor(() -> context().getString(R.string.login_passwordError).equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, PHONE, "newpass2");
        waitFor(login::isFinishing);
        assertTrue(UserPreference.getIsLogin(context()));
    }

    @Test
    public void oneTapLoginWithoutARememberedUserFallsBackToSmsLogin() throws Exception {
        context().getSharedPreferences("cmcc_sso_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user." + PHONE, "secret1").commit();
        Activity menu = openMenu();
        PersonLoginActivity login = (PersonLoginActivity) clickAndFollow(menu, header(menu).findViewById(R.id.person_button_isNologing));
        // With no remembered user, one-tap log-in shows the quickError toast and opens an SMS
        // log-in dialog.
        click(login.findViewById(R.id.person_btn_quick_login));
        assertEquals(context().getString(R.string.login_quickError), ShadowToast.getTextOfLatestToast());
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms.isShowing());
        ((EditText) sms.findViewById(R.id.Editor2)).setText(PHONE);
        click(sms.findViewById(R.id.button_sms));
        ((EditText) sms.findViewById(R.id.pass_Editor1)).setText(smsCode());
        click(sms.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertEquals("139****5678", headerTitle(menu));
    }

    // ------------------------------------------------------------------ helpers

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The "me" menu through its hexin:// link. */
    static Activity openMenu() {
        Intent intent = new LaunchUtil(context()).getLaunchIntent("", "hexin://topic", null, false);
        return start(intent);
    }

    static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the create, start and resume steps; layout() then makes sure list rows
            // exist for header() and exitButton().
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            layout(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity clickAndFollow(Activity from, View view) {
        click(view);
        // A null here means the click started no activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return start(next);
    }

    static void click(View view) {
        assertNotNull(view);
        // performClick returns true only when a listener handled the click, so clicking a view
        // with no listener fails here rather than doing nothing.
        assertTrue(view.performClick());
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void logIn(PersonLoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.person_edt_name, phone);
        type(login, R.id.person_edt_password, password);
        // Waits until the button has a listener again before clicking, because it has none while a
        // field is empty.
        waitFor(() -> login.findViewById(R.id.person_btn_login).hasOnClickListeners());
        click(login.findViewById(R.id.person_btn_login));
    }

    /** The code of the last SMS the sign-in service sent, as the notification shows it. */
    static String smsCode() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Takes the text of the most recently posted notification; an empty list would fail on
        // get(-1).
        String text = String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Uses the first run of six digits in that text; if there is none, the assertion fails and
        // shows the text.
        Matcher m = Pattern.compile("\\d{6}").matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }

    static View header(Activity menu) {
        layout(menu);
        // The header is the first laid-out child of the menu list, so the menu is laid out again
        // before the child is read.
        return ((AbsListView) menu.findViewById(android.R.id.list)).getChildAt(0);
    }

    static String headerTitle(Activity menu) {
        return ((TextView) header(menu).findViewById(R.id.person_toptitle)).getText().toString();
    }

    static View exitButton(Activity menu) {
        AbsListView list = (AbsListView) menu.findViewById(android.R.id.list);
        // The exit button lives in the last row. The list is scrolled there and laid out so the
        // row exists, then scrolled back to the top so header() finds the header as child 0.
        list.setSelection(list.getCount() - 1);
        layout(menu);
        View exit = menu.findViewById(R.id.exitBtn);
        list.setSelection(0);
        return exit;
    }

    static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // Forces a measure and layout pass at a fixed 720 by 1280 size, so list views create their
        // child rows now rather than on a later frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    static void idle() {
        // Runs only the main-looper tasks due within the next 10 ms of Robolectric's clock.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of idling plus a real 50 ms sleep, about five seconds in all, so server
        // replies on other threads can arrive. The final call asserts, so a condition still false
        // fails with "timed out".
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }
}
