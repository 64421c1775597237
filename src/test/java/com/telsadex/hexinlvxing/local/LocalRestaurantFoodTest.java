package com.telsadex.hexinlvxing.local;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodDetailActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodInfoAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.widget.HorizFlipView;

import static com.telsadex.hexinlvxing.local.FoodScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant and dish tabs of a city, their filters and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalRestaurantFoodTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        // Every test starts with the same stored position.
        UserPreference.setSettingString(app(), UserPreference.loc_Latitude, "25.04");
        UserPreference.setSettingString(app(), UserPreference.loc_Longitude, "102.71");
    }

    private static ListBrowserActivity currentTab(Activity tabPage) {
        // The tab page is an ActivityGroup; the visible tab's content is the current activity of
        // its local activity manager.
        return (ListBrowserActivity) ((ActivityGroup) tabPage).getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void switchedCityOpensOnRestaurantsWhoseTypeAndDistanceFiltersAskTheStandIn() {
        // Type "2" makes the page read switchedCityId and open on tab 0, the restaurants.
        UserPreference.setSettingString(app(), UserPreference.foodSwitchedCityType, "2");
        UserPreference.setSettingString(app(), UserPreference.switchedCityId, KUNMING);
        Activity page = openLink("hexin://localrestaurantfood", null);
        assertTrue(page instanceof TabBrowserActivity);
        assertEquals(0, ((TabBrowserActivity) page).getTabHost().getCurrentTab());
        ListBrowserActivity restaurants = currentTab(page);
        waitForText(restaurants, "滇池渔家");
        List<String> shown = texts(restaurants.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("翠湖米线馆") && shown.contains("金碧汽锅鸡"));
        // 古城乳扇坊 is absent from this city's list, so the list is limited to KUNMING.
        assertFalse(shown.toString(), shown.contains("古城乳扇坊"));
        assertEquals(KUNMING, lastRequest("wtgApi/localRestaurantList").params.get("c"));

        // Each filter button opens a popup; picking a choice must close it and send a new request
        // with the choice as a parameter.
        restaurants.findViewById(R.id.asType).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        pick(filterChoices(), "云南菜");
        assertFalse(popup.isShowing());
        waitFor("type filter", () -> shows(restaurants, "滇池渔家", "翠湖米线馆"));
        shown = texts(restaurants.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("金碧汽锅鸡") && shown.contains("滇池渔家") && shown.contains("云南菜"));
        assertEquals("云南菜", lastRequest("wtgApi/localRestaurantList").params.get("type"));

        restaurants.findViewById(R.id.asDistance).performClick();
        pick(filterChoices(), "3km");
        waitFor("distance filter", () -> shows(restaurants, "金碧汽锅鸡", "滇池渔家"));
        assertEquals("3km", lastRequest("wtgApi/localRestaurantList").params.get("distance"));

        // A restaurant row opens DetailWebViewActivity with the restaurant's id and typeId 1.
        rowShowing((ListView) restaurants.findViewById(android.R.id.list), "金碧汽锅鸡").performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5a0300000000000000000002", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("typeId", 0));
    }

    @Test
    public void routeCityOpensOnDishesWhoseTasteTypeAndRecommendFiltersAskTheStandIn() {
        // Type "1" makes the page read viewSwitchedCityId and open on tab 1, the dishes.
        UserPreference.setSettingString(app(), UserPreference.foodSwitchedCityType, "1");
        UserPreference.setSettingString(app(), UserPreference.viewSwitchedCityId, DALI);
        TabBrowserActivity page = (TabBrowserActivity) openLink("hexin://localrestaurantfood", null);
        assertEquals(1, page.getTabHost().getCurrentTab());
        ListBrowserActivity dishes = currentTab(page);
        waitForText(dishes, "喜洲粑粑");
        List<String> shown = texts(dishes.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("乳扇") && shown.contains("砂锅鱼"));
        assertFalse(shown.toString(), shown.contains("过桥米线"));
        assertEquals(DALI, lastRequest("foodApi/foodList").params.get("c"));

        dishes.findViewById(R.id.asTaste).performClick();
        pick(filterChoices(), "甜");
        waitFor("taste filter", () -> shows(dishes, "乳扇", "砂锅鱼"));
        assertFalse(texts(dishes.getWindow().getDecorView()).contains("喜洲粑粑"));
        assertEquals("甜", lastRequest("foodApi/foodList").params.get("taste"));

        // Setting taste back to 全部 removes the taste parameter entirely, while the type and
        // recommendation choices carry over into the same request.
        dishes.findViewById(R.id.asTaste).performClick();
        pick(filterChoices(), "全部");
        dishes.findViewById(R.id.asType).performClick();
        pick(filterChoices(), "小吃");
        waitFor("type filter", () -> shows(dishes, "喜洲粑粑", "砂锅鱼"));
        dishes.findViewById(R.id.asWhole).performClick();
        pick(filterChoices(), "网友推荐");
        waitFor("recommend filter", () -> shows(dishes, "喜洲粑粑", "乳扇"));
        Store.Received asked = lastRequest("foodApi/foodList");
        assertEquals("网友推荐", asked.params.get("recomm"));
        assertEquals("小吃", asked.params.get("type"));
        assertFalse(asked.params.containsKey("taste"));

        // Dish rows open LocalFoodDetailActivity, which startNext runs so its content can be
        // waited for.
        rowShowing((ListView) dishes.findViewById(android.R.id.list), "喜洲粑粑").performClick();
        Activity detail = startNext();
        assertTrue(detail instanceof LocalFoodDetailActivity);
        waitForText(detail, "喜洲粑粑");

        // Signed in while the page is open: the tap counts for that user.
        final Store.User user = logIn("13800000002");
        // The tap must be stored at the server as a mark count of 1 under the dish id and the
        // user's id.
        detail.findViewById(R.id.wanteat).performClick();
        waitFor("want mark at the stand-in", () -> {
            synchronized (BackendServer.state()) {
                // The empty default map covers the time before the dish has any marks, so get
                // returns null and the wait continues.
                return Integer.valueOf(1).equals(BackendServer.state().eatMarks
                        .getOrDefault("5a0200000000000000000006", Collections.emptyMap()).get(user.id));
            }
        });
    }

    @Test
    public void dishTabOfTheSwitchedCityShowsTheBannerWhosePageOpensTheDish() {
        UserPreference.setSettingString(app(), UserPreference.foodSwitchedCityType, "2");
        UserPreference.setSettingString(app(), UserPreference.switchedCityId, KUNMING);
        TabBrowserActivity page = (TabBrowserActivity) openLink("hexin://localrestaurantfood", null);
        // Switching to the dish tab by clicking its tab view, as a user would.
        page.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        ListBrowserActivity dishes = currentTab(page);
        waitForText(dishes, "鲜花饼");
        waitFor("banner", () -> dishes.findViewById(R.id.text_foodname) != null);
        // The banner is the list's first child, a HorizFlipView showing a dish together with its
        // restaurant.
        HorizFlipView banner = (HorizFlipView) ((ListView) dishes.findViewById(android.R.id.list)).getChildAt(0);
        List<String> shown = texts(banner);
        assertTrue(shown.toString(), shown.contains("过桥米线") && shown.contains("翠湖米线馆"));

        View bannerPage = banner.findViewById(R.id.text_foodname);
        // The click listener sits on an ancestor of the name text, so the loop walks up to the
        // first view that has one.
        while (!bannerPage.hasOnClickListeners()) {
            bannerPage = (View) bannerPage.getParent();
        }
        bannerPage.performClick();
        Activity detail = startNext();
        assertTrue(detail instanceof FoodDetailActivity);
        waitForText(detail, "翠湖米线馆");
    }

    @Test
    public void restaurantsOfTheWholeProvincePageOnToTheLastPage() {
        UserPreference.setSettingString(app(), UserPreference.foodSwitchedCityType, "2");
        // A city id whose restaurant list spans three pages: 5 rows, then 10, then 11.
        UserPreference.setSettingString(app(), UserPreference.switchedCityId, "579f1227a88b7a6e2058bd0b");
        ListBrowserActivity restaurants = currentTab(openLink("hexin://localrestaurantfood", null));
        final ListView list = (ListView) restaurants.findViewById(android.R.id.list);
        waitFor("first page", () -> list.getAdapter().getCount() == 5);
        for (int rows : new int[] {10, 11}) {
            // Selecting the last row loads the next page, so the count grows from 5 to 10 to 11.
            list.setSelection(list.getAdapter().getCount() - 1);
            waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
        }
        // Selecting the last row once more must not fetch a fourth page: the latest request still
        // has p=3, and the count stays 11.
        list.setSelection(10);
        idle();
        assertEquals("3", lastRequest("wtgApi/localRestaurantList").params.get("p"));
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(texts(list).contains("临安豆腐坊"));
    }

    @Test
    public void foodCultureRowReusedForADishWithoutLabelsShowsNoneOfTheOldOnes() {
        // The row first shows a dish with one label and is then reused as convertView for a dish
        // without labels; the tag container must be emptied, or the old label would stay.
        FoodInfoEntity labelled = new FoodInfoEntity();
        labelled.setLabelsList(Collections.singletonList("汤鲜"));
        LocalFoodInfoAdapter adapter = new LocalFoodInfoAdapter(app());
        adapter.setItemList(Arrays.asList(labelled, new FoodInfoEntity()));
        ListView parent = new ListView(app());
        View row = adapter.getView(0, null, parent);
        ViewGroup tags = (ViewGroup) row.findViewById(R.id.tagFoodlist);
        assertEquals(1, tags.getChildCount());
        adapter.getView(1, row, parent);
        assertEquals(0, tags.getChildCount());
    }

    /**
     * Every filter shows its choices in the lv_Filter list of the most recent popup.
     */
    private static AbsListView filterChoices() {
        return (AbsListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_Filter);
    }
}
