/*
 * Shows one itinerary's detail screen: summary figures in a header, the trip's web page in a
 * WebView, and a slide-out list of days whose taps scroll that page through a JavaScript call. The
 * trip comes either as a serialized extra or from a request keyed by the routeId extra, whose
 * parser runs toShowView once parsing succeeds. Network parsers report back through mHandler or
 * through methods that re-post themselves to the UI thread. The content view, the loading
 * indicator and an error view all share one container, mFrameView, and the overridden
 * FrameActivity hooks switch between them. A separate request records a view count on every open,
 * and a logged-in user can copy the trip to their own list.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseRecyclerAdapter;
import com.telsadex.hexinlvxing.base.BaseTravelWebViewClient;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.BaseResponseEntity;
import com.telsadex.hexinlvxing.entity.ItineraryDayInfo;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.ItineraryTourEntity;
import com.telsadex.hexinlvxing.entity.TravelJsCallEntity;
import com.telsadex.hexinlvxing.fragment.TravelDefalutDialogManger;
import com.telsadex.hexinlvxing.itinerary.ItineraryTools;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.itinerary.widget.FadingScrollLayout;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.SlidingAboveShadow;
import com.telsadex.hexinlvxing.ui.widget.TravelFirstScrollView;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.DensityUtil;
import com.telsadex.hexinlvxing.utils.FileCacheUtils;
import com.telsadex.hexinlvxing.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import elmero.loader.dataloader.DataLoader;
import elmero.slidemenu.util.SlideMenuHelper;
import elmero.uiframe.baseactivity.DefaultErrorViewBuild;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;
import elmero.widget.SlideMenu;
import elmero.widget.slidingmenu.SlidingMenu;

/**
 * Everything visible lives in mFrameView: the content view is kept at index 0, the loading
 * indicator is inflated from a view stub, and an error view is added on demand. The FrameActivity
 * hooks overridden below act on these fields rather than on a default layout.
 */
