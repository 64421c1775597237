/*
 * Shows a paged list of culture entries as a two-column staggered grid of image cards, and opens a
 * detail web page when a card is tapped. onResume starts the first load once; pull-up load-more
 * and a tap on the error panel also call InitData, which asks SpecialtieAction for page curPage
 * and appends the result to mCultureList. setdata then builds one card per new item into
 * mViewList, and RefreshView places those cards into the left or right column by running height
 * totals. mCultureList, mViewList and the column heights are only ever added to, so the start
 * index given to setdata and RefreshView must match where the new page begins in both lists.
 */
package com.telsadex.hexinlvxing.culture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.SpecialtieAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.CultureEntity;
import com.telsadex.hexinlvxing.entity.CultureListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.PullToRefreshLoadLayout;
import com.telsadex.hexinlvxing.ui.PullableScrollView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the Context constructor; the no-arg constructor is what the system uses
 * when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class CultureFragment extends BaseFragment {

    private static final String TAG = "AttractionsFragment";
    private Context mContext;
    private SpecialtieAction mSpecialtieAction;
    private View views;
    private ImageView mImageView;
    private ImageDownload mImageDownload;
    private TextView mName;
    private TextView mIntroduce;
    private View view1 = null;
    /**
     * Every item loaded so far, in load order; index i here is the same item as index i in
     * mViewList, because setdata adds exactly one card per item.
     */
    private List<CultureEntity> mCultureList = new ArrayList<CultureEntity>();
    /**
     * 当前分页
     */
    private int curPage = 1;
    /**
     * 每页的条数
     */
    private int pageSize = 5;
    /**
     * 总页数
     */
    private int totalPage = 0;
    /**
     * 是否是最后一页
     */
    private boolean bLastPage = true;

    /**
     * 根据哪个字段排序
     */
    private String sort = "num-desc";
    /**
     * 网络错误提示
     */
    private LinearLayout error_msg_layout;
    private WebTrendUtils wt = new WebTrendUtils();
    private List<View> mViewList = new ArrayList<View>();
    private LinearLayout mListLeft, mListRight;
    /**
     * Running height totals for the left and right columns, in pixels, used only to pick the
     * column for the next card.
     */
    int mlHeight = 0;
    int mrHeight = 0;
    /**
     * True while a load-more request is in flight; set by onLoadMore and cleared when a request
     * succeeds with content or fails.
     */
    private boolean mLoading = false;
    /**
     * Set by either pull gesture and never cleared here, so onFailure stops the refresh animation
     * only once the user has pulled at least once.
     */
    private boolean mRefresh = false;
    /**
     * Pixel width of one grid column, set in InitView and used by setdata to scale each card's
     * image height.
     */
    private int mImageViewWidth;
    private PullableScrollView mScrollView;
    /**
     * Makes onResume load the first page only once per fragment instance, not on every return to
     * the screen.
     */
    private boolean mFirstEnter = true;
    private PullToRefreshLoadLayout refreshLoadLayout;
    /**
     * Stored mobile number, sent as the WT.mobile field with each card-click analytics event.
     */
    private String mobileno;

    /**
     * Both constructors set mSpecialtieAction. mContext, which InitData and setdata both use, is
     * set here or, when the system recreates the fragment with the no-arg constructor, in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CultureFragment(Context context) {
        mContext = context;
        mSpecialtieAction = SpecialtieAction.getInstance();
    }

    public CultureFragment() {
        mSpecialtieAction = SpecialtieAction.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The analytics collector is configured before wt.Create and before any click can send an
        // event.
        WebtrendsConfigurator.ConfigureDC(this.getActivity());
        if (mContext == null) {
            mContext = getActivity();
        }
        wt.Create(getActivity());
        mobileno=UserPreference.getEncrpSettingString(getActivity(), UserPreference.user_mobileno);
        // The root view is inflated once and reused; a reused view is first removed from its old
        // parent, because adding a view that still has a parent to a new container throws
        // IllegalStateException.
        if (views == null) {
            views = inflater.inflate(
                    R.layout.activity_culture_fragment, null, false);
        } else {
            if (views.getParent() != null) {
                ((ViewGroup) views.getParent()).removeView(views);
            }
        }

        mLoading = false;

        InitView();
        return views;
    }

    private void InitView() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two columns share the width left after three gaps; for a 1080-pixel screen and a
        // 20-pixel gap, (1080 - 60) / 2 = 510.
        mImageViewWidth = (dm.widthPixels - getResources().getDimensionPixelOffset(R.dimen.food_travel_firstpages_round_interval_top)*3)/2;
        mScrollView = (PullableScrollView) views.findViewById(R.id.scrollView);
        mListLeft = (LinearLayout) views.findViewById(R.id.listleft);
        mListRight = (LinearLayout) views.findViewById(R.id.listright);
        refreshLoadLayout = (PullToRefreshLoadLayout) views.findViewById(R.id.refresh_view);
        refreshLoadLayout.setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLoadLayout pullToRefreshLayout) {
                // With loadmore false the success path only ends the refresh animation and the
                // dialog; the list is not cleared or reloaded.
                InitData(false, true);
                mRefresh = true;
            }

            @Override
            public void onLoadMore(PullToRefreshLoadLayout pullToRefreshLayout) {
                // Set before InitData so the flag is already on while the request is in flight.
                mLoading = true;
                mRefresh = true;
                InitData(true, true);
            }
        });

        error_msg_layout = (LinearLayout) views.findViewById(R.id.error_msg_layout);
        error_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry: hides the error panel, shows the list again and requests curPage once
                // more, which still points at the page that failed.
                error_msg_layout.setVisibility(View.GONE);
                refreshLoadLayout.setVisibility(View.VISIBLE);
                startProgressDialog();
                InitData(true, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page is requested here rather than in onCreateView, so a recreated view does
        // not trigger a second initial load.
        if(mFirstEnter)
        {
            InitData(true, true);
            mFirstEnter = false;
            Log.d("wenhuazhilv", "culture");
        }
    }

    private void InitData(final boolean loadmore, boolean bRefresh) {
        // Both callbacks touch error_msg_layout and refreshLoadLayout, so InitView must have run
        // before any request is made.
        mSpecialtieAction.getCultures(mContext, curPage, pageSize, sort, bRefresh, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                error_msg_layout.setVisibility(View.GONE);
                refreshLoadLayout.setVisibility(View.VISIBLE);
                CultureListEntity cultureListEntity = (CultureListEntity) obj;
                // totalPage and bLastPage are kept from every response.
                totalPage = cultureListEntity.getTotalPages();
                bLastPage = cultureListEntity.getLast();
                Log.d("successss", "totalPage" + totalPage);
                Log.d("successss", "bLastPage" + bLastPage);
                Log.d("successss", "success");
                Log.d("successss", "success");
                if (loadmore) {
                    if (cultureListEntity.getContent() != null) {
                        mCultureList.addAll(cultureListEntity.getContent());
                        // New cards start at index (curPage - 1) * pageSize; with curPage 2 and
                        // pageSize 5, items from index 5 on are turned into cards and placed.
                        setdata((curPage - 1) * pageSize);
                        RefreshView(mViewList, (curPage - 1) * pageSize);
                        mLoading = false;
                        // curPage advances only when the response has content, so a null page is
                        // requested again next time.
                        curPage++;
                    }
                    // The no-more-data toast needs an empty or null page that the server also
                    // marks as last; isAdded guards getResources, which needs an attached
                    // fragment.
                    if ((cultureListEntity.getContent() == null || cultureListEntity.getContent().size() == 0) && bLastPage && isAdded()) {
                        BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.no_mor_data));
                    }
                }

                if (refreshLoadLayout != null) {
                    refreshLoadLayout.refreshFinish(0);
                }
                stopProgressDialog();
            }

            /**
             * @param error_code 错误码
             * @param msg        错误信息
             */
            @Override
            public void onFailure(int error_code, String msg) {
                mLoading = false;
                // refreshLoadLayout is checked for null here but used unguarded below, so it must
                // already be set by InitView.
                if(mRefresh && refreshLoadLayout != null) {
                    refreshLoadLayout.refreshFinish(0);
                }
                if(isAdded()) {
                    BaseToast.makeShortToast(TraverApplication.getInstance(),
                            getResources().getString(R.string.check_user_network));
                }
                stopProgressDialog();
                // On failure the list is hidden and the error panel shown; tapping that panel is
                // the way to retry.
                error_msg_layout.setVisibility(View.VISIBLE);
                refreshLoadLayout.setVisibility(View.INVISIBLE);
            }

        });
    }

    private void setdata(int s) {
        // Returns at once for an empty list, so no cards are built.
        if (mCultureList == null || mCultureList.size() == 0) {
            return;
        }

        // Builds cards only for items from index s on, so cards already in mViewList are not
        // duplicated.
        for (int i = s; i < mCultureList.size(); i++) {
            view1 = View.inflate(mContext, R.layout.culture_image, null);
            mImageView = (ImageView) view1.findViewById(R.id.iv_image);
            mImageDownload = new ImageDownload();
            String path = mCultureList.get(i).getSmallImage();
            // The view is tagged with its image path before the async image load starts.
            mImageView.setTag(path);
            ImageLoader.getInstance().displayImage("http://www.travel-images.example"+path, mImageView, new ImageLoaderOption().getOption(R.drawable.loading03));
            // image size is encoded in the path as "?width*height"
            // The path must end in "?width*height" with integers, or parseInt throws
            // NumberFormatException. For a path ending "?300*200", width is 300 and high is 200.
            int high=Integer.parseInt(path.substring(path.indexOf("*")+1, path.length()));
            int width=Integer.parseInt(path.substring(path.indexOf("?") +1, path.indexOf("*")));
            // Image height keeps the source aspect ratio at column width; with column width 510
            // and a path ending "?300*200", height is 510 * 200 / 300 = 340.
            mImageView.getLayoutParams().height=mImageViewWidth*high/width;
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mName = (TextView) view1.findViewById(R.id.tv_image);
            mName.setText(mCultureList.get(i).getName());
            mIntroduce = (TextView) view1.findViewById(R.id.tv_introduce);
            mIntroduce.setText(mCultureList.get(i).getIntroduce());
            // The card's tag holds its image height in pixels, which RefreshView adds to the
            // column height total.
            view1.setTag(mImageView.getLayoutParams().height);
            mViewList.add(view1);
        }
    }

    private void RefreshView(List<View> mViewList, int s) {
        for (int i = s; i < mViewList.size(); i++) {
            // A final copy of the index for the click listener; it indexes mCultureList, which
            // lines up with mViewList.
            final int num = i;
            View view = mViewList.get(i);
            // Each card goes to the shorter column, and a tie goes to the left. Column height is
            // tracked as the displayed image height, plus 70 per card.
            if (mlHeight <= mrHeight) {
                ViewGroup p = (ViewGroup) view.getParent();
                // A card that already has a parent makes the method return, so no later card in
                // this pass is placed either.
                if (p != null)
                    return;
                mListLeft.addView(view);
                // The column total adds the image height plus 70 for the text; after a 340-pixel
                // card in an empty left column, mlHeight is 410 and the next card goes right.
                mlHeight = mlHeight + (Integer) view.getTag() + 70;
                // New layout params are set after addView, replacing whatever params the card had.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Sends a custom analytics event naming the tapped item before opening
                            // its detail page.
                            Map<String,String> customData = new HashMap<String, String>();
                            customData.put("WT.mobile", mobileno);
                            customData.put("WT.es", "文化之旅 节日");
                            customData.put("WT.event", "文化之旅" + mCultureList.get(num).getName());
                            WebtrendsDataCollector.getInstance().onCustomEvent("/cultureTravel", "", customData);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                        wt.Send(getString(R.string.culture_travel), mCultureList.get(num).getName());
                        // Opens the detail web page with the item's id, name, url, title image and
                        // introduction, tagged with the "culture" type.
                        DetailWebViewActivity.actionStartActivity(mContext,
                                mCultureList.get(num).getId(),
                                mCultureList.get(num).getName(),
                                mCultureList.get(num).getUrl(), "culture",mCultureList.get(num).getTitleImage(),"文化之旅",
                                mCultureList.get(num).getIntroduce(),0);
                    }
                });
            } else {
                // The right column follows the same steps as the left, updating mrHeight instead.
                ViewGroup p = (ViewGroup) view.getParent();
                if (p != null)
                    return;
                mListRight.addView(view);
                mrHeight = mrHeight + (Integer) view.getTag() + 70;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Map<String,String> customData = new HashMap<String, String>();
                            customData.put("WT.mobile", mobileno);
                            customData.put("WT.es", "文化之旅 节日");
                            customData.put("WT.event", "文化之旅" + mCultureList.get(num).getName());
                            WebtrendsDataCollector.getInstance().onCustomEvent("/cultureTravel", "", customData);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                        wt.Send(getString(R.string.culture_travel), mCultureList.get(num).getName());
                        DetailWebViewActivity.actionStartActivity(mContext,
                                mCultureList.get(num).getId(),
                                mCultureList.get(num).getName(),
                                mCultureList.get(num).getUrl(), "culture",mCultureList.get(num).getTitleImage(),"文化之旅",
                                mCultureList.get(num).getIntroduce(),0);
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to clear the support Fragment's private mChildFragmentManager field
            // after detach; if the field is missing or not accessible, the exception is only
            // printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private class TouchListenerImpl implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY + height >= scrollViewMeasuredHeight) {
                        if (!mLoading && !bLastPage && curPage < totalPage) {
                            // 如果不处在加载中，并且不是最后一页，就去加载新数据啊
                            curPage += 1;
                            mLoading = true;
                            InitData(true, true);

                        }

                    }
            }
            return false;
        }
    }
}
