/*
 * Shows one content item in a WebView and drives the title bar's collect, like, share and back
 * buttons for it. A caller starts it through actionStartActivity, which packs the item's id, name,
 * shareUrl, type, image, plateName, resume and typeId as extras. onCreate reads these back, lays
 * out the bar for the typeId, reads the stored user id, asks the server for collect and praise
 * state, then loads the page. typeId picks which buttons show, which action objects check and
 * change praise, and whether shareUrl is loaded as given (6) or appended to a fixed base address.
 * The asynchronous handlers keep isCollect, isPraise and praiseCount in step with the icons, so
 * the next button press sends the opposite request.
 */
package com.telsadex.hexinlvxing.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DetailWebViewActivity
 * @Description: WebView显示详情
 * 
 */
public class DetailWebViewActivity extends BaseActivity {
	public static final String TAG = "DetailWebViewActivity";
	
	public final static int ONLY_BACK = 4;
	
	/**
	 * Filled once by getIntentData; id, type, name, resume, plateName, image and shareUrl are
	 * passed unchanged to the collect requests.
	 */
	private String id;
	private String name;
	private String shareUrl;
	private String mobileno, userId;
	private String type;
	private String image;
	private String plateName;
	private String resume;
	/**
	 * Selects the bar layout, the requests sent and the URL form; a missing extra reads as 0 from
	 * getInt and takes the case 0 paths.
	 */
	private int    typeId;
	
	private WebView webView;
	private CollectStateEntity collectStateEntity;

	/**
	 * Local copy of server state, changed only by the async handlers and read by CollectionButton
	 * and likeButton to choose between add and remove.
	 */
	private boolean isCollect = false;
	private boolean isPraise = false;
	/**
	 * Last count from the praise check, then moved by one on each successful add or cancel without
	 * asking the server again.
	 */
	private int praiseCount;

