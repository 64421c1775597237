package com.telsadex.hexinlvxing.destination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.localPeopleActivity.SwitchCityActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

import backend.BackendServer;
import elmero.uiframe.util.LaunchUtil;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.nextStarted;
import static com.telsadex.hexinlvxing.AppTestSupport.start;
import static com.telsadex.hexinlvxing.AppTestSupport.target;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The destination page and switching city, from hexin://destination (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class DestinationPageTest {
    /**
     * The city seeded before each test; its id is also expected in extras and in the city page
     * URL.
     */
    private static final String DALI = "55d817be673cff223893032b";
    /**
     * The city the picker selects in the switching tests.
     */
    private static final String LIJIANG = "55d817f1673cff223893032c";

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        BackendServer.reset();
        // The id and the display name are stored together; the page is expected to show the name
        // and load its data by the id.
        UserPreference.setSettingString(context(), UserPreference.switchedCityId, DALI);
        UserPreference.setSettingString(context(), UserPreference.switchedCity, "大理");
        UserPreference.setSettingString(context(), UserPreference.loc_Latitude, "25.60");
        UserPreference.setSettingString(context(), UserPreference.loc_Longitude, "100.26");
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private ActivityController<?> openPage() throws Exception {
        // launchBrowser only starts an intent; the test takes that intent and builds the activity
        // itself so it holds the controller.
        new LaunchUtil(context()).launchBrowser("", "hexin://destination", null, false);
        Intent intent = nextStarted();
        ActivityController<?> page = Robolectric.buildActivity(activityClass(intent), intent).setup();
        // Waits for a section heading that appears only after the page data has arrived, so every
        // caller starts from a loaded page.
        waitForText((Activity) page.get(), "必吃TOP4");
        return page;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An unknown class name fails the test as an AssertionError rather than a checked
            // exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first walk that includes the root and adds matches in layout order; tests index the
     * result by that order, so the first match is the topmost view.
     */
    private static List<View> withId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    private static Intent tap(View view) {
        // The click's started intent is consumed and returned, so each tap checks only its own
        // start.
        view.performClick();
        return nextStarted();
    }

    @Test
    public void linkShowsTheSwitchedCityAndEachEntryOpensItsPage() throws Exception {
        Activity page = (Activity) openPage().get();
        View root = page.getWindow().getDecorView();
        // Collected once before any click; on failure the message prints the whole list.
        List<String> shown = shownTexts(root);
        for (String text : new String[] {"大理", "15℃", "洱海", "崇圣寺三塔", "乳扇", "想吃的理由来大理必吃",
                "精品游记", "大理洱海慢游2日", "去哪玩", "苍山脚下的千年古城", "不可错过", "特色美食"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // A non-null background on the weather icon shows the icon was set from the weather data.
        assertNotNull(withId(root, R.id.iv_today_weather_icon, new ArrayList<View>()).get(0).getBackground());

        click(page, "相册");
        Intent album = nextStarted();
        assertEquals("PhotoStraggedActivity", target(album));
        // The album gets the city's three image URLs as a String array extra.
        assertArrayEquals(new String[] {"http://www.appserver.example/img/city/c032b-1.jpg",
                "http://www.appserver.example/img/city/c032b-2.jpg", "http://www.appserver.example/img/city/c032b-3.jpg"},
                (String[]) album.getSerializableExtra("urls"));
        click(page, "搜索");
        Intent search = nextStarted();
        assertEquals("HotSearchActivity", target(search));
        assertEquals(1, search.getIntExtra("range", 0));
        click(page, "景点");
        assertEquals("LocalAttactionPageDataFactory", target(nextStarted()));
        // Opening the sights entry also copies the switched city id into viewSwitchedCityId.
        assertEquals(DALI, UserPreference.getSettingString(page, UserPreference.viewSwitchedCityId));
        click(page, "美食");
        assertEquals("LocalRestaurantFoodTabCreateFactory", target(nextStarted()));
        click(page, "攻略");
        Intent guides = nextStarted();
        assertEquals("SearchCityGongluePageDataFactory", target(guides));
        assertEquals("大理", guides.getStringExtra("choosedCity"));
        assertEquals(DALI, guides.getStringExtra("choosedCityId"));
        click(page, "文化");
        assertEquals("CultureActivity", target(nextStarted()));

        click(page, "洱海");
        Intent view = nextStarted();
        assertEquals("SearchViewPageDataFactory", target(view));
        assertEquals("5a0100000000000000000007", view.getStringExtra("viewId"));
        click(page, "乳扇");
        Intent food = nextStarted();
        assertEquals("FoodDetailPageDataFactory", target(food));
        assertEquals("5a0200000000000000000004", food.getStringExtra("foodId"));
        click(page, "苍山脚下的千年古城");
        Intent where = nextStarted();
        assertEquals("DestinationWebViewActivity", target(where));
        assertEquals("/h5/view/vw5.html", where.getStringExtra("webUrl"));
        // The web activity prefixes a different API host than the detail page to the relative
        // webUrl.
        Activity web = start(where);
        assertEquals("https://www.travel-api.example/api/h5/view/vw5.html",
                shadowOf((WebView) web.findViewById(R.id.preview_webview)).getLastLoadedUrl());

        List<View> misses = withId(root, R.id.iv_do_not_miss, new ArrayList<View>());
        // Four tiles tapped in layout order open a sight, a food, a shop and the city page, whose
        // URL is built from the switched city id.
        assertEquals(4, misses.size());
        assertEquals("SearchViewPageDataFactory", target(tap(misses.get(0))));
        assertEquals("FoodDetailPageDataFactory", target(tap(misses.get(1))));
        Intent shop = tap(misses.get(2));
        assertEquals("SearchShopDetailPageDataFactory", target(shop));
        assertNotNull(shop.getStringExtra("shopId"));
        Intent cityPage = tap(misses.get(3));
        assertEquals("DestinationWebViewActivity", target(cityPage));
        assertEquals("/h5/city/" + DALI + ".html", cityPage.getStringExtra("webUrl"));
        assertEquals("LocalFoodDetailActivity",
                target(tap(withId(root, R.id.iv_banner, new ArrayList<View>()).get(0))));

        click(page, "大理洱海慢游2日");
        Intent note = nextStarted();
        assertEquals("TripOverViewActivity", target(note));
        final String noteId = ((ItineraryEntity) note.getSerializableExtra(ItineraryLanucher.ITINERARY_CHECK)).id;
        // Opening a note counts one view on the server; requiring exactly 1 also catches a doubled
        // count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(BackendServer.state().viewCounts.get(noteId));
            }
        });
    }

    @Test
    public void switchingCityStoresItAndThePageShowsTheNewCity() throws Exception {
        ActivityController<?> controller = openPage();
        Activity page = (Activity) controller.get();

        // A hot city comes back as the result of the picker.
        click(page, "大理");
        // The picker is started for a result; Robolectric does not run it, so the test starts it
        // from its intent and later delivers its result code and intent back with receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SwitchCityActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = start(nextStarted());
        click(picker, "丽江");
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A sight of the new city appearing shows the page reloaded after the result, and the new
        // id is stored.
        waitForText(page, "玉龙雪山");
        assertEquals(LIJIANG, UserPreference.getSettingString(page, UserPreference.switchedCityId));
        assertTrue(shownTexts(page.getWindow().getDecorView()).contains("丽江"));

        // A city of the full list is stored by the picker, and the page reloads when it shows again.
        click(page, "丽江");
        Activity picker2 = start(nextStarted());
        click(picker2, "大理");
        assertTrue(picker2.isFinishing());
        // On this path the picker stores the id itself without returning a result, so the page
        // reloads only when pause and resume make it show again.
        assertEquals(DALI, UserPreference.getSettingString(page, UserPreference.switchedCityId));
        controller.pause().resume();
        waitForText(page, "崇圣寺三塔");
        assertTrue(shownTexts(page.getWindow().getDecorView()).contains("大理"));
    }

    @Test
    public void mainScreenThirdTabShowsThePageAndReloadsAfterAListPick() throws Exception {
        // getLaunchIntent builds the intent without starting it, so the main container is built
        // directly from it.
        Intent intent = new LaunchUtil(context()).getLaunchIntent("", "hexin://travelmaincontainer", null, false);
        ActivityController<?> main = Robolectric.buildActivity(activityClass(intent), intent).setup();
        Activity home = (Activity) main.get();
        click(home, "目的地");
        waitForText(home, "乳扇");

        click(home, "大理");
        Activity picker = start(nextStarted());
        // The click is confined to the mLvCity list, the path where the picker stores the pick in
        // preferences.
        click(((SwitchCityActivity) picker).findViewById(R.id.mLvCity), "丽江");
        assertEquals(LIJIANG, UserPreference.getSettingString(home, UserPreference.switchedCityId));
        // The third tab reloads only on resume, so pause and resume are needed before the new
        // city's sight can show.
        main.pause().resume();
        waitForText(home, "玉龙雪山");
    }

    @Test
    public void pickerTakesTheLocatedCityOnlyWhenTheListHasIt() throws Exception {
        UserPreference.setSettingString(context(), UserPreference.loc_city, "北京市");
        Activity picker = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
        click(picker, "北京市");
        // A located city that is missing from the list gives a toast and leaves the picker open.
        assertEquals("该城市暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        UserPreference.setSettingString(context(), UserPreference.loc_city, "昆明市");
        UserPreference.setSettingString(context(), UserPreference.loc_cityId, "55d80495673cff223893032a");
        picker = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
        click(picker, "昆明市");
        assertTrue(picker.isFinishing());
        // When the located city has a stored id, the picker finishes and returns that id as
        // choosedCityId.
        assertEquals("55d80495673cff223893032a", shadowOf(picker).getResultIntent().getStringExtra("choosedCityId"));
    }
}
