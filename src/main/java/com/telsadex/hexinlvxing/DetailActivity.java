/*
 * Shows a scenic-spot detail screen built from a DetailEntity passed in the launch Intent: a web
 * page loaded from the entity's share path, a map marker at its coordinates, a rating summary with
 * five percentage bars, and buttons for album, navigation, scoring, collecting and sharing.
 * onCreate reads the Intent first, then builds the views and fills the rating bars. For logged-in
 * users it then asks the server whether the spot is already collected or rated, and the callbacks
 * set isCollect and isGrade, which later decide what the collect and score buttons do. The counts
 * in scores and total are shared between the initial fill and the handler that runs after a
 * successful rating post. Pages in the web view can call back through a JavaScript bridge that
 * opens other screens, but only while the current page is on the portal's https host.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.action.CommentAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CheckCommentEntity;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.AlbumGridViewActivity;
import com.telsadex.hexinlvxing.localPeopleActivity.NavigateActivity;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.ScoreDialog;
import com.telsadex.hexinlvxing.userActivity.PersenLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点详情页
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView detail_scroll;
    private TextView score;
    private TextureMapView mapView;
    /**
     * Rating bars ordered from five stars down: pb[0] shows the five-star share and pb[4] the
     * one-star share, as wired in initView.
     */
    private ProgressBar[] pb = new ProgressBar[5];
    private String mobileno;
    private WebView del_webView;
    private TextView mTvAlbum;

    private ScoreDialog dialog;
    private TextView submit_score;
    /**
     * Count of ratings per star level, taken from the entity; may be null, in which case the bars
     * stay empty.
     */
    private Map<Integer, Long> gradeMap;
    /**
     * Average score from the entity, shown with one decimal on load.
     */
    private float grade;
    private CommentAction commentAction;
    private UserAction userAction;
    private String id;
    private int type;
    private String plateName;
    private String typeName;

    /**
     * Whether the spot is in the user's collection; it decides whether the collect button adds or
     * deletes, and is set by the check and the add/delete callbacks.
     */
    private boolean isCollect = false;
    /**
     * Set once the user has rated, either from the server check or after a successful post; while
     * true, the score button shows a toast instead of the dialog.
     */
    private boolean isGrade = false;
    private String titleName;
    private String imageList;

    private String shareUrl;
    private ImageView guideBtn;
    private String viewImage;

    private String resume;

    private Context context;
    private String userId;
    /**
     * Name under which the JavaScript bridge is exposed to pages, so scripts reach it as a global
     * object of this name.
     */
    private static final String ALIAS_NAME = "aspireweb";

    private BaiduMap baiduMap = null;

    /**
     * URL of the page currently loading; written on the UI thread in onPageStarted and read by the
     * bridge, whose methods run on a WebView background thread, hence volatile.
     */
    private volatile String currentPageUrl;

    /**
     * Fallback coordinates; getIntentData overwrites them, or throws, before initView uses them.
     */
    double targetLa = 39.904965;
    double targetLo = 116.327764;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        context = DetailActivity.this;
        WebtrendsConfigurator.ConfigureDC(this);
        mobileno = UserPreference.getEncrpSettingString(DetailActivity.this, UserPreference.user_mobileno);
        // Only warns when offline; the screen is still built and the requests below are still
        // sent.
        if (!Utils.isNetworkAvailable(DetailActivity.this)) {
            BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
        }

        commentAction = CommentAction.getInstance();
        userAction = UserAction.getInstance();
        userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);

        // Must run before the layout and views are set up, because the title, web URL, album
        // visibility and map marker all come from the fields it fills.
        getIntentData();

        // Window features have to be requested before content is added, so this call precedes
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        addContentView(R.layout.activity_detail, BackTitleCollectionShare, titleName);
        initView();
        initData();
        checkCollectState();
        CheckComment();
    }

    /**
     * Only logged-in users are checked; otherwise isCollect stays false and the collect button
     * sends the user to log in first.
     */
    private void checkCollectState() {
        if (UserPreference.getIsLogin(DetailActivity.this)) {
            userAction.checkCollectState(DetailActivity.this, userId, id, true, checkStateAsyncHandler);
        }
    }

    /**
     * Asks whether the user has already rated this spot; a true result sets isGrade so the score
     * dialog is not offered again.
     */
    private void CheckComment() {
        if (UserPreference.getIsLogin(DetailActivity.this)) {
            commentAction.checkComment(DetailActivity.this, userId, id, true, checkCommentAsyncHandler);
        }
    }

    /**
     * Toggles the collection. With a login, it adds when isCollect is false and deletes otherwise,
     * and the callbacks update isCollect and the icon; without a login, it shows a toast and opens
     * the login screen.
     */
    @Override
    public void CollectionButton() {
        super.CollectionButton();
        Log.d("checkState", "delete0");
        if (UserPreference.getIsLogin(DetailActivity.this)) {
            if (!isCollect) {
                add_collection();
            } else {
                Log.d("checkState", "delete1");
                delete_collection();
            }
        } else {
            BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
            startActivity(new Intent(DetailActivity.this, PersenLoginActivity.class));
        }
    }

    /**
     * Reports a back event to the analytics collector with the user's number and the spot title,
     * then closes with a slide-out animation; an analytics parameter error is only printed, so
     * closing still happens.
     */
    @Override
    public void backButton() {
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.mobile", mobileno);
            customData.put("WT.es", titleName);
            customData.put("WT.event", "返回");
            WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", customData);

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Opens the share screen with a ShareInfo whose link is the portal base plus this spot's share
     * path and whose title and summary are the app name, then logs a share event.
     */
    @Override
    public void shareButton() {
        super.shareButton();
        Intent intent = new Intent(context, WXEntryActivity.class);
        Bundle bundle = new Bundle();
        ShareInfo shareInfo = new ShareInfo("http://www.travel-portal.example/api" + shareUrl, getResources().getString(R.string.app_name));
        shareInfo.summary = getResources().getString(R.string.app_name);

        bundle.putSerializable("shareinfo", shareInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.mobile", mobileno);
            customData.put("WT.es", "本地人风景");
            customData.put("WT.event", "景点转发" + titleName);
            WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", customData);

        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        detail_scroll = (ScrollView) findViewById(R.id.detail_scroll);
        score = (TextView) findViewById(R.id.score);
        mTvAlbum = (TextView) findViewById(R.id.mTvAlbum);
        mTvAlbum.setOnClickListener(this);

        del_webView = (WebView) findViewById(R.id.del_webView);

        // The bridge needs JavaScript enabled to be reachable; DOM storage is turned on for pages
        // that use it.
        del_webView.getSettings().setJavaScriptEnabled(true);
        del_webView.addJavascriptInterface(new JavaScriptInterface(), ALIAS_NAME);
        del_webView.getSettings().setDomStorageEnabled(true);

        //判断景点图片是否为空值，若为空值则将“景点相册”文本置为不可见
        if (!TextUtils.isEmpty(imageList)) {
            mTvAlbum.setVisibility(View.VISIBLE);
        } else {
            mTvAlbum.setVisibility(View.GONE);
        }

        guideBtn = (ImageView) findViewById(R.id.guideBtn);
        guideBtn.setOnClickListener(this);

        Log.d("detailurl", "https://www.travel-portal.example/api" + shareUrl);
        // The page URL is the portal base followed by the entity's share path, the same path that
        // is used for sharing and collecting.
        del_webView.loadUrl("https://www.travel-portal.example/api" + shareUrl);

        // Links are loaded inside this WebView rather than handed to another app, and each page
        // start records its URL so the bridge can check where calls come from.
        del_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        // The array is filled in reverse of the resource numbering, so pb[k] matches scores[5 - k]
        // in every progress update.
        pb[0] = (ProgressBar) findViewById(R.id.pb5);
        pb[1] = (ProgressBar) findViewById(R.id.pb4);
        pb[2] = (ProgressBar) findViewById(R.id.pb3);
        pb[3] = (ProgressBar) findViewById(R.id.pb2);
        pb[4] = (ProgressBar) findViewById(R.id.pb1);

        mapView = (TextureMapView) findViewById(R.id.bmapView);

        submit_score = (TextView) findViewById(R.id.submit_score);
        Theme.setTextSize(submit_score, Theme.pix(30));
        submit_score.setOnClickListener(this);

        // The dialog is created here but shown only from the score button, and only when isGrade
        // is false.
        initDialog();

        baiduMap = mapView.getMap();
        LatLng point = new LatLng(targetLa, targetLo);
        BitmapDescriptor bdp = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        OverlayOptions op = new MarkerOptions().position(point).icon(bdp).zIndex(17);
        Marker marker = (Marker) baiduMap.addOverlay(op);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

        /**
         * 加上下面的方法，防止MapView嵌套ScrollView造成地图滑动失灵的问题
         */

        View v = mapView.getChildAt(0);
        // While a finger is down or moving on the map surface, the ScrollView is told not to
        // intercept, so drags pan the map instead of scrolling the page; lifting the finger hands
        // control back. Returning false leaves each event for the map itself.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    detail_scroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    detail_scroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });//触摸的时候获取ScrollView焦点
    }


    //初始化数据
    private void initData() {

        // Shows the average with one decimal, so a grade of 4 appears as 4.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        score.setText(decimalFormat.format(grade));
        // Levels 1 to 5 are each looked up under both a String key and an Integer key; each key
        // found adds its count to total and sets scores[i].
        for (int i = 1; i <= 5; i++) {
            if (gradeMap != null) {
                if (gradeMap.get(String.valueOf(i)) != null) {
                    total += Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
                    scores[i] = Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
                }
                if (gradeMap.get(i) != null) {
                    total += Integer.parseInt(gradeMap.get(i).toString());
                    scores[i] = Integer.parseInt(gradeMap.get(i).toString());
                }
            }
        }
        // Skipped when nothing was counted, which avoids dividing by zero. Integer division
        // truncates: with scores[5] = 3 and total = 7, pb[0] gets 300 / 7 = 42.
        if (total != 0) {
            pb[0].setProgress(scores[5] * 100 / total);
            pb[1].setProgress(scores[4] * 100 / total);
            pb[2].setProgress(scores[3] * 100 / total);
            pb[3].setProgress(scores[2] * 100 / total);
            pb[4].setProgress(scores[1] * 100 / total);
        }

    }

    private void initDialog() {
        dialog = new ScoreDialog(context, R.style.add_dialog, new ScoreDialog.ScoreDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Posting needs a login. The chosen star count, truncated to int, is sent as
                    // the rating with the other rating fields set to zero, and the dialog stays
                    // open until the handler closes it.
                    case R.id.btn_post:
                        if (UserPreference.getIsLogin(DetailActivity.this.context)) {
                            myCurscore = (int) dialog.getstar();
                            commentAction.addComment(DetailActivity.this.context, id, myCurscore, userId, 0, 0, 0, 0, 0, 0, addCommentAsyncHandler);

                        } else {
                            // Without a login the dialog is closed and the login screen opened;
                            // nothing is posted.
                            BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
                            startActivity(new Intent(DetailActivity.this, PersenLoginActivity.class));
                            dialog.dismiss();
                        }
                        break;
                    case R.id.btn_cancle:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread so that a login done on the login screen is used by later collect and rating
        // requests.
        userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);
        // The map view must receive the activity's resume, pause and destroy calls to manage its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvAlbum://跳转至景点相册
                // Passes the raw image list string to the album screen; the check repeats the one
                // that hides the label when the list is empty.
                if (!TextUtils.isEmpty(imageList)) {
                    Intent intent2Album = new Intent(this, AlbumGridViewActivity.class);
                    intent2Album.putExtra("imagelist", imageList);
                    startActivity(intent2Album);
                }
                break;

            case R.id.guideBtn: //跳转至导航页面
                // Navigation uses the coordinates parsed from the entity.
                NavigateActivity.actionStart(this, targetLa, targetLo);
                Log.d("target", "la:" + targetLa + "   lo" + targetLo);
                break;

            case R.id.submit_score:
                // A user who has already rated, per the server check or a successful post, only
                // gets a toast.
                if (!isGrade) {
                    dialog.show();
                } else {
                    BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.has_collect));
                }
                break;
        }
    }

    private void delete_collection() {
        Log.d("checkState", "delete2");
        // On success the spot is marked uncollected and the icon reset; on failure isCollect is
        // left unchanged and the server message is shown.
        userAction.DeleteCollect(context, userId, id, typeName, plateName, true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("checkState", "success");
                isCollect = false;
                getCollection().setImageDrawable(getResources().getDrawable(R.drawable.detail_collection));
                BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.has_cancel_collection));
            }

            @Override
            public void onFailure(int statusCode, String message) {
                BaseToast.makeShortToast(TraverApplication.getInstance(), message);
                Log.d("checkState", "fail:" + message);

            }
        });
    }

    private void add_collection() {
        userAction.AddCollect(context, userId, id, typeName, titleName, resume, plateName, viewImage, shareUrl, true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                CollectStateEntity collectStateEntity = (CollectStateEntity) obj;
                Log.d("addCollection", collectStateEntity.toString());
                getCollection().setImageDrawable(getResources().getDrawable(R.drawable.detail_collection1));
                BaseToast.makeShortToast(DetailActivity.this.getApplicationContext(), getResources().getString(R.string.collection_success));
                isCollect = true;
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // This status code is treated as the spot already being collected, so the filled
                // icon and isCollect = true are set; any other failure resets both to uncollected.
                if (statusCode == URLConstant.CollectionState) {
                    isCollect = true;
                    getCollection().setImageDrawable(getResources().getDrawable(R.drawable.detail_collection1));
                    BaseToast.makeShortToast(context, message);
                } else {
                    isCollect = false;
                    getCollection().setImageDrawable(getResources().getDrawable(R.drawable.detail_collection));
                }
            }
        });

    }

    /**
     * After a successful post, the new rating is added locally rather than refetched: total and
     * the chosen level each rise by one, then the bars and the average are recomputed.
     */
    private AsyncHandler addCommentAsyncHandler = new AsyncHandler() {
        @Override
        public void onSuccess(Object obj) {
            BaseToast.makeShortToast(getApplicationContext(), "评论成功");

            total++;
            // myCurscore indexes scores directly, so it must lie in 0 to 5; index 0 is counted in
            // total but not in any bar or in the average's numerator.
            scores[myCurscore]++;
            pb[0].setProgress(scores[5] * 100 / total);
            pb[1].setProgress(scores[4] * 100 / total);
            pb[2].setProgress(scores[3] * 100 / total);
            pb[3].setProgress(scores[2] * 100 / total);
            pb[4].setProgress(scores[1] * 100 / total);

            // Weighted mean over levels: with scores[5] = 2, scores[4] = 1 and total = 3, (10 + 4)
            // / 3 gives about 4.67, shown with one decimal.
            float price = (scores[5] * 5 + scores[4] * 4 + scores[3] * 3 + scores[2] * 2 + scores[1] * 1) / (float) total;
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            score.setText(decimalFormat.format(price));
            isGrade = true;
            dialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, String message) {
            // On failure isGrade is cleared so the user can try again from the score button.
            isGrade = false;
            BaseToast.makeShortToast(getApplicationContext(), message);
            dialog.dismiss();
        }
    };

    /**
     * Only a true result changes state; a false result or a failure leaves isCollect false and the
     * default icon in place.
     */
    private AsyncHandler checkStateAsyncHandler = new AsyncHandler() {
        @Override
        public void onSuccess(Object obj) {
            CollectStateEntity collectStateEntity = (CollectStateEntity) obj;
            Log.d("checkState", collectStateEntity.getResult() + "");
            if (collectStateEntity.getResult()) {
                isCollect = true;
                getCollection().setImageDrawable(getResources().getDrawable(R.drawable.detail_collection1));
            }

        }

        @Override
        public void onFailure(int statusCode, String message) {

        }
    };

    /**
     * A true result blocks a second rating; failures are ignored, so the dialog stays available.
     */
    private AsyncHandler checkCommentAsyncHandler = new AsyncHandler() {
        @Override
        public void onSuccess(Object obj) {
            CheckCommentEntity checkCommentEntity = (CheckCommentEntity) obj;
            if (checkCommentEntity.getResult()) {
                isGrade = true;
            }
        }

        @Override
        public void onFailure(int statusCode, String message) {

        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        // The extra must be stored under the key that actionStartActivity uses; if no extras are
        // present, getExtras returns null and this line throws.
        DetailEntity detaiEntity = (DetailEntity) intent.getExtras().getSerializable("detaiEntity");
        plateName = detaiEntity.getPlateName();
        typeName = detaiEntity.getTypeName();
        // Coordinates arrive as strings and must be numeric, since parseDouble throws on null or
        // malformed text.
        targetLa = Double.parseDouble(detaiEntity.getTargetLa());
        targetLo = Double.parseDouble(detaiEntity.getTargetLo());
        titleName = detaiEntity.getName();
        id = detaiEntity.getId();
        imageList = detaiEntity.getImageList();
        shareUrl = detaiEntity.getShareUrl();
        resume = detaiEntity.getResume();
        grade = detaiEntity.getGrade();
        gradeMap = detaiEntity.getGradeMap();
        viewImage = detaiEntity.getViewImage();
        Log.d("checkState", "id:" + id);
        Log.d("checkState", "typeName:" + typeName);
        Log.d("checkState", "plateName:" + plateName);
    }

    /**
     * Puts the entity under the key that getIntentData reads; FLAG_ACTIVITY_NEW_TASK allows
     * starting the screen from a Context that is not an Activity.
     */
    public static void actionStartActivity(Context context, DetailEntity detaiEntity) {
        Intent intent = new Intent(context, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detaiEntity", detaiEntity);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * True only for an https URL on the portal host, with both compared case-insensitively; null,
     * or another scheme such as http, gives false.
     */
    private static boolean isPortalPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme)
                && "www.travel-portal.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Methods marked with JavascriptInterface are callable from page scripts through the alias
     * registered in initView.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void viewcall(String json) {
            // Calls are ignored unless the page being shown is on the portal host, judged from the
            // URL recorded at page start.
            if (!isPortalPage(currentPageUrl)) {
                return;
            }
            JSONObject jo;
            try {
                jo = new JSONObject(json);
                // optString returns an empty string for a missing key, so an absent or unmatched
                // pageid does nothing.
                String pageId = jo.optString("pageid");
                // One page id opens the audio tour screen with its id and name; the other opens a
                // VR tour link.
                if ("yntour00001".equals(pageId)) {
                    String audioTourId = jo.optString("audiotourid");
                    String title = jo.optString("name");
                    Intent intent = new Intent(DetailActivity.this, SceneryDetailActivity.class);
                    intent.putExtra("id", audioTourId);
                    intent.putExtra("name", title);
                    startActivity(intent);
                } else if ("yntour00002".equals(pageId)) {
                    // The link arrives URL-encoded and is decoded as UTF-8 before use.
                    String vrInfoUrl = URLDecoder.decode(jo.optString("vrtoururl"), "UTF-8");
                    int openStyle = jo.optInt("openStyle");
                    String title = jo.optString("name");
                    // optInt yields 0 for a missing openStyle, so the default is the in-app web
                    // screen; any other value hands the link to an external app through
                    // ACTION_VIEW.
                    if (0 == openStyle) {
                        DetailWebViewActivity.actionStartActivity(context, null, title, vrInfoUrl, null, null, null, null, 6);
                    } else {
                        Uri uri = Uri.parse(vrInfoUrl);
                        //创建意图
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        //启动浏览器
                        startActivity(intent);
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and nothing is opened.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Star count chosen in the dialog for the latest post; the success handler uses it as an index
     * into scores.
     */
    private int myCurscore = 0;
    /**
     * Per-level rating counts indexed 1 to 5; index 0 is reached only by a zero-star choice.
     */
    int[] scores = new int[6];
    /**
     * Number of ratings across all levels, shared by initData and the post handler; initData
     * checks it for zero before dividing.
     */
    int total = 0;
}
