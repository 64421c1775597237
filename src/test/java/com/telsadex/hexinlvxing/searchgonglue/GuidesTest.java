package com.telsadex.hexinlvxing.searchgonglue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.telsadex.hexinlvxing.R;

import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import backend.BackendServer;
import elmero.uiframe.util.LaunchUtil;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.nextStarted;
import static com.telsadex.hexinlvxing.AppTestSupport.start;
import static com.telsadex.hexinlvxing.AppTestSupport.target;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Travel guides of a city (from the guide city grid) and of an attraction. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GuidesTest {
    /**
     * The ids are compared as opaque strings. DALI is the city picked on the grid, ERHAI the
     * attraction passed as viewId, and ERHAI_ROUTE the route that both guides link to.
     */
    private static final String DALI = "55d817be673cff223893032b";
    private static final String ERHAI = "5a0100000000000000000007";
    private static final String ERHAI_ROUTE = "5a0500000000000000000003";

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        // Resetting before each test stops the requests and data of one test from carrying into
        // the next.
        BackendServer.reset();
    }

    /** A route entry opens its overview straight away: trip-type 5 with the route id. */
    private static void assertRouteOverview(Intent intent) {
        assertEquals("TripOverViewActivity", target(intent));
        // If the check extra is missing, check.get throws and the test fails there rather than at
        // the comparison.
        HashMap<?, ?> check = (HashMap<?, ?>) intent.getSerializableExtra(ItineraryLanucher.ITINERARY_CHECK);
        assertEquals("5", check.get("nt"));
        assertEquals(ERHAI_ROUTE, check.get("routeId"));
    }

    @Test
    public void cityGridOpensTheCityGuideAndEachEntryTypeOpensItsTarget() throws Exception {
        // setup() runs the activity through create, start and resume, so the grid is laid out
        // before click looks for the city cell.
        Activity grid = Robolectric.buildActivity(GongLueSwitchCityActivity.class).setup().get();
        click(grid, "大理");
        Intent intent = nextStarted();
        // The guide is then started from this same intent, so the city id passed here is what the
        // guide loads.
        assertEquals(DALI, intent.getStringExtra("choosedCityId"));
        Activity guide = start(intent);
        // The route title comes from the backend, so waiting for it first means the data has
        // arrived before the section labels are checked.
        waitForText(guide, "大理洱海慢游2日");
        for (String text : new String[] {"大理攻略手册", "行前须知", "交通", "游玩贴士", "行程推荐", "全部行程", "景点", "洱海"}) {
            waitForText(guide, text);
        }

        click(guide, "行前须知");
        Intent section = nextStarted();
        assertEquals("DestinationWebViewActivity", target(section));
        // Section links carry a path relative to the server rather than a full URL.
        assertEquals("/h5/strategy/city/" + DALI + ".html", section.getStringExtra("webUrl"));
        click(guide, "交通");
        Intent page = nextStarted();
        assertEquals("TravelWebViewActivity", target(page));
        assertEquals("/h5/strategy/city/" + DALI + "/traffic.html", page.getStringExtra("webUrl"));
        Activity web = start(page);
        assertEquals("https://www.tourapp.example/api/h5/strategy/city/" + DALI + "/traffic.html",
                shadowOf((WebView) web.findViewById(R.id.preview_webview)).getLastLoadedUrl());
        click(guide, "大理洱海慢游2日");
        assertRouteOverview(nextStarted());
        click(guide, "全部行程");
        Intent routes = nextStarted();
        assertEquals("ThemeTourListFactory", target(routes));
        // The city route list gets trip-type 1 with trip-id {"c", cityId}, while the attraction
        // list below gets 2 with {"viewId", id}. Because the default is 0, a missing extra fails
        // the check.
        assertEquals(1, routes.getIntExtra("trip-type", 0));
        assertArrayEquals(new String[] {"c", DALI}, (String[]) routes.getSerializableExtra("trip-id"));
        click(guide, "行程推荐");
        // For this entry only the target is checked.
        assertEquals("ThemeTourListFactory", target(nextStarted()));
    }

    @Test
    public void attractionGuideListsItsEntries() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("viewId", ERHAI);
        extras.putString("viewName", "洱海");
        // The attraction guide is reached by address, as a link inside the app would open it, and
        // its id and name travel in the extras bundle.
        new LaunchUtil(RuntimeEnvironment.getApplication()).launchBrowser("", "hexin://searchviewgonglue", extras, false);
        Activity guide = start(nextStarted());
        waitForText(guide, "大理洱海慢游2日");
        for (String text : new String[] {"洱海攻略手册", "概况", "门票与开放时间", "行程推荐", "全部路线"}) {
            waitForText(guide, text);
        }
        click(guide, "门票与开放时间");
        assertEquals("TravelWebViewActivity", target(nextStarted()));
        click(guide, "大理洱海慢游2日");
        assertRouteOverview(nextStarted());
        click(guide, "全部路线");
        Intent routes = nextStarted();
        // The attraction's route list uses trip-type 2, unlike the city list's 1.
        assertEquals(2, routes.getIntExtra("trip-type", 0));
        assertArrayEquals(new String[] {"viewId", ERHAI}, (String[]) routes.getSerializableExtra("trip-id"));
    }
}
