package com.telsadex.hexinlvxing.local;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.telsadex.hexinlvxing.cache.UserPreference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.UiTestSupport;
import elmero.uiframe.util.LaunchUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the food, restaurant and shop tests: open a link, wait, read a screen. */
public final class FoodScreens {
    public static final String KUNMING = "55d80495673cff223893032a";
    public static final String DALI = "55d817be673cff223893032b";

    private FoodScreens() {
    }

    public static Application app() {
        return UiTestSupport.app();
    }

    /** Opens a hexin:// link through the app's LaunchUtil and starts the screen it asks for. */
    public static Activity openLink(String link, Bundle extras) {
        new LaunchUtil(app()).launchBrowser("", link, extras, false);
        return startNext();
    }

    /** Starts the activity last asked for (fails when none was). */
    public static Activity startNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity's screen shows the text. */
    public static void waitForText(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Whether the screen shows the text and not the other. */
    public static boolean shows(Activity activity, String text, String notText) {
        List<String> shown = texts(activity.getWindow().getDecorView());
        return shown.contains(text) && !shown.contains(notText);
    }

    /** The texts of the visible text views under view, laying it out first so list rows exist. */
    public static List<String> texts(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 5000);
        return UiTestSupport.shownTexts(view);
    }

    /** The row view of the list that shows the text. */
    public static View rowShowing(AbsListView list, String text) {
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiTestSupport.shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Picks the entry of a filter pop-up list that reads choice, as a tap on it does. */
    public static void pick(AbsListView choices, String choice) {
        Adapter adapter = choices.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (choice.equals(adapter.getItem(i))) {
                choices.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** A user the stand-in knows, stored on the device as the login screen stores a signed-in user. */
    public static Store.User logIn(String mobile) {
        Store.User user = new Store.User();
        user.id = "5b01000000000000000000f" + mobile.charAt(mobile.length() - 1);
        user.mobileno = mobile;
        synchronized (BackendServer.state()) {
            BackendServer.state().users.put(mobile, user);
        }
        UserPreference.setEncrpSettingString(app(), UserPreference.user_id, user.id);
        UserPreference.setEncrpSettingString(app(), UserPreference.user_mobileno, mobile);
        UserPreference.setEncrpSettingString(app(), UserPreference.user_isLogin, "true");
        return user;
    }

    /** The last request the stand-in received on the path (e.g. "foodApi/foodList"), or null. */
    public static Store.Received lastRequest(String path) {
        Store st = BackendServer.state();
        synchronized (st) {
            for (int i = st.requests.size() - 1; i >= 0; i--) {
                if (st.requests.get(i).path.endsWith(path)) {
                    return st.requests.get(i);
                }
            }
        }
        return null;
    }
}
