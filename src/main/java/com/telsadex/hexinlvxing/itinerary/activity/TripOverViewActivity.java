/*
 * Shows a trip overview screen with the trip's title, departure date, first and last city, one row
 * for each of up to five days, and a blurred header background. The itinerary comes from the
 * "itinerary-check" extra. If that extra is not an ItineraryEntity, it is read as a map of form
 * fields and posted to a list API, and the parser stores the first returned entity and calls
 * toShowView again. The content, a loading page inflated from a ViewStub and a lazily built error
 * view all share one frame container, mFrameView. Each loaded header bitmap goes through
 * TripOverHandler to a single-thread executor for blurring, and the result comes back through the
 * same handler.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.ItineraryDayInfo;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.ItineraryTourEntity;
import com.telsadex.hexinlvxing.itinerary.ItineraryTools;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.utils.DensityUtil;
import com.telsadex.hexinlvxing.utils.FastBlur;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.loader.dataloader.DataLoader;
import elmero.uiframe.baseactivity.DefaultErrorViewBuild;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;
import elmero.util.AspLog;

/**
 * 概览
 * **/
public class TripOverViewActivity extends FrameActivity implements View.OnClickListener{
	/**
	 * Log tag passed to AspLog.
	 */
	private static String TAG = TripOverViewActivity.class.getSimpleName();
	
	/**
	 * Message code for a finished blur; msg.obj holds the blurred bitmap, which becomes the
	 * background of mTripOverBg.
	 */
	private static final int TRIP_BG_SUCEESS = 30;
	
	/**
	 * Message code posted by the image post-processor; msg.obj holds the loaded bitmap that still
	 * has to be blurred.
	 */
	private static final int TRIP_BG_DRAW = 46;
	
	/**触发滑动的模数**/
	private static final float FLING_LENGTH_TO_DETAIL = 40;
	
	/**
	 * UI框架中的contentview
	 * **/
	private View mContentView;
	
	/**
	 * 行程概览
	 * **/
	private TextView mTripTitle;
	
	private TextView mTripTimeText;
	
	/**
	 * Shows the first entry of the itinerary's cityNames.
	 */
	private TextView mTripStartText;
	
	/**
	 * Shows the last entry of the itinerary's cityNames.
	 */
	private TextView mTripEndText;
	
	/**
	 * 行程背景
	 * **/
	private ImageView mTitleImgBg;
	
	/**行程列表容器**/
	private LinearLayout mBottomLayout;
	
	/**
	 * Layout behind the header that gets the blurred image as its background; its measured size
	 * sets how far the image is scaled down.
	 */
	private View mTripOverBg;
	/**
	 * 行程数据
	 * **/
	private ItineraryEntity mItinerary = null;
	/**
	 * 是否可以滑到详情标志
	 * **/
	private boolean mCangoDetail = false;
	/**
	 * 背景处理及UI线程切换
	 * **/
	private TripOverHandler mHandler = new TripOverHandler();
	/**
	 * Touch-down position used for swipe detection; zero counts as "not recorded", and both are
	 * reset after a swipe opens the detail page.
	 */
	float lastX=0, lastY=0;
	
	private LaunchUtil mLaunchUtil;
	
	/***图片加载***/
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Read from the "trip-detail-state" extra, defaulting to TRIP_DETAIL_NORMAL, and passed on
	 * unchanged to the detail page.
	 */
	private int mDetailState = 0;
	
	/**UI框架需要的东西**/
	private ViewGroup mFrameView;
	
	private ViewStub mViewStub;
	
	/**
	 * Inflated loading page; hideLoadingIndicator clears it on the UI thread so the next
	 * ensureLoadingIndicatorView call looks it up again.
	 */
	private View mLoadingIndicatorView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Theme.translateTitlePad(getTitleBar().getTitleBar());
		Theme.setNormalStatusBarColorAboveKitkat(this);
		
