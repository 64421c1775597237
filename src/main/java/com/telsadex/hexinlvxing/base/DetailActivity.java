/*
 * Shows one scenic spot: a web page with its details, a map marker at its coordinates, a
 * five-level rating breakdown, and buttons to collect, share, rate and navigate. A caller starts
 * it through actionStartActivity with a DetailEntity. onCreate copies that entity into fields,
 * builds the views from them, then asks the server whether the logged-in user has already
 * collected or rated the spot. The isCollect and isGrade flags are set by those replies and by the
 * user's own actions, and they decide what the collect button and the rate link do next. Rating
 * counts live in scores and total and feed the progress bars and the average. Pages in the web
 * view can call back through a JavaScript bridge that opens audio-guide or VR screens, but only
 * while an https page on the detail host is loading or shown.
 */
package com.telsadex.hexinlvxing.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.action.CommentAction;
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
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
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

public class DetailActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private ImageView guideBtn;
	private WebView del_webView;
	private TextureMapView mapView;
	private ScoreDialog dialog;
	private TextView submit_score;
	private TextView score;
	private TextView mTvScore;
	/**
	 * True once the server reports this spot as collected or an add succeeds; CollectionButton
	 * reads it to choose between adding and deleting.
	 */
	private boolean isCollect=false;
	/**
	 * True once the user has rated this spot, either as reported by checkComment or after a
	 * successful submit; while true, the rate link shows a toast instead of the dialog.
	 */
	private boolean isGrade=false;
	private ScrollView detail_scroll;
	private TextView mTvAlbum;
	
	private String id;
	private String shareUrl;
	private int type;
	private String titleName;
	private String viewImage;
	private String typeName;
	private String plateName;
	private String mobileno;//移动号码
	private float grade;
	private String resume;
	private String imageList;
	private Map<Integer, Long> gradeMap;
	private BaiduMap baiduMap = null;
	/**
	 * Defaults only; getIntentData always replaces both, or throws, before initView places the
	 * marker.
	 */
	double targetLa=39.904965;
	double targetLo=116.327764;
	/**
	 * Star count from the last dialog submit; addCommentAsyncHandler uses it as an index into
	 * scores, so it must stay within 0..5.
	 */
	private int myCurscore = 0;
	/**
	* 评论的各个等级的数目
	*/
	int[] scores = new int[6];
	/**
	 * Sum of all rating counts, used as the divisor for the bar percentages and the average;
	 * initData divides only when it is nonzero.
	 */
	int total = 0;
	/**
	 * Bars are ordered from five stars down: pb[0] shows scores[5] and pb[4] shows scores[1].
	 */
	ProgressBar[] pb = new ProgressBar[5];
	private CommentAction commentAction;
	private UserAction userAction;
	private String userId;
	private static final String ALIAS_NAME = "aspireweb";  
	/**
	 * Only its host is used, by isDetailSitePage, to decide which pages may call the JavaScript
	 * bridge.
	 */
	private static final String DETAIL_BASE_URL = "http://www.scenic-guide.example/api";
	/**
	 * Written by onPageStarted on the UI thread and read by the bridge, which the WebView calls on
	 * another thread; volatile makes the latest URL visible there.
	 */
	private volatile String currentPageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		WebtrendsConfigurator.ConfigureDC(this);
		mobileno=UserPreference.getEncrpSettingString(this, UserPreference.user_mobileno);
		if (!Utils.isNetworkAvailable(this)){
			BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
		}
		commentAction = CommentAction.getInstance();
		userAction = UserAction.getInstance();
		userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);
		// Must run first, because titleName, shareUrl, imageList, id and the coordinates it sets
		// are read by addContentView, initView and the server checks below.
		getIntentData();
		// A window feature has to be requested before any content is added to the window, so this
		// precedes addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(R.layout.activity_detail, BackTitleCollectionShare,titleName);
		initView();
		// initData writes into pb and mTvScore, so it needs the views that initView has just
		// looked up.
		initData();
		checkCollectState();
		CheckComment();
	}

	/**
	 * Skipped when logged out, which leaves isCollect false and the default icon.
	 */
	private void checkCollectState(){
		if(UserPreference.getIsLogin(context)){
			userAction.checkCollectState(context, userId, id, true, checkStateAsyncHandler);
		}
	}
	
	/**
	 * 验证是否已经评论过
	 */
	private void CheckComment(){
		// Skipped when logged out, so isGrade stays false and the rate link opens the dialog.
		if(UserPreference.getIsLogin(context)){
			commentAction.checkComment(context, userId, id, true, checkCommentAsyncHandler);
		}
	}
	private void delete_collection(){
		Log.d("checkState", "delete2");
		// On success, the icon and flag go back to not collected; on failure, the state is left as
		// it was and the server message is shown.
		userAction.DeleteCollect(context, userId, id, typeName, plateName, true, new AsyncHandler() {
			
			@Override
			public void onSuccess(Object obj) {
				Log.d("checkState", "success");
				isCollect=false;
				getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_collect_2x));
				BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.has_cancel_collection));
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				BaseToast.makeShortToast(TraverApplication.getInstance(), message);
				Log.d("checkState", "fail:"+message);
			}
		});
	}
	
	/**
	 * Only a true result changes anything; a false result or a failed request keeps the
	 * not-collected default.
	 */
	private AsyncHandler checkStateAsyncHandler=new AsyncHandler() {
		
		@Override
		public void onSuccess(Object obj) {
			CollectStateEntity collectStateEntity=(CollectStateEntity) obj;
			Log.d("checkState", collectStateEntity.getResult()+"");
			if(collectStateEntity.getResult()){
				isCollect=true;
				getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
			}
		}
		
		@Override
		public void onFailure(int statusCode, String message) {
		}
	};
	
	/**
	 * Updates the breakdown locally instead of fetching it again. Example: with scores[5]=3,
	 * scores[4]=1 and total=4, a new five-star rating makes scores[5]=4 and total=5, so pb[0]
	 * shows 400/5=80 and pb[1] shows 20. The average becomes (20+4)/5=4.8, shown as "4.8".
	 */
	private AsyncHandler addCommentAsyncHandler = new AsyncHandler() {
		@Override
		public void onSuccess(Object obj) {
			BaseToast.makeShortToast(getApplicationContext(), "评论成功");
			// total is raised before the divisions below, so they never divide by zero.
			total++;
			scores[myCurscore]++;
			pb[0].setProgress(scores[5] * 100 / total);
			pb[1].setProgress(scores[4] * 100 / total);
			pb[2].setProgress(scores[3] * 100 / total);
			pb[3].setProgress(scores[2] * 100 / total);
			pb[4].setProgress(scores[1] * 100 / total);
			float price = (float) (scores[5] * 5 + scores[4] * 4 + scores[3] * 3
					+ scores[2] * 2 + scores[1] * 1) / total;
			DecimalFormat df = new DecimalFormat("0.0");
			mTvScore.setText(df.format(price));// mTvScore为显示评分的TextView
			// Marks the spot as rated, so the rate link no longer opens the dialog on this screen.
			isGrade=true;
			dialog.dismiss();
		}
		@Override
		public void onFailure(int statusCode, String message) {
			BaseToast.makeShortToast(context, message);
			// Leaves the rate link usable so the user can try again.
			isGrade=false;
			dialog.dismiss();
		}
	}; 
	/**
	 * A true result marks the spot as already rated; failures are only logged.
	 */
	private AsyncHandler checkCommentAsyncHandler = new AsyncHandler() {
		@Override
		public void onSuccess(Object obj) {
			CheckCommentEntity checkCommentEntity = (CheckCommentEntity) obj;
			Log.d("checkcomment", "checkCommentEntity:" + checkCommentEntity.getResult());
			if(checkCommentEntity.getResult()){
				isGrade=true;
			}
		}

		@Override
		public void onFailure(int statusCode, String message) {
			Log.d("checkcomment", "message:" + message);
		}
	};
	
	private void add_collection(){
		// Sends the fields copied from the DetailEntity, with shareUrl as stored and without the
		// site prefix.
		userAction.AddCollect(context, userId, id, typeName, titleName, resume, plateName, viewImage, shareUrl, true,new AsyncHandler() {
					
					@Override
					public void onSuccess(Object obj) {
						Log.d("addCollection", ((CollectStateEntity) obj).toString());
						getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
						BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.collection_success));
						isCollect=true;
					}
					
					@Override
					public void onFailure(int statusCode, String message) {
						// A failure with the CollectionState code is treated as already collected,
						// so the icon and flag switch to collected; any other failure resets them
						// to not collected. Both branches show the server message.
						if(statusCode==URLConstant.CollectionState){
							isCollect=true;
							getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_already_collect_2x));
							BaseToast.makeShortToast(context, message);
						}else{
							isCollect=false;
							getCollection().setImageDrawable(getResources().getDrawable(R.drawable.tab_icon_collect_2x));
							BaseToast.makeShortToast(context, message);
						}
					}
				});
	}
	

	@Override
	public void CollectionButton() {
		super.CollectionButton();
		Log.d("checkState", "delete0");
		if(UserPreference.getIsLogin(context)){
			if(!isCollect){
				add_collection();
			}else{
				Log.d("checkState", "delete1");
				delete_collection();
			}
		}else{
			BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
			startActivity(new Intent(this, PersonLoginActivity.class));
		}
	}

	@Override
	public void backButton() {
		try {
			Map<String, String> customData = new HashMap<String, String>();
			customData.put("WT.mobile",mobileno);
			customData.put("WT.es",titleName);
			customData.put("WT.event", "返回");
			WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", customData);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
		finish();
		// Called right after finish so this slide pair replaces the default closing animation.
		this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void shareButton() {
		super.shareButton();
		Intent shareItent = new Intent(context, WXEntryActivity.class);
		Bundle bundle=new Bundle();
		ShareInfo shareInfo = new ShareInfo("http://www.scenic-guide.example/api"+shareUrl, getResources().getString(R.string.app_name));
		shareInfo.summary = getResources().getString(R.string.app_name);
		bundle.putSerializable("shareinfo", shareInfo);
		shareItent.putExtras(bundle);
		startActivity(shareItent);
		try {
			Map<String, String> customData = new HashMap<String, String>();
			customData.put("WT.mobile",mobileno);
			customData.put("WT.es","本地人风景");
			customData.put("WT.event","景点转发"+titleName);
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
		// Page scripts get JavaScript and DOM storage, and they see the bridge object under
		// ALIAS_NAME.
		del_webView.getSettings().setJavaScriptEnabled(true);
		del_webView.addJavascriptInterface(new JavaScriptInterface(), ALIAS_NAME);
		del_webView.getSettings().setDomStorageEnabled(true);
		// The album link appears only when the entity carried an image list; onClick checks again
		// before opening it.
		if (!TextUtils.isEmpty(imageList)) {
			mTvAlbum.setVisibility(View.VISIBLE);
		}else {
			mTvAlbum.setVisibility(View.GONE);
		}
		guideBtn = (ImageView) findViewById(R.id.guideBtn);
		guideBtn.setOnClickListener(this);
		Log.d("detailurl", "https://www.scenic-guide.example/api"+shareUrl);
		// The detail page address is the https site prefix plus shareUrl, which is the scheme and
		// host that isDetailSitePage accepts.
		del_webView.loadUrl("https://www.scenic-guide.example/api"+shareUrl);
		del_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads in this same WebView rather than being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records the page being loaded so the bridge can check where a call comes from.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		// 进度条处理
		pb[0] = (ProgressBar) findViewById(R.id.pb5);
		pb[1] = (ProgressBar) findViewById(R.id.pb4);
		pb[2] = (ProgressBar) findViewById(R.id.pb3);
		pb[3] = (ProgressBar) findViewById(R.id.pb2);
		pb[4] = (ProgressBar) findViewById(R.id.pb1);
		// 评论
		mapView = (TextureMapView) findViewById(R.id.bmapView);
		submit_score = (TextView) findViewById(R.id.submit_score);
		Theme.setTextSize(submit_score, Theme.pix(30));
		submit_score.setOnClickListener(this);
		// Created here so the rating dialog exists before any click can show it.
		initDialog();
		
		//百度地图
		baiduMap=mapView.getMap();
        //定义Maker坐标点
        LatLng point = new LatLng(targetLa, targetLo);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .zIndex(17);
        //在地图上添加Marker，并显示
        Marker mMarker=(Marker) (baiduMap.addOverlay(option));
        
        // 改变地图状态
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		
		View v = mapView.getChildAt(0); 
		// 触摸地图时不让外层ScrollView拦截事件
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down or moving on the map, the outer ScrollView may not
				// intercept, so dragging pans the map; lifting the finger hands scrolling back.
				// Returning false lets the map still handle the event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					detail_scroll.requestDisallowInterceptTouchEvent(false);
				} else {
					detail_scroll.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		}); 
		//提示
		LinearLayout mLlGuideHere=(LinearLayout) findViewById(R.id.mLlGuideHere);
		ImageView mIvGuideHere=(ImageView) findViewById(R.id.mIvGuideHere);
		TextView mTvGuideHere=(TextView) findViewById(R.id.mTvGuideHere);
		Theme.setViewTopMargin(mLlGuideHere, Theme.pix(40));
		Theme.setViewBottomMargin(mLlGuideHere, Theme.pix(40));
		Theme.setViewSize(mIvGuideHere, Theme.pix(36), Theme.pix(36));
		Theme.setTextSize(mTvGuideHere, Theme.pix(30));
		mTvGuideHere.setOnClickListener(this);
		//评分
		LinearLayout mLlAll=(LinearLayout) findViewById(R.id.mLlAll);
		Theme.setViewMargin(mLlAll, Theme.pix(26), Theme.pix(40), Theme.pix(26), 0);
		TextView mTv1=(TextView) findViewById(R.id.mTv1);
		TextView mTv2=(TextView) findViewById(R.id.mTv2);
		mTvScore=(TextView) findViewById(R.id.mTvScore);
		Theme.setTextSize(mTv1, Theme.pix(35));
		Theme.setTextSize(mTv2, Theme.pix(24));
		Theme.setTextSize(mTvScore, Theme.pix(50));
		Theme.setViewLeftMargin(mTvScore, Theme.pix(26));
		Theme.setViewRightMargin(mTvScore, Theme.pix(6));
		LinearLayout mLlStar1=(LinearLayout) findViewById(R.id.mLlStar1);
		LinearLayout mLlStar2=(LinearLayout) findViewById(R.id.mLlStar2);
		LinearLayout mLlStar3=(LinearLayout) findViewById(R.id.mLlStar3);
		LinearLayout mLlStar4=(LinearLayout) findViewById(R.id.mLlStar4);
		LinearLayout mLlStar5=(LinearLayout) findViewById(R.id.mLlStar5);
		Theme.setViewSize(mLlStar1, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar2, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar3, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar4, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		Theme.setViewSize(mLlStar5, Theme.pix(250), ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout mLl1=(LinearLayout) findViewById(R.id.mLl1);
		LinearLayout mLl2=(LinearLayout) findViewById(R.id.mLl2);
		LinearLayout mLl3=(LinearLayout) findViewById(R.id.mLl3);
		LinearLayout mLl4=(LinearLayout) findViewById(R.id.mLl4);
		LinearLayout mLl5=(LinearLayout) findViewById(R.id.mLl5);
		Theme.setViewTopMargin(mLl1, Theme.pix(30));
		Theme.setViewTopMargin(mLl2, Theme.pix(24));
		Theme.setViewTopMargin(mLl3, Theme.pix(24));
		Theme.setViewTopMargin(mLl4, Theme.pix(24));
		Theme.setViewTopMargin(mLl5, Theme.pix(24));
		Theme.setViewBottomMargin(mLl5, Theme.pix(30));
		LinearLayout mLlToScore=(LinearLayout) findViewById(R.id.mLlToScore);
		ImageView mIvToScore=(ImageView) findViewById(R.id.mIvToScore);
		TextView mTvToScore=(TextView) findViewById(R.id.mTvToScore);
		mTvToScore.setOnClickListener(this);
		Theme.setViewSize(mIvToScore, Theme.pix(36), Theme.pix(36));
		Theme.setViewLeftMargin(mTvToScore, Theme.pix(20));
		Theme.setTextSize(mTvToScore, Theme.pix(30));
		Theme.setViewMargin(mLlToScore, 0, Theme.pix(40), 0, Theme.pix(40));
	}

	/**
	 * Shows the entity's average with one decimal, e.g. 3.67 as "3.7", then rebuilds the counts
	 * from gradeMap for levels 1 to 5.
	 */
	private void initData() {
		DecimalFormat df = new DecimalFormat("0.0");
		mTvScore.setText(df.format(grade));// mTvScore为显示评分的TextView
		for(int i=1;i<=5;i++){
			if (gradeMap != null) {
				// Each level is looked up both by its string form and by its Integer key, so the
				// counts are read whichever key type the map holds at runtime. A level found under
				// both keys adds to total twice, and scores keeps the Integer-key count.
				if(gradeMap.get(String.valueOf(i))!=null){
					total+= Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
					scores[i]=Integer.parseInt(gradeMap.get(String.valueOf(i)).toString());
				}	
				if(gradeMap.get(i)!=null){
					total+= Integer.parseInt(gradeMap.get(i).toString());
					scores[i]=Integer.parseInt(gradeMap.get(i).toString());
				}	
			}
		}
		System.out.println(total);
		// Skipped when there are no ratings, which avoids dividing by zero and leaves the bars at
		// their defaults. Integer division truncates, so 1 rating out of 3 shows as 33.
		if(total!=0){
			pb[0].setProgress(scores[5] * 100 / total);
			pb[1].setProgress(scores[4] * 100 / total);
			pb[2].setProgress(scores[3] * 100 / total);
			pb[3].setProgress(scores[2] * 100 / total);
			pb[4].setProgress(scores[1] * 100 / total);
		}
	}

	/**
	 * Builds the rating dialog once; both of its buttons report to one listener that branches on
	 * the view id.
	 */
	private void initDialog() {
		dialog = new ScoreDialog(context, R.style.add_dialog,
				new ScoreDialog.ScoreDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_post:// 提交评分
							if(UserPreference.getIsLogin(context)){
								// The star value is truncated to an int and becomes the score sent
								// to the server and the later scores index. The dialog stays open
								// until addCommentAsyncHandler dismisses it.
								myCurscore = (int) dialog.getstar();
								commentAction.addComment(context, id, myCurscore, userId, 0, 0, 0, 0, 0, 0, addCommentAsyncHandler);
							}else {
								BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.please_login_first));
								// A logged-out user is sent to login and the dialog closes without
								// sending anything.
								startActivity(new Intent(DetailActivity.this, PersonLoginActivity.class));
								dialog.dismiss();
							}
							break;
						case R.id.btn_cancle:// 取消
							dialog.dismiss();
							break;
						}
					}
				});
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Re-reads userId so that a login made in PersonLoginActivity, opened from this screen, is
        // used by later collect and rate calls.
        userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);
        // The map view is given resume here, and pause and destroy below, so it follows the
        // activity lifecycle.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvAlbum:
			// Checks again so an empty image list never opens the album screen.
			if (!TextUtils.isEmpty(imageList)) {
				Intent intent2Album = new Intent(this, AlbumGridViewActivity.class);
				intent2Album.putExtra("imagelist", imageList);
				startActivity(intent2Album);
			}
			
			break;

		case R.id.guideBtn:
			NavigateActivity.actionStart(this, targetLa , targetLo);
			break;
		case R.id.mTvGuideHere:
			// A geo: URI with the spot's coordinates lets any installed map app take over;
			// resolveActivity checks that one exists, otherwise only a toast is shown.
			Uri uri =Uri.parse("geo:"+targetLa+","+targetLo);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (it.resolveActivity(getPackageManager()) != null) {
		        startActivity(it);
		    } else {
		        Toast.makeText(TraverApplication.getInstance(), "需安装地图类软件", Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.mTvToScore:
			// The dialog opens only while the user has not rated; after that, a toast is shown
			// instead.
			if(!isGrade){
					dialog.show();
			}else {
				BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.has_collect));
			}
			break;
		}

	}
	

	/**
	 * The entity goes under the "detaiEntity" key that getIntentData reads back.
	 * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context.
	 */
	public static void actionStartActivity(Context context, DetailEntity detaiEntity) {
		Intent intent = new Intent(context, DetailActivity.class);
		Bundle bundle =new Bundle();
		bundle.putSerializable("detaiEntity", detaiEntity);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity(intent);
	}
	
	
	
	private static boolean isDetailSitePage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String baseHost = Uri.parse(DETAIL_BASE_URL).getHost();
		return "https".equalsIgnoreCase(scheme)
				&& host != null && host.equalsIgnoreCase(baseHost);
	}

	private void getIntentData(){
		Intent mIntent = getIntent();
		// Requires the extras put there by actionStartActivity; if the extras or the entity are
		// missing, this line throws.
		DetailEntity detaiEntity=(DetailEntity) mIntent.getExtras().getSerializable("detaiEntity");
		plateName=detaiEntity.getPlateName();
		typeName=detaiEntity.getTypeName();
		// Coordinates arrive as strings; null or non-numeric text throws NumberFormatException and
		// stops onCreate.
		targetLa = Double.parseDouble(detaiEntity.getTargetLa()); 
		targetLo = Double.parseDouble(detaiEntity.getTargetLo());
		titleName=detaiEntity.getName();		
		id=detaiEntity.getId();
		imageList=detaiEntity.getImageList();
		shareUrl=detaiEntity.getShareUrl();
		resume=detaiEntity.getResume();
		grade=detaiEntity.getGrade();
		gradeMap=detaiEntity.getGradeMap();
		viewImage=detaiEntity.getViewImage();
		Log.d("checkState","id:"+id);
		Log.d("checkState","typeName:"+typeName);
		Log.d("checkState","plateName:"+plateName);
	}
	
	class JavaScriptInterface {
		@JavascriptInterface
		  public  void viewcall(String jsonStr){ 
			// Ignores the call unless the page that most recently started loading is an https page
			// on the detail host.
			if (!isDetailSitePage(currentPageUrl)) {
				return;
			}
			try {
				JSONObject jo=new JSONObject(jsonStr);
				String pageId=jo.optString("pageid");
				// Dispatches on the pageid field; any other value does nothing.
				if("yntour00001".equals(pageId)){
				//景点语音导览
					String audioTourId=jo.optString("audiotourid");
					String title=jo.optString("name");
					// Opens SceneryDetailActivity with the audio tour id and the name taken from
					// the JSON.
					Intent intent = new Intent(DetailActivity.this,SceneryDetailActivity.class);
					intent.putExtra("id", audioTourId);
					intent.putExtra("name", title);
					startActivity(intent);
				}else if("yntour00002".equals(pageId)){
				//VR游
					String vrInfoUrl=URLDecoder.decode(jo.optString("vrtoururl"), "UTF-8");
					// optInt returns 0 when the field is missing, so such calls open in the app's
					// own web view.
					int openStyle=jo.optInt("openStyle");//0-内部打开|其他-外部打开
					String title=jo.optString("name");
					if(openStyle==0){
						// Opens inside the app through DetailWebViewActivity; any other openStyle
						// hands the URL to whatever app handles ACTION_VIEW.
						DetailWebViewActivity.actionStartActivity(context, null, title, vrInfoUrl, null, null, null, null, 6); 	
					}else{
						Uri uri = Uri.parse(vrInfoUrl);
						Intent it = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(it); 
					}
				}
				
				
			} catch (JSONException e) {
				// Malformed JSON ends up here, and nothing is opened.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		  } 
	}

}
