/*
 * Drives a paged list page. onCreate finds the list view and any PullRefreshLayout around it,
 * builds the factory by reflection and calls startLoad. Every load increments mGeneration and is
 * tagged with it, so answers posted back by an older PageParser are dropped. PageParser runs on
 * the loader thread, on a cached copy and then on the network answer, and posts rows or errors
 * through mUIHandler. On the UI thread, onPageLoaded and onPageError keep mPages, mCachedPages and
 * the paging flags, and updateAdapter flattens the pages into ItemAdapter. Methods that may be
 * called from other threads first repost themselves to the main looper.
 */
package elmero.uiframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import elmero.internal.util.IoUtils;
import elmero.loader.dataloader.DataLoader;
import elmero.uiframe.R;
import elmero.uiframe.baseactivity.DefaultErrorViewBuild;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.datafactory.AbstractListDataFactory;
import elmero.uiframe.datafactory.AbstractListItemCreator;
import elmero.uiframe.datafactory.AbstractMemListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.ErrorInfo;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.IntentUtil;
import elmero.uiframe.util.ToastUtil;
import elmero.uiframe.widget.PullRefreshLayout;
import elmero.util.AspLog;
import elmero.util.StreamUtil;

/**
 * A list page whose rows come from a list data factory named in the intent. JSON factories are
 * loaded page by page through DataLoader (more pages are fetched when the list is scrolled to its
 * end); in-memory factories get their data from an item creator. The layout (IntentUtil layout
 * id, default uif_pullrefresh_listview_layout) holds a ListView or GridView, found by the id
 * android:id/list or else as the first AbsListView in it; a PullRefreshLayout around it reloads
 * the first page when pulled.
 */
public class ListBrowserActivity extends FrameActivity {
    private static final String TAG = "ListBrowserActivity";
    /**
     * Rows asked for per page; handed to the factory, which builds each page URL.
     */
    private static final int PAGE_SIZE = 20;
    /** Error code of a reply whose state is a failure without a code of its own (not shown). */
    private static final int ERROR_STATE = -4;

    /**
     * Main-thread handler used by PageParser and by the any-thread methods to reach the UI thread;
     * its queue is cleared in onDestroy.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private AbstractListDataFactory mFactory;
    private AbsListView mAbsListView;
    private PullRefreshLayout mPullRefreshLayout;
    private ItemAdapter mAdapter;
    private String mContentUrl;

    /** The rows of each loaded page, page 0 first. */
    private final List<List<AbstractListItemData>> mPages = new ArrayList<List<AbstractListItemData>>();
    /** Pages that are shown from the loader's cache and wait for the network answer. */
    private final List<Integer> mCachedPages = new ArrayList<Integer>();
    private ListDownToBottomHintItem mBottomHint;
    /**
     * True when the last page answer carried a PageInfo; an unpaged list never gets the bottom
     * hint.
     */
    private boolean mPaged;
    private boolean mHasMore;
    /**
     * 0-based index of the page to request next, taken from the last PageInfo's curPage.
     */
    private int mNextPage;
    /** The page being loaded, or -1. */
    private int mLoadingPage = -1;
    /**
     * Set when a page after the first fails, so reaching the end of the list does not retry at
     * once; any scroll movement clears it.
     */
    private boolean mLoadMoreFailed;
    /**
     * True while a pull-to-refresh runs, so the next finished or failed answer closes the pull
     * header.
     */
    private boolean mPullRefreshing;
    /** Increased by every reload, so answers of an older load are dropped. */
    private int mGeneration;
    private PageParser mParser;

    public static Intent getLaunchMeIntent(Context context, String title, String contentUrl,
            String factoryClassName, String itemCreatorClassName) {
        return getLaunchMeIntentExt(context, title, contentUrl, factoryClassName, itemCreatorClassName);
    }

    /** The intent of a list page; the item creator is for in-memory factories (may be null). */
    public static Intent getLaunchMeIntentExt(Context context, String title, String contentUrl,
            String factoryClassName, String itemCreatorClassName) {
        Intent it = new Intent(context, ListBrowserActivity.class);
        if (title != null) {
            IntentUtil.setTitle(it, title);
        }
        IntentUtil.setContentUrl(it, contentUrl);
        IntentUtil.setContentFactoryClass(it, factoryClassName);
        if (itemCreatorClassName != null) {
            IntentUtil.setItemCreatorClass(it, itemCreatorClassName);
        }
        return it;
    }

