/*
 * Shows a paged list of art entries as a two-column staggered grid inside a pull-to-refresh scroll
 * view. InitData asks SpecialtieAction for page curPage. On success, setdata inflates one card per
 * new entry into mViewList, sizing each image from dimensions encoded in its path, and RefreshView
 * adds those cards to whichever column is shorter. The inflated root is cached, so curPage, the
 * lists and the column heights persist when the view is re-created. mFirstEnter lets the first
 * load run once, from onCreateView or onResume. A failed load swaps the list for a tappable error
 * layout that retries.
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
import com.telsadex.hexinlvxing.entity.ArtEntity;
import com.telsadex.hexinlvxing.entity.ArtListEntity;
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
 * ValidFragment lint is suppressed because of the Context constructor; when the system re-creates
 * the fragment it uses the no-argument constructor, which leaves mContext null until onCreateView
 * fills it.
 */
@SuppressLint("ValidFragment")
public class ArtsFragment extends BaseFragment {
    private View views;
    private View view1 = null;
    private ImageView mImageView;
    private TextView mName;
    private TextView mIntroduce;
    private ImageDownload mImageDownload;
    private LinearLayout mListLeft;
    private LinearLayout mListRight;
    /**
     * All entries loaded so far across pages, in order; index i here matches index i in mViewList,
     * and the click handlers rely on that through num.
     */
    private List<ArtEntity> mCultureList = new ArrayList<ArtEntity>();
    /**
     * Next page to request, starting at 1; onSuccess increments it after a page with content has
     * been appended.
     */
    private int curPage = 1;
    private int pageSize = 5;
    private int totalPage = 0;
    /**
     * Mirrors the server's last-page flag and starts as true; together with totalPage it gates the
     * scroll-to-bottom load.
     */
    private boolean bLastPage = true;
    private String sort = "num-desc";
    private String mobileno;
    private WebTrendUtils wt = new WebTrendUtils();
    private List<View> mViewList = new ArrayList<View>();

    private int mImageViewWidth;

    private PullableScrollView mScrollView;
    private static final String TAG = "ArtsFragment";

    private PullToRefreshLoadLayout refreshLoadLayout;
    /**
     * Running pixel heights of the left and right columns, used by RefreshView to pick the shorter
     * one. They are only ever added to, which keeps them in step with the cards already placed in
     * the columns.
     */
    int mlHeight = 0;
    int mrHeight = 0;
    private boolean mLoading = false;
    private boolean mRefresh = false;
    /**
     * Guards the initial load so that whichever of onCreateView or onResume sees it first triggers
     * it, and the other does not repeat it.
     */
    private boolean mFirstEnter = true;
    private LinearLayout error_msg_layout;
    private Context mContext;
    private SpecialtieAction mSpecialtieAction;

    public ArtsFragment() {
        super();
        this.mSpecialtieAction = SpecialtieAction.getInstance();
    }

    /**
     * This constructor sets mContext and mSpecialtieAction. The no-argument constructor sets
     * mSpecialtieAction, and onCreateView takes mContext from the activity when it is null.
     */
    @SuppressLint("ValidFragment")
    public ArtsFragment(Context context) {
        mContext = context;
        this.mSpecialtieAction = SpecialtieAction.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        WebtrendsConfigurator.ConfigureDC(getActivity());
        wt.Create(getActivity());
        // When the fragment was built through the no-argument constructor, mContext is still null
        // here, and the host activity is used instead.
        if (mContext == null) {
            mContext = getActivity();
        }
        mobileno = UserPreference.getEncrpSettingString(mContext, UserPreference.user_mobileno);
        // The root view is inflated once and kept, so pages already loaded survive when the view
        // is re-created. A cached root must first be removed from its old parent, because Android
        // refuses to add a view that already has one.
        if (views == null) {
            views = inflater.inflate(
                    R.layout.activity_culture_fragment, null, false);
        } else {
            // 缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除
            if (views.getParent() != null) {
                ((ViewGroup) views.getParent()).removeView(views);
            }
        }
        mLoading = false;
        InitView();
        if (mFirstEnter) {
            InitData(true, true);
            mFirstEnter = false;
            Log.d("wenhuazhilv", "ART");
        }
        return views;
    }

    private void InitView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two columns with three gaps (left edge, middle, right edge): on a 1080-pixel screen with
        // a 20-pixel gap, each image is (1080 - 60) / 2 = 510 pixels wide.
        mImageViewWidth = (dm.widthPixels - getResources().getDimensionPixelOffset(R.dimen.food_travel_firstpages_round_interval_top) * 3) / 2;
        mScrollView = (PullableScrollView) views.findViewById(R.id.scrollView);

