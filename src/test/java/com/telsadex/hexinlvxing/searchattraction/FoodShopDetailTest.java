/*
 * Checks the dish, restaurant and shop detail pages reached through hexin links, using openLink,
 * texts, logIn, waitFor, lastRequest and app from FoodScreens. The dish test follows the page's
 * two counts as the signed-in user's mark on NOODLES goes to 1, then 2, then away. The shop test
 * covers collecting, uncollecting, a collection added straight into the server's Store, and
 * sharing. Store reads and writes are made under the Store's monitor, and each change on the
 * server is awaited with waitFor before the page is checked.
 */
package com.telsadex.hexinlvxing.searchattraction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

import static com.telsadex.hexinlvxing.local.FoodScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dish's detail with its want-to-eat / have-eaten marks, a restaurant's and a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class FoodShopDetailTest {
    /**
     * Ids of the dish and the shop under test.
     */
    private static final String NOODLES = "5a0200000000000000000001";
    private static final String FLOWER_MARKET = "5a0400000000000000000001";

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        // Clears marks and collections so each test starts from the server's initial data.
        BackendServer.reset();
    }

    /**
     * Puts the id under the key the page reads, such as foodId for a dish, and opens the link.
     */
    private static Activity open(String link, String key, String id) {
        Bundle extras = new Bundle();
        extras.putString(key, id);
        return openLink(link, extras);
    }

    /**
     * The user's mark on the dish: null when there is none, 1 after want-to-eat and 2 after
     * have-eaten, as the dish test shows.
     */
    private static Integer eatMark(String userId) {
        Store st = BackendServer.state();
        // Reads under the same Store monitor the shop test takes when adding a collection.
        synchronized (st) {
            // A dish that nobody has marked has no map, hence the null check.
            Map<String, Integer> marks = st.eatMarks.get(NOODLES);
            return marks == null ? null : marks.get(userId);
        }
    }

    @Test
    public void dishCountsGrowWithASignedInUsersMarkWhileASignedOutTapAsksForLogin() {
        Activity dish = open("hexin://foodDetail", "foodId", NOODLES);
        // Before any mark the want-to-eat count is 120 and the have-eaten count is 80.
        waitForText(dish, "120人");
        List<String> shown = texts(dish.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("过桥米线") && shown.contains("80人") && shown.contains("翠湖米线馆"));
        // Signed out, the tap only opens login and the count stays at 120.
        dish.findViewById(R.id.wanteat).performClick();
        assertEquals(PersonLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts(dish.getWindow().getDecorView()).contains("120人"));

        // The dish is opened again after signing in, so the new page has the user.
        final Store.User user = logIn("13800000001");
        dish = open("hexin://foodDetail", "foodId", NOODLES);
        waitForText(dish, "120人");
        dish.findViewById(R.id.wanteat).performClick();
        // Want-to-eat stores mark 1 and raises the first count from 120 to 121.
        waitFor("want mark at the stand-in", () -> Integer.valueOf(1).equals(eatMark(user.id)));
        assertTrue(texts(dish.getWindow().getDecorView()).contains("121人"));
        dish.findViewById(R.id.eaten).performClick();
        // Have-eaten replaces the mark with 2, so the want count drops back to 120 and the eaten
        // count becomes 81; a user holds one mark at a time.
        waitFor("eaten mark at the stand-in", () -> Integer.valueOf(2).equals(eatMark(user.id)));
        shown = texts(dish.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("120人") && shown.contains("81人"));

        Activity again = open("hexin://foodDetail", "foodId", NOODLES);
        waitForText(again, "81人");
        again.findViewById(R.id.eaten).performClick();
        // A fresh page loaded with mark 2 removes it on a second have-eaten tap, and the count
        // returns to 80.
        waitFor("mark taken back", () -> eatMark(user.id) == null);
        assertTrue(texts(again.getWindow().getDecorView()).contains("80人"));

        ListView restaurants = (ListView) again.findViewById(R.id.restaurant_lsit);
        // The first restaurant row opens DetailActivity with a DetailEntity under the detaiEntity
        // key.
        restaurants.performItemClick(restaurants.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailEntity entity = (DetailEntity) detail.getSerializableExtra("detaiEntity");
        assertEquals("5a0300000000000000000001", entity.getId());
    }

    @Test
    public void restaurantLinkShowsTheRestaurantsPage() {
        Activity page = open("hexin://restaurantDetail", "restaurantId", "5a0300000000000000000002");
        waitForText(page, "金碧汽锅鸡");
        // The page asked the server for this restaurant under restaurantId and loads the
        // restaurant's H5 page into its WebView.
        assertEquals("5a0300000000000000000002", lastRequest("wtgApi/localRestaurantDetail").params.get("restaurantId"));
        WebView web = (WebView) page.findViewById(R.id.mWvShop);
        assertEquals("http://www.travel-service.example/api/h5/restaurant/rt2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shopCollectRoundTripsThroughTheStandInAndSharesItsPage() {
        Activity shop = open("hexin://searchShopDetail", "shopId", FLOWER_MARKET);
        waitForText(shop, "斗南鲜花集市");
        // The shop id goes to the server as storeId, although the link's extra is shopId.
        assertEquals(FLOWER_MARKET, lastRequest("shopApi/shopDetail").params.get("storeId"));
        WebView web = (WebView) shop.findViewById(R.id.mWvShop);
        assertEquals("http://www.travel-service.example/api/h5/shop/sp1.html", shadowOf(web).getLastLoadedUrl());
        // Signed out, collect opens login, while share below still reaches WXEntryActivity.
        shop.findViewById(R.id.del_collection).performClick();
        assertEquals(PersonLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        shop.findViewById(R.id.del_share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://www.shopguide.example/api/h5/shop/sp1.html",
                ((ShareInfo) share.getSerializableExtra("shareinfo")).targetUrl);

        final Store.User user = logIn("13800000002");
        shop = open("hexin://searchShopDetail", "shopId", FLOWER_MARKET);
        waitForText(shop, "斗南鲜花集市");
        final ImageView collect = (ImageView) shop.findViewById(R.id.del_collection);
        collect.performClick();
        waitFor("collection at the stand-in", () -> collections(user).size() == 1);
        Store.Collect kept = collections(user).get(0);
        // The kept record carries the shop type, the shop's name and its plate name.
        assertEquals("shop", kept.type);
        assertEquals("斗南鲜花集市", kept.name);
        assertEquals("购物", kept.plateName);
        waitFor("collected icon", () -> icon(collect) == R.drawable.tab_icon_already_collect_2x);

        collect.performClick();
        waitFor("collection removed", () -> collections(user).isEmpty());
        waitFor("collect icon", () -> icon(collect) == R.drawable.tab_icon_collect_2x);

        // Collected meanwhile elsewhere: the stand-in answers 113 and the page shows it as collected.
        Store.Collect elsewhere = new Store.Collect();
        // A record for the same user and shop is put into the Store directly, under its monitor.
        elsewhere.pId = user.id;
        elsewhere.tId = FLOWER_MARKET;
        elsewhere.type = "shop";
        synchronized (BackendServer.state()) {
            BackendServer.state().collections.add(elsewhere);
        }
        // The next tap meets that record; the server answers 113, the icon turns to collected and
        // no second record is added.
        collect.performClick();
        waitFor("collected icon after 113", () -> icon(collect) == R.drawable.tab_icon_already_collect_2x);
        assertEquals(1, collections(user).size());

        // A reopened page shows the collected state on load, and a single tap removes the
        // collection.
        Activity reopened = open("hexin://searchShopDetail", "shopId", FLOWER_MARKET);
        final ImageView shown = (ImageView) reopened.findViewById(R.id.del_collection);
        waitFor("collected state on opening", () -> icon(shown) == R.drawable.tab_icon_already_collect_2x);
        shown.performClick();
        waitFor("collection removed", () -> collections(user).isEmpty());
    }

    private static List<Store.Collect> collections(Store.User user) {
        // Only this user's shop-type collections.
        return BackendServer.state().collectionsOf(user.id, "shop");
    }

    private static int icon(ImageView view) {
        // The resource the icon's drawable was created from, which tells collected from not
        // collected.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
