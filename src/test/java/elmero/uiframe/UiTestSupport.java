package elmero.uiframe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.util.LaunchUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the framework's tests: open a link as the app does, wait for a state, read the screen. */
public final class UiTestSupport {

    private UiTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the link through LaunchUtil from a page, as the app's screens do, and starts the page it
     * asks for, of the given class.
     */
    public static <T extends Activity> T open(String link, Class<T> type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new LaunchUtil(from).launchBrowser("", link, null, false);
        return startNext(type);
    }

    /** Starts the activity the app asked for last, which must be of the given class. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper (20 ms of its clock at a time) until the condition holds, at most ~10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met");
    }

    /**
     * Runs the main looper (50 ms of its clock at a time) until the condition holds, at most ~28 s,
     * for slow loads (downloads, audio); the failure names what was awaited.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the link of a tab page through LaunchUtil, taps tab number tab and returns its page. */
    public static ListBrowserActivity openTab(String link, int tab) {
        new LaunchUtil(app()).launchBrowser("", link, null, false);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        TabBrowserActivity tabs = Robolectric.buildActivity(TabBrowserActivity.class, intent).setup().get();
        tabs.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
        return (ListBrowserActivity) tabs.getLocalActivityManager().getActivity("tab" + tab);
    }

    /** Lets the main looper and the loaders' threads run for a while (~0.3 s). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /** Waits until the activity's screen shows the text. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** The texts of the views under view that show (visible up to it). */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