		Intent intent = getIntent();
		// Runs before mViewStub is looked up, so overrideIndicatorLayout gets a null stub here and
		// inflates nothing.
		ensureLoadingIndicatorView();
		
		mLaunchUtil = new LaunchUtil(this);
		
		// Calls the superclass version so the frame layout itself becomes the window content,
		// bypassing the overrides below that add views into mFrameView.
		super.setContentView(R.layout.uif_frame_activity);
		
		mViewStub = (ViewStub) findViewById(R.id.loadingindicator_stub);
		ViewParent viewPatent = mViewStub.getParent();
		
		// When the activity is not embedded in a parent and the stub sits in a ViewGroup, that
		// group becomes the frame; otherwise the decor view is cleared and the stub is moved into
		// it.
		if(getParent() == null && viewPatent instanceof ViewGroup){
			mFrameView = (ViewGroup) viewPatent;
		}else{
			mFrameView = (ViewGroup) getWindow().getDecorView();
			mFrameView.removeAllViews();
			((ViewGroup)viewPatent).removeView(mViewStub);
			mFrameView.addView(mViewStub);
		}
		
		// Goes through the overridden setContentView(int), so the layout is added at index 0 of
		// mFrameView, below any loading or error overlay.
		setContentView(R.layout.activity_trip_overview);
		
		// The same key can hold an entity or a parameter map; only an entity is kept here, and the
		// map case is handled in toShowView.
		Serializable checkedItinerary = intent.getExtras().getSerializable("itinerary-check");
		mDetailState = intent.getExtras().getInt("trip-detail-state", ItineraryLanucher.TRIP_DETAIL_NORMAL);
		if(checkedItinerary != null && checkedItinerary instanceof ItineraryEntity)
			mItinerary = (ItineraryEntity) checkedItinerary;
		
		// The post-processor sees every decoded bitmap, returns it unchanged for display and posts
		// TRIP_BG_DRAW, so the blur is started from the handler.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.loading02).postProcessor(new BitmapProcessor() {
				