        mListLeft = (LinearLayout) views.findViewById(R.id.listleft);
        mListRight = (LinearLayout) views.findViewById(R.id.listright);
        refreshLoadLayout = (PullToRefreshLoadLayout) views.findViewById(R.id.refresh_view);
        refreshLoadLayout
                .setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(
                            PullToRefreshLoadLayout pullToRefreshLayout) {
                        // Pull-down refresh passes loadmore as false, so nothing is appended;
                        // onSuccess only hides the error layout and ends the refresh animation.
                        InitData(false, true);
                        mRefresh = true;
                    }

                    @Override
                    public void onLoadMore(
                            PullToRefreshLoadLayout pullToRefreshLayout) {
                        // Pull-up loads the next page; setting mRefresh lets onFailure end the
                        // pull animation as well.
                        mLoading = true;
                        mRefresh = true;
                        InitData(true, true);

                    }
                });
        //error_msg_layout在没有网络的时候显示
        error_msg_layout = (LinearLayout) views.findViewById(R.id.error_msg_layout);
        error_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_msg_layout.setVisibility(View.GONE);
                refreshLoadLayout.setVisibility(View.VISIBLE);
                // Retrying after a failure shows a progress dialog, which onSuccess or onFailure
                // stops.
                startProgressDialog();
                //重新加载
                InitData(true, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstEnter) {
            InitData(true, true);
            mFirstEnter = false;
            Log.d("wenhuazhilv", "art");
        }
    }

    private void InitData(final Boolean loadmore, boolean bRefresh) {
        // bRefresh is passed straight to getAtrs, while loadmore decides in onSuccess whether the
        // returned page is appended to the list.
        mSpecialtieAction.getAtrs(mContext, curPage, pageSize, sort, bRefresh, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                error_msg_layout.setVisibility(View.GONE);
                refreshLoadLayout.setVisibility(View.VISIBLE);
                ArtListEntity artListEntity = (ArtListEntity) obj;
                totalPage = artListEntity.getTotalPages();
                bLastPage = artListEntity.getLast();
                if (loadmore) {
                    if (artListEntity.getContent() != null) {
                        mCultureList.addAll(artListEntity.getContent());
                        // New cards start at the first index of this page, assuming each earlier
                        // page held pageSize entries: with curPage 3 and pageSize 5, cards are
                        // built and placed from index 10 onward.
                        setdata((curPage - 1) * pageSize);
                        RefreshView(mViewList, (curPage - 1) * pageSize);
                        mLoading = false;
                        curPage++;
                    }
                    // An empty page flagged as last brings a no-more-data toast; isAdded guards
                    // getResources, which needs an attached fragment.
                    if (artListEntity.getContent() != null
                            && (artListEntity.getContent().size() == 0)
                            && bLastPage && isAdded()) {
                        BaseToast.makeShortToast(
                                TraverApplication.getInstance(),
                                getResources().getString(R.string.no_mor_data));
                    }
                }
                if (refreshLoadLayout != null) {
                    // Ends both the pull-down and the pull-up animation on every success, whether
                    // or not the page was appended.
                    refreshLoadLayout.refreshFinish(0);
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                mLoading = false;
                if (mRefresh && refreshLoadLayout != null) {
                    refreshLoadLayout.refreshFinish(0);
                }
                if (isAdded()) {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(
                            R.string.check_user_network));
                }
                // After the dialog stops, the list is made invisible rather than gone, and the
                // error layout's click listener from InitView restores both views and retries.
                stopProgressDialog();
                //显示加载错误信息
                error_msg_layout.setVisibility(View.VISIBLE);
                refreshLoadLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void setdata(int s) {
        // Nothing to build when no entries are loaded; otherwise one card is inflated for each
        // entry from index s to the end of the list.
        if (mCultureList == null || mCultureList.size() == 0) {
            return;
        }
        for (int i = s; i < mCultureList.size(); i++) {
            view1 = View.inflate(mContext,
                    R.layout.culture_image, null);
            mImageView = (ImageView) view1.findViewById(R.id.iv_image);
            mImageDownload = new ImageDownload();
            // The image path is expected to end in ?width*height: for a path ending in ?300*200,
            // the height is the text after '*' (200) and the width is the text between '?' and '*'
            // (300).
            String path = mCultureList.get(i).getSmallImage();
            mImageView.setTag(path);
            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + path, mImageView,
                    new ImageLoaderOption().getOption(R.drawable.loading03));

            //从图片地址中截取图片的宽高
            int high = Integer.parseInt(path.substring(path.indexOf("*") + 1,
                    path.length()));

            // The card height keeps the source aspect ratio with integer division: a 510-pixel
            // column and a 300*200 image give 510 * 200 / 300 = 340.
            int width = Integer.parseInt(path.substring(path.indexOf("?") + 1,
                    path.indexOf("*")));

            //根据图片的宽高比计算ImageView应该设置的高度
            mImageView.getLayoutParams().height = mImageViewWidth * high / width;
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mName = (TextView) view1.findViewById(R.id.tv_image);
            mName.setText(mCultureList.get(i).getName());

            mIntroduce = (TextView) view1.findViewById(R.id.tv_introduce);
            mIntroduce.setText(mCultureList.get(i).getIntroduce());

            // The tag holds the scaled image height, and RefreshView uses it
            // to balance the columns.
            view1.setTag(mImageViewWidth * high / width);
            mViewList.add(view1);
        }
    }

    private void RefreshView(List<View> mViewList, int s) {
        for (int i = s; i < mViewList.size(); i++) {
            // num is captured by the click listener so that a tap looks up the same entry in
            // mCultureList.
            final int num = i;
            View view1 = mViewList.get(num);

            // Greedy balancing: each card goes to the shorter column, the left one on a tie, and
            // that column's height grows by the card's image height plus a fixed 70.
            if (mlHeight <= mrHeight) {
                ViewGroup parent = (ViewGroup) view1.getParent();
                // A card that already has a parent ends the whole pass, so the later cards in this
                // call are not placed either.
                if (parent != null) {
                    return;
                }
                mListLeft.addView(view1);
                mlHeight += (Integer) view1.getTag() + 70;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view1.setLayoutParams(lp);

                view1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The analytics event is sent first; a rejected parameter is only printed,
                        // so the detail page still opens.
                        try {
                            Map<String, String> Data = new HashMap<String, String>();
                            Data.put("WT.mobile", mobileno);
                            Data.put("WT.es", "文化之旅 民俗瑰宝");
                            Data.put("WT.event", "文化之旅" + mCultureList.get(num).getName());
                            WebtrendsDataCollector.getInstance().onCustomEvent("/cultureTravel", "", Data);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                        wt.Send(getString(R.string.culture_travel), mCultureList.get(num).getName());
                        // Opens the detail web page with the entry's id, name, URL, title image
                        // and introduction under the culture type.
                        DetailWebViewActivity.actionStartActivity(mContext,
                                mCultureList.get(num).getId(),
                                mCultureList.get(num).getName(),
                                mCultureList.get(num).getUrl(),
                                "culture",
                                mCultureList.get(num).getTitleImage(),
                                "文化之旅",
                                mCultureList.get(num).getIntroduce(), 0);
                    }
                });
            } else {
                // Same steps as the left branch, applied to the right column.
                ViewGroup parent = (ViewGroup) view1.getParent();
                if (parent != null) {
                    return;
                }
                mListRight.addView(view1);
                mrHeight += (Integer) view1.getTag() + 70;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view1.setLayoutParams(lp);
                view1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Map<String, String> Data = new HashMap<String, String>();
                            Data.put("WT.mobile", mobileno);
                            Data.put("WT.es", "文化之旅 民俗瑰宝");
                            Data.put("WT.event", "文化之旅" + mCultureList.get(num).getName());
                            WebtrendsDataCollector.getInstance().onCustomEvent("/cultureTravel", "", Data);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                        wt.Send(getString(R.string.culture_travel), mCultureList.get(num).getName());
                        DetailWebViewActivity.actionStartActivity(mContext,
                                mCultureList.get(num).getId(),
                                mCultureList.get(num).getName(),
                                mCultureList.get(num).getUrl(),
                                "culture",
                                mCultureList.get(num).getTitleImage(),
                                "文化之旅",
                                mCultureList.get(num).getIntroduce(), 0);
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reflection clears the support Fragment's private mChildFragmentManager field after
        // detaching; if the field is missing or inaccessible, the exception is only printed.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more trigger by touch: while a finger moves, the bottom counts as reached when the
     * scroll offset plus the view's visible height meets the measured height of the scroll view's
     * child.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY + height >= scrollViewMeasuredHeight) {
                        if (!mLoading) {
                            // A new page is requested only when no load is running, the last page
                            // has not been seen and curPage is below totalPage.
                            if (!bLastPage && curPage < totalPage) {
                                curPage++;
                                mLoading = true;
                                InitData(true, true);
                            }
                        }

                    }
                    break;
                }

            }
            // Returning false leaves the event unconsumed, so normal scrolling continues.
            return false;
        }
    }
}
