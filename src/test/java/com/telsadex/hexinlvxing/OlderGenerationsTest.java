package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.view.View;

import com.telsadex.hexinlvxing.base.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The older generations' start screens, started directly: each shows its first view. */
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
}
