/*
 * Checks the attraction list page against the local backend server: pages loading as the list is
 * scrolled to its end, and the error page with its retry. The server starts once for the class and
 * is reset before each test. Tests poll the adapter's row count instead of sleeping, and read the
 * recorded list requests to see which pages were fetched.
 */
package elmero.uiframe.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telsadex.hexinlvxing.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static com.telsadex.hexinlvxing.local.LocalAttactionListTest.listRequests;
import static elmero.uiframe.UiTestSupport.open;
import static elmero.uiframe.UiTestSupport.settle;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list page's loading rules, on the attraction list (pages of 5 rows, 28 attractions in all). */
@RunWith(RobolectricTestRunner.class)
public class ListBrowserActivityTest {

    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        BackendServer.reset();
    }

    /**
     * Polls through waitFor until the adapter's count equals rows exactly.
     */
    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLastOne() throws Exception {
        ListBrowserActivity page = open("hexin://localattaction", ListBrowserActivity.class);
        ListView list = (ListView) page.getAbsListView();
        waitForRows(list, 5);
        // Each selection of the last row fetches the next page, so the count goes to 10, 15, 20
        // and then 25 rows.
        for (int rows = 10; rows <= 25; rows += 5) {
            list.setSelection(list.getAdapter().getCount() - 1);
            waitForRows(list, rows);
        }
        // The sixth page is the last one and holds 28 - 25 = 3 rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRows(list, 28);
        // Reaching the end with all 28 rows loaded must fetch nothing more.
        list.setSelection(27);
        settle();
        assertEquals(28, list.getAdapter().getCount());

        List<String> pages = new ArrayList<String>();
        for (Store.Received r : listRequests()) {
            pages.add(r.params.get("p") + "/" + r.params.get("l"));
        }
        // p is the page number and l the page size, so this expects six requests in order, none
        // repeated and none past the last page.
        assertEquals("[1/5, 2/5, 3/5, 4/5, 5/5, 6/5]", pages.toString());
        Set<String> shown = new HashSet<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds a fresh row for each position; the titles are compared as
            // sets with the server's view names, so their order is ignored.
            View row = adapter.getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.tv_attr_title)).getText().toString());
        }
        Set<String> all = new HashSet<String>();
        for (JsonElement e : BackendServer.state().data.getAsJsonArray("views")) {
            all.add(e.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(all, shown);
    }

    @Test
    public void aReplyWithAFailedStateShowsItsMessageAndRetryLoadsAgain() throws Exception {
        // The server answers the list path with this failure message, which the page must show
        // instead of the list, with no error-code text.
        BackendServer.state().failures.put("wtgapi/localviewlist", "系统维护中，请稍后再试");
        ListBrowserActivity page = open("hexin://localattaction", ListBrowserActivity.class);
        waitForText(page, "系统维护中，请稍后再试");
        ListView list = (ListView) page.getAbsListView();
        assertFalse(list.isShown());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(shownTexts(page.getWindow().getDecorView()).toString().contains("错误码"));

        // The failure is cleared before the retry so the reload gets a normal reply and brings
        // back the first 5 rows.
        BackendServer.state().failures.clear();
        page.findViewById(elmero.uiframe.R.id.uif_errorpage_retry).performClick();
        waitForRows(list, 5);
        assertTrue(list.isShown());
    }
}
