package com.telsadex.hexinlvxing.searchattraction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.photogarlley.PhotoStraggedActivity;
import com.telsadex.hexinlvxing.searchgonglue.factory.SearchViewGongLuePageDataFactory;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.LaunchUtil;

import static com.telsadex.hexinlvxing.AppTestSupport.click;
import static com.telsadex.hexinlvxing.AppTestSupport.logIn;
import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.startNext;
import static elmero.uiframe.UiTestSupport.waitFor;
import static elmero.uiframe.UiTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attraction detail page (hexin://searchviewdetail) with its photos, nearby attractions and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AttractionDetailTest {
    /**
     * Ids of two attractions that list each other first among their nearby attractions, as the
     * first test checks.
     */
    private static final String SHILIN = "5a0100000000000000000001";
    private static final String DIANCHI = "5a0100000000000000000002";

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void resetServer() {
        // Clears comments and collections so that each test starts with none on the server.
        BackendServer.reset();
    }

    @Test
    public void listRowOpensDetailWhosePhotosAndNearbyAttractionsOpenTheirPages() throws Exception {
        // Starts from the attraction list, so the viewId has to come from the row click rather
        // than from a direct launch.
        new LaunchUtil(app()).launchBrowser("", "hexin://localattaction", null, false);
        Activity list = startNext(ListBrowserActivity.class);
        waitForText(list, "石林");
        click(list, "石林");

        // openDetail with no id takes the page queued by the row click.
        Activity detail = openDetail();
        assertEquals("石林", text(detail, R.id.ibt_title));
        assertEquals("石林", text(detail, R.id.mTvViewName));
        assertEquals("20位驴友点评过", text(detail, R.id.mTvScore));
        // The activity has more than one mTvScore, and the first holds the review count; row
        // climbs from pb5 to its list row so this lookup finds the average, 4.5 = (60 + 24 + 6) /
        // 20.
        assertEquals("4.5", text(row(detail.findViewById(R.id.pb5)), R.id.mTvScore));
        // 12 of the 20 ratings are five stars, so the bar shows 12 / 20 = 60.
        assertEquals(60, ((ProgressBar) detail.findViewById(R.id.pb5)).getProgress());
        // The background's image path is kept as the view's tag, so it can be read without loading
        // the image.
        assertEquals("/img/view/vw1.jpg", detail.findViewById(R.id.mIvBg).getTag());
        assertEquals("滇池", text(detail, R.id.mTvView1));
        assertEquals("云南民族村", text(detail, R.id.mTvView2));
        assertEquals("翠湖公园", text(detail, R.id.mTvView3));

        detail.findViewById(R.id.mLlAlbum).performClick();
        Intent album = shadowOf(app()).getNextStartedActivity();
        assertEquals(PhotoStraggedActivity.class.getName(), album.getComponent().getClassName());
        // The album receives the full URLs of the attraction's three photos as a String[] extra.
        assertEquals(Arrays.asList("http://www.travelguide.example/img/view/vw1-1.jpg",
                "http://www.travelguide.example/img/view/vw1-2.jpg",
                "http://www.travelguide.example/img/view/vw1-3.jpg"),
                Arrays.asList((String[]) album.getSerializableExtra("urls")));

        // The first nearby image opens a new detail page for that attraction, and its own nearby
        // list starts with the page just left.
        detail.findViewById(R.id.mIvView1).performClick();
        Activity nearby = openDetail();
        assertEquals(DIANCHI, nearby.getIntent().getStringExtra("viewId"));
        assertEquals("滇池", text(nearby, R.id.ibt_title));
        assertEquals("石林", text(nearby, R.id.mTvView1));
    }

    @Test
    public void serviceTilesOpenTheStrategyAndTheAudioGuideOfTheAttraction() throws Exception {
        Activity detail = openDetail(SHILIN);
        detail.findViewById(R.id.mLlGongLue).performClick();
        Intent strategy = shadowOf(app()).getNextStartedActivity();
        // The strategy tile opens a list page built by SearchViewGongLuePageDataFactory and passes
        // the same viewId.
        assertEquals(SearchViewGongLuePageDataFactory.class.getName(), IntentUtil.getContentFactoryClass(strategy));
        assertEquals(SHILIN, strategy.getStringExtra("viewId"));

        detail.findViewById(R.id.mIvYuYinDaoLan).performClick();
        Intent audio = shadowOf(app()).getNextStartedActivity();
        assertEquals(SceneryDetailActivity.class.getName(), audio.getComponent().getClassName());
        // The audio guide is opened by its own id together with the attraction's name.
        assertEquals("5a0600000000000000000001", audio.getStringExtra("id"));
        assertEquals("石林", audio.getStringExtra("name"));
        // no live video here: its tile is switched off
        assertFalse(detail.findViewById(R.id.mIvShiShiYingXiang).isClickable());
    }

    @Test
    public void loggedOutRaterIsSentToLoginAndNothingIsPosted() throws Exception {
        Activity detail = openDetail(SHILIN);
        Dialog dialog = openScoreDialog(detail);
        ((RatingBar) dialog.findViewById(R.id.star)).setRating(3);
        dialog.findViewById(R.id.btn_post).performClick();

        // Logged out, posting closes the dialog and starts login, and the server records no
        // comment.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BackendServer.state().comments.isEmpty());
    }

    @Test
    public void loggedInRatingReachesTheServerAndThePageThenCountsItAsRated() throws Exception {
        // logIn returns the user's id, which must match the poster of the comment.
        final String userId = logIn("13800138000");
        final Activity detail = openDetail(SHILIN);
        final Dialog dialog = openScoreDialog(detail);
        ((RatingBar) dialog.findViewById(R.id.star)).setRating(2);
        // The dialog's label changes with the stars; two stars show this text.
        assertEquals("不推荐", text(dialog.getWindow().getDecorView(), R.id.tv_star));
        dialog.findViewById(R.id.btn_post).performClick();
        // Waits for the dialog to close before the server's comments are read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });

        Store.Comment comment = BackendServer.state().comments.get(0);
        assertEquals(SHILIN, comment.r);
        assertEquals(userId, comment.pId);
        assertEquals(2, comment.g);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // 12, 6 and 2 ratings of 5, 4 and 3 stars and this 2: (60 + 24 + 6 + 2) / 21
        assertEquals("4.4", text(row(detail.findViewById(R.id.pb5)), R.id.mTvScore));

        // checkComment on a new visit reports the rating: the button no longer opens the dialog
        final Activity again = openDetail(SHILIN);
        // Each try resets ShadowDialog and clicks again, because the rated state arrives after the
        // page opens; the loop ends on the first click that opens no dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowDialog.reset();
                again.findViewById(R.id.mTvToScore).performClick();
                return ShadowDialog.getLatestDialog() == null;
            }
        });
        // That click shows the has_collect string as a toast instead of the dialog.
        assertEquals(again.getString(R.string.has_collect), ShadowToast.getTextOfLatestToast());
        // Still one comment, so the second visit posted nothing.
        assertEquals(1, BackendServer.state().comments.size());
    }

    @Test
    public void titleBarCollectsUncollectsAndSharesTheAttraction() throws Exception {
        final String userId = logIn("13800138001");
        final Activity detail = openDetail(SHILIN);
        // The title bar's collect icon; the resource its drawable was created from shows whether
        // the attraction is collected.
        final ImageView collect = (ImageView) detail.findViewById(R.id.del_collection);

        collect.performClick();
        // Waits until the server holds one view-type collection for this user.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.state().collectionsOf(userId, "view").size() == 1;
            }
        });
        Store.Collect c = BackendServer.state().collectionsOf(userId, "view").get(0);
        assertEquals(SHILIN, c.tId);
        assertEquals("石林", c.name);
        // The success toast is awaited on its own before the icon is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(R.drawable.tab_icon_already_collect_2x, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Uncollecting must leave the user with no collections at all and show the cancel
                // toast.
                return BackendServer.state().collectionsOf(userId, null).isEmpty()
                        && detail.getString(R.string.has_cancel_collection).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(R.drawable.tab_icon_collect_2x, shadowOf(collect.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.del_share).performClick();
        // Share passes a ShareInfo carrying the attraction's H5 page, its name and a summary to
        // WXEntryActivity.
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = (ShareInfo) share.getSerializableExtra("shareinfo");
        assertEquals("http://www.scenic-guide.example/api/h5/view/vw1.html", info.targetUrl);
        assertEquals("石林", info.title);
        assertEquals("建议游览2小时", info.summary);
    }

    @Test
    public void unknownAttractionShowsTheServersMessage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", "5a01000000000000000000ff");
        new LaunchUtil(app()).launchBrowser("", "hexin://searchviewdetail", bundle, false);
        final Activity detail = startNext(ListBrowserActivity.class);
        // For an id the server does not know, the server's error text is shown on the page and the
        // title stays empty.
        waitForText(detail, "景点不存在");
        assertEquals("", text(detail, R.id.ibt_title));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openDetail(String viewId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("viewId", viewId);
        // Queues the detail launch for viewId; openDetail() then starts it and waits for its rows.
        new LaunchUtil(app()).launchBrowser("", "hexin://searchviewdetail", bundle, false);
        return openDetail();
    }

    /** Starts the detail page asked for last and waits for its rows. */
    private static Activity openDetail() throws Exception {
        final Activity detail = startNext(ListBrowserActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) detail.findViewById(android.R.id.list);
                // The page counts as open once its adapter has any row.
                return list.getAdapter().getCount() > 0;
            }
        });
        return detail;
    }

    private static Dialog openScoreDialog(Activity detail) {
        // Resetting first means getLatestDialog can only return a dialog shown by this click.
        ShadowDialog.reset();
        detail.findViewById(R.id.mTvToScore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Converts the CharSequence so that assertEquals compares plain strings.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The list row that holds view. */
    private static View row(View view) {
        // Climbs parents until the view directly under a ListView, the row, so later lookups stay
        // inside that row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