@SuppressLint("InflateParams") @SuppressWarnings("deprecation") public class TripDetailActivity extends FrameActivity
        implements View.OnClickListener {

    /**
     * Comes from the "itinerary-check" extra or from the first entry of the loaded response. The
     * click handlers and copyTrip dereference it, so they rely on it being set before their views
     * receive listeners in toShowView.
     */
    private ItineraryEntity itinerary;
    private TextView checkViewCount;
    private View contentOutLayout;
    private Button photoGralley;
    private TextView perCapitaMoney;
    private TextView tripDays;
    private TextView startTime;
    private TextView totalLines;
    private TextView tripViewSpot;
    private TextView tripTitle;
    private TextView tripRestaurant;
    private TextView tripShop;
    /**
     * Set in onCreateTitleBar; the popup's dismiss handler reaches the collect button through it.
     */
    private TripDetailTitleBar mTripDetailTitleBar;
    private TravelFirstScrollView mScrollView;
    private FadingScrollLayout mBottomLayout;
    private WebView mWebView;
    /**
     * Kept as a field because the JavaScript bridge asks this same client which page is loaded
     * before it acts.
     */
    private final BaseTravelWebViewClient mWebViewClient = new BaseTravelWebViewClient();
    private ProgressBar mProgressLoading;

    private RecyclerView mMenuRecyclerList;
    private TripDetailMenuListAdapter mMenuRecyclerAdapter;

    private ImageView mTitleBgImage;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Full-screen popup built in initPopupWindow; tapping its background dismisses it and resets
     * the title bar's collect button.
     */
    private PopupWindow mPopupImgWindow;
    private SlidingAboveShadow mShadowLayout;
    private SlideMenu mSlideMenu;
    private SlideMenuHelper mSlideMenuHelper;
    /**
     * The content view currently attached to mFrameView; setContentView(View, LayoutParams) swaps
     * it out.
     */
    private View mContentView;
    private ViewGroup mFrameView;
    /**
     * Stub for the loading page; it is moved into mFrameView in onCreate when the decor view
     * becomes the frame.
     */
    private ViewStub mViewStub;
    /**
     * Inflated lazily by ensureLoadingIndicatorView and cleared in hideLoadingIndicator, so each
     * new loading phase inflates a fresh one.
     */
    private View mLoadingIndicatorView;
    private Bundle extras;

    private boolean popImageLoaded = false;

    /**
     * Re-read in onResume, so a login done in another screen is picked up before the next copy
     * request.
     */
    private String mUserId;

    /**
     * Hidden for the user's own trips and again after a successful copy.
     */
    private View mCopyTrip;
    private Dialog mCopyPopDialog;

    /**
     * Built once, on the first showErrorMsg call, and then only toggled between visible and gone.
     */
    private View errorView;
    // JavaScript call that scrolls the web page to the given day
    private static String ROLL_CALL = "rollcall('%s')";


    /**
     * Created in toShowView, which is also where the copy button gets its listener, so a copy
     * request can only start after the parser exists.
     */
    private TripCopyJsonParser mCopyJsonParser;
    /**
     * The three message codes mHandler dispatches on: copy success, copy failure with a text in
     * obj, and a "nothing to show" toast with a text in obj.
     */
    private static final int COPY_TRIP_SUCCESS = 273;
    private static final int COPY_TRIP_FALIED = 274;
    private static final int NONE_ADD = 275;
    /**
     * Read from the "trip-detail-state" extra; it is sent as the nt field of the view-count
     * request, and TRIP_DETAIL_MINE hides the copy button.
     */
    private int mTripState = ItineraryLanucher.TRIP_DETAIL_NORMAL;
    /**
     * Cached offset between the WebView and the scroll content, computed on the first scroll
     * request from the page; while it is 0 it is recomputed on each request.
     */
    private int mClipHeight = 0;

    private String mDownloadPath = null;
    private LaunchUtil mLaunchUtil;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COPY_TRIP_SUCCESS:
                    // Showing the dialog and hiding the copy button together means the copy cannot
                    // be sent again from this screen.
                    mCopyPopDialog.show();
                    mCopyTrip.setVisibility(View.GONE);
                    return;
                case COPY_TRIP_FALIED:
                    // The text here is built in TripCopyJsonParser.setError.
                    String reason = (String) msg.obj;
                    BaseToast.makeShortToast(TripDetailActivity.this, reason);
                    return;
                case NONE_ADD:
                    String text = (String) msg.obj;
                    BaseToast.makeShortToast(TripDetailActivity.this, text);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Order matters: the frame and stub must be found before the overridden setContentView methods
     * use mFrameView, and every view must be looked up before init wires it up.
     */
    @SuppressLint("JavascriptInterface") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.translateTitlePad(getTitleBar().getTitleBar());
        Theme.setNormalStatusBarColorAboveKitkat(this);
        // super.setContentView installs the frame layout that holds the loading stub and bypasses
        // the overrides below, which expect mFrameView to exist already.
        super.setContentView(R.layout.uif_frame_activity);
        mViewStub = (ViewStub) findViewById(R.id.loadingindicator_stub);
        ViewParent v = mViewStub.getParent();
        // When the activity is nested inside a parent activity, or when the stub's parent is not a
        // ViewGroup, the decor view is emptied and used as the frame with the stub moved into it;
        // otherwise the stub's own parent serves as the frame.
        if (getParent() != null || !(v instanceof ViewGroup)) {
            mFrameView = (ViewGroup) getWindow().getDecorView();
            mFrameView.removeAllViews();
            ((ViewGroup) v).removeView(mViewStub);
            mFrameView.addView(mViewStub);
        } else {
            mFrameView = (ViewGroup) v;
        }

        mLaunchUtil = new LaunchUtil(this);
        extras = getIntent().getExtras();
        mSlideMenuHelper = SlideMenuHelper.createHelper(this);
        mSlideMenu = SlideMenuHelper.getSlideMenu(mSlideMenuHelper);
        // The shadow layout wraps the whole detail layout; setSlideMenu later feeds it the menu's
        // open percentage so the content darkens as the menu slides out.
        mShadowLayout = new SlidingAboveShadow(this);
        getLayoutInflater().inflate(R.layout.activity_trip_detail, mShadowLayout);
        mShadowLayout.setFadeEnabled(true);
        mShadowLayout.setFadeDegree(0.5f);
        // Goes through the overridden two-argument setContentView, so the shadow layout lands at
        // index 0 of mFrameView.
        setContentView(mShadowLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mSlideMenu.setMenu(R.layout.activity_sliding_trip_detail);
        setSlideMenu(mSlideMenu);
        // RGB_565 stores two bytes per pixel instead of four; an empty or failing image URI shows
        // the loading02 drawable instead.
        mDisplayImageOptions =
                new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new SimpleBitmapDisplayer()).showImageForEmptyUri(R.drawable.loading02)
                        .showImageOnFail(R.drawable.loading02).build();

        mScrollView = (TravelFirstScrollView) findViewById(R.id.scrollView);
        mTitleBgImage = (ImageView) findViewById(R.id.backgroundBg);

        photoGralley = (Button) findViewById(R.id.photoGralley);
        perCapitaMoney = (TextView) findViewById(R.id.perCapitaMoney);
        tripTitle = (TextView) findViewById(R.id.tripTitle);
        checkViewCount = (TextView) findViewById(R.id.checkViewCount);
        startTime = (TextView) findViewById(R.id.startTime);
        tripDays = (TextView) findViewById(R.id.tripDays);
        totalLines = (TextView) findViewById(R.id.totalLines);
        tripViewSpot = (TextView) findViewById(R.id.tripViewSpot);
        tripRestaurant = (TextView) findViewById(R.id.tripRestaurant);
        tripShop = (TextView) findViewById(R.id.tripShop);
        tripViewSpot.setOnClickListener(this);
        tripRestaurant.setOnClickListener(this);
        tripShop.setOnClickListener(this);
        mBottomLayout = (FadingScrollLayout) findViewById(R.id.fadeBottomLayout);
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        mMenuRecyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        contentOutLayout = findViewById(R.id.outLayout);
        mCopyTrip = findViewById(R.id.copyTrip);
        init();
        initPopupWindow();
    }

    @SuppressLint({ "InflateParams", "JavascriptInterface" }) private void init() {
        // Builds the dialog shown after a successful copy: the negative button opens the user's
        // trip list and the positive button only dismisses it. Each label and the message get one
        // colour span covering their whole text.
        TravelDefalutDialogManger defalutDialogManger = new TravelDefalutDialogManger(this);
        defalutDialogManger.setIco(-1);
        defalutDialogManger.setTitle("");
        SpannableStringBuilder posSb = new SpannableStringBuilder("稍后再看");
        posSb.setSpan(new ForegroundColorSpan(0xff2fd2ed), 0, posSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder navSb = new SpannableStringBuilder("现在去看");
        navSb.setSpan(new ForegroundColorSpan(0xffc3c3c3), 0, navSb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder message = new SpannableStringBuilder("复制成功,稍后可以在“我的行程”中查看。");
        message.setSpan(new ForegroundColorSpan(0xff191919), 0, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        defalutDialogManger.setNagtiveButtonTitle(navSb);
        defalutDialogManger.setPostiveButtonTitle(posSb);
        defalutDialogManger.setMessage(message);
        defalutDialogManger.setOnDialogClickListener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        LaunchUtil launchUtil = new LaunchUtil(TripDetailActivity.this);
                        // launcheWhat returns the bundle that marks the MY_TRIP target for the
                        // itinerary screen.
                        Bundle bundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.MY_TRIP, null);
                        launchUtil.launchBrowser("我的行程", "hexin://itinerary", bundle, false);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mCopyPopDialog = defalutDialogManger.createDefaultDialog();

        // The user id is read through getEncrpSettingString and is sent with copy requests.
        mUserId = UserPreference.getEncrpSettingString(this, UserPreference.user_id);
        mDownloadPath = FileCacheUtils.getDownloadImagesPath(this);

        // The chrome client drives the progress bar, and the bridge object is exposed to the page
        // under the name "aspireweb", so page scripts call its viewcall method.
        mWebView.setWebChromeClient(new TripWebChromeClient());
        mWebView.addJavascriptInterface(new TripDetailJsCall(), "aspireweb");
        mWebView.setWebViewClient(mWebViewClient);

        // Items are inflated without a parent in onCreateViewHolder, so they take these default
        // params: full width, height wrapping their content.
        mMenuRecyclerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });
        // The fading bottom bar works over a 12dp band, converted to pixels for this screen's
        // density.
        mBottomLayout.setFadeYheight(DensityUtil.dip2px(this, 12));
        // Scroll deltas drive the bottom bar's fade while the user scrolls, and autoFade lets it
        // settle once scrolling stops.
        mScrollView.setTravelScrollChangedListener(new TravelFirstScrollView.TravelScrollChangedListener() {
            @Override public void scrollFinish() {
                mBottomLayout.autoFade();
            }

            @Override public void onScroll(float distanceY) {
                LogUtils.debug("scrollview scroll:" + distanceY);
                mBottomLayout.fade(distanceY);
            }
        });

        if (extras != null) {
            mTripState = extras.getInt("trip-detail-state", ItineraryLanucher.TRIP_DETAIL_NORMAL);
            itinerary = (ItineraryEntity) extras.getSerializable("itinerary-check");
        }

        // A trip passed in the intent is shown at once; otherwise it is fetched by routeId and
        // toShowView runs from the parser.
        if (itinerary != null) {
            toShowView();
        } else {
            loadItierary();
        }

        // Runs in both cases: it sends the view count with the itinerary id when one is known, and
        // with the routeId extra otherwise.
        addTripCount();
    }

    /**
     * Can be called from the loader's parser thread, so off the UI thread it re-posts itself
     * through mHandler and does nothing else.
     */
    private void toShowView() {
        if (!isUIThread()) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    toShowView();
                }
            });
        } else {
            if (mTripState == ItineraryLanucher.TRIP_DETAIL_MINE) {
                mCopyTrip.setVisibility(View.GONE);
            }
            if (itinerary != null) {
                // The detail page address is the API base followed by the itinerary's relative
                // detailUrl.
                mWebView.loadUrl("https://www.travel-app.example/api" + itinerary.detailUrl);
                mCopyJsonParser = new TripCopyJsonParser(this);
                ImageLoader.getInstance()
                        .displayImage("http://www.travel-app.example" + itinerary.titleImage, mTitleBgImage,
                                mDisplayImageOptions);

                photoGralley.setOnClickListener(this);
                mTitleBgImage.setOnClickListener(this);
                mCopyTrip.setOnClickListener(this);
                findViewById(R.id.toggleViwe).setOnClickListener(this);

                tripTitle.setText(itinerary.getTripName());
                // Counts are rendered with a fixed suffix, e.g. a count of 120 becomes "120人浏览过".
                checkViewCount.setText(
                        new StringBuilder().append(itinerary.count).append("人浏览过").toString());
                startTime.setText("出发时间：" + itinerary.getTripDate());
                totalLines.setText("总里程：" + itinerary.getTripDistance());
                tripViewSpot.setText(new StringBuilder().append(itinerary.viewCount).append("个景点").toString());
                tripRestaurant.setText(
                        new StringBuilder().append(itinerary.restaurantCount).append("个餐饮").toString());
                perCapitaMoney.setText("人均花费：" + itinerary.getExpense());
                tripDays.setText("出行天数：" + itinerary.getTripDays());
                tripShop.setText(new StringBuilder().append(itinerary.shopCount).append("个购物").toString());
                tripViewSpot.setOnClickListener(TripDetailActivity.this);
                tripRestaurant.setOnClickListener(TripDetailActivity.this);
                tripShop.setOnClickListener(TripDetailActivity.this);
                // The adapter keeps the same array as itinerary.itineraryDayList, so isSelected
                // flags changed in the click handler below appear when rows rebind.
                mMenuRecyclerAdapter = new TripDetailMenuListAdapter(itinerary.itineraryDayList);
                mMenuRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener() {
                    @Override public void onItemClick(View contentView, int position) {
                        // Marks the tapped day selected and clears every other day by reference,
                        // then asks the page to scroll, e.g. a routeDayId of 42 runs
                        // "rollcall('42')". The menu is toggled and the list rebound so the
                        // highlight moves.
                        ItineraryDayInfo info = (ItineraryDayInfo) mMenuRecyclerAdapter.getItem(position);
                        info.isSelected = true;
                        String fuction = String.format(ROLL_CALL, info.routeDayId);
                        for (ItineraryDayInfo dayInfo : itinerary.itineraryDayList) {
                            if (dayInfo != info) {
                                dayInfo.isSelected = false;
                            }
                        }
                        mWebView.loadUrl("javascript:" + fuction);
                        mSlideMenu.toggle();
                        mMenuRecyclerAdapter.notifyDataSetChanged();
                    }
                });
                mMenuRecyclerList.setAdapter(mMenuRecyclerAdapter);
                mMenuRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Setting a non-null background drawable lets the popup close on outside touches and the back
     * key, and it fills the screen at match-parent size.
     */
    @SuppressWarnings("deprecation") @SuppressLint("InflateParams") private void initPopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.view_imgcenter_pop, null);
        mPopupImgWindow =
                new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupImgWindow.setBackgroundDrawable(new BitmapDrawable());
        popView.findViewById(R.id.bgLayout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPopupImgWindow.dismiss();
                mTripDetailTitleBar.changeCollectView();
            }
        });
    }

    /**
     * Inflates without a root and forwards, so every setContentView variant ends in the
     * two-argument override that manages mFrameView.
     */
    @Override public void setContentView(int layoutResID) {
        LayoutInflater _layoutInflater = LayoutInflater.from(this);
        View v = _layoutInflater.inflate(layoutResID, null);
        setContentView(v);
    }

    @Override protected void onResume() {
        mUserId = UserPreference.getEncrpSettingString(this, UserPreference.user_id);
        super.onResume();
    }

    /**
     * Chooses the LayoutParams class that matches mFrameView's type, so the params handed to
     * addView are ones that parent understands.
     */
    @Override public void setContentView(View view) {
        ViewGroup.LayoutParams lp;
        if (mFrameView instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (mFrameView instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setContentView(view, lp);
    }

    /**
     * The base activity uses these two getters to swap between the loading indicator and the
     * content.
     */
    @Override protected View getLoadingIndicatorView() {
        return mLoadingIndicatorView;
    }

    @Override protected View getContentView() {
        return mContentView;
    }

    /**
     * Re-posts itself when called off the UI thread. The error view is built only once, so the
     * message and code from the first call stay on it and later calls just show it again and hide
     * the content.
     */
    @Override public void showErrorMsg(final String errmsg, final int code, final boolean btn_goback) {
        if (!isUIThread()) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    showErrorMsg(errmsg, code, btn_goback);
                }
            });
        } else {
            if (errorView == null) {
                errorView = DefaultErrorViewBuild.buildErrorView(this, errmsg, code, btn_goback);
                mFrameView.addView(errorView,
                        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.MATCH_PARENT));
            }
            errorView.setVisibility(View.VISIBLE);
            getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * Retry path from the error view: it hides the error and requests the trip again by routeId.
     */
    @Override public void doRefresh() {
        hideErrorMsg();
        loadItierary();
    }

    /**
     * Expects showErrorMsg to have built errorView first; it swaps it back to gone and the content
     * back to visible.
     */
    @Override public void hideErrorMsg() {
        if (!isUIThread()) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    hideErrorMsg();
                }
            });
        } else {
            errorView.setVisibility(View.GONE);
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The touch listener consumes every touch, so nothing beneath the loading page can be tapped
     * while it is shown.
     */
    @Override protected void ensureLoadingIndicatorView() {
        if (mLoadingIndicatorView == null) {
            // After inflating, a ViewStub removes itself from its parent, so
            // overrideIndicatorLayout re-adds it to mFrameView before each new inflate.
            overrideIndicatorLayout(mViewStub);

            mLoadingIndicatorView = findViewById(R.id.loadingindicatorview);
            if (mLoadingIndicatorView != null) {
                mLoadingIndicatorView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility") @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    @Override public void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        // The reference is cleared only on the UI thread, so the next ensureLoadingIndicatorView
        // inflates a fresh indicator.
        if (mLoadingIndicatorView != null && isUIThread()) {
            mLoadingIndicatorView = null;
        }
    }

    /**
     * Parses params as JSON and opens the attraction detail screen for its "viewid"; a JSON error
     * is only logged.
     */
    static class DetailJsCall {

        public static void viewdetailcall(WebView mWebView, String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // optString gives an empty string for a missing key, so the isEmpty check covers
                // both absent and blank ids.
                String viewId = jsonObject.optString("viewid");
                if (!TextUtils.isEmpty(viewId)) {
                    LaunchUtil launchUtil = new LaunchUtil(mWebView.getContext());
                    Bundle extras = new Bundle();
                    extras.putString("viewId", viewId);
                    launchUtil.launchBrowser("", "hexin://searchviewdetail", extras, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing the current view again does nothing. A new view replaces the old one at index 0,
     * beneath the loading and error views, and starts hidden while the loading indicator is shown.
     */
    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContentView != view) {
            if (mContentView != null) {
                mFrameView.removeView(mContentView);
            }
            mContentView = view;
            mFrameView.addView(view, 0, params);
            if (loadingIndicatorIsShown()) {
                mContentView.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backgroundBg:
            case R.id.photoGralley:
                Bundle extras = new Bundle();
                // Each relative image path is prefixed with the site host; when there is no image
                // array, nothing is launched.
                if (itinerary.getImageUrls() != null) {
                    String[] urls = new String[itinerary.getImageUrls().length];
                    for (int i = 0; i < itinerary.getImageUrls().length; i++) {
                        urls[i] = "http://www.travel-app.example" + itinerary.getImageUrls()[i];
                    }
                    extras.putSerializable("urls", urls);
                    mLaunchUtil.launchBrowser("行程相册", "hexin://photoSta", extras, true);
                }
                break;
            case R.id.tripViewSpot:
                // A count of zero or less shows a toast through mHandler instead of opening an
                // empty list.
                if (itinerary.viewCount <= 0) {
                    noAdd("暂无景点");
                    break;
                }
                // The attraction and food screens are launched after their stored city preferences
                // are reset, to "" and "1" respectively.
                UserPreference.setSettingString(this, UserPreference.viewSwitchedCityId, "");
                String attactionUrl = "hexin://localattaction";
                Bundle bundle1 = new Bundle();
                bundle1.putString("routeId", itinerary.id);
                LaunchUtil launchUtil1 = new LaunchUtil(TripDetailActivity.this);
                launchUtil1.launchBrowser("", attactionUrl, bundle1, false);
                break;
            case R.id.tripRestaurant:
                if (itinerary.restaurantCount <= 0) {
                    noAdd("暂无餐饮");
                    break;
                }
                UserPreference.setSettingString(this, UserPreference.foodSwitchedCityType, "1");
                String foodUrl = "hexin://localfood";
                Bundle bundle2 = new Bundle();
                bundle2.putString("routeId", itinerary.id);
                LaunchUtil launchUtil2 = new LaunchUtil(TripDetailActivity.this);
                launchUtil2.launchBrowser("", foodUrl, bundle2, false);
                break;
            case R.id.tripShop:
                if (itinerary.shopCount <= 0) {
                    noAdd("暂无购物");
                    break;
                }
                LaunchUtil launchUtil3 = new LaunchUtil(TripDetailActivity.this);
                String launchShopUrl = "hexin://itinerary";
                Bundle bundle = new Bundle();
                bundle.putString("routeId", itinerary.id);
                // The returned bundle is discarded, so only what launcheWhat adds to bundle itself
                // goes into the launch below.
                ItineraryLanucher.launcheWhat(ItineraryLanucher.SHOP_LIST, bundle);
                launchUtil3.launchBrowser("购物列表", launchShopUrl, bundle, false);
                break;
            case R.id.toggleViwe:
                mSlideMenu.toggle();
                break;
            case R.id.copyTrip:
                // A logged-out user gets a toast and the login screen; onResume re-reads the user
                // id on return.
                if (!UserPreference.getIsLogin(TripDetailActivity.this)) {
                    BaseToast.makeShortToast(TripDetailActivity.this,
                            getResources().getString(R.string.person_islogin));
                    startActivity(new Intent(TripDetailActivity.this, PersonLoginActivity.class));
                } else {
                    copyTrip();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Goes through mHandler so the toast is shown from the UI thread.
     */
    private void noAdd(String text) {
        mHandler.obtainMessage(NONE_ADD, text).sendToTarget();
    }

    /**
     * The count response is only checked for state 1 by TripDetailCountParser; nothing on screen
     * depends on it.
     */
    private void addTripCount() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("nt", String.valueOf(mTripState)));
        String ruteId = getIntent().getExtras().getString("routeId");
        if (itinerary != null) {
            nameValuePairs.add(new BasicNameValuePair("id", itinerary.id));
        } else {
            nameValuePairs.add(new BasicNameValuePair("id", ruteId));
        }
        try {
            HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            DataLoader.getDefault(this)
                    .loadUrl("http://www.travel-app.example/api/itineraryApi/addCount", entity, null,
                            new TripDetailCountParser(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading indicator and posts routeId with nt fixed at 5. No request is sent when
     * routeId is empty or missing.
     */
    private void loadItierary() {
        showLoadingIndicator();
        String ruteId = getIntent().getExtras().getString("routeId");
        if (!TextUtils.isEmpty(ruteId)) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("routeId", ruteId));
            pairs.add(new BasicNameValuePair("nt", "5"));
            try {
                HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                DataLoader.getDefault(this)
                        .loadUrl("http://www.travel-app.example/api/itineraryApi/itineraryList", entity, null,
                                new TripDeatilParser(this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the trip id and the current user id; the outcome reaches the screen only through
     * mCopyJsonParser and mHandler.
     */
    private void copyTrip() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("itineraryId", itinerary.id));
        params.add(new BasicNameValuePair("userId", mUserId));
        try {
            UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(params);
            DataLoader.getDefault(this)
                    .loadUrl("http://www.travel-app.example/api/myItineraryApi/add", requestEntity, null,
                            mCopyJsonParser);
        } catch (UnsupportedEncodingException uee) {
        }
    }

    /**
     * The title bar is kept in a field so the popup and the collect button handling can reach it.
     */
    @Override protected ITitleBar onCreateTitleBar() {
        mTripDetailTitleBar = new TripDetailTitleBar(this);
        return mTripDetailTitleBar;
    }

    /**
     * Both canvas transformers are cleared before the shadow transformer is installed. The above
     * view takes touches only at its margin, the behind view takes them everywhere, and each slide
     * step passes percentOpen to the shadow layout.
     */
    private void setSlideMenu(SlideMenu slideMenu) {
        mSlideMenuHelper.setDefaultMenuStyle();
        slideMenu.setAboveCanvasTransformer(null);
        slideMenu.setBehindCanvasTransformer(null);
        slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slideMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slideMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override public void transformCanvas(Canvas canvas, float percentOpen) {
                mShadowLayout.setPercent(percentOpen);
            }
        });
    }

    /**
     * Hiding the indicator first clears mLoadingIndicatorView before the base teardown runs.
     */
    @Override protected void onDestroy() {
        hideLoadingIndicator();
        super.onDestroy();
    }

    protected void overrideIndicatorLayout(ViewStub viewstub) {
        if (viewstub != null) {
            if (viewstub.getParent() == null) {
                mFrameView.addView(viewstub);
            }
            viewstub.setLayoutResource(R.layout.uif_default_loadingpage);
            viewstub.inflate();
        }
    }

    /**
     * isChangeCollect records which icon is showing, and each method acts only when the state is
     * different, so repeated calls do nothing. The constructor starts in the hidden collect state.
     */
    class TripDetailTitleBar extends TravelNormalTitleBar {

        private boolean isChangeCollect;
        ImageButton tripCollectView;

        public TripDetailTitleBar(Activity context) {
            super(context);
            tripCollectView = (ImageButton) getCollectView();
            changeCollectView();
        }

        public void changeDownloadCollect() {
            if (isChangeCollect) {
                tripCollectView.setBackgroundResource(R.drawable.download_ico);
                tripCollectView.setVisibility(View.VISIBLE);
                isChangeCollect = false;
            }
        }

        public void changeCollectView() {
            if (!isChangeCollect) {
                tripCollectView.setBackgroundResource(R.drawable.collect_selector);
                tripCollectView.setVisibility(View.INVISIBLE);
                isChangeCollect = true;
            }
        }

        @Override protected void collectClick(View collectBtn) {
        }

        /**
         * Shares the current itinerary through ItineraryTools.
         */
        @Override protected void shareClick(View shareBtn) {
            ItineraryTools.share(TripDetailActivity.this, itinerary);
        }
    }

    /**
     * State 1 counts as success and posts COPY_TRIP_SUCCESS. Any other state, a parse exception or
     * a null reader goes to setError with code 999 and the server message or exception text as the
     * reason.
     */
    class TripCopyJsonParser extends JsonBaseParser {
        public TripCopyJsonParser(Context context) {
            super(context);
        }

        @Override protected boolean parseJsonData(JsonObjectReader jsR, String url, boolean fromCache)
                throws UniformErrorException {
            boolean suc = false;
            String reson = null;
            if (jsR != null) {
                try {
                    BaseResponseEntity entity = new BaseResponseEntity();
                    jsR.readObject(entity);
                    if (entity.state == 1) {
                        suc = true;
                    } else {
                        reson = entity.message;
                    }
                } catch (IOException e) {
                    reson = e.getMessage();
                    e.printStackTrace();
                } catch (Exception e) {
                    reson = e.getMessage();
                    e.printStackTrace();
                }
            }

            if (!suc) {
                setError(999, reson, null);
            } else {
                TripDetailActivity.this.mHandler.sendEmptyMessage(COPY_TRIP_SUCCESS);
            }
            return suc;
        }

        /**
         * Any nonzero code posts a failure toast with the reason appended, e.g. the reason
         * "timeout" gives "复制失败:timeout"; a null reason leaves the prefix alone.
         */
        @Override public void setError(int errCode, String errString, String errStack) {
            super.setError(errCode, errString, errStack);
            if (errCode != 0) {
                String content = "复制失败";
                if (errString != null) {
                    content += ":" + errString;
                }
                TripDetailActivity.this.mHandler.obtainMessage(COPY_TRIP_FALIED, content).sendToTarget();
            }
        }
    }

    class TripDeatilParser extends JsonBaseParser {

        public TripDeatilParser(Context context) {
            super(context);
        }

        /**
         * Code 0 means success and only reaches the base class. Any other code shows the error
         * screen with errString joined to the prefix without a separator, and the screen has no
         * go-back button.
         */
        @Override public void setError(int errCode, String errString, String errorStackTrace) {
            super.setError(errCode, errString, errorStackTrace);
            if (errCode != 0) {
                String content = "获取数据异常";
                if (!TextUtils.isEmpty(errString)) {
                    content += errString;
                }
                TripDetailActivity.this.showErrorMsg(content, errCode, false);
            }
        }

        /**
         * The indicator is hidden before parsing starts on the loader's thread, so it goes away
         * even when parsing fails.
         */
        @Override public void doParse(String url, HttpResponse httpresp, InputStream inputStream,
                String postfix) {
            TripDetailActivity.this.hideLoadingIndicator();
            super.doParse(url, httpresp, inputStream, postfix);
        }

        /**
         * Error codes: -110 for a non-1 state or null entities, -301 for read errors, -302 for
         * anything else. An empty entities array throws inside the try and so ends up as -302.
         */
        @Override protected boolean parseJsonData(JsonObjectReader jsR, String url, boolean fromCache)
                throws UniformErrorException {
            boolean suc = false;
            String errString = null;
            String errStack = null;
            int errCode = 0;
            try {
                ItineraryTourEntity entity = new ItineraryTourEntity();
                jsR.readObject(entity);
                if (entity.state == 1) {
                    if (entity.entities != null) {
                        suc = true;
                        itinerary = entity.entities[0];
                        // The entity is processed before toShowView reads it into the views.
                        itinerary.sliptImageAndCheck();
                        TripDetailActivity.this.toShowView();
                    } else {
                        errCode = -110;
                        errString = "内部错误.";
                    }
                } else {
                    errCode = -110;
                    errString = entity.message;
                }
            } catch (IOException e) {
                errCode = -301;
                errString = e.getMessage();
                errStack = Log.getStackTraceString(e);
                e.printStackTrace();
            } catch (Exception e) {
                errCode = -302;
                errString = e.getMessage();
                errStack = Log.getStackTraceString(e);
                e.printStackTrace();
            }
            // Always called; on success errCode is still 0, so setError skips the error screen.
            setError(errCode, errString, errStack);
            return suc;
        }
    }

    class TripDetailCountParser extends JsonBaseParser {

        public TripDetailCountParser(Context context) {
            super(context);
        }

        /**
         * Read errors are only logged and yield false; the count is a side effect that nothing
         * else waits on.
         */
        @Override protected boolean parseJsonData(JsonObjectReader jsR, String url, boolean fromCache)
                throws UniformErrorException {
            BaseResponseEntity entity = new BaseResponseEntity();
            boolean suc = false;
            try {
                jsR.readObject(entity);
                if (entity.state == 1) {
                    suc = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return suc;
        }
    }

    class TripDetailMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView itemTitle;
        public TextView itemContent;

        public TripDetailMenuViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.countText);
            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            itemContent = (TextView) itemView.findViewById(R.id.itemContent);
        }
    }

    /**
     * Rows map one to one onto the day array, and getItem returns the raw ItineraryDayInfo that
     * the click handler casts.
     */
    class TripDetailMenuListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
        private ItineraryDayInfo[] dayInfos;

        public TripDetailMenuListAdapter(ItineraryDayInfo[] dayInfos) {
            this.dayInfos = dayInfos;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ItineraryDayInfo dayInfo = dayInfos[position];
            TripDetailMenuViewHolder tripDetailHolder = (TripDetailMenuViewHolder) holder;
            ViewGroup vp = (ViewGroup) tripDetailHolder.itemView.findViewById(R.id.layout);
            tripDetailHolder.itemView.setSelected(dayInfo.isSelected);
            // Only the first row gets 26dp of top padding. Other rows are reset to 0 explicitly,
            // because a recycled view would otherwise keep the first row's padding.
            if (position == 0) {
                vp.setPadding(vp.getPaddingLeft(), DensityUtil.dip2px(TripDetailActivity.this, 26),
                        vp.getPaddingRight(), vp.getPaddingBottom());
            } else {
                vp.setPadding(vp.getPaddingLeft(), 0, vp.getPaddingRight(), vp.getPaddingBottom());
            }

            // Labels are 1-based, so position 0 shows "1" and "第1天".
            String day = String.valueOf(position + 1);
            tripDetailHolder.countText.setText(day);
            tripDetailHolder.itemTitle.setText("第" + day + "天");
            StringBuilder content = new StringBuilder();
            // Places are joined with an "**ico**" marker that setNextLineSpan receives as a
            // regex-escaped pattern, e.g. [A, B, C] becomes "A**ico**B**ico**C". A missing or
            // empty list shows a dash line instead.
            if ((dayInfo.visitPlaces == null) || (dayInfo.visitPlaces.length == 0)) {
                content.append("————");
            } else {
                for (int i = 0; i < dayInfo.visitPlaces.length; i++) {
                    content.append(dayInfo.visitPlaces[i]);
                    if (i < dayInfo.visitPlaces.length - 1) {
                        content.append("**ico**");
                    }
                }
            }
            tripDetailHolder.itemContent.setText(
                    ItineraryTools.setNextLineSpan(TripDetailActivity.this, content, "\\*\\*ico\\*\\*"));
        }

        @SuppressLint("InflateParams") @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =
                    TripDetailActivity.this.getLayoutInflater().inflate(R.layout.item_trip_detail_menu, null);
            return new TripDetailMenuViewHolder(itemView);
        }

        @Override public int getItemCount() {
            return dayInfos.length;
        }

        @Override public Object getItem(int position) {
            return dayInfos[position];
        }

        @Override public void onClick(View v) {
            switch (v.getId()) {
                default:
                    return;
            }
        }
    }

    class TripWebChromeClient extends WebChromeClient {

        /**
         * The progress bar follows page loading and is hidden once progress reaches 80; this code
         * never makes it visible again.
         */
        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressLoading.setProgress(newProgress);
            if (newProgress >= 80) {
                mProgressLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    class TripDetailJsCall extends TravelJsCallEntity {

        @JavascriptInterface public void viewcall(String params) {
            // Returns without acting unless the client's showsHttpsPageOf check passes for the
            // site host.
            if (!mWebViewClient.showsHttpsPageOf("www.travel-app.example")) {
                return;
            }
            // Parse or dispatch failures, including a non-numeric height, are caught and logged
            // here, so the page's call simply has no effect.
            ByteArrayInputStream is = new ByteArrayInputStream(params.getBytes());
            try {
                JsonObjectReader jsR = new JsonObjectReader(is);
                jsR.readObject(this);
                todo(TripDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void todo(Context context) {
            LaunchUtil launchUtil = new LaunchUtil(context);
            // Each recognized pageid needs its own non-empty id field; an unknown pageid or a
            // missing field does nothing.
            if ("yntour00005".equals(pageid) && !TextUtils.isEmpty(viewid)) {
                Bundle extras = new Bundle();
                extras.putString("viewId", viewid);
                launchUtil.launchBrowser("", "hexin://searchviewdetail", extras, true);
            } else if ("yntour00007".equals(pageid) && !TextUtils.isEmpty(height)) {
                // Scroll the outer view so the requested web page offset becomes visible
                float parsed = Float.valueOf(height);
                // Converts page pixels to device pixels, e.g. a height of 300 at density 2.0 gives
                // 600.
                final float scaled = parsed * TripDetailActivity.this.getResources().getDisplayMetrics().density;
                TripDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        float h = scaled;
                        // mClipHeight is the negated WebView top, so subtracting it adds the top
                        // back, e.g. top 400 and scaled 600 scroll the outer view to 1000, which
                        // puts the page offset at the top of the screen.
                        if (mClipHeight == 0) {
                            int top = mWebView.getTop();
                            mClipHeight = -top;
                        }
                        h -= mClipHeight;
                        mScrollView.smoothScrollTo(mScrollView.getScrollX(), (int) h);
                    }
                });
            } else if ("yntour00006".equals(pageid) && !TextUtils.isEmpty(foodid)) {
                Bundle extras = new Bundle();
                extras.putString("foodId", foodid);
                launchUtil.launchBrowser("", "hexin://foodDetail", extras, true);
            } else if ("yntour00004".equals(pageid) && !TextUtils.isEmpty(shopid)) {
                Bundle exters = new Bundle();
                exters.putString("shopId", shopid);
                launchUtil.launchBrowser("", "hexin://searchShopDetail", exters, true);
            }
        }
    }
}
