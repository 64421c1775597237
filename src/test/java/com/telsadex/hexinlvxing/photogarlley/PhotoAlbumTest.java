/*
 * Runs an attraction's album through every screen with native graphics: the detail page's album
 * tile opens the photo grid, a grid cell opens the full-screen pager, share sends that photo to
 * the timeline through WXEntryActivity, and collect saves it to the download folder. BackendServer
 * is started once for the class, and before each test it is reset and the image loader is bound
 * again. startNext takes the activity that the previous click queued, so the steps must run in
 * click order. Before each step acts, waitFor polls until the state that step needs is in place.
 */
package com.telsadex.hexinlvxing.photogarlley;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.widget.PhotoWallViewPager;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.LaunchUtil;

import static com.telsadex.hexinlvxing.AppTestSupport.bindImageLoader;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.settle;
import static elmero.uiframe.UiTestSupport.startNext;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An attraction's photos as a grid, one photo full screen, share sends it, collect writes its file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class PhotoAlbumTest {
    /**
     * Id of the attraction whose detail page and album the test opens; it is passed as the viewId
     * extra.
     */
    private static final String STONE_FOREST = "5a0100000000000000000001";

    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        // Clears the server's state before each test, then binds the image loader again so that
        // photos load from this server.
        BackendServer.reset();
        bindImageLoader();
    }

    @Test
    public void anAttractionsAlbumOpensAGridThenAPhotoWhoseShareSendsItAndCollectWritesTheFile() throws Exception {
        // The collect step at the end expects a written file in external storage, so the write
        // permission is granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putString("viewId", STONE_FOREST);
        // Opens the detail page by its hexin link with the viewId in the bundle; startNext then
        // takes the ListBrowserActivity that this launch queued.
        new LaunchUtil(app()).launchBrowser("", "hexin://searchviewdetail", args, false);
        Activity detail = startNext(ListBrowserActivity.class);
        // Waiting for the attraction's name makes sure the detail rows are bound before the album
        // tile is clicked.
        waitForText(detail, "石林");
        detail.findViewById(R.id.mLlAlbum).performClick();

        PhotoStraggedActivity grid = startNext(PhotoStraggedActivity.class);
        final RecyclerView cells = (RecyclerView) grid.findViewById(R.id.staggeredView);
        // Waits until the grid has laid out three cells and the second holds a real 96 px photo,
        // so that the click below is not made on the placeholder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cells.getChildCount() == 3 && loaded((ImageView) cells.getChildAt(1));
            }
        });
        // Cell 1 is clicked, so the pager is expected to open at index 1, as the assertion after
        // startNext checks.
        cells.getChildAt(1).performClick();

        final PhotoWallActivity wall = startNext(PhotoWallActivity.class);
        final PhotoWallViewPager pager = (PhotoWallViewPager) wall.findViewById(R.id.photoWallPager);
        assertEquals(1, pager.getCurrentItem());
        final View collect = wall.findViewById(R.id.collectBtn);
        // The chosen page is found by its tag 1, the same index as the cell clicked in the grid.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the chosen photo shows, and once it is on disk the collect button appears
                ImageView shown = (ImageView) pager.findViewWithTag(1);
                return shown != null && loaded(shown) && collect.getVisibility() == View.VISIBLE;
            }
        });

        // shared to the moments, WeChat's stand-in gets the cached 96 x 64 photo, read at half size
        wall.findViewById(R.id.shareBtn).performClick();
        // Share starts another activity; polling until a launch is recorded gives startNext
        // something to take.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        WXEntryActivity window = startNext(WXEntryActivity.class);
        // The size of the static list of sent requests is read before the click, so get(before) is
        // exactly the request this click sends, whatever was sent earlier.
        int before = WXAPIFactory.getSentRequests().size();
        GridView targets = (GridView) window.findViewById(R.id.gridView1);
        // Grid item 1 is the timeline target, as the scene assertion below confirms.
        targets.performItemClick(targets.getChildAt(1), 1, 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(before);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        // The photo is 96 px wide, so a decoded width of 48 shows the shared bytes were read at
        // half size (96 / 2 = 48).
        assertEquals(48, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        collect.performClick();
        // Lets the save finish before the file and the toast are checked.
        settle();
        // The expected name is the photo's file name vw1-2.jpg with .jpg appended once more,
        // inside the download folder the app reports for this activity.
        File saved = new File(com.telsadex.hexinlvxing.utils.FileCacheUtils.getDownloadImagesPath(wall), "vw1-2.jpg.jpg");
        assertTrue(saved.getPath(), saved.length() > 0);
        assertEquals("文件已成功保存至:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    /** True when the view shows a stand-in photo (96 px wide), not the 32 px placeholder. */
    static boolean loaded(ImageView view) {
        // Width tells the two images apart: 96 means a photo from the server, while 32 would be
        // the placeholder; a drawable that is not a BitmapDrawable also counts as not loaded.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 96;
    }
}
