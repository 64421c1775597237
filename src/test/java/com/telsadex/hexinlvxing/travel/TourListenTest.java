package com.telsadex.hexinlvxing.travel;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.AppTestSupport;
import com.telsadex.hexinlvxing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import elmero.uiframe.activity.ListBrowserActivity;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.openTab;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Walk and listen (hexin://traverl, third tab): music grouped by nation, a tap plays a track. */
@RunWith(RobolectricTestRunner.class)
public class TourListenTest {
    /**
     * Filled through AppTestSupport.collectPlayers from setUp; index 0 is the first player
     * created, and size() counts how many were made.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        // Each test starts from fresh backend data, and players are gathered again.
        AppTestSupport.collectPlayers(185000, players);
    }

    @After
    public void tearDown() {
        // Clears the MediaPlayer creation listener so that none set during this test stays active
        // after it.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private ListBrowserActivity openListenList() throws Exception {
        // Tab index 2 is the listen list; the test waits until more than one track row renders.
        final ListBrowserActivity page = openTab("hexin://traverl", 2);
        waitFor("the tracks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(page).size() > 1;
            }
        });
        return page;
    }

    /** Each row as shown: "nation title" for the first track of a nation, else "title". */
    private static List<String> rows(ListBrowserActivity page) {
        List<String> rows = new ArrayList<String>();
        ListView list = (ListView) page.getAbsListView();
        Adapter adapter = list.getAdapter();
        // Every adapter position is rendered with a null convertView, not only the laid-out rows;
        // views without a title view are left out of the result.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.title);
            if (title == null) {
                continue;
            }
            TextView nation = (TextView) row.findViewById(R.id.nation);
            // The nation label is visible only on a group's first row, giving "彝族 阿细跳月" there and
            // just the title on the following rows.
            rows.add(nation.getVisibility() == View.VISIBLE ? nation.getText() + " " + title.getText() : title.getText().toString());
        }
        return rows;
    }

    /** The stand-in's music, most played first, in groups of one nation. */
    private static List<String> expectedRows(String onlyNation) {
        List<JsonObject> music = new ArrayList<JsonObject>();
        for (JsonElement e : BackendServer.state().data.getAsJsonArray("music")) {
            music.add(e.getAsJsonObject());
        }
        // Sorts by num in descending order: for num 9 and 4, compare returns 4 - 9 = -5, so 9
        // comes first. Collections.sort is stable, so equal counts keep their data order.
        Collections.sort(music, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("num").getAsInt() - a.get("num").getAsInt();
            }
        });
        // LinkedHashMap orders groups by the first track seen for each nation, which is that
        // nation's most played one. Sorted A(彝族, 9), B(白族, 7), C(彝族, 5) gives "彝族 A", "C", "白族 B".
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        for (JsonObject m : music) {
            String nation = m.get("nations").getAsString();
            // A non-null onlyNation drops every other nation; a nation with no tracks adds no
            // rows.
            if (onlyNation != null && !onlyNation.equals(nation)) {
                continue;
            }
            if (!groups.containsKey(nation)) {
                groups.put(nation, new ArrayList<String>());
            }
            groups.get(nation).add(groups.get(nation).isEmpty() ? nation + " " + m.get("name").getAsString()
                    : m.get("name").getAsString());
        }
        List<String> rows = new ArrayList<String>();
        for (List<String> g : groups.values()) {
            rows.addAll(g);
        }
        return rows;
    }

    /** Taps the row of the track shown at position. */
    private static void tapRow(ListBrowserActivity page, int position) {
        ListView list = (ListView) page.getAbsListView();
        // A freshly built row is clicked, not a laid-out child; idling then runs the posted work,
        // such as showing the dialog or starting the player.
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one; tests that skip this get the mobile-data
        // question instead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static DataSource track(String file) {
        // Expected data source of a music file, as the app passes it to the player.
        return DataSource.toDataSource("http://audio.example/audio/music/" + file);
    }

    @Test
    public void listsTheMusicByNationAndATapStartsThatTrack() throws Exception {
        ListBrowserActivity page = openListenList();
        assertEquals(expectedRows(null), rows(page));
        // The most played track is 阿细跳月, so the list opens with the 彝族 group.
        assertEquals("彝族 阿细跳月", rows(page).get(0));

        tapRow(page, 0);
        // On mobile data the app asks first.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前网络状态下播放会消耗大量流量，是否继续播放",
                ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Confirming and idling creates exactly one player, which plays the first track.
        ask.findViewById(R.id.tv_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        assertEquals(track("mc1.mp3"), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void theNationFilterChangesTheList() throws Exception {
        final ListBrowserActivity page = openListenList();
        page.findViewById(R.id.asNation).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.lv_Filter);
        // 全部 is always offered first, ahead of the nations.
        assertEquals("全部", choices.getAdapter().getItem(0));
        int position = -1;
        // Finds the position of 白族. If it were missing, position would stay -1 and the click below
        // would pass -1.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("白族".equals(choices.getAdapter().getItem(i))) {
                position = i;
            }
        }
        choices.performItemClick(null, position, position);
        waitFor("the tracks of 白族", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(page).equals(expectedRows("白族"));
            }
        });
        assertEquals("白族", ((TextView) page.findViewById(R.id.asNation)).getText().toString());
        // Picking a choice closes the popup, and the tab shows the chosen nation.
        assertFalse(popup.isShowing());
    }

    @Test
    public void onMobileDataCancelPlaysNothingAndOneConfirmCoversLaterTracks() throws Exception {
        ListBrowserActivity page = openListenList();
        tapRow(page, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_dialog_cancel).performClick();
        // Cancel creates no player at all.
        assertTrue(players.isEmpty());

        tapRow(page, 0);
        Dialog second = ShadowDialog.getLatestDialog();
        // The next tap asks again with a new dialog, so a cancel is not remembered.
        assertNotSame(first, second);
        second.findViewById(R.id.tv_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());

        // Another track: no more asking; the first track is stopped and released.
        tapRow(page, 1);
        // The latest dialog is still the confirmed one, so no new question appeared for the second
        // track.
        assertSame(second, ShadowDialog.getLatestDialog());
        assertEquals(2, players.size());
        // The earlier player is released (END), and a new one plays mc2.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(track("mc2.mp3"), shadowOf(players.get(1)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void onWifiATapPlaysAtOnceAndASecondTapPauses() throws Exception {
        useWifi();
        ListBrowserActivity page = openListenList();
        tapRow(page, 0);
        // On Wi-Fi no dialog is shown at any point.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        tapRow(page, 0);
        // Tapping the playing row pauses its player; no new player is created.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void aTrackThatEndsFreesItsRowSoATapPlaysItAgain() throws Exception {
        // collectPlayers is called again, here with 5000 rather than setUp's 185000, into the same
        // list.
        AppTestSupport.collectPlayers(5000, players);
        useWifi();
        ListBrowserActivity page = openListenList();
        tapRow(page, 0);
        // Advances the main looper six seconds so that the track runs to its end.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        tapRow(page, 0);
        // The ended track's row starts a second player, not the first one again.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }
}
