/*
 * Shows one destination page in a WebView: the base API address plus the "webUrl" intent extra,
 * with the "title" extra in the title bar. The hardware back key and the title bar's back button
 * both step back through the WebView's history first, and only the title bar button finishes the
 * activity when no history is left. Page scripts call viewcall on an object registered under
 * "aspireweb". That call is acted on only when webViewClient reports an https page of the API
 * host, and it dispatches on "pageid" to a new instance of this screen, an external browser, or an
 * in-app shop, sight or food detail screen.
 */
package com.telsadex.hexinlvxing.destination.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

/**
 * 目的地 webview 界面
 */

public class DestinationWebViewActivity extends FrameActivity {

	/**
	 * Name under which page JavaScript reaches the JSJumpPage object.
	 */
	private static final String ALIAS_NAME = "aspireweb";
	private WebView webView;
	private String title;
	private String webUrl;
	/**
	 * This client is also queried by viewcall to decide whether the current page may trigger
	 * navigation, so one instance must serve both roles.
	 */
	private final BaseTravelWebViewClient webViewClient = new BaseTravelWebViewClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.translateTitlePad(getTitleBar().getTitleBar());
		Theme.setNormalStatusBarColorAboveKitkat(this);
		// Must run before initView, which puts title in the title bar. initView must in turn run
		// before initData, which needs webView.
		getIntentData();
		setContentView(R.layout.activity_yunnan_preview);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the WebView has history. Otherwise normal back
		// handling finishes the activity.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected ITitleBar onCreateTitleBar() {
		return new UniversalTitleBar(this);
	}

	class UniversalTitleBar extends TravelNormalTitleBar {

		public UniversalTitleBar(Activity context) {
			super(context);
			// This screen hides the collect and share buttons of the shared title bar.
			getCollectView().setVisibility(View.GONE);
			getShareView().setVisibility(View.GONE);
		}

		@Override
		protected void backClick(View backBtn) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				DestinationWebViewActivity.this.finish();
			}

		}
	}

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
		webView.addJavascriptInterface(new JSJumpPage(), ALIAS_NAME);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// DOM storage is turned on so pages can keep data locally.
		settings.setDomStorageEnabled(true);// 这个要设置 缓存的
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new DesinationChromeClient());
	}

	private void initData() {
		// 加载页面
		webView.loadUrl("https://www.travel-api.example/api" + webUrl);
	}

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

	class JSJumpPage {

		@JavascriptInterface
		public void viewcall(String jsonStr) {
			// Calls made while the WebView is not on an https page of the API host are ignored.
			if (!webViewClient.showsHttpsPageOf("www.travel-api.example")) {
				return;
			}

			try {

				JSONObject jsonObject = new JSONObject(jsonStr);
				// getString throws JSONException when a key is missing, so a malformed call
				// launches nothing and only prints the trace.
				String pageid = jsonObject.getString("pageid");
				// 以 url 的形式打开
				if ("yntour00003".equals(pageid)) {
					String openStyle = jsonObject.getString("openStyle");
					String openUrl = jsonObject.getString("openUrl");
					// "0" opens openUrl inside a new instance of this activity, where it is
					// appended to the base address again. "1" hands openUrl as a complete URI to
					// any app that handles ACTION_VIEW. Any other value does nothing.
					if (openStyle.equals("0")) {
						String title = jsonObject.getString("title");
						Intent intent = new Intent(DestinationWebViewActivity.this, DestinationWebViewActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("webUrl", openUrl);
						startActivity(intent);

					} else if (openStyle.equals("1")) {// 用浏览器的形式打开、
						Uri uri = Uri.parse(openUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				} else if ("yntour00004".equals(pageid)) { // 吃货商家详情页：
					String shopId = jsonObject.getString("shopid");
					LaunchUtil launchUtil1 = new LaunchUtil(DestinationWebViewActivity.this);
					String uri = "hexin://searchShopDetail";
					Bundle bundle = new Bundle();
					bundle.putString("shopId", shopId);
					// Shop and food details are opened through launchBrowser, while sight details
					// below build an intent with getLaunchIntent and start it directly.
					launchUtil1.launchBrowser("", uri, bundle, false);
				} else if ("yntour00005".equals(pageid)) { // 跳到景点详情页：
					String viewId = jsonObject.getString("viewid");
					LaunchUtil launchUtil2 = new LaunchUtil(DestinationWebViewActivity.this);
					String uri2 = "hexin://searchviewdetail";
					Bundle bundle2 = new Bundle();
					bundle2.putString("viewId", viewId);
					Intent intent2 = launchUtil2.getLaunchIntent("景点详情页", uri2, bundle2, false);
					startActivity(intent2);
				} else if ("yntour00006".equals(pageid)) { // 跳到美食详情页
					String foodId = jsonObject.getString("foodid");
					LaunchUtil launchUtil3 = new LaunchUtil(DestinationWebViewActivity.this);
					String uri3 = "hexin://foodDetail";
					Bundle bundle3 = new Bundle();
					bundle3.putString("foodId", foodId);
					launchUtil3.launchBrowser("", uri3, bundle3, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
