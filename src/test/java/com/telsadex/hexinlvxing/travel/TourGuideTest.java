package com.telsadex.hexinlvxing.travel;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.AppTestSupport;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.travelnationmusic.CheckPicActitivy;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.openTab;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The audio guide tab (hexin://traverl, first tab), its area filter and the scenery detail. */
@RunWith(RobolectricTestRunner.class)
public class TourGuideTest {
    /**
     * Filled through AppTestSupport.collectPlayers, registered in setUp; the tests treat index 0
     * as the first player the app created and use size() to count how many were made.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @BeforeClass
    public static void startBackend() {
        // One server serves the whole class; setUp resets its state so that data and recorded
        // requests from one test do not reach the next.
        BackendServer.start();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        AppTestSupport.collectPlayers(180000, players);
    }

    @After
    public void tearDown() {
        // Clears the MediaPlayer creation listener so that no listener set during this test stays
        // active after it.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /**
     * Waits until 石林 shows in the grid, because the detail test taps that row and names() only
     * sees rows that are already laid out.
     */
    private ListBrowserActivity openTourGuideGrid() throws Exception {
        final ListBrowserActivity page = openTab("hexin://traverl", 0);
        waitFor("the tours", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(page).contains("石林");
            }
        });
        return page;
    }

    /**
     * Reads only laid-out children, not the adapter, so rows outside the visible grid are not
     * listed. Children without tv_item are skipped. Newlines are stripped so that a name shown
     * over two lines equals the name in the data.
     */
    private static List<String> names(ListBrowserActivity page) {
        List<String> names = new ArrayList<String>();
        AbsListView grid = page.getAbsListView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item);
            if (tv != null) {
                names.add(tv.getText().toString().replace("\n", ""));
            }
        }
        return names;
    }

    /**
     * Expected grid content in the order of the audioTours array; the assertions compare whole
     * lists, so order matters. A null city keeps every tour; "丽江" keeps only tours whose city
     * field equals it exactly.
     */
    private static List<String> tourNames(String city) {
        List<String> names = new ArrayList<String>();
        for (JsonElement e : BackendServer.state().data.getAsJsonArray("audioTours")) {
            JsonObject tour = e.getAsJsonObject();
            if (city == null || city.equals(tour.get("city").getAsString())) {
                names.add(tour.get("name").getAsString());
            }
        }
        return names;
    }

    /** Chooses the row showing text in the drop-down that the filter tab opens. */
    private void choose(ListBrowserActivity page, int filterTab, String text) {
        // The filter tab opens a PopupWindow, which Robolectric records as the application's
        // latest one; it must be showing before a row is picked.
        page.findViewById(filterTab).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.lv_Filter);
        // Choices are matched with equals against the adapter items, so only String items can
        // match. The first match is clicked and must close the popup. If nothing matches, the test
        // fails with the wanted text.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (text.equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(null, i, i);
                assertFalse(popup.isShowing());
                return;
            }
        }
        fail("no choice " + text);
    }

    /**
     * Returns the laid-out grid child whose tv_item text, with newlines removed, equals name, or
     * null when no such row is shown.
     */
    private static View child(ListBrowserActivity page, String name) {
        AbsListView grid = page.getAbsListView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item);
            if (tv != null && name.equals(tv.getText().toString().replace("\n", ""))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void gridListsTheToursAndTheAreaFilterChangesTheList() throws Exception {
        final ListBrowserActivity page = openTourGuideGrid();
        // With no filter, the grid lists every tour in data order.
        assertEquals(tourNames(null), names(page));

        choose(page, R.id.asDistrict, "丽江");
        waitFor("the tours of 丽江", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(page).equals(tourNames("丽江"));
            }
        });
        // After 丽江 is chosen, the tab shows the choice in place of its label.
        assertEquals("丽江", ((TextView) page.findViewById(R.id.asDistrict)).getText().toString());

        choose(page, R.id.asDistrict, "全部");
        waitFor("all tours again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(page).equals(tourNames(null));
            }
        });
        // Choosing 全部 restores the full list, and the tab shows 按地区 again rather than 全部.
        assertEquals("按地区", ((TextView) page.findViewById(R.id.asDistrict)).getText().toString());
    }

    @Test
    public void sceneryDetailShowsTheTourPlaysItsMp3AndOpensAPage() throws Exception {
        ListBrowserActivity page = openTourGuideGrid();
        child(page, "石林").performClick();
        // Robolectric records startActivity without running the activity, so the detail page is
        // built from this intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SceneryDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SceneryDetailActivity> controller = Robolectric.buildActivity(SceneryDetailActivity.class, intent).setup();
        final SceneryDetailActivity detail = controller.get();
        final ListView spots = (ListView) detail.findViewById(R.id.lv_scenery_spots);
        // Spots arrive asynchronously; later steps use getChildAt(0), so the list must have
        // laid-out rows before the test goes on.
        waitFor("the spots", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spots.getAdapter() != null && spots.getChildCount() > 0;
            }
        });
        // The assertions below expect the first audioTours entry to be 石林, the tour that was
        // tapped.
        JsonObject tour = BackendServer.state().data.getAsJsonArray("audioTours").get(0).getAsJsonObject();
        assertEquals("石林", detail.tvTitle.getText().toString());
        // Before playback the time label reads elapsed over total, starting at 00:00.
        assertEquals("00:00/03:00", ((TextView) detail.findViewById(R.id.tv_scenery_time)).getText().toString());
        List<String> spotNames = new ArrayList<String>();
        // Each row is built fresh with a null convertView, so the names do not depend on which
        // rows are laid out.
        for (int i = 0; i < spots.getAdapter().getCount(); i++) {
            View row = spots.getAdapter().getView(i, null, spots);
            spotNames.add(((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        }
        assertEquals(3, spotNames.size());
        // The row of the last spot, which has no distance to a next one, shows it again when reused.
        View last = spots.getAdapter().getView(2, null, spots);
        assertEquals(View.VISIBLE, spots.getAdapter().getView(0, last, spots).findViewById(R.id.tv_distance).getVisibility());
        // The data key is spelled "samllSpotsList".
        assertEquals(tour.getAsJsonArray("samllSpotsList").get(0).getAsJsonObject().get("name").getAsString(),
                spotNames.get(0));
        waitFor("the tour's picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tour picture is fetched over HTTP; the test waits until the server has
                // recorded a request for its mid-size image path.
                return requested("/img/audio/ao1-mid.jpg");
            }
        });

        // Play: the tour's mp3 from the stand-in.
        ImageView play = (ImageView) detail.findViewById(R.id.btn_scenery_play);
        play.performClick();
        // Leaving before the recording is prepared keeps it silent until play is tapped again.
        controller.pause();
        // Idling runs the queued preparation while paused, so the player ends PREPARED and not
        // STARTED.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(0)).getState());
        controller.resume();
        play.performClick();
        // After resume the tap starts the existing player; a size of 1 shows that no second player
        // was made.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("http://audio.example/audio/tour/ao1.mp3"), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A second tap pauses the same recording.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());

        // A spot's audio clip replaces the commentary.
        ViewGroup firstSpot = (ViewGroup) spots.getChildAt(0);
        ListView clips = (ListView) firstSpot.findViewById(R.id.listview_item_gridview_direct);
        // Clips sit in a ListView nested in the first spot row; clip row 0 is built fresh and its
        // rl_item_audio area is clicked.
        clips.getAdapter().getView(0, null, clips).findViewById(R.id.rl_item_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, players.size());
        // The commentary player is in END, which Robolectric's ShadowMediaPlayer uses for a
        // released player, and the clip plays on a new player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(DataSource.toDataSource("http://audio.example/audio/spot/st1.mp3"), shadowOf(players.get(1)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());

        // A spot opens its page; the picture opens the big maps.
        firstSpot.findViewById(R.id.d_rlayout).performClick();
        Intent spotPage = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), spotPage.getComponent().getClassName());
        // The spot page receives a relative shareUrl and the spot's name as extras.
        assertEquals("/h5/spot/st1.html", spotPage.getStringExtra("shareUrl"));
        assertEquals("大石林", spotPage.getStringExtra("name"));
        detail.findViewById(R.id.iv_scenery).performClick();
        Intent maps = shadowOf(app()).getNextStartedActivity();
        assertEquals(CheckPicActitivy.class.getName(), maps.getComponent().getClassName());
        // Unlike shareUrl, bigImageup is passed as an absolute URL.
        assertEquals("http://www.content-host.example/img/audio/ao1-up.jpg", maps.getStringExtra("bigImageup"));
        CheckPicActitivy big = Robolectric.buildActivity(CheckPicActitivy.class, maps).setup().get();
        big.findViewById(R.id.btn_sceneryMap).performClick();
        // The map button shows the lower large image and hides the upper one with INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_downLarge).getVisibility());
        assertEquals(View.INVISIBLE, big.findViewById(R.id.iv_upLarge).getVisibility());
    }

    private static boolean requested(String path) {
        Store st = BackendServer.state();
        // The loop runs while holding the Store's monitor, so the request list is read
        // consistently while the server may be recording new requests.
        synchronized (st) {
            for (Store.Received r : st.requests) {
                if (path.equals(r.path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
