/*
 * A Robolectric test that shares a restaurant detail page to a WeChat friend through the share
 * window and checks the request sent and the result toast. The detail page is started the way the
 * restaurant list starts it; its share button queues the window, and startNext builds whichever
 * screen was queued, failing if its class differs. The window must offer only the two WeChat
 * targets; clicking target 0 must send exactly one request, close the window and, after settle
 * runs the looper, show the success toast.
 */
package com.telsadex.hexinlvxing.wxapi;

import android.widget.GridView;

import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static com.telsadex.hexinlvxing.AppTestSupport.bindImageLoader;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.settle;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sharing a page to WeChat through the share window (a photo: PhotoAlbumTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ShareTest {

    @BeforeClass
    public static void startStandIn() {
        // Started once for the class; each test resets it.
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        BackendServer.reset();
        // Runs before every test, after the server reset.
        bindImageLoader();
    }

    @Test
    public void aDetailPageSharedToAWeChatFriendCarriesItsUrlAndTheResultShows() throws Exception {
        // The first restaurant of the server's data supplies the page's id, name, share path,
        // image and summary.
        JsonObject rest = BackendServer.state().data.getAsJsonArray("restaurants").get(0).getAsJsonObject();
        DetailWebViewActivity.actionStartActivity(app(), rest.get("reId").getAsString(),
                rest.get("restName").getAsString(), rest.get("shareUrl").getAsString(), "food",
                rest.get("restImage").getAsString(), "本地人美食", rest.get("resume").getAsString(), 1);
        DetailWebViewActivity page = startNext(DetailWebViewActivity.class);
        page.getShare().performClick();

        WXEntryActivity window = startNext(WXEntryActivity.class);
        List<String> texts = shownTexts(window.getWindow().getDecorView());
        // The text of each check lists everything shown, so a failure shows what the window holds.
        assertTrue(texts.toString(), texts.contains("微信好友") && texts.contains("朋友圈"));
        assertFalse(texts.toString(), texts.contains("新浪微博") || texts.contains("QQ"));
        // The number of requests sent so far, so that only the request this click adds is checked.
        int before = WXAPIFactory.getSentRequests().size();
        clickTarget(window, 0);

        SendMessageToWX.Req req = lastRequest(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The page URL is the server's share path under the detail site's host.
        assertEquals("http://www.travel-detail.example/api" + rest.get("shareUrl").getAsString(),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        String appName = app().getString(R.string.app_name);
        assertEquals(appName, req.message.title);
        assertEquals(appName, req.message.description);
        assertNotNull(req.message.thumbData);
        assertTrue(window.isFinishing());
        // The toast appears only after the main looper has run, which settle does for about 0.3 s.
        settle();
        assertEquals(app().getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
    }

    private static void clickTarget(WXEntryActivity window, int position) {
        GridView targets = (GridView) window.findViewById(R.id.gridView1);
        // The grid must hold exactly two targets; position 0 is the friend target, as the session
        // scene asserted above shows.
        assertEquals(2, targets.getAdapter().getCount());
        targets.performItemClick(targets.getChildAt(position), position, 0);
    }

    private static SendMessageToWX.Req lastRequest(int before) {
        List<BaseReq> sent = WXAPIFactory.getSentRequests();
        // Exactly one request must have been added since before, and it sits at index before.
        assertEquals(before + 1, sent.size());
        return (SendMessageToWX.Req) sent.get(before);
    }
}
