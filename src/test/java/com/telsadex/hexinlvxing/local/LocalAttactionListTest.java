package com.telsadex.hexinlvxing.local;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.open;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attraction list of the switched city, opened from hexin://localattaction. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LocalAttactionListTest {
    /**
     * City id stored as the switched city; the list shows 大理 for it, and the list request must
     * carry it as parameter c.
     */
    private static final String DALI = "55d817be673cff223893032b";

    @BeforeClass
    public static void startStandIn() {
        // Started once for the whole class, so a test that stops the server has to start it again
        // before it ends.
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        // Reset before each test, so every test starts from the server's initial data and request
        // log.
        BackendServer.reset();
    }

    @Test
    public void showsTheSwitchedCitysAttractionsAndARowOpensItsDetail() throws Exception {
        // Set before the page opens, so the first list request already carries this id.
        UserPreference.setSettingString(app(), UserPreference.viewSwitchedCityId, DALI);
        ListBrowserActivity page = open("hexin://localattaction", ListBrowserActivity.class);
        final ListView list = (ListView) page.getAbsListView();
        // Rows arrive asynchronously; the wait ends at exactly four rows, matching the four names
        // checked below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 4;
            }
        });
        List<String> texts = shownTexts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("大理"));
        for (String name : new String[] {"大理古城", "崇圣寺三塔", "洱海", "苍山"}) {
            assertTrue(texts.toString(), texts.contains(name));
        }
        // 石林 belongs to another city, so its absence shows the list is limited to the stored city.
        assertFalse(texts.contains("石林"));
        assertEquals(DALI, listRequests().get(0).params.get("c"));

        // Waits until the first row's picture is a bitmap 96 pixels wide, the width this test
        // expects of the loaded image.
        final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.iv_attraction);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = picture.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 96;
            }
        });

        // The third row's title is turned into the expected viewId through idOf.
        View row = list.getChildAt(2);
        String name = ((TextView) row.findViewById(R.id.tv_attr_title)).getText().toString();
        row.performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("http://www.travelguide.example/api/wtgApi/localViewDetail", IntentUtil.getContentUrl(detail));
        assertEquals(idOf(name), detail.getStringExtra("viewId"));
    }

    @Test
    public void withTheStandInDownTheErrorPageShows() throws Exception {
        // The finally block restarts the server so the following tests find it running even when
        // an assertion here fails.
        BackendServer.stop();
        try {
            ListBrowserActivity page = open("hexin://localattaction", ListBrowserActivity.class);
            waitForText(page, "加载失败，请检查网络后重试");
            assertFalse(page.getAbsListView().isShown());
        } finally {
            BackendServer.start();
            // connections the client kept open to the stopped server are checked after 2 s idle
            Thread.sleep(2100);
        }
    }

    /** The attraction-list requests the stand-in received, in order. */
    public static List<Store.Received> listRequests() {
        // Collects matches by path suffix while holding the state object's monitor, keeping the
        // server's order.
        List<Store.Received> found = new ArrayList<Store.Received>();
        synchronized (BackendServer.state()) {
            for (Store.Received r : BackendServer.state().requests) {
                if (r.path.endsWith("/wtgApi/localViewList")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /**
     * Linear search of the server's "views" array by exact name; returns null when no entry
     * matches, which then fails the caller's assertEquals.
     */
    private static String idOf(String name) {
        for (JsonElement e : BackendServer.state().data.getAsJsonArray("views")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }
}