				@Override
				public Bitmap process(Bitmap paramBitmap) {
					mHandler.obtainMessage(TRIP_BG_DRAW,paramBitmap).sendToTarget();
					return paramBitmap;
				}
			}).build();
		initViews();
		
	}
	
	/**
	 * Must run after setContentView, because every findViewById here looks in the inflated
	 * overview layout.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		
		mTitleImgBg = (ImageView) findViewById(R.id.titleImgBg);
		mTripOverBg = findViewById(R.id.tripoverbgLayout);
		mTripStartText = (TextView) findViewById(R.id.tripStart);
		mTripEndText = (TextView) findViewById(R.id.tripEnd);
		mTripTimeText = (TextView) findViewById(R.id.tripTime);
		mTripTitle = (TextView) findViewById(R.id.tripTitle);
		mBottomLayout = (LinearLayout) findViewById(R.id.botoomContent);
		
		findViewById(R.id.nextPageBtn).setOnClickListener(this);
		toShowView();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	
	@Override
	protected ITitleBar onCreateTitleBar() {
		return new TripOverBar(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nextPageBtn:{
			startToDetail();
		}break;
		}
	}
	
	/**
	 * Checks for a swipe before children see the event. For example, a down at (100,500) and a
	 * move to (105,450) give dy=-50 and dx=5; since |dy| is above 40 and above |dx|, the detail
	 * page opens and the event is consumed. A downward move, or an upward move of 30px, passes
	 * through to the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mCangoDetail) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				lastX = ev.getX();
				lastY = ev.getY();
			} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX()-lastX;
				float dy = ev.getY()-lastY;
				// Zero means no down position was recorded, for example right after a swipe
				// launched the detail page, so a new ACTION_DOWN is needed first.
				if(lastX == 0 || lastY == 0) {
					return super.dispatchTouchEvent(ev);
				}
				if(dy<0 && Math.abs(dy) > FLING_LENGTH_TO_DETAIL && Math.abs(dy)>Math.abs(dx)) {
					startToDetail();
					this.onUserInteraction();
					lastX=0;
					lastY=0;
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Requires mItinerary to be set, since its id is read. launcheWhat first puts the detail page
	 * target into the extras, then the itinerary, the route id and the state are added, and the
	 * title bar text becomes the page title.
	 */
	private void startToDetail() {
		Bundle extras = new Bundle();
		ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_DETAIL, extras);  //行程详情页面
		 extras.putSerializable("itinerary-check", mItinerary);
		 extras.putString("routeId", mItinerary.id);
		 extras.putInt("trip-detail-state", mDetailState);
		 mLaunchUtil.launchBrowser(getTitleBar().getTitleText().toString(), "hexin://itinerary", extras, true);
		 overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_top_out);
	}
	
	/**
	 * Inflates without a parent and hands the view to the View overload, which picks layout params
	 * that fit the frame's type.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(view);
	}
	
	/**
	 * Picks the LayoutParams class that matches mFrameView's type; any other ViewGroup gets plain
	 * match-parent params.
	 */
	@Override
	public void setContentView(View view) {
		ViewGroup.LayoutParams paramas;
		if(mFrameView instanceof FrameLayout) {
			paramas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else if(mFrameView instanceof LinearLayout) {
			paramas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			paramas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		setContentView(view, paramas);
	} 
	@Override
	protected View getLoadingIndicatorView() {
		return mLoadingIndicatorView;
	}
	@Override
	protected View getContentView() {
		return mContentView;
	}
	
	/**
	 * Inflates the loading page only while no reference is held. Its touch listener returns true,
	 * so taps on it do not reach the content underneath.
	 */
	@Override
	protected void ensureLoadingIndicatorView() {
		if(mLoadingIndicatorView == null){
			overrideIndicatorLayout(mViewStub);   //控制loadingpage的布局
			mLoadingIndicatorView = this.findViewById(R.id.loadingindicatorview);
			if(mLoadingIndicatorView !=null){
				mLoadingIndicatorView.setOnTouchListener(new View.OnTouchListener() {
					
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
			AspLog.i(TAG, "frameview="+mFrameView+",indview="+mLoadingIndicatorView);
		}
	}
	
	@Override
	public void hideLoadingIndicator() {
		super.hideLoadingIndicator();
		if(mLoadingIndicatorView !=null && isUIThread()){
			mLoadingIndicatorView=null;
		}
	}
	
	/**
	 * Passing the current content view again does nothing. A new view replaces the old one at
	 * index 0 and starts hidden if the loading indicator is showing.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if(mContentView !=view){
			if(mContentView !=null){
				mFrameView.removeView(mContentView);
			}
			mContentView =view;
			mFrameView.addView(view, 0, params);
			if(loadingIndicatorIsShown()){
				mContentView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Views may only be touched on the UI thread, so a call from another thread, such as the
	 * parser, reposts itself through mHandler. With an itinerary it fills the screen; without one
	 * it starts the network load.
	 */
	@SuppressLint("InflateParams") private void toShowView() {
		if (isUIThread()) {
			if (mItinerary != null) {
				getTitleBar().setTitleText(mItinerary.getTripName());
				mCangoDetail = true;
				mTripTimeText.setText(String.format("出发日期：%s", mItinerary.getTripDate()));
				if (mItinerary.cityNames != null) {
					mTripStartText.setText(mItinerary.cityNames[0]);
					mTripEndText.setText(mItinerary.cityNames[mItinerary.cityNames.length - 1]);
				}

				int[] resId = new int[] { R.drawable.trip_overview_one_ico, R.drawable.trip_overview_two_ico,
						R.drawable.trip_overview_thr_ico, R.drawable.trip_overview_for_ico,
						R.drawable.trip_overview_fiv_ico };
				// 创建行程列表

				int totalCount = mItinerary.itineraryDayList.length > 5 ? 5 : mItinerary.itineraryDayList.length;

				// Rows stop at five, one for each icon in resId; for example, a 7-day trip shows 5
				// rows and a 3-day trip shows 3.
				for (int i = 0; i < totalCount; i++) {
					LinearLayout.LayoutParams addViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ItineraryDayInfo dayInfo = mItinerary.itineraryDayList[i];
					View dayView = getLayoutInflater().inflate(R.layout.item_trip_overview_list, null);
					int marginTop;
					// The first row gets an 18dp top margin and later rows get 10dp.
					if (i == 0) {
						marginTop = DensityUtil.dip2px(this, 18);
					} else {
						marginTop = DensityUtil.dip2px(this, 10);
					}
					addViewParams.setMargins(0, marginTop, 0, 0);
					mBottomLayout.addView(dayView, addViewParams);
					TextView title = (TextView) dayView.findViewById(R.id.overViewTitle);
					TextView content = (TextView) dayView.findViewById(R.id.overViewContent);
					ImageView img = (ImageView) dayView.findViewById(R.id.dayIco);
					img.setImageResource(resId[i]);
					// Builds the title from the 1-based day number and the first city of that day.
					String titleContent = "第" + (i + 1) + "天 \t" + dayInfo.cityNames[0];
					AspLog.d(TAG, "tripoverView day count:" + i + "" + 1);
					title.setText(titleContent);
					SpannableStringBuilder contentStr = new SpannableStringBuilder();
					// Puts the marker between places but not after the last one, so A, B, C
					// becomes "A**ico**B**ico**C"; setNextLineSpan receives the same marker
					// escaped as a regex.
					if (dayInfo.visitPlaces != null) {
						for (int j = 0; j < dayInfo.visitPlaces.length; j++) {
							contentStr.append(dayInfo.visitPlaces[j]);
							if (j < dayInfo.visitPlaces.length - 1) {
								contentStr.append("**ico**");
							}
						}
					} else {
						contentStr.append("");
					}
					content.setText(ItineraryTools.setNextLineSpan(this, contentStr, "\\*\\*ico\\*\\*"));
				}
				// The title image path is appended to the host. The listener only logs; the blur
				// is started by the post-processor, not by onLoadingComplete.
				ImageLoader.getInstance().displayImage("http://www.travelapp.example" + mItinerary.titleImage,
						mTitleImgBg, mDisplayImageOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
								AspLog.d(TAG, "load image faild:" + failReason.getType());
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								AspLog.d(TAG, "load image complete:");
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});

			} else {
				// Without an entity, the extra is read as a map, and each entry becomes a UTF-8
				// form field posted to the list API. If the encoding is unsupported, only a stack
				// trace is printed and the loading indicator stays up.
				showLoadingIndicator();
				@SuppressWarnings("unchecked")
				HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(
						"itinerary-check");

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();

				for (Map.Entry<String, String> entry : params.entrySet()) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				try {
					HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
					DataLoader.getDefault(this).loadUrl("http://www.travelapp.example/api/itineraryApi/itineraryList", entity, null,
							new OverViewJsonParser(this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					toShowView();
				}
			});
		}
	}
	
	/**
	 * Title bar with the collect button hidden and its click ignored; back finishes the activity,
	 * and share passes the current mItinerary.
	 */
	class TripOverBar extends TravelNormalTitleBar {

		public TripOverBar(Activity context) {
			super(context);
			this.getCollectView().setVisibility(View.GONE);
		}
		@Override
		protected void backClick(View backBtn) {
			TripOverViewActivity.this.finish();
		}

		@Override
		protected void collectClick(View collectBtn) {
		}

		@Override
		protected void shareClick(View shareBtn) {
			ItineraryTools.share(TripOverViewActivity.this,mItinerary);
		}
	}
	
	/**
	 * Created in a field initializer during construction, so it is bound to the thread that builds
	 * the activity and its messages run there.
	 */
	@SuppressLint("HandlerLeak")
	class TripOverHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRIP_BG_SUCEESS: {
				Bitmap bmp = (Bitmap) msg.obj;
				if (bmp != null) {
					mTripOverBg.setBackground(new BitmapDrawable(bmp));
				}
			}
				break;
			case TRIP_BG_DRAW:{
				Bitmap bitmap = (Bitmap) msg.obj;
				// measure(0,0) passes unspecified specs, so the measured width and height are the
				// layout's wrapped size, which becomes the blur target size.
				mTripOverBg.measure(0, 0);
				// onDestroy shuts the executor down, so this check stops TRIP_BG_DRAW messages
				// that arrive after destruction from submitting tasks.
				if (!((ExecutorService) mTripBgTask).isShutdown()) {
					mTripBgTask.execute(new TripBgBlurTask(bitmap,mTripOverBg.getMeasuredWidth(),mTripOverBg.getMeasuredHeight()));
				}
			}break;
			}
		}
	}
	
	class OverViewJsonParser extends JsonBaseParser {
		public OverViewJsonParser(Context context) {
			super(context);
		}

		/**
		 * A nonzero code shows "获取数据异常" followed by any server message in the error view; a code
		 * of 0 only reaches the superclass.
		 */
		@Override
		public void setError(int errCode, String errString, String errorStackTrace) {
			super.setError(errCode, errString, errorStackTrace);
			if (errCode != 0) { // 有错误
				String content = "获取数据异常";
				if (!TextUtils.isEmpty(errString)) {
					content += errString;
				}

				showErrorMsg( content, errCode, false);
			}
		}
		
		/**
		 * Hides the loading page before parsing, so whichever of content or error comes next is
		 * not covered.
		 */
		@Override
		public void doParse(String url, HttpResponse res, InputStream in, String postfix) {
			hideLoadingIndicator();

			super.doParse(url, res, in, postfix);
		}
		/**
		 * A state of 1 with entities shows the first entity, with no error code. A state other
		 * than 1, or null entities, gives -110; an IOException gives -301; any other exception
		 * gives -302. Because the try block includes toShowView, an empty entities array or a
		 * failure in that call ends up as -302. setError always runs, and mCangoDetail follows the
		 * result.
		 */
		@Override
		protected boolean parseJsonData(JsonObjectReader reader, String url, boolean fromCache) throws UniformErrorException {
			ItineraryTourEntity entity = new ItineraryTourEntity();
			String errString=null;
			String errorStackTrace=null;
			int errno=0;
			boolean result=false;
			try {
				reader.readObject(entity);

				if (entity.state != 1) {
					errno=-110;
					errString=entity.message;
					result=false;
				} else if (entity.entities != null) {
					result=true;
					mItinerary = entity.entities[0]; //只处理第一条行程
					toShowView(); // 展示
				}else {
					errno=-110;
					errString="内部错误.";
					result=false;
				}

			} catch (IOException e) {
				errno=-301;
				errString=e.getMessage();
				errorStackTrace=Log.getStackTraceString(e);
				e.printStackTrace();
				result=false;
			}catch (Exception e) {
				errno=-302;
				errString=e.getMessage();
				errorStackTrace=Log.getStackTraceString(e);
				e.printStackTrace();
				result=false;
			}
			setError(errno, errString, errorStackTrace);
			mCangoDetail = result;
			return result;
		}
	}
	
	/**错误信息相关的东西开始**/

	@Override
	protected void onDestroy() {
		// Shutting the executor down stops new blur tasks from being accepted; TripOverHandler
		// checks isShutdown before it submits one.
		hideLoadingIndicator();
		((ExecutorService) mTripBgTask).shutdown();
		super.onDestroy();
	}
	
	/**
	 * Adds the stub back to the frame if it has no parent, then inflates the default loading page
	 * into it.
	 */
	protected void overrideIndicatorLayout(ViewStub viewStub) {
		if (viewStub != null) {
			if (viewStub.getParent() == null) { // 如果不在formview里，加上去
				mFrameView.addView(viewStub);
			}
			viewStub.setLayoutResource(R.layout.uif_default_loadingpage);
			viewStub.inflate();
		}
	}
	
	/**
	 * Built on the first error and reused later, so later calls only toggle visibility and keep
	 * the text it was built with.
	 */
	private View errorView;
	
	/**
	 * Reposts itself to the UI thread when needed, then shows the error view over the frame and
	 * hides the content.
	 */
	@Override
	public void showErrorMsg(final String errmsg, final int code, final boolean btn_goback) {
		if(!isUIThread()){   //运行与非UI线程
			mHandler.post(new Runnable() {
				public void run() {
					showErrorMsg(errmsg, code, btn_goback);
				}
			});
			return;
		}
		if(errorView ==null){
			errorView = DefaultErrorViewBuild.buildErrorView(this, errmsg, code, btn_goback);
			mFrameView.addView(errorView,new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		}
		errorView.setVisibility(View.VISIBLE);
		getContentView().setVisibility(View.GONE);
	}
	
	@Override
	public void doRefresh() {
		hideErrorMsg();
	}
	
	/**
	 * Requires that showErrorMsg has already built errorView. It swaps back to the content and
	 * runs toShowView again to reload.
	 */
	@Override
	public void hideErrorMsg() {
		if(!isUIThread()){
			mHandler.post(new Runnable() {
				public void run() {
					hideErrorMsg();
				}
			});
			return;
		}
		errorView.setVisibility(View.GONE);
		getContentView().setVisibility(View.VISIBLE);	
		toShowView();
	}
	
	/**
	 * Has a single thread, so blur tasks run one at a time in the order they were submitted.
	 */
	private Executor mTripBgTask = Executors.newFixedThreadPool(1);
	
	class TripBgBlurTask implements Runnable{
		
		private Bitmap bg;
		
		private int outWidth;
		
		private int outHeight;
		
		public TripBgBlurTask(Bitmap bg,int width ,int height){
			this.bg = bg;
			this.outWidth = width;
			this.outHeight = height;
		}
		/**
		 * Scale is at least 2 and grows to the larger of the integer size ratios. For example, a
		 * 1080x720 bitmap with a 540x180 target gives ratios 2 and 4, so the scale is 4 and the
		 * JPEG quality is 25; a target larger than the bitmap gives ratios of 0, so the scale
		 * stays 2 and the quality 50.
		 */
		@Override
		public void run() {
			if(bg != null){
				int scaleFlator = 2;
				int widthFlator = bg.getWidth() / outWidth;
				int heightFlator = bg.getHeight() /outHeight;
				scaleFlator = scaleFlator < widthFlator ? widthFlator : scaleFlator; 
				scaleFlator = scaleFlator < heightFlator ? heightFlator : scaleFlator;
				ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
				int quality = 100 / scaleFlator;
				bg.compress(Bitmap.CompressFormat.JPEG,quality, boutStream);
				byte[] buf = boutStream.toByteArray();
				// The re-decoded JPEG is drawn with filtering onto a new ARGB_8888 bitmap of the
				// original size, which goes to FastBlur.doBlur with 10 and true; the returned
				// bitmap is posted as TRIP_BG_SUCEESS.
				Bitmap trueBitmp = Bitmap.createBitmap(bg.getWidth(),bg.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas trueCanvas = new Canvas(trueBitmp);
				Paint paint = new Paint();
				paint.setFlags(Paint.FILTER_BITMAP_FLAG);
				trueCanvas.drawBitmap(BitmapFactory.decodeByteArray(buf, 0, buf.length), 0, 0, paint);
				trueCanvas.scale(0.0f,0.0f);
				Bitmap bBitmap = FastBlur.doBlur(trueBitmp, 10, true);
				mHandler.obtainMessage(TRIP_BG_SUCEESS,bBitmap).sendToTarget();
			}
		}
		
	}
	
}