	/**
	 * Shared by every instance: actionStartActivity sets it to the caller's context, and onCreate
	 * then replaces it with the application context.
	 */
	private static Context mContext;
	private UserAction userAction;
	private TravelNotesAction travelNotesAction;
	private WtgAction wtgAction;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		// Extras must be read first, because name is the title passed on the next line and typeId
		// drives initView, requestData and initWebView.
		getIntentData();
		addContentView(R.layout.webview_layout, BackTitleLikeCollectionShare, name);
		// Being offline only shows a toast; setup and page loading still go ahead.
		if (!Utils.isNetworkAvailable(this)) {// 网络不可用
			BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
		}
		// initView assigns webView, so it has to run before initWebView.
		initView();
		mobileno = UserPreference.getEncrpSettingString(this, UserPreference.user_mobileno);
		// userId must be set before requestData, which sends it with each state check.
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		requestData();
		initWebView();
	}
	
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // For typeId 6, shareUrl is a full address loaded without cache; for every other type it
        // is a path appended to the fixed base address.
        if(typeId == 6){
        	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        	webView.loadUrl(shareUrl);
        }
        else{
        	webView.loadUrl("http://www.travel-detail.example/api" + shareUrl);
        }
        // Each link followed inside the page loads in this same WebView; returning true tells
        // WebView the load was already handled.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {	
                view.loadUrl(url);
                return true;
            }
        });
        // Both file-URL setters are reached by reflection on API 16 and above and switched off. A
        // missing method throws NoSuchMethodException, which is caught and printed, so the page
        // load above is unaffected.
        try {
        	if (Build.VERSION.SDK_INT >= 16) {
        		Class<?> clazz = webView.getSettings().getClass();
        		Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
        		if (method != null) {
        			method.invoke(webView.getSettings(), false);// 这里是关闭，当true则开启
        		}
        		Method fileMethod = clazz.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
        		if (fileMethod != null) {
        			fileMethod.invoke(webView.getSettings(), false);
        		}
        	}
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read because the login screen started by the collect or like buttons can change the
		// stored user while this screen is hidden.
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		// Paired with onPause; resumeTimers restarts JavaScript timers for all WebViews in the
		// process, not just this one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (webView != null) {
				webView.onResume();
				webView.resumeTimers();
			}
		}
	}

	/**
	 * 请求判断收藏状态
	 */
	private void requestData() {
		// userAction is set before the switch so CollectionButton can use it for any typeId, while
		// wtgAction and travelNotesAction are created only for types 1 and 2. Each check is sent
		// only when logged in, and results arrive later in the check handlers.
		userAction = UserAction.getInstance();
			switch (typeId) {
			case 0:
				if (UserPreference.getIsLogin(getApplicationContext())) {
					userAction.checkCollectState(mContext, userId, id, true, checkCollectStateAsyncHandler);
				}
				break;

			case 1:
				userAction = UserAction.getInstance();
				if (UserPreference.getIsLogin(getApplicationContext())) {
					userAction.checkCollectState(mContext, userId, id, true, checkCollectStateAsyncHandler);
				}
				wtgAction = WtgAction.getInstance();
				if (UserPreference.getIsLogin(getApplicationContext())) {
					wtgAction.checkPraise(mContext, id, userId, true, checkPraiseStateAsyncHandler);
				}
				break;

			case 7:
				userAction = UserAction.getInstance();
				if (UserPreference.getIsLogin(getApplicationContext())) {
					userAction.checkCollectState(mContext, userId, id, true, checkCollectStateAsyncHandler);
				}
				break;
			case 2:
				userAction = UserAction.getInstance();
				if (UserPreference.getIsLogin(getApplicationContext())) {
					userAction.checkCollectState(mContext, userId, id, true, checkCollectStateAsyncHandler);
				}
				travelNotesAction = TravelNotesAction.getInstance();
				if (UserPreference.getIsLogin(getApplicationContext())) {
					travelNotesAction.CheckPraise(mContext, id, userId, true, checkPraiseStateAsyncHandler);
				}
				break;

			default:
				break;
			}
		}

	/**
	 * 初始化个控件
	 */
	private void initView() {
		// Sets button visibility per typeId: 4 leaves only a plain title, 5 and 6 keep only share,
		// 3 keeps the layout defaults. Case 7 has no break and continues into default, which does
		// nothing.
		switch (typeId) {
		case 0:// 问答
			getThumb_up().setVisibility(View.GONE);
			getTxt_likeNumber().setVisibility(View.GONE);
			break;
		case 1:// 玩乐购
			getThumb_up().setVisibility(View.VISIBLE);
			break;
		
		case 2:// 游记
			getThumb_up().setVisibility(View.VISIBLE);
			break;
		case 3:// 热门攻略就是Webview
			break;
		case 4:// 借条热门攻略的健康常识等（没有收藏，赞，分享）
			getThumb_up().setVisibility(View.GONE);
			getTxt_likeNumber().setVisibility(View.GONE);
			getCollection().setVisibility(View.GONE);
			getShare().setVisibility(View.GONE);
			getibt_title().setVisibility(View.GONE);
			getibt_onlytitle().setVisibility(View.VISIBLE);
			break;
		case 5:// 借条热门攻略的健康常识等（没有收藏，赞，有分享）
			getThumb_up().setVisibility(View.GONE);
			getTxt_likeNumber().setVisibility(View.GONE);
			getCollection().setVisibility(View.GONE);
			getShare().setVisibility(View.VISIBLE);
			getibt_title().setVisibility(View.GONE);
			getibt_onlytitle().setVisibility(View.VISIBLE);
			break;
		case 6:// 借条热门攻略的健康常识等（没有收藏，赞，有分享）
			getThumb_up().setVisibility(View.GONE);
			getTxt_likeNumber().setVisibility(View.GONE);
			getCollection().setVisibility(View.GONE);
			getShare().setVisibility(View.VISIBLE);
			getibt_title().setVisibility(View.GONE);
			getibt_onlytitle().setVisibility(View.VISIBLE);
			break;
		case 7:// 热门问答
			getThumb_up().setVisibility(View.GONE);
			getTxt_likeNumber().setVisibility(View.GONE);
		default:
			break;
		}
		// Looked up after the switch, so webView is set for every typeId.
		webView = (WebView) findViewById(R.id.fwebview);
	}
	
	@Override
	public void backButton() {
			try { 
				// Reports a back event with the user's mobile number and page name; a rejected
				// parameter is only printed, so finish still runs.
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("WT.mobile", mobileno);
				customData.put("WT.es", name);
				customData.put("WT.event", "返回");
				WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", customData);
			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
			finish();
			// Must follow finish so the slide animation replaces the default exit transition.
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void CollectionButton() {
		super.CollectionButton();	
		RunLogCat.i("详情测试","userId="+userId+",id="+id+",type="+type+",plateName="+plateName);
		Log.d("collectcollect", "name"+name);   
		Log.d("collectcollect", "resume"+resume);
		Log.d("collectcollect", "image"+image);
		Log.d("collectcollect", "shareUrl"+shareUrl);
		Log.d("collectcollect", "name"+name);  
		Log.d("isiscollect", ""+isCollect);  
		// When logged in, isCollect decides between delete and add; when logged out, nothing is
		// sent and the login screen opens.
		if (UserPreference.getIsLogin(getApplicationContext())) {
			if (isCollect) {// 取消收藏
				userAction.DeleteCollect(mContext, userId, id, type, plateName, true, deleteCollectAsyncHandler);
			} else {
				userAction.AddCollect(mContext, userId, id, type, name, resume, plateName, image,shareUrl,true, addCollectAsyncHandler);
			}
		} else {
			BaseToast.makeShortToast(mContext, getResources().getString(R.string.please_login_first));
			startActivity(new Intent(this, PersonLoginActivity.class));
		}
	}

	@Override
	public void likeButton() {
		super.likeButton();
		if (UserPreference.getIsLogin(getApplicationContext())) {
			// Only typeId 1 and 2 send a request; a logged-in press on any other type does
			// nothing.
			if (isPraise) {// 取消赞
				switch (typeId) {
				case 1:// 玩乐购
					wtgAction.SubPraise(mContext, id, userId, true, cancelPraiseAsyncHandler);
					break;
				case 2:// 游记
					travelNotesAction.SubPraise(mContext, id, userId, true, cancelPraiseAsyncHandler);
					break;
				}
			} else {// 赞
				switch (typeId) {// 玩乐购
				case 1:
					wtgAction.AddPraise(mContext, id, userId, true, addPraiseAsyncHandler);
					break;
				case 2:// 游记
					travelNotesAction.AddPraise(mContext, id, userId, true, addPraiseAsyncHandler);
					break;
				}
			}
		} else {
			BaseToast.makeShortToast(mContext,  getResources().getString(R.string.please_login_first));
			startActivity(new Intent(this, PersonLoginActivity.class));
		}
	}

	@Override
	public void shareButton() {
		Intent intent = new Intent(mContext, WXEntryActivity.class);
		Bundle bundle = new Bundle();
		ShareInfo shareInfo;
		// Builds the same address initWebView loaded, so the shared link matches the shown page;
		// the app name serves as both title and summary.
		if(typeId == 6){
			shareInfo = new ShareInfo(shareUrl, getResources().getString(R.string.app_name));	
		}
		else{
			shareInfo = new ShareInfo("http://www.travel-detail.example/api"+shareUrl, getResources().getString(R.string.app_name));
		}
		shareInfo.summary = getResources().getString(R.string.app_name);		
		bundle.putSerializable("shareinfo", shareInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		// actionStartActivity always puts extras on the Intent, so the bundle read here is filled
		// when the screen is started that way.
		Bundle bundle = intent.getExtras();
		id = bundle.getString("id");
		name = bundle.getString("name");
		shareUrl = bundle.getString("shareUrl");
		type = bundle.getString("type");
		image = bundle.getString("image");
		plateName = bundle.getString("plateName");
		resume = bundle.getString("resume");
		typeId = bundle.getInt("typeId");
		Log.d("detaildata", "id:"+id);
		Log.d("detaildata", "name"+name);
		Log.d("detaildata", "shareUrl:"+shareUrl);
		Log.d("detaildata", "type:"+type);
		Log.d("detaildata", "image:"+image);
		Log.d("detaildata", "plateName:"+plateName);
		Log.d("detaildata", "resume:"+resume);
		Log.d("detaildata", "typeId:"+typeId);
	}
	
	/**
	 * image, plateName, resume and typeId go straight onto the Intent, the rest into a Bundle
	 * merged by putExtras; both land in the same extras, where getIntentData reads them.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void actionStartActivity(Context context, String id, String name, String shareUrl, String type, String image, String plateName,String resume, int typeId) {
		mContext = context;
		Intent intent = new Intent(context, DetailWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putString("shareUrl", shareUrl);
		bundle.putString("type", type);
		intent.putExtra("image", image);
		intent.putExtra("plateName", plateName);
		intent.putExtra("resume", resume);
		intent.putExtra("typeId",typeId);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @Title: checkCollectStateAsyncHandler
	 * @Description: 判断收藏状态的回调
	 * 
	 */
	private AsyncHandler checkCollectStateAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			// Only a true result changes state; false leaves isCollect at its initial false and
			// the default icon.
			collectStateEntity = (CollectStateEntity) content;
			Log.d("iscollect",""+collectStateEntity.getResult());
			if (collectStateEntity.getResult()) {
				isCollect = true;
				getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
			} 
		}

		@Override
		public void onFailure(final int code, final String message) {
			 // A failed check is only logged, leaving the not-collected defaults.
			 Log.d("iscollect","message:"+message);
		}
	};
	/**
	 * @Title: deleteCollectAsyncHandler
	 * @Description: 取消收藏的回调
	 * 
	 */
	private AsyncHandler deleteCollectAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			// Clears the flag so the next press sends an add request again.
			isCollect = false;
			getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_collect_2x));
			BaseToast.makeShortToast(mContext, getResources().getString(R.string.has_cancel_collection));
		}

		@Override
		public void onFailure(final int code, final String message) {

		}
	};

	/**
	 * @Title: AddCollectAsyncHandler
	 * @Description: 添加收藏得回调
	 * 
	 */
	private AsyncHandler addCollectAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
			BaseToast.makeShortToast(mContext,  getResources().getString(R.string.collection_success));
			isCollect = true;
		}

		@Override
		public void onFailure(final int code, final String message) {
			// A failure carrying URLConstant.CollectionState is treated as already collected and
			// its message shown; any other failure resets the button to not collected.
			if (code == URLConstant.CollectionState) {
				isCollect = true;
				getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
				BaseToast.makeShortToast(mContext, message);
			} else {
				isCollect = false;
				getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_collect_2x));
			}
		}
	};

	/*
	 * 检测赞状态
	 */
	private AsyncHandler checkPraiseStateAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			CollectStateEntity entity = (CollectStateEntity) content;
			// Counts above 99 show as 99+, 1 to 99 show the number, 0 or less hides the label; for
			// example 150 gives "99+" and 7 gives "7".
			if (entity.getPraiseCount() > 99) {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText("99+");
			} else if (entity.getPraiseCount() > 0) {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText(entity.getPraiseCount() + "");
			} else {
				getTxt_likeNumber().setVisibility(View.GONE);
			}
			// Stored so the add and cancel handlers can adjust the label locally.
			praiseCount = entity.getPraiseCount();
			if (entity.getResult()) {
				isPraise = true;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.eatlove_press));
			} else {
				isPraise = false;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.thumb_up));
			}
		}

		@Override
		public void onFailure(final int code, final String message) {
			isPraise = false;
			getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.thumb_up));
		}
	};
	/*
	 * 赞
	 */
	private AsyncHandler addPraiseAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			isPraise = true;
			getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.eatlove_press));
			BaseToast.makeShortToast(mContext,  getResources().getString(R.string.praise_success));
			// Counts up by one with the same 99 cap as the check; for example 99 becomes 100 and
			// shows "99+".
			praiseCount = praiseCount + 1;
			if (praiseCount <= 99) {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText(praiseCount + "");
			} else {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText("99+");
			}
		}

		@Override
		public void onFailure(final int code, final String message) {
			// Code 100 is treated as already praised and its message shown; any other failure
			// returns to not praised.
			if (code == 100) {
				isPraise = true;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.eatlove_press));
				BaseToast.makeShortToast(mContext, message);
			} else {
				isPraise = false;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.thumb_up));
			}
		}
	};

	/*
	 * 取消赞
	 */
	private AsyncHandler cancelPraiseAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object content) {
			isPraise = false;
			getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.thumb_up));
			BaseToast.makeShortToast(mContext,  getResources().getString(R.string.praise_cancel));
			// Counts down by one; for example 1 becomes 0 and hides the label, and 100 becomes 99
			// and shows "99".
			praiseCount = praiseCount - 1;
			if (praiseCount > 99) {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText("99+");
			} else if (praiseCount <= 0) {
				getTxt_likeNumber().setVisibility(View.GONE);
			} else {
				getTxt_likeNumber().setVisibility(View.VISIBLE);
				getTxt_likeNumber().setText(praiseCount + "");
			}
		}

		@Override
		public void onFailure(final int code, final String message) {
			// Code 101 is treated as not praised and its message shown; any other failure restores
			// the praised icon.
			if (code == 101) {
				isPraise = false;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.thumb_up));
				BaseToast.makeShortToast(mContext, message);
			} else {
				isPraise = true;
				getThumb_up().setImageDrawable(getResources().getDrawable(R.drawable.eatlove_press));
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirror of onResume; pauseTimers stops JavaScript timers for all WebViews in the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
	        if (webView != null) {  
	            webView.onPause();  
	            webView.pauseTimers();  
	        }  
	    }
	}
	
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    // Releases the WebView after the activity itself has been torn down.
	    if (webView != null) {  
	        webView.destroy();  
	    }  
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish on every close path through finish; false clears only the
		// in-memory cache and keeps files on disk.
		webView.clearCache(false);
	}
}
