/*
 * Robolectric tests that call the script bridge of the guide and destination web views directly
 * and check which native screen or browser intent each call starts. open builds the screen,
 * asserts the URL it loads and reports that page as started, so calls then count as coming from
 * it. call finds the object registered under the bridge's name and invokes its viewcall method
 * with a JSON string, and next pops the intent that call started. Detail ids are read from the
 * first entries of BackendServer's data.
 */
package com.telsadex.hexinlvxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.ui.activity.TravelWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import backend.BackendServer;
import elmero.uiframe.util.IntentUtil;

import static elmero.uiframe.UiTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The pages of the guide and destination web views open native screens through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Prefix of the content URLs that the detail intents carry.
     */
    private static final String API = "http://www.travelguide.example/api/";

    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        BackendServer.reset();
    }

    @Test
    public void bothWebViewsOpenTheAttractionShopAndFoodAPageNames() throws Exception {
        String viewId = first("views").get("id").getAsString();
        String shopId = first("shops").get("id").getAsString();
        String foodId = first("foods").get("id").getAsString();
        // Both web view screens must route the same three calls to the same detail screens.
        for (Class<? extends Activity> type : new Class[] {TravelWebViewActivity.class, DestinationWebViewActivity.class}) {
            Activity page = open(type, "/h5/city/55d80495673cff223893032a.html");

            // A call with page id yntour00005 and a viewid must start the attraction detail with
            // that id; yntour00004 with a shopid and yntour00006 with a foodid do the same for a
            // shop and a dish.
            call(page, "{\"pageid\":\"yntour00005\",\"viewid\":\"" + viewId + "\"}");
            Intent next = next();
            assertEquals(API + "wtgApi/localViewDetail", IntentUtil.getContentUrl(next));
            assertEquals(viewId, next.getStringExtra("viewId"));

            call(page, "{\"pageid\":\"yntour00004\",\"shopid\":\"" + shopId + "\"}");
            next = next();
            assertEquals(API + "shopApi/shopDetail", IntentUtil.getContentUrl(next));
            assertEquals(shopId, next.getStringExtra("shopId"));

            call(page, "{\"pageid\":\"yntour00006\",\"foodid\":\"" + foodId + "\"}");
            next = next();
            assertEquals(API + "foodApi/foodDetail", IntentUtil.getContentUrl(next));
            assertEquals(foodId, next.getStringExtra("foodId"));
        }
    }

    @Test
    public void aPageOpensAnotherPageInTheAppOrInTheBrowser() throws Exception {
        Activity page = open(DestinationWebViewActivity.class, "/h5/city/55d80495673cff223893032a.html");
        // openStyle "0" keeps the page inside the app: another destination web view, which loads
        // the openUrl under the https API host.
        call(page, "{\"pageid\":\"yntour00003\",\"openStyle\":\"0\",\"title\":\"大理\",\"openUrl\":\"/h5/city/55d817be673cff223893032b.html\"}");
        Intent next = next();
        assertEquals(DestinationWebViewActivity.class.getName(), next.getComponent().getClassName());
        Activity inner = Robolectric.buildActivity(DestinationWebViewActivity.class, next).setup().get();
        assertEquals("https://www.travel-api.example/api/h5/city/55d817be673cff223893032b.html",
                shadowOf((WebView) inner.findViewById(R.id.preview_webview)).getLastLoadedUrl());

        // openStyle "1" hands the URL to any app that can view it.
        call(page, "{\"pageid\":\"yntour00003\",\"openStyle\":\"1\",\"openUrl\":\"http://www.yunnan.example/\"}");
        next = next();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.yunnan.example/", next.getDataString());

        // a call the page cannot read opens nothing
        call(page, "{\"pageid\":\"yntour00005\"}");
        // A null next intent means the call started nothing.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // nor does a page that came over plain http
        WebView web = (WebView) page.findViewById(R.id.preview_webview);
        // Reports the same page as started over http, under the host the screen itself uses.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.travel-api.example/api/h5/city/55d80495673cff223893032a.html", null);
        call(page, "{\"pageid\":\"yntour00005\",\"viewid\":\"" + first("views").get("id").getAsString() + "\"}");
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /** Starts the web view screen as the guide and destination rows do, checks what it loads and starts that page. */
    private static Activity open(Class<? extends Activity> type, String webUrl) {
        Intent intent = new Intent(app(), type).putExtra("title", "昆明").putExtra("webUrl", webUrl);
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        // Each screen loads its pages under its own https host.
        String host = type == TravelWebViewActivity.class ? "https://www.tourapp.example/api" : "https://www.travel-api.example/api";
        WebView web = (WebView) page.findViewById(R.id.preview_webview);
        assertEquals(host + webUrl, shadowOf(web).getLastLoadedUrl());
        // Reports the page as started, since the bridge's behaviour depends on which page is
        // current; the last test shows calls from a page started over http open nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, host + webUrl, null);
        return page;
    }

    /** Calls the object the web view registers under the bridge's name, as the page's script would. */
    private static void call(Activity page, String json) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.preview_webview);
        Object bridge = shadowOf(web).getJavascriptInterface(TravelJSCallTools.INOVKE_CLASS_NAME);
        assertNotNull(bridge);
        // getMethod finds only a public viewcall taking one String.
        Method viewcall = bridge.getClass().getMethod("viewcall", String.class);
        // On current Android versions only methods with this annotation can be reached from a
        // page's script.
        assertNotNull(viewcall.getAnnotation(JavascriptInterface.class));
        // Lets invoke work even when the bridge's class is not public.
        viewcall.setAccessible(true);
        viewcall.invoke(bridge, json);
    }

    private static Intent next() {
        // Pops the intent, so each call removes one started activity from the queue.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static JsonObject first(String kind) {
        // Fails if the server's data has no array of that kind or the array is empty.
        return BackendServer.state().data.getAsJsonArray(kind).get(0).getAsJsonObject();
    }
}
