/*
 * Reaches base.DetailActivity the way a user does, by searching the show's name and tapping its
 * price in the results, and then checks that screen against the backend server's data. The checks
 * cover its map marker, its web page and JavaScript bridge, its rating bars, share, navigation,
 * collect and uncollect, and the photo album. The server starts once per class and is reset before
 * each test, so collections and users start empty. openShow and startNext share the controller
 * field, which keeps the detail screen's controller so a test can pause and resume it later.
 * Results that arrive in the background are awaited with waitFor, which polls a Callable.
 */
package com.telsadex.hexinlvxing.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.localPeopleActivity.AlbumGridViewActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.HotSearchActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.NavigateActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.ScanBigImageActivity;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.logIn;
import static com.telsadex.hexinlvxing.AppTestSupport.nextStarted;
import static com.telsadex.hexinlvxing.AppTestSupport.start;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older native detail screen (base.DetailActivity) of a show found by search, with its map, collect and album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class DetailActivityTest {
    /**
     * Id that a stored collection's tId must equal.
     */
    private static final String SHOW = "5a0e00000000000000000001";
    /**
     * Set only by startNext for DetailActivity; null until openShow has run.
     */
    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void resetServer() {
        // Without this reset, collections from an earlier test would break the size checks below.
        BackendServer.reset();
    }

    @Test
    public void showOpensWithItsMarkerRatingAndPageThenSharesAndNavigatesToIt() throws Exception {
        Activity detail = openShow();
        assertEquals("云南映象", ((TextView) detail.findViewById(R.id.ibt_title)).getText().toString());
        BaiduMap map = ((TextureMapView) detail.findViewById(R.id.bmapView)).getMap();
        // Exactly one marker, placed at the show's coordinates; the map is also centred on it.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(25.04, marker.getPosition().latitude, 1e-9);
        assertEquals(102.71, marker.getPosition().longitude, 1e-9);
        assertEquals(25.04, map.getMapStatus().target.latitude, 1e-9);
        WebView page = (WebView) detail.findViewById(R.id.del_webView);
        assertEquals("https://www.scenic-guide.example/api/h5/show/sw1.html", shadowOf(page).getLastLoadedUrl());
        // only the site's page over https opens screens through the bridge
        Object bridge = shadowOf(page).getJavascriptInterface("aspireweb");
        // Looked up by reflection and made accessible because only the bridge object is at hand,
        // not its class.
        Method viewcall = bridge.getClass().getMethod("viewcall", String.class);
        viewcall.setAccessible(true);
        String call = "{\"pageid\":\"yntour00001\",\"audiotourid\":\"1\",\"name\":\"云南映象\"}";
        // The same page over http: the bridge call below starts no screen.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.scenic-guide.example/api/h5/show/sw1.html", null);
        viewcall.invoke(bridge, call);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        // Over https the same call starts SceneryDetailActivity.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.scenic-guide.example/api/h5/show/sw1.html", null);
        viewcall.invoke(bridge, call);
        assertEquals(SceneryDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // ratings 6, 3 and 1 of 5, 4 and 3 stars
        assertEquals("4.5", ((TextView) detail.findViewById(R.id.mTvScore)).getText().toString());
        // Worked numbers: 10 ratings in all, so the 5-star bar is 6/10 = 60 and the score is (5·6
        // + 4·3 + 3·1)/10 = 45/10 = 4.5.
        assertEquals(60, ((ProgressBar) detail.findViewById(R.id.pb5)).getProgress());

        detail.findViewById(R.id.del_share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = (ShareInfo) share.getSerializableExtra("shareinfo");
        // The shared link is the http form of the page, while the page itself was loaded over
        // https.
        assertEquals("http://www.scenic-guide.example/api/h5/show/sw1.html", info.targetUrl);

        detail.findViewById(R.id.guideBtn).performClick();
        // The navigation screen must put its first marker on the show's coordinates.
        Activity navigate = startNext(NavigateActivity.class);
        Marker target = ((TextureMapView) navigate.findViewById(R.id.map)).getMap().getMarkers().get(0);
        assertEquals(25.04, target.getPosition().latitude, 1e-9);
        assertEquals(102.71, target.getPosition().longitude, 1e-9);
    }

    @Test
    public void loggedInUserCollectsAndUncollectsTheShow() throws Exception {
        // Writes the user into the server state and the app's preferences before the screen opens,
        // so the screen starts logged in.
        final String userId = logIn("13800138010");
        final Activity detail = openShow();
        ImageView collect = (ImageView) detail.findViewById(R.id.del_collection);

        // Collecting is asynchronous; the wait polls until the server holds exactly one "perform"
        // collection for this user.
        collect.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.state().collectionsOf(userId, "perform").size() == 1;
            }
        });
        Store.Collect c = BackendServer.state().collectionsOf(userId, "perform").get(0);
        assertEquals(SHOW, c.tId);
        assertEquals("云南映象", c.name);
        assertEquals(detail.getString(R.string.BDRYQ), c.plateName);
        waitFor(toast(detail.getString(R.string.collection_success)));
        // The icon switches to the collected drawable after success.
        assertEquals(R.drawable.tab_icon_already_collect_2x, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        waitFor(toast(detail.getString(R.string.has_cancel_collection)));
        assertTrue(BackendServer.state().collectionsOf(userId, null).isEmpty());
        assertEquals(R.drawable.tab_icon_collect_2x, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void collectWhileLoggedOutLeadsToLoginAndAnAnswer113CountsAsCollected() throws Exception {
        Activity detail = openShow();
        ImageView collect = (ImageView) detail.findViewById(R.id.del_collection);
        // Logged out, the click only opens the login screen.
        collect.performClick();
        assertEquals(PersonLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Logged in elsewhere, where the show had been collected already; back on the page.
        final String userId = logIn("13800138011");
        // The show is already collected for this user on the server, so the next collect must not
        // add a second record.
        Store.Collect earlier = new Store.Collect();
        earlier.pId = userId;
        earlier.tId = SHOW;
        earlier.type = "perform";
        BackendServer.state().collections.add(earlier);
        // Pausing and resuming is how the test makes the open screen take up the new login.
        controller.pause().resume();

        collect.performClick();
        waitFor(toast("已收藏"));
        assertEquals(R.drawable.tab_icon_already_collect_2x, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Still one record: the existing collection was kept, and none was added.
        assertEquals(1, BackendServer.state().collections.size());

        // The screen now counts the show as collected, so this click uncollects it.
        collect.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.state().collectionsOf(userId, null).isEmpty();
            }
        });
    }

    @Test
    public void albumOpensTheGridAndAPhotoOpensTheBigImagePagerThere() throws Exception {
        Activity detail = openShow();
        detail.findViewById(R.id.mTvAlbum).performClick();
        Activity album = startNext(AlbumGridViewActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.mGridView);
        // Two photos; item 1 is the second path.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("/img/show/sw1-2.jpg", grid.getAdapter().getItem(1));

        // Tapping photo 1 opens the pager at that same index out of 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity pager = startNext(ScanBigImageActivity.class);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.mViewPager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
    }

    // ------------------------------------------------------------------ helpers

    /** Searches the show's name and opens its entry among the results, as a user does. */
    private Activity openShow() throws Exception {
        // Opens the search screen with the "range" extra set to 1; the results screen it starts
        // comes from the search action below.
        Intent intent = new Intent(app(), HotSearchActivity.class).putExtra("range", 1);
        Activity search = Robolectric.buildActivity(HotSearchActivity.class, intent).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_keyword);
        box.setText("云南映象");
        // The editor action with IME_ACTION_SEARCH is what submits the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = start(nextStarted());
        waitForText(results, "180元起");
        // The price text is clicked, and click climbs to a clickable parent or list row.
        click(results, "180元起");
        return startNext(DetailActivity.class);
    }

    /**
     * Fails unless the next started intent names the expected class; it then builds that activity
     * with the same intent and idles 100 ms of main-looper time.
     */
    private Activity startNext(Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(expected, next).setup();
        if (expected == DetailActivity.class) {
            controller = started;
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return started.get();
    }

    /**
     * Only the latest toast counts, so an earlier toast with the same text does not satisfy the
     * wait.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
