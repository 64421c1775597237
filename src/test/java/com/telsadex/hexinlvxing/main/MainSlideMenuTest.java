package com.telsadex.hexinlvxing.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsadex.hexinlvxing.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.activity.TabBrowserActivity;

import static elmero.uiframe.UiTestSupport.open;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The main screen's slide menu: SlideMenuHelper hosts the personal menu page (a ListBrowserActivity
 * of TopicPageDataFactory) beside the main screen; the head image opens and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSlideMenuTest {

    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    /** True once the menu page shows and the main screen has slid aside; false once it is back. */
    private static Callable<Boolean> menuShown(final ListView menu, final View content, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int[] at = new int[2];
                content.getLocationInWindow(at);
                return menu.isShown() == shown && (at[0] > 0) == shown;
            }
        };
    }

    @Test
    public void theHeadImageOpensAndClosesTheMenu() throws Exception {
        TabBrowserActivity main = open("hexin://travelmaincontainer", TabBrowserActivity.class);
        View content = main.findViewById(R.id.shadow);
        ListView menu = findMenuList(main.getWindow().getDecorView());
        assertEquals(14, menu.getAdapter().getCount());
        assertFalse(menu.isShown());
        View head = main.getLocalActivityManager().getActivity("tab0").findViewById(R.id.headImage);

        head.performClick();
        waitFor(menuShown(menu, content, true));

        head.performClick();
        waitFor(menuShown(menu, content, false));
    }

    /** The list of the menu page, the one ListBrowserActivity under the main screen's window. */
    private static ListView findMenuList(View view) {
        if (view instanceof ListView && view.getContext() instanceof ListBrowserActivity) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findMenuList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
