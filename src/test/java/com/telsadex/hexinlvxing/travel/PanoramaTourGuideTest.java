package com.telsadex.hexinlvxing.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarator.scene.SceneApi;
import com.brarator.scene.SceneConfig;
import com.brarator.vr.PhotoPlayerActivity;
import com.brarator.vr.SceneMgr;
import com.google.gson.JsonElement;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;

import static com.telsadex.hexinlvxing.AppTestSupport.start;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.openTab;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panorama guide tab (hexin://traverl, second tab): online play, offline download, local play. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaTourGuideTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void resetBackend() {
        BackendServer.reset();
        // The scene SDK is set up once per class loader: a scene downloaded by an earlier test is removed.
        if (SceneConfig.getCache() != null) {
            // The scene list is read after the reset, so every scene the server serves is cleared,
            // keyed by its vrResId.
            for (JsonElement e : BackendServer.state().data.getAsJsonArray("vrScenes")) {
                SceneMgr.ClearResCache(e.getAsJsonObject().get("vrResId").getAsString());
            }
        }
    }

    /** Opens hexin://traverl and taps the panorama tab; returns its grid page once the scenes show. */
    private ListBrowserActivity openPanoramaGrid() throws Exception {
        // Tab index 1 is the second tab.
        final ListBrowserActivity page = openTab("hexin://traverl", 1);
        waitFor("the scenes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scenes come from the backend, so the grid may be empty until the first cell
                // is laid out.
                return cell(page, "石林全景") != null;
            }
        });
        return page;
    }

    /**
     * Only the grid's laid-out children are searched, so a scene scrolled off screen returns null.
     * Line breaks in a label are removed before the name is compared.
     */
    private static View cell(ListBrowserActivity page, String name) {
        AbsListView grid = page.getAbsListView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_vr_item);
            if (tv != null && name.equals(tv.getText().toString().replace("\n", ""))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a scene and returns the choice dialog it shows. */
    private static Dialog tapScene(View cell) {
        cell.performClick();
        // Idling first lets a dialog show that the click posted, so the latest dialog is the one
        // this tap opened.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** On mobile data a dialog asks first; this confirms it. */
    private static void confirmMobileData() {
        Dialog ask = ShadowDialog.getLatestDialog();
        // Asserting the title makes the test fail here if the latest dialog is some other dialog,
        // instead of confirming the wrong one.
        assertEquals("您正在使用2G/3G/4G网络", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        ask.findViewById(R.id.tv_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(ListBrowserActivity page) {
        List<String> names = new ArrayList<String>();
        AbsListView grid = page.getAbsListView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.tv_vr_item);
            if (tv != null) {
                names.add(tv.getText().toString().replace("\n", ""));
            }
        }
        return names;
    }

    /**
     * Counts every request since the last reset whose op parameter equals op.
     */
    private static int requests(String op) {
        Store st = BackendServer.state();
        int n = 0;
        synchronized (st) {
            for (Store.Received r : st.requests) {
                if (op.equals(r.params.get("op"))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void gridListsTheScenesAndPlayOnlineOpensTheScenePage() throws Exception {
        ListBrowserActivity page = openPanoramaGrid();
        List<String> expected = new ArrayList<String>();
        for (JsonElement e : BackendServer.state().data.getAsJsonArray("vrScenes")) {
            expected.add(e.getAsJsonObject().get("name").getAsString());
        }
        // The names are compared in order, so the grid must keep the backend's order and show
        // every scene.
        assertEquals(expected, names(page));
        assertEquals("8.0M", ((TextView) cell(page, "石林全景").findViewById(R.id.tv_size)).getText().toString());

        Dialog choice = tapScene(cell(page, "石林全景"));
        assertEquals("离线下载", ((TextView) choice.findViewById(R.id.tv_dialog_item_down_left)).getText().toString());
        // The upper item plays online; the lower item downloads, or plays locally once the scene
        // is stored.
        choice.findViewById(R.id.tv_dialog_item_up).performClick();
        confirmMobileData();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        // typeId 6 and the scene name are what DetailWebViewActivity is started with.
        assertEquals(6, web.getIntExtra("typeId", 0));
        assertEquals("石林全景", web.getStringExtra("name"));
        // the scene page loads its full address, which the stand-in answers
        String url = shadowOf((WebView) start(web).findViewById(R.id.fwebview)).getLastLoadedUrl();
        assertEquals("http://www.travel-detail.example/api/h5/vr/vr1.html", url);
        // A real HTTP request confirms the loaded address is served by the local backend.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void offlineDownloadKeepsTheZipThenLocalPlayPingsUnzipsAndStartsThePlayer() throws Exception {
        final ListBrowserActivity page = openPanoramaGrid();
        final View cell = cell(page, "石林全景");
        // The SDK derives the zip address for scene 1001, which is then used to find the cached
        // file.
        final String zipUrl = SceneApi.getZipUrl("1001");
        // The stand-in cannot answer while the test holds its store, so the download stays under way.
        synchronized (BackendServer.state()) {
            tapScene(cell).findViewById(R.id.rl_dialog_item_down).performClick();
            confirmMobileData();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_downloading).getVisibility());
            assertEquals("正在下载...", ((TextView) cell.findViewById(R.id.tv_downloading)).getText().toString());
            assertEquals("0.0%", ((TextView) cell.findViewById(R.id.tv_progress)).getText().toString());
        }
        // Releasing the lock lets the download finish, and the visible play icon marks it done.
        waitFor("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cell.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("100.0%", ((TextView) cell.findViewById(R.id.tv_progress)).getText().toString());
        File zip = new File(SceneConfig.getCache().getFilePath(zipUrl));
        assertTrue(zip.isFile());
        assertEquals(1, requests("vr_scene_getzip"));
        assertFalse(app().getSharedPreferences("isDownload", Context.MODE_PRIVATE).contains("1001"));

        // A downloaded scene is played, not fetched again.
        Dialog choice = tapScene(cell);
        assertEquals("本地播放", ((TextView) choice.findViewById(R.id.tv_dialog_item_down_left)).getText().toString());
        // The same dialog slot is now labelled for local play.
        choice.findViewById(R.id.rl_dialog_item_down).performClick();
        final Intent[] player = new Intent[1];
        waitFor("the player", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                player[0] = shadowOf(app()).getNextStartedActivity();
                return player[0] != null;
            }
        });
        assertEquals(PhotoPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("0", player[0].getStringExtra("fstype"));
        // The scene folder is firPath/secPath/Download, and unzipping must have put pano.png and
        // scene.json under 1001.
        File scene = new File(player[0].getStringExtra("firPath"), player[0].getStringExtra("secPath") + "/Download");
        assertTrue(new File(scene, "1001/pano.png").isFile());
        assertTrue(new File(scene, "1001/scene.json").isFile());
        // Still one getzip request, so local play used the zip already stored.
        assertEquals(1, requests("vr_scene_getzip"));
        // The download report arrives asynchronously, and the server counts it per scene in
        // vrDownloads.
        waitFor("the download count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(BackendServer.state().vrDownloads.get("1001"));
            }
        });
        Store.Received ping = null;
        // Keeps the last report request; if none was sent, ping stays null and the next line
        // throws.
        for (Store.Received r : BackendServer.state().requests) {
            if ("vr_scene_downtongji".equals(r.params.get("op"))) {
                ping = r;
            }
        }
        assertEquals("YOUR_VR_SDK_KEY", ping.params.get("ak"));
        // Only the length of sign is checked, not its value.
        assertEquals(32, ping.params.get("sign").length());

        // The player opens over the stand-in surface; its loading dialog goes once the player is set up.
        Activity opened = start(player[0]);
        // The loading dialog was shown and has already been dismissed by the time start returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertTrue(((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        assertFalse(loading.isShowing());
        // After a second of looper time the player is still open, and back then finishes it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(opened.isFinishing());
        opened.onBackPressed();
        assertTrue(opened.isFinishing());

        // Played again: the unzipped scene starts at once.
        tapScene(cell).findViewById(R.id.rl_dialog_item_down).performClick();
        // The unzipped scene starts without waiting and with the same secPath, and no new zip is
        // requested.
        Intent again = shadowOf(app()).getNextStartedActivity();
        assertEquals(player[0].getStringExtra("secPath"), again.getStringExtra("secPath"));
        assertEquals(1, requests("vr_scene_getzip"));
    }

    @Test
    public void aFailedDownloadKeepsNoFileAndCanBeTriedAgain() throws Exception {
        ListBrowserActivity page = openPanoramaGrid();
        final View cell = cell(page, "洱海全景");
        Store st = BackendServer.state();
        // The array is edited under the lock, so the server does not read it mid-change.
        synchronized (st) {
            st.data.getAsJsonArray("vrScenes").remove(1); // the vendor no longer serves scene 1002
        }
        tapScene(cell).findViewById(R.id.rl_dialog_item_down).performClick();
        confirmMobileData();
        waitFor("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This label on the cell marks the interrupted download.
                return "下载中断".equals(((TextView) cell.findViewById(R.id.tv_downloading)).getText().toString());
            }
        });
        // No partial zip is left in the cache after the failure.
        assertFalse(new File(SceneConfig.getCache().getFilePath(SceneApi.getZipUrl("1002"))).exists());

        // The reset restores the removed scene, and since nothing was stored the dialog still
        // offers a download.
        BackendServer.reset();
        Dialog choice = tapScene(cell);
        assertEquals("离线下载", ((TextView) choice.findViewById(R.id.tv_dialog_item_down_left)).getText().toString());
        choice.findViewById(R.id.rl_dialog_item_down).performClick();
        confirmMobileData();
        waitFor("the second download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cell.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(new File(SceneConfig.getCache().getFilePath(SceneApi.getZipUrl("1002"))).isFile());
    }
}