    /**
     * Sets the layout, creates the factory, lets it set itself up (onActivityCreate, which may
     * look up views of the layout) and then loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = IntentUtil.getLayoutID(getIntent());
        // A layout id of 0, meaning none in the intent, selects the default layout.
        super.setContentView(layoutId != 0 ? layoutId : R.layout.uif_pullrefresh_listview_layout);
        // Must run after setContentView, since it searches the new layout.
        findListViews();
        mContentUrl = IntentUtil.getContentUrl(getIntent());
        mFactory = createFactory();
        // Without a factory the error page is shown and nothing is loaded.
        if (mFactory == null) {
            showErrorMsg(new DefaultErrorItem(this, getString(R.string.uif_errorpage_default_msg), 0));
            return;
        }
        mFactory.onActivityCreate(savedInstanceState);
        // In-memory factories fill the list at once, so no loading indicator is shown for them.
        startLoad(!(mFactory instanceof AbstractMemListDataFactory));
    }

    private void findListViews() {
        View list = findViewById(android.R.id.list);
        if (list instanceof AbsListView) {
            mAbsListView = (AbsListView) list;
        } else {
            // Depth-first search from the content view; the first ListView or GridView in child
            // order wins.
            mAbsListView = (AbsListView) findFirst(getContentView(), AbsListView.class);
        }
        if (mAbsListView == null) {
            AspLog.e(TAG, "the layout has no list view");
            return;
        }
        mAdapter = new ItemAdapter();
        mAbsListView.setAdapter(mAdapter);
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any touch scroll or fling lets a failed next-page load be tried again.
                if (scrollState != SCROLL_STATE_IDLE) {
                    mLoadMoreFailed = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fires when the last visible row is the last or second-to-last row. For example,
                // 20 rows with first visible 12 and 8 visible gives 20 >= 19, so the next page is
                // asked for. It fires often while scrolling, and loadNextPageIfNeeded filters the
                // repeats.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    loadNextPageIfNeeded();
                }
            }
        });
        View parent = mAbsListView;
        // Walks up the view tree to the nearest PullRefreshLayout and stops at a parent that is
        // not a View.
        while (parent != null && !(parent instanceof PullRefreshLayout)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        mPullRefreshLayout = (PullRefreshLayout) parent;
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshListener(new PullListener());
        }
    }

    private static View findFirst(View view, Class<?> type) {
        // The view itself is tested before its children, so a matching group wins over any match
        // nested in it.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates the factory through its (Activity, Collection) constructor, else (Activity). The
     * collection is what the intent's item creator makes, or null.
     */
    private AbstractListDataFactory createFactory() {
        String className = IntentUtil.getContentFactoryClass(getIntent());
        if (className == null) {
            AspLog.e(TAG, "no list factory in the intent");
            return null;
        }
        try {
            // The item creator runs first, even when the factory ends up using the one-argument
            // constructor.
            Collection<?> data = createListData();
            Class<? extends AbstractListDataFactory> cls = Class.forName(className, true, getClassLoader())
                    .asSubclass(AbstractListDataFactory.class);
            Constructor<? extends AbstractListDataFactory> ctor;
            try {
                // The two-argument constructor is tried first; only NoSuchMethodException falls
                // back to (Activity).
                ctor = cls.getConstructor(Activity.class, Collection.class);
                return ctor.newInstance(this, data);
            } catch (NoSuchMethodException e) {
                ctor = cls.getConstructor(Activity.class);
                return ctor.newInstance(this);
            }
        } catch (InvocationTargetException e) {
            AspLog.e(TAG, "factory " + className + " failed: " + e.getCause());
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            AspLog.e(TAG, "cannot create factory " + className + ": " + e);
            return null;
        }
    }

    private Collection<?> createListData() throws Exception {
        String creatorName = IntentUtil.getItemCreatorClass(getIntent());
        if (creatorName == null) {
            return null;
        }
        AbstractListItemCreator creator = Class.forName(creatorName, true, getClassLoader())
                .asSubclass(AbstractListItemCreator.class).getConstructor(Activity.class).newInstance(this);
        return creator.createListItems();
    }

