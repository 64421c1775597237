/*
 * Tests HotSearchActivity and its result screens against BackendServer. A word typed in the box, a
 * hot word or a history entry starts LocalSearchResultActivity, or
 * LocalRecommendSearchResultActivity when range is 2. Result rows open different screens depending
 * on their kind. Searched words are kept in shared preferences, newest first with a trailing comma
 * each, and history() reads them back. Each test builds a fresh search screen after the server is
 * reset.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.nextStarted;
import static com.telsadex.hexinlvxing.AppTestSupport.start;
import static com.telsadex.hexinlvxing.AppTestSupport.target;
import static elmero.uiframe.UiTestSupport.shownTexts;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search: hot words, typed words, empty box, history, results by kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SearchTest {

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        BackendServer.reset();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The kept words, newest first. */
    private static String history() {
        // Reads the string stored under SEARCH_HISTORY in the preferences file of the same name,
        // "" when nothing is kept. Runs of commas collapse to one, so "石林,,玉龙雪山," compares as
        // "石林,玉龙雪山,".
        String kept = context().getSharedPreferences(HotSearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(HotSearchActivity.SEARCH_HISTORY, "");
        return kept.replaceAll(",+", ",");
    }

    private static ActivityController<HotSearchActivity> openSearch() throws Exception {
        // Range 1 is the plain search; opening waits until the hot word 石林 shows, meaning the hot
        // words have arrived.
        Intent intent = new Intent(context(), HotSearchActivity.class).putExtra("range", 1);
        ActivityController<HotSearchActivity> controller = Robolectric.buildActivity(HotSearchActivity.class, intent).setup();
        waitForText(controller.get(), "石林");
        return controller;
    }

    /** Types the word and presses the keyboard's search key; returns the result screen. */
    private static Activity search(Activity screen, String word) {
        EditText box = (EditText) screen.findViewById(R.id.search_keyword);
        box.setText(word);
        // Acts as the keyboard's search key. The started intent must target the result screen with
        // the word, and start then runs it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = nextStarted();
        assertEquals(LocalSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(word, intent.getStringExtra("search_keyword"));
        return start(intent);
    }

    @Test
    public void typedWordListsMatchesByKindAndEachOpensItsScreen() throws Exception {
        Activity results = search(openSearch().get(), "洱海");
        // Waits for the travel-note title, then checks each kind's heading and one match under it.
        waitForText(results, "大理洱海慢游2日");
        List<String> shown = shownTexts(results.getWindow().getDecorView());
        for (String text : new String[] {"攻略", "洱海", "美食", "砂锅鱼", "本地人美食", "洱海砂锅鱼", "风景",
                "建议游览4小时", "游记", "大理洱海慢游2日"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals("洱海,", history());

        // Each click is checked by the target screen and the extra that identifies the item.
        click(results, "砂锅鱼");
        Intent food = nextStarted();
        assertEquals("FoodDetailActivity", target(food));
        assertEquals("5a0200000000000000000005", ((FoodEntity) food.getSerializableExtra("foodEntity")).getId());
        click(results, "洱海砂锅鱼");
        Intent restaurant = nextStarted();
        assertEquals("DetailWebViewActivity", target(restaurant));
        assertEquals(1, restaurant.getIntExtra("typeId", -1));
        click(results, "建议游览4小时");
        Intent view = nextStarted();
        assertEquals("SearchViewPageDataFactory", target(view));
        assertEquals("5a0100000000000000000007", view.getStringExtra("viewId"));
        click(results, "大理洱海慢游2日");
        assertEquals("TripOverViewActivity", target(nextStarted()));
        // Opening the travel note records a view at the server; the wait ends once that note's
        // count is 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(BackendServer.state().viewCounts.get("5a0500000000000000000003"));
            }
        });
        // Clicks the 洱海 row inside the result list rather than any other view with that text.
        click(results.findViewById(R.id.mXListView), "洱海");
        Intent guide = nextStarted();
        assertEquals("SearchViewGongLuePageDataFactory", target(guide));
        assertEquals("5a0100000000000000000007", guide.getStringExtra("viewId"));
    }

    @Test
    public void hotWordEmptyBoxAndHistory() throws Exception {
        ActivityController<HotSearchActivity> controller = openSearch();
        HotSearchActivity screen = controller.get();

        // A hot word starts the same result screen and is kept in the history like a typed word.
        click(screen, "玉龙雪山");
        Intent hot = nextStarted();
        assertEquals("玉龙雪山", hot.getStringExtra("search_keyword"));
        waitForText(start(hot), "风景");
        assertEquals("玉龙雪山,", history());

        search(screen, "石林");
        // The newer word goes in front.
        assertEquals("石林,玉龙雪山,", history());

        // An empty box is not kept; the search it sends is refused with the server's message.
        final Activity empty = search(screen, "");
        assertEquals("石林,玉龙雪山,", history());
        // The refusal arrives as a toast, and no results section appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请输入关键字".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(shownTexts(empty.getWindow().getDecorView()).contains("风景"));

        // The history shows the words newest first when the screen shows again; a word searches again.
        controller.pause().resume();
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.lv);
        // Runs the work posted on resume before the history list is read.
        ShadowLooper.idleMainLooper();
        List<String> kept = shownTexts(list);
        assertTrue(kept.toString(), kept.indexOf("石林") >= 0 && kept.indexOf("石林") < kept.indexOf("玉龙雪山"));
        click(list, "玉龙雪山");
        assertEquals("玉龙雪山", nextStarted().getStringExtra("search_keyword"));
        // Searching a kept word again moves it to the front rather than adding a second copy.
        assertEquals("玉龙雪山,石林,", history());

        click(screen, "清除搜索历史");
        assertEquals("", history());
        // The history list's adapter holds one row beyond the words, so after clearing, count
        // minus one is 0.
        assertEquals(0, ((android.widget.ListView) screen.findViewById(R.id.lv)).getAdapter().getCount() - 1);
    }

    @Test
    public void artAndShowResultsOpenTheirPages() throws Exception {
        Activity results = search(openSearch().get(), "云南映象");
        waitForText(results, "180元起");
        List<String> shown = shownTexts(results.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("艺术") && shown.contains("演出"));
        click(results, "原生态歌舞集");
        Intent art = nextStarted();
        assertEquals("DetailWebViewActivity", target(art));
        // Art rows open DetailWebViewActivity with their page path and typeId 0; show rows open
        // DetailActivity.
        assertEquals("/h5/cart/at1.html", art.getStringExtra("shareUrl"));
        assertEquals(0, art.getIntExtra("typeId", -1));
        click(results, "180元起");
        assertEquals("DetailActivity", target(nextStarted()));
    }

    @Test
    public void wordWithoutMatchesShowsNoData() throws Exception {
        // With no matches, the server's answer shows as the toast 暂无数据 and no sections are listed.
        final Activity results = search(openSearch().get(), "火星");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(shownTexts(results.getWindow().getDecorView()).contains("风景"));
    }

    @Test
    public void recommendationSearchListsSpecialsAndOneOpensItsPage() throws Exception {
        // Range 2 searches recommendations and keeps its words under RECOMMEND_SEARCH_HISTORY; the
        // check collapses commas the same way history() does.
        Intent intent = new Intent(context(), HotSearchActivity.class).putExtra("range", 2);
        Activity screen = Robolectric.buildActivity(HotSearchActivity.class, intent).setup().get();
        waitForText(screen, "火把节");
        click(screen, "泼水节");
        Intent next = nextStarted();
        assertEquals(LocalRecommendSearchResultActivity.class.getName(), next.getComponent().getClassName());
        Activity results = start(next);
        waitForText(results, "特别推荐");
        click(results.findViewById(R.id.mXListView), "泼水节");
        Intent page = nextStarted();
        assertEquals("DetailWebViewActivity", target(page));
        assertEquals("/h5/special/sl2.html", page.getStringExtra("shareUrl"));
        assertEquals("泼水节,", context().getSharedPreferences(HotSearchActivity.RECOMMEND_SEARCH_HISTORY,
                Context.MODE_PRIVATE).getString(HotSearchActivity.RECOMMEND_SEARCH_HISTORY, "").replaceAll(",+", ","));
    }
}
