/*
 * Builds CultureActivity against the seeded BackendServer, waits until one card from each of its
 * three pages is shown, then clicks cards and tab titles and checks the intents they start and the
 * pager's position. A final recreate checks that the first page's cards load again.
 */
package com.telsadex.hexinlvxing.culture;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telsadex.hexinlvxing.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.nextStarted;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;

/** Culture: three tabs listing the stand-in's ethnic groups, cultures and arts; a card opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CultureTest {

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        BackendServer.reset();
    }

    @Test
    public void tabsListNationsCulturesAndArtsAndACardOpensItsPage() throws Exception {
        // setup runs the activity through create, start and resume, which triggers the page loads.
        ActivityController<CultureActivity> controller = Robolectric.buildActivity(CultureActivity.class).setup();
        Activity culture = controller.get();
        ViewPager pager = (ViewPager) culture.findViewById(R.id.mScreenPager);
        // Each tab fills from its own server response, so one card name is waited on for each tab.
        waitForText(culture, "彝族");
        waitForText(culture, "东巴文化");
        waitForText(culture, "云南映象");

        click(culture, "白族");
        // A card starts DetailWebViewActivity with the card's id, its relative shareUrl and the
        // type "culture".
        Intent page = nextStarted();
        assertEquals("com.telsadex.hexinlvxing.base.DetailWebViewActivity", page.getComponent().getClassName());
        assertEquals("5a0a00000000000000000002", page.getStringExtra("id"));
        assertEquals("/h5/ction/nn2.html", page.getStringExtra("shareUrl"));
        assertEquals("culture", page.getStringExtra("type"));

        click(culture, "文化");
        // Clicking a tab title moves the pager; the second and third titles select indexes 1 and
        // 2.
        assertEquals(1, pager.getCurrentItem());
        click(culture, "东巴文化");
        assertEquals("/h5/cture/ce1.html", nextStarted().getStringExtra("shareUrl"));
        click(culture, "艺术");
        assertEquals(2, pager.getCurrentItem());
        click(culture, "云南映象");
        assertEquals("/h5/cart/at1.html", nextStarted().getStringExtra("shareUrl"));

        // Turning the device rebuilds the screen; the tabs come back with their cards.
        controller.recreate();
        // recreate produces a new activity instance, so the controller is asked again instead of
        // reusing culture.
        waitForText(controller.get(), "彝族");
    }
}
