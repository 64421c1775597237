/*
 * Shows a page from a fixed HTTPS host inside a WebView, with the title and the path below the
 * base URL taken from the launching intent's "title" and "webUrl" extras. onCreate reads the
 * intent before building the view, so the title bar text and the URL are known when they are used.
 * The page's scripts reach a JavaScript bridge registered as "aspireweb", whose viewcall method
 * reads a JSON command and chooses a screen by its "pageid": another instance of this activity,
 * the external browser, or detail screens launched through LaunchUtil. The WebView client is kept
 * in a field because it is both installed on the WebView and asked by the bridge which page is
 * showing before any command is acted on.
 */
package com.telsadex.hexinlvxing.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTravelWebViewClient;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.util.LaunchUtil;

public class TravelWebViewActivity extends FrameActivity {
    private WebView webView;
    private String title;
    private String webUrl;
    /**
     * Shared by initView, which installs it on the WebView, and JSJumpPage.viewcall, which asks it
     * about the current page before acting on a call.
     */
    private final BaseTravelWebViewClient webViewClient = new BaseTravelWebViewClient();
    /**
     * Name under which page scripts see JSJumpPage, so a page calls aspireweb.viewcall(json).
     */
    private final static String ALIAS_NAME = "aspireweb";//别名
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.translateTitlePad(getTitleBar().getTitleBar());
        Theme.setNormalStatusBarColorAboveKitkat(this);
        // Has to run before initView, which puts the title into the title bar, and before
        // initData, which appends webUrl to the base URL.
        getIntentData();
        setContentView(R.layout.activity_yunnan_preview);
        initView();
        initData();
    }

    @Override
    protected ITitleBar onCreateTitleBar() {
        return new UniversalTitleBar(this);
    }

    /**
     * getStringExtra returns null for an extra the intent does not carry, so a missing extra
     * leaves the field null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        webUrl = intent.getStringExtra("webUrl");
        Log.d("webUrl", "webUrl:" + webUrl);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        getTitleBar().setTitleText(title);
        webView = (WebView) findViewById(R.id.preview_webview);
        // The bridge is added before initData calls loadUrl, so it is already present when the
        // first page's scripts run.
        webView.addJavascriptInterface(new JSJumpPage(), ALIAS_NAME);//别名aspireweb
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new DesinationChromeClient());
    }

    private void initData() {
        webView.loadUrl("https://www.tourapp.example/api" + webUrl);
    }

    /**
     * Each override only calls the WebChromeClient implementation, so progress, confirm and prompt
     * get the default WebView handling.
     */
    class DesinationChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }

    /**
     * Title bar with the collect and share views hidden, whose back button finishes only this
     * activity.
     */
    class UniversalTitleBar extends TravelNormalTitleBar {
        public UniversalTitleBar(Activity context) {
            super(context);
            getCollectView().setVisibility(View.GONE);
            getShareView().setVisibility(View.GONE);
        }
        @Override
        protected void backClick(View v) {
            finish();
        }
    }

    /**
     * 内部类，运行JS
     */
    class JSJumpPage {
        /**
         * Takes a JSON object string whose "pageid" picks one of four actions; any other pageid
         * does nothing, and a missing or non-string required key throws JSONException, which is
         * caught below, so nothing is launched.
         */
        @JavascriptInterface
        public void viewcall(String json) {
            // Returns without acting unless the WebView client reports an HTTPS page of this host.
            if (!webViewClient.showsHttpsPageOf("www.tourapp.example")) {
                return;
            }

            try {
                JSONObject jObj = new JSONObject(json);
                String pageid = jObj.getString("pageid");
                if ("yntour00003".equals(pageid)) {
                    String openStyle = jObj.getString("openStyle");//开启页面方式 0：原生打开，1；外置浏览器打开
                    String openUrl = jObj.getString("openUrl");//打开的路径，openStyle=0时，传相对路径，openStyle=1时，传完整路径

                    // openStyle values other than "0" and "1" fall through with no action.
                    if (openStyle.equals("0")) {
                        String title = jObj.getString("title");
                        // Opens a new instance of this activity, whose initData appends openUrl to
                        // the fixed base URL.
                        Intent intent = new Intent(TravelWebViewActivity.this, TravelWebViewActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("webUrl", openUrl);
                        startActivity(intent);
                    } else if (openStyle.equals("1")) {
                        // openStyle "1" hands the full openUrl to whichever app handles
                        // ACTION_VIEW for it.
                        Uri uri = Uri.parse(openUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                } else if ("yntour00004".equals(pageid)) {
                    String shopId = jObj.getString("shopid");
                    LaunchUtil util = new LaunchUtil(TravelWebViewActivity.this);

                    String action = "hexin://searchShopDetail";
                    Bundle args = new Bundle();//存入额外的数据
                    args.putString("shopId", shopId);
                    // The shop id travels in the Bundle under "shopId", with an empty first
                    // argument.
                    util.launchBrowser("", action, args, false);

                } else if ("yntour00005".equals(pageid)) {
                    String viewId = jObj.getString("viewid");
                    LaunchUtil util = new LaunchUtil(TravelWebViewActivity.this);
                    Bundle args = new Bundle();
                    args.putString("viewId", viewId);
                    // Unlike the shop and food branches, this one builds the intent with
                    // LaunchUtil and starts it itself.
                    Intent intent = util.getLaunchIntent("景点详情页", "hexin://searchviewdetail", args, false);
                    startActivity(intent);

                } else if ("yntour00006".equals(pageid)) {
                    String foodId = jObj.getString("foodid");
                    LaunchUtil util = new LaunchUtil(TravelWebViewActivity.this);

                    String action = "hexin://foodDetail";
                    Bundle args = new Bundle();//存入额外的数据
                    args.putString("foodId", foodId);
                    util.launchBrowser("", action, args, false);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
