package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.cache.UserPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.util.IntentUtil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for tests that click through the app's screens, beside elmero.uiframe.UiTestSupport
 * (waiting and reading texts): the intent the app started, starting it, clicking a text.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The intent the app started last, taken off the queue (fails when there is none). */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return next;
    }

    /** What an intent opens: the factory of a framework page, else the activity (simple names). */
    public static String target(Intent intent) {
        String factory = IntentUtil.getContentFactoryClass(intent);
        String name = factory != null ? factory : intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets Robolectric's players take any source as lasting durationMs (the stand-in serves the
     * mp3s) and adds each player created from now on to players (until a null create listener is set).
     */
    public static void collectPlayers(final int durationMs, final List<MediaPlayer> players) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    /** Logs a user of the backend stand-in in, as the login screen leaves it; returns the user id. */
    public static String logIn(String mobile) {
        Store.User user = new Store.User();
        user.id = "5b01000000000000000000" + mobile.substring(mobile.length() - 2);
        user.mobileno = mobile;
        BackendServer.state().users.put(mobile, user);
        UserPreference.setEncrpSettingString(RuntimeEnvironment.getApplication(), UserPreference.user_id, user.id);
        UserPreference.setEncrpSettingString(RuntimeEnvironment.getApplication(), UserPreference.user_isLogin, "true");
        return user.id;
    }

    /** The visible view showing exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest clickable view around it, as a finger would. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing the text inside root (e.g. a list, past a search box showing the same word). */
    public static void click(View root, String text) {
        ShadowLooper.idleMainLooper();
        View view = find(root, text);
        assertNotNull("no visible \"" + text + "\" in " + root.getClass().getSimpleName(), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // A list row: the list hears the tap.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Binds the image loader, a singleton that outlives each test's application, to this test's
     * application (its disk cache under this test's temporary directory). When the application's own
     * init already took, re-initialising would close the cache it keeps, so that case is left alone.
     */
    public static void bindImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        String tempDir = RuntimeEnvironment.getApplication().getCacheDir().getParentFile().getParent();
        if (!loader.getDiskCache().getDirectory().getPath().startsWith(tempDir)) {
            loader.destroy();
            loader.init(TraverApplication.getInstance().getImageConfigguration());
        }
    }
}
