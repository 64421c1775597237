/*
 * Drives DetailWebViewActivity under Robolectric against the in-process BackendServer and checks
 * both the screen and the server's recorded praises, collections and requests. Each test opens the
 * page through actionStartActivity and startNext, clicks the collect and praise views, then polls
 * with waitFor because the app's server calls finish off the test thread. The server starts once
 * per class and is reset before each test, so state written by one test is not seen by the next.
 */
package com.telsadex.hexinlvxing.base;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static com.telsadex.hexinlvxing.AppTestSupport.logIn;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.settle;
import static elmero.uiframe.UiTestSupport.startNext;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A restaurant's web detail page (typeId 1) with collect and praise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DetailWebViewTest {

    /**
     * Started once for the whole class; every test reaches its data through BackendServer.state().
     */
    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    /**
     * Runs before each test so collections, praise sets and the request log begin from the seed
     * data again.
     */
    @Before
    public void resetStandIn() {
        BackendServer.reset();
    }

    @Test
    public void aRestaurantPageLoadsAndALoggedInUserCollectsAndPraisesIt() throws Exception {
        // The returned id is what the server is expected to store as pId on a collection and add
        // to a praise set.
        final String userId = logIn("13800138020");
        final JsonObject rest = restaurant(0);
        final String id = rest.get("reId").getAsString();
        // One seeded praiser under the key "wtg:" + id makes the count read 1 before any click;
        // the test keeps this set and later checks that the app's praise was added to it.
        final Set<String> praisers = new LinkedHashSet<String>(Arrays.asList("5b0100000000000000000099"));
        BackendServer.state().praises.put("wtg:" + id, praisers);
        // typeId 1 sends praises to the "wtg:" key, while the notes test passes 2 and its praises
        // land under "travelNotes:".
        final DetailWebViewActivity page = openDetail(rest, 1);

        // The loaded URL is a fixed API prefix joined to the row's relative shareUrl; fetch reads
        // the same URL to check the served heading.
        String url = shadowOf((WebView) page.findViewById(R.id.fwebview)).getLastLoadedUrl();
        assertEquals("http://www.travel-detail.example/api" + rest.get("shareUrl").getAsString(), url);
        assertTrue(fetch(url).contains("<h1>" + rest.get("restName").getAsString() + "</h1>"));
        assertTrue(page.getibt_title().isShown());
        assertEquals(rest.get("restName").getAsString(), page.getibt_title().getText().toString());
        final TextView count = page.getTxt_likeNumber();
        // The count view is checked for being shown as well as for its text, so a hidden default
        // value cannot pass before the praise count arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.isShown() && "1".equals(count.getText().toString());
            }
        });

        // The collect call is asynchronous, so the test polls the server's collections until a
        // record for this user and id appears.
        page.getCollection().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected(userId, id) != null;
            }
        });
        // The record holds the type and plate name that openDetail passed in, and the relative
        // shareUrl rather than the full loaded URL.
        Store.Collect c = collected(userId, id);
        assertEquals("food", c.type);
        assertEquals(rest.get("restName").getAsString(), c.name);
        assertEquals("本地人美食", c.plateName);
        assertEquals(rest.get("shareUrl").getAsString(), c.url);

        // With one seeded praiser, this user's praise should raise the shown count from 1 to 2.
        page.getThumb_up().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(count.getText().toString());
            }
        });
        assertTrue(praisers.contains(userId));
    }

    @Test
    public void aTravelNotesPraiseGoesToTheNotesApiAndSecondClicksTakeBackPraiseAndCollection() throws Exception {
        final String userId = logIn("13800138021");
        JsonObject note = BackendServer.state().data.getAsJsonArray("travelNotes").get(0).getAsJsonObject();
        final String id = note.get("id").getAsString();
        // A travel note opens with type "journey" and typeId 2, which routes its praise to the
        // notes API.
        DetailWebViewActivity.actionStartActivity(app(), id, note.get("name").getAsString(),
                note.get("shareUrl").getAsString(), "journey", note.get("titleImage").getAsString(), "游记",
                note.get("info").getAsString(), 2);
        DetailWebViewActivity page = startNext(DetailWebViewActivity.class);
        final TextView count = page.getTxt_likeNumber();
        settle();
        // Both views are clicked before any wait; the wait then requires the updated count and the
        // app's own success toast.
        page.getThumb_up().performClick();
        page.getCollection().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app's own answer, not the stand-in's record, which comes first
                return "1".equals(count.getText().toString())
                        && ShadowToast.showedToast(app().getString(R.string.collection_success));
            }
        });
        assertTrue(collected(userId, id) != null);
        assertTrue(BackendServer.state().praises.get("travelNotes:" + id).contains(userId));

        // Second clicks reverse both actions: the praise is withdrawn so the count view hides at
        // zero, and the collection record is deleted.
        page.getThumb_up().performClick();
        page.getCollection().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !count.isShown() && collected(userId, id) == null;
            }
        });
        assertTrue(BackendServer.state().praises.get("travelNotes:" + id).isEmpty());
    }

    @Test
    public void loggedOutCollectAndPraiseLeadToTheLoginScreen() throws Exception {
        // logIn is not called here, so both clicks should be refused locally.
        DetailWebViewActivity page = openDetail(restaurant(1), 1);
        page.getCollection().performClick();
        assertEquals(app().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        // nextStarted consumes the started intent, so each assertion checks a separate start of
        // the login screen.
        assertEquals(PersonLoginActivity.class.getName(), nextStarted());
        page.getThumb_up().performClick();
        assertEquals(PersonLoginActivity.class.getName(), nextStarted());
        settle();
        // The lock is the state object that collected also synchronizes on; no recorded path may
        // mention Collect or Praise, which shows the logged-out clicks never reached the server.
        synchronized (BackendServer.state()) {
            for (Store.Received r : BackendServer.state().requests) {
                assertTrue(r.path, !r.path.contains("Collect") && !r.path.contains("Praise"));
            }
        }
    }

    /** Opens the detail page as a restaurant row does (LocalRestaurantListItemData). */
    static DetailWebViewActivity openDetail(JsonObject rest, int typeId) {
        // Argument order is id, name, shareUrl, type, image, plate name, summary and typeId, the
        // same order the notes test uses.
        DetailWebViewActivity.actionStartActivity(app(), rest.get("reId").getAsString(),
                rest.get("restName").getAsString(), rest.get("shareUrl").getAsString(), "food",
                rest.get("restImage").getAsString(), "本地人美食", rest.get("resume").getAsString(), typeId);
        return startNext(DetailWebViewActivity.class);
    }

    static String nextStarted() {
        // Robolectric removes the intent it returns, so repeated calls walk through the starts in
        // order.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    static JsonObject restaurant(int index) {
        // Rows come from the server's seed data, so the ids, names and URLs used here follow
        // whatever is seeded.
        return BackendServer.state().data.getAsJsonArray("restaurants").get(index).getAsJsonObject();
    }

    /**
     * Scans under the state's lock because app threads may add records while the test reads;
     * returns the first record matching both pId and tId, or null.
     */
    private static Store.Collect collected(String userId, String id) {
        synchronized (BackendServer.state()) {
            for (Store.Collect c : BackendServer.state().collections) {
                if (userId.equals(c.pId) && id.equals(c.tId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The page the web view was asked to load, as the stand-in serves it. */
    static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; it cannot return 0 here because the buffer is
            // never empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Bytes are decoded only after all reads, so a multibyte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