    public AbstractListDataFactory getListDataFactory() {
        return mFactory;
    }

    public AbsListView getAbsListView() {
        return mAbsListView;
    }

    /** Reloads the list from its first page, showing the loading page meanwhile. */
    @Override
    public void doRefresh() {
        // Callable from any thread; off the UI thread it reposts itself and returns.
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    doRefresh();
                }
            });
            return;
        }
        hideErrorMsg();
        if (mFactory != null) {
            // The factory's onRefresh runs before startLoad, so its reset happens before page 0's
            // URL is built.
            mFactory.onRefresh();
            startLoad(true);
        }
    }

    /** Reloads the list from its first page while the current rows stay shown. */
    public void doRefreshBackground() {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    doRefreshBackground();
                }
            });
            return;
        }
        if (mFactory != null) {
            mFactory.onRefresh();
            startLoad(false);
        }
    }

    private void startLoad(boolean showIndicator) {
        // Every answer still on its way carries the old generation and is dropped by onPageLoaded
        // and onPageError.
        mGeneration++;
        if (mParser != null) {
            // Cancelling keeps DataLoader from calling the old parser again; anything that parser
            // already posted fails the generation check.
            mParser.cancel();
            mParser = null;
        }
        mLoadingPage = -1;
        mLoadMoreFailed = false;
        if (mFactory instanceof AbstractMemListDataFactory) {
            // Read synchronously on the UI thread and shown as page 0 with the factory's PageInfo,
            // never as a cached page.
            List<AbstractListItemData> items = ((AbstractMemListDataFactory) mFactory).readItems();
            onPageLoaded(mGeneration, 0, items, mFactory.getPageInfo(), false);
        } else if (mFactory instanceof AbstractJsonListDataFactory) {
            if (showIndicator) {
                showLoadingIndicator();
            }
            loadPage(0);
        }
    }

    private void loadNextPageIfNeeded() {
        // Only one page loads at a time. This also waits for page 0 to be shown, for a PageInfo
        // that says more pages exist, and for no failed load since the last scroll.
        if (mFactory instanceof AbstractJsonListDataFactory && mLoadingPage < 0 && mHasMore
                && !mLoadMoreFailed && !mPages.isEmpty()) {
            loadPage(mNextPage);
        }
    }

    private void loadPage(int page) {
        AbstractJsonListDataFactory factory = (AbstractJsonListDataFactory) mFactory;
        // A null URL counts as an empty page; with no PageInfo it also ends paging.
        String url = factory.getNextPageUrl(mContentUrl, page, PAGE_SIZE);
        if (url == null) {
            AspLog.w(TAG, "no url for page " + page);
            onPageLoaded(mGeneration, page, null, null, false);
            return;
        }
        // The entity decides POST or GET and, when it is an ICacheableEntity, whether DataLoader
        // caches the page.
        HttpEntity entity = factory.getRequestEntity(url, page);
        mLoadingPage = page;
        mParser = new PageParser(this, factory, mGeneration, page);
        // With null headers DataLoader uses its default header maker.
        DataLoader.getDefault(this).loadUrl(url, entity, null, mParser);
    }

    /**
     * A page arrived (UI thread). A page shown from the cache is replaced by the network answer
     * only when the factory allows it. Page 0 of a reload drops the pages of the previous load.
     */
    private void onPageLoaded(int generation, int page, List<AbstractListItemData> items,
            PageInfo pageInfo, boolean fromCache) {
        // Drops answers of a load started before the latest startLoad or onDestroy.
        if (generation != mGeneration) {
            return;
        }
        Integer pageKey = Integer.valueOf(page);
        boolean shownFromCache = mCachedPages.contains(pageKey);
        // The network copy of a page already shown from the cache is discarded when
        // canReplaceCache says no; only the cache mark is cleared. The cast is reached only for
        // pages marked as cached, which only PageParser, and so only JSON factories, produces.
        boolean keepCache = !fromCache && shownFromCache
                && !((AbstractJsonListDataFactory) mFactory).canReplaceCache();
        if (!keepCache) {
            // Page 0 starts the list anew: all pages of the previous load go, including ones not
            // loaded again yet.
            if (page == 0) {
                mPages.clear();
                mCachedPages.clear();
            }
            // Pads with empty pages so set works beyond the end; for example, page 2 arriving into
            // a one-page list first adds two empty pages.
            while (mPages.size() <= page) {
                mPages.add(new ArrayList<AbstractListItemData>());
            }
            mPages.set(page, items != null ? items : new ArrayList<AbstractListItemData>());
        }
        if (fromCache) {
            if (!mCachedPages.contains(pageKey)) {
                mCachedPages.add(pageKey);
            }
        } else {
            mCachedPages.remove(pageKey);
        }
        mPaged = pageInfo != null;
        // curPage acts as the index of the next page: page 0 answered with curPage 1 of totalPage
        // 3 gives more pages and mNextPage 1. A curPage that is not above the requested index ends
        // paging, so the same index is never asked for twice.
        mHasMore = pageInfo != null && pageInfo.curPage < pageInfo.totalPage && pageInfo.curPage > page;
        mNextPage = pageInfo != null ? pageInfo.curPage : 0;
        // A cached copy leaves the load marked as running, since the network answer for the same
        // page follows.
        if (!fromCache) {
            mLoadingPage = -1;
            mParser = null;
            finishPullRefresh();
        }
        hideLoadingIndicator();
        updateAdapter();
    }

    /**
     * A page failed (UI thread): an empty list shows the error page, otherwise a toast. msg is a
     * text for the user (the server's or the factory's), or null for the default one.
     */
    private void onPageError(int generation, int page, int code, String msg) {
        if (generation != mGeneration) {
            return;
        }
        // Unlike a cached copy, an error always ends the running load.
        mLoadingPage = -1;
        mParser = null;
        finishPullRefresh();
        // A page shown from the cache stays shown, and its error becomes a toast.
        boolean cached = mCachedPages.remove(Integer.valueOf(page));
        // The full error page appears only when nothing is shown at all: page 0 failed, no pages
        // are held and no cached copy was shown.
        if (page == 0 && mPages.isEmpty() && !cached) {
            String text = msg != null ? msg : getString(R.string.uif_errorpage_default_msg);
            showErrorMsg(new DefaultErrorItem(this, text, code));
        } else {
            hideLoadingIndicator();
            if (page > 0) {
                // Holds off the scroll listener until the user scrolls again; otherwise each
                // onScroll at the end would request the failing page again.
                mLoadMoreFailed = true;
            }
            ToastUtil.showToast(this, getString(R.string.uif_load_failed));
        }
    }

    private void finishPullRefresh() {
        // Closes the pull header only when a pull started this load.
        if (mPullRefreshing && mPullRefreshLayout != null) {
            mPullRefreshing = false;
            mPullRefreshLayout.finishRefresh(mAbsListView);
            setRefreshHint(R.string.uif_pull_to_refresh, false);
        }
    }

    /** Rebuilds the rows: all pages, then the bottom hint once a paged list is complete. */
    private void updateAdapter() {
        if (mAdapter == null) {
            return;
        }
        List<AbstractListItemData> rows = new ArrayList<AbstractListItemData>();
        for (List<AbstractListItemData> pageItems : mPages) {
            rows.addAll(pageItems);
        }
        // The bottom hint needs a paged, complete, non-empty list with no load running; the
        // factory makes it once and it is reused across rebuilds.
        if (mPaged && !mHasMore && mLoadingPage < 0 && !rows.isEmpty()) {
            if (mBottomHint == null) {
                mBottomHint = mFactory.createBottomHint();
            }
            if (mBottomHint != null) {
                rows.add(mBottomHint);
            }
        }
        mAdapter.setItems(rows);
    }

    /** Rebinds the row at position, if it is on screen. Any thread. */
    public void notifyDataChanged(final int position) {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged(position);
                }
            });
            return;
        }
        // Positions outside the adapter's rows are ignored.
        if (mAbsListView == null || mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        // Child views follow a ListView's header views; for example, position 5, one header and
        // first visible position 3 give child index 3.
        int headers = mAbsListView instanceof ListView ? ((ListView) mAbsListView).getHeaderViewsCount() : 0;
        int index = position + headers - mAbsListView.getFirstVisiblePosition();
        if (index < 0 || index >= mAbsListView.getChildCount()) {
            return;
        }
        View child = mAbsListView.getChildAt(index);
        AbstractListItemData item = mAdapter.getItem(position);
        // The row is rebound in place only when its view was made for the same item class;
        // otherwise the whole list is rebound.
        if (child.getTag(R.id.uif_list_item_class) == item.getClass()) {
            item.updateView(child, position, mAbsListView);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Rebinds the row of item, if it is on screen. Any thread. */
    public void notifyDataChanged(final AbstractListItemData item) {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged(item);
                }
            });
            return;
        }
        if (mAdapter != null) {
            // Found by equals among the current rows; an item that is not shown does nothing.
            int position = mAdapter.indexOf(item);
            if (position >= 0) {
                notifyDataChanged(position);
            }
        }
    }

    /** Shows the error row full size in place of the list; called when the first page fails. */
    public void showErrorMsg(AbstractListItemData errorItem) {
        showErrorMsg(errorItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showErrorMsg(final AbstractListItemData errorItem, final ViewGroup.LayoutParams lp) {
        if (!isUIThread()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorMsg(errorItem, lp);
                }
            });
            return;
        }
        if (errorItem != null) {
            // The row's view is built for position 0 with the list as parent and handed to
            // showErrorView.
            showErrorView(errorItem.getView(0, mAbsListView), lp);
        }
    }

    private void setRefreshHint(int textId, boolean refreshing) {
        // Takes the layout's first child as the refresh header; the hint text and progress views
        // are looked up in it by id and may be absent.
        if (mPullRefreshLayout == null || mPullRefreshLayout.getChildCount() == 0) {
            return;
        }
        View header = mPullRefreshLayout.getChildAt(0);
        View hint = header.findViewById(R.id.uif_refresh_hint);
        if (hint instanceof TextView) {
            ((TextView) hint).setText(textId);
        }
        View progress = header.findViewById(R.id.uif_refresh_progress);
        if (progress != null) {
            progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFactory != null) {
            mFactory.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any page answer still on its way, cancels the running parser and empties the
        // handler's queue before the factory is torn down.
        mGeneration++;
        if (mParser != null) {
            mParser.cancel();
            mParser = null;
        }
        mUIHandler.removeCallbacksAndMessages(null);
        if (mFactory != null) {
            mFactory.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFactory != null) {
            mFactory.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Pulling the list down past its header reloads the first page in the background. */
    private class PullListener implements PullRefreshLayout.RefreshListener {
        @Override
        public void onRefresh(PullRefreshLayout root) {
            // Without a factory there is nothing to load, so the header is closed at once.
            if (mFactory == null) {
                root.finishRefresh(mAbsListView);
                return;
            }
            mPullRefreshing = true;
            setRefreshHint(R.string.uif_refreshing, true);
            mFactory.onRefresh();
            // A background reload: current rows stay until page 0 arrives, and finishPullRefresh
            // then closes the header.
            startLoad(false);
        }

        @Override
        public void onRefreshComplete(boolean success) {
        }

        @Override
        public void dragUp(int moveY) {
            // Swaps the header hint between release and pull text as the drag changes direction.
            setRefreshHint(R.string.uif_release_to_refresh, false);
        }

        @Override
        public void dragDown(int moveY) {
            setRefreshHint(R.string.uif_pull_to_refresh, false);
        }
    }

    /**
     * Reads one page on the loader's thread (factory.readItems) and hands the rows to the UI
     * thread. A reply whose envelope has a "state" other than success is a failure: its "message"
     * is shown instead of rows. Errors in a cached copy are ignored, since the network answer follows.
     */
    private static class PageParser extends JsonBaseParser {
        private final ListBrowserActivity mActivity;
        private final AbstractJsonListDataFactory mFactory;
        private final int mGeneration;
        private final int mPage;
        /**
         * True while doParse handles the cached copy; setError then only logs.
         */
        private volatile boolean mParsingCache;
        /** The text for the user of the error being reported, or null for the default one. */
        private volatile String mUserMessage;

        PageParser(ListBrowserActivity activity, AbstractJsonListDataFactory factory, int generation, int page) {
            super(activity);
            mActivity = activity;
            mFactory = factory;
            mGeneration = generation;
            mPage = page;
        }

        @Override
        public void doParse(String url, HttpResponse resp, InputStream in, String postfix) {
            // A null response with a body is the cached copy; a null response and a null body
            // follow a load with no answer.
            mParsingCache = resp == null && in != null;
            mUserMessage = null;
            // Only the cache or a 2xx network answer is checked for a failure envelope; other
            // statuses go to the superclass unchanged.
            boolean ok = resp == null || resp.getStatusLine().getStatusCode() / 100 == 2;
            if (in != null && ok) {
                // The stream is read fully once, so the bytes can be checked for an envelope and
                // then parsed again from a fresh stream.
                byte[] data = StreamUtil.getInputStreamBytes(in);
                in = data != null ? new ByteArrayInputStream(data) : null;
                Object[] failure = data != null ? readFailure(data) : null;
                if (failure != null) {
                    String msg = (String) failure[1];
                    mUserMessage = msg != null && msg.length() > 0 ? msg : null;
                    // The failure goes through setError and the superclass is skipped, so no rows
                    // are read from this reply.
                    setError((Integer) failure[0], msg, null);
                    return;
                }
            }
            super.doParse(url, resp, in, postfix);
        }

        /**
         * {code, message} when data is a JSON object whose "state" is there and is not success (1,
         * true or "成功"); the code is the state when it is a number other than 0, else ERROR_STATE.
         * null otherwise.
         */
        private static Object[] readFailure(byte[] data) {
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(data),
                    Charset.forName("UTF-8")));
            try {
                // Anything but a top-level object, such as an array of rows, is not an envelope.
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    return null;
                }
                reader.beginObject();
                String state = null;
                String message = null;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    JsonToken token = reader.peek();
                    // Only a top-level state or message that is a number, string or boolean is
                    // read; nested objects and arrays are skipped whole, and for a repeated name
                    // the last value wins.
                    if (("state".equals(name) || "message".equals(name)) && (token == JsonToken.NUMBER
                            || token == JsonToken.STRING || token == JsonToken.BOOLEAN)) {
                        // Numbers come back as their text, for example 2 as "2" and 1.0 as "1.0";
                        // booleans come back as "true" or "false".
                        String value = token == JsonToken.BOOLEAN ? String.valueOf(reader.nextBoolean())
                                : reader.nextString();
                        if ("state".equals(name)) {
                            state = value.trim();
                        } else {
                            message = value;
                        }
                    } else {
                        reader.skipValue();
                    }
                }
                // A missing state counts as success, as do the listed success values.
                if (state == null || state.equals("1") || state.equals("1.0") || state.equals("true")
                        || state.equals("成功")) {
                    return null;
                }
                int code = ERROR_STATE;
                try {
                    // A numeric state becomes the code with its fraction dropped, so "3.7" gives
                    // 3. A state such as "false" keeps ERROR_STATE, and values beyond the int
                    // range saturate at Integer.MAX_VALUE or MIN_VALUE.
                    code = (int) Double.parseDouble(state);
                } catch (NumberFormatException e) {
                    // a state that is not a number keeps ERROR_STATE
                }
                // A state of 0 has no code of its own and becomes ERROR_STATE.
                return new Object[] {Integer.valueOf(code != 0 ? code : ERROR_STATE), message};
            } catch (Exception e) {
                // A body that is not valid JSON is not treated as an envelope here; the superclass
                // parses and reports it.
                return null;
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }

        @Override
        protected boolean parseJsonData(JsonObjectReader reader, String url, boolean fromCache)
                throws UniformErrorException {
            // Without a reader it returns false and posts nothing.
            if (reader == null) {
                return false;
            }
            final List<AbstractListItemData> items;
            try {
                items = mFactory.readItems(reader);
            } catch (UniformErrorException e) {
                throw e;
            } catch (Exception e) {
                AspLog.e(TAG, "readItems failed on " + url + ": " + e);
                // Any other failure of readItems becomes a UniformErrorException with code 0 and
                // the exception's message.
                throw new UniformErrorException(0, e.getMessage() != null ? e.getMessage() : e.toString());
            }
            // The factory's own error report is asked for after readItems, and its message becomes
            // the text shown to the user.
            ErrorInfo error = mFactory.checkErrorIfOccured();
            if (error != null) {
                mUserMessage = error.errorMsg;
                throw new UniformErrorException(error.errorCode, error.errorMsg);
            }
            PageInfo info = mFactory.getPageInfo();
            final PageInfo snapshot;
            if (info != null) {
                // Copied on the loader thread, so the posted runnable gets this page's values even
                // if the factory's PageInfo changes before it runs.
                snapshot = new PageInfo();
                snapshot.curPage = info.curPage;
                snapshot.totalPage = info.totalPage;
                snapshot.totalRows = info.totalRows;
            } else {
                snapshot = null;
            }
            final boolean cached = fromCache;
            // Rows reach the activity only on the UI thread, where onPageLoaded drops them if the
            // generation has moved on.
            mActivity.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.onPageLoaded(mGeneration, mPage, items, snapshot, cached);
                }
            });
            return true;
        }

        @Override
        public void setError(final int errCode, final String errString, String errorStackTrace) {
            super.setError(errCode, errString, errorStackTrace);
            // Code 0 means no error, so nothing is reported.
            if (errCode == 0) {
                return;
            }
            // An error while the cached copy is handled is only logged.
            if (mParsingCache) {
                AspLog.w(TAG, "cached page " + mPage + " unreadable: " + errString);
                return;
            }
            final String msg = mUserMessage;
            // ERROR_STATE is shown as code 0 on the error page.
            final int code = errCode == ERROR_STATE ? 0 : errCode;
            mActivity.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.onPageError(mGeneration, mPage, code, msg);
                }
            });
        }
    }

    /** The framework's error row: DefaultErrorViewBuild's page, with back when there is no bar. */
    private static class DefaultErrorItem extends AbstractListItemData {
        private final ListBrowserActivity mActivity;
        private final String mMsg;
        private final int mCode;

        DefaultErrorItem(ListBrowserActivity activity, String msg, int code) {
            mActivity = activity;
            mMsg = msg;
            mCode = code;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            boolean noBar = mActivity.getTitleBar().getTitleBar() == null;
            return DefaultErrorViewBuild.buildErrorView(mActivity, mMsg, mCode, noBar);
        }

        @Override
        public void updateView(View view, int position, ViewGroup parent) {
        }
    }

    /**
     * Shows the rows. A row view is reused only for an item of the class that made it (the
     * class is kept as a view tag), since items cast the view they get back to their own type.
     */
    private class ItemAdapter extends BaseAdapter {
        /**
         * Fixed, because a list reads getViewTypeCount when the adapter is set; item classes
         * beyond 32 are still shown, but their views are not recycled.
         */
        private static final int MAX_VIEW_TYPES = 32;
        private List<AbstractListItemData> mItems = new ArrayList<AbstractListItemData>();
        /**
         * Gives each item class a view type in the order the classes are first seen; it is never
         * cleared, so a class keeps its type across setItems.
         */
        private final Map<Class<?>, Integer> mViewTypes = new HashMap<Class<?>, Integer>();

        void setItems(List<AbstractListItemData> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        int indexOf(AbstractListItemData item) {
            return mItems.indexOf(item);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public AbstractListItemData getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            Class<?> cls = mItems.get(position).getClass();
            Integer type = mViewTypes.get(cls);
            if (type == null) {
                if (mViewTypes.size() >= MAX_VIEW_TYPES) {
                    // IGNORE_ITEM_VIEW_TYPE makes the list skip recycling for that row.
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                type = Integer.valueOf(mViewTypes.size());
                mViewTypes.put(cls, type);
            }
            return type.intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbstractListItemData item = mItems.get(position);
            View view;
            // A recycled view is updated in place only when its tag names this item's class;
            // otherwise the item builds a new view.
            if (convertView != null && convertView.getTag(R.id.uif_list_item_class) == item.getClass()) {
                item.updateView(convertView, position, parent);
                view = convertView;
            } else {
                view = item.getView(position, parent);
                if (view == null) {
                    // An item that builds no view gets an empty placeholder, because getView must
                    // not return null.
                    view = new View(ListBrowserActivity.this);
                }
            }
            // Every returned view is tagged with its item class, which both this method and
            // notifyDataChanged check before reusing it.
            view.setTag(R.id.uif_list_item_class, item.getClass());
            return view;
        }
    }
}
