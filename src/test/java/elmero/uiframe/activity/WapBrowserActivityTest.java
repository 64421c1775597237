/*
 * Opens a plain http link through the test helper and checks that the browser page's web view was
 * asked to load that very link, unchanged.
 */
package elmero.uiframe.activity;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static elmero.uiframe.UiTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A web link opened through LaunchUtil shows in the framework's browser page (HXBSBrowserLauncher). */
@RunWith(RobolectricTestRunner.class)
public class WapBrowserActivityTest {

    @Test
    public void anHttpLinkLoadsInTheBrowserPage() {
        String link = "http://www.travelguide.example/h5/view/vw1.html";
        WapBrowserActivity page = open(link, WapBrowserActivity.class);
        WebView web = (WebView) page.findViewById(elmero.uiframe.R.id.uif_webview);
        // Robolectric's shadow records the last URL given to the web view's loadUrl.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
