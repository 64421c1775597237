/*
 * Checks how LaunchUtil turns a title, link and extras into an intent. A registered hexin path
 * yields the list page with its content URL, page-data factory, extras and title. Unknown paths or
 * schemes yield no intent and start no activity.
 */
package elmero.uiframe.util;

import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.local.factory.LocalAttactionPageDataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elmero.uiframe.activity.ListBrowserActivity;

import static elmero.uiframe.UiTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links reach the launcher registered for their scheme and path (HXBrowserLauncher, HXCSBrowserLauncher). */
@RunWith(RobolectricTestRunner.class)
public class LaunchUtilTest {

    @Test
    public void aRegisteredPathGivesItsLaunchersPage() {
        Bundle extras = new Bundle();
        extras.putString("routeId", "5a0500000000000000000001");
        Intent it = new LaunchUtil(app()).getLaunchIntent("景点", "hexin://localattaction", extras, false);
        assertEquals(ListBrowserActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://www.travelhub.example/api/wtgApi/localViewList", IntentUtil.getContentUrl(it));
        assertEquals(LocalAttactionPageDataFactory.class.getName(), IntentUtil.getContentFactoryClass(it));
        // The caller's extras are carried into the intent as they are.
        assertEquals("5a0500000000000000000001", it.getStringExtra("routeId"));
        assertEquals("景点", IntentUtil.getTitle(it));
    }

    @Test
    public void anUnregisteredPathOrSchemeOpensNothing() {
        LaunchUtil launchUtil = new LaunchUtil(app());
        // The cases are an unregistered path, the registered path in other letter case (so
        // matching is case-sensitive), an empty path and an unregistered scheme.
        for (String link : new String[] {"hexin://mytrip", "hexin://LocalAttaction", "hexin://", "ftp://www.travelhub.example/a"}) {
            // The link is the assertion message, so a failure names its case.
            assertNull(link, launchUtil.getLaunchIntent("", link, null, false));
            launchUtil.launchBrowser("", link, null, false);
            // getNextStartedActivity is null when launchBrowser started no activity.
            assertNull(link, shadowOf(app()).getNextStartedActivity());
        }
    }
}
