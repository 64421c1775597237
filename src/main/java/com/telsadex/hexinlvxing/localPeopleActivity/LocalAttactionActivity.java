/*
 * Lists scenic spots for the current city in a pull-to-refresh XListView, with three drop-down
 * filters (distance, level, score) shown in PopupWindows anchored under the filter bar. Each
 * filter pick stores its value in curDistance, curLevel or curGrade, resets paging and calls
 * requestData, which sends all three filters with the page number and stored coordinates to
 * WtgAction. A success replaces or appends rows and, only when no filter is set, rebuilds the
 * three filter menus from the response with a leading "全部" entry. curPage is shared by the
 * refresh, load-more, retry and filter paths, and after a successful page it holds the next page
 * to fetch.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.LocalViewListEntity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalSceneryAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.ViewUtils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 风景界面
 * 
 */
public class LocalAttactionActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView lvScenery;
	private LocalSceneryAdapter localSceneryAdapter;
	private Context mContext;
	/**
	 * Next page number to request; paths that start over set it to 1, and a successful response
	 * then moves it to 2 (fresh load) or adds one (load more).
	 */
	private int curPage = 1;
	/**
	 * Rows per request, sent together with curPage.
	 */
	private int pageSize = 5;
	/**
	 * City sent with every request: the switched city if one is stored, otherwise the located city
	 * (see onCreate).
	 */
	public String switchedCityId;
	private String latitude;
	private String longitude;
	private String title;
	/**
	 * Used for the page-level tracking call in onItemClick.
	 */
	private WebTrendUtils webTrendUtils = new WebTrendUtils();
	private String mobileno;

	// 筛选条件的:
	private CheckedTextView asDistance;// 按距离筛选
	private CheckedTextView asALevel;// 按A级别筛选
	private CheckedTextView asGrade;// 按评分

	// 布局文件：
	private LinearLayout llScenicFilter;// 包含筛选条件的布局
	// 关于“距离”弹出的筛选框
	private View distanceRootView;
	private ListView lvDistance;// 距离筛选框的内容
	// A级别的筛选框
	private View aLevelRootView;
	private ListView lvALevel;
	// 评分的筛选框
	private View gradeRootView;
	private ListView lvGrade;

	private LinearLayout error_msg_layout;

	private View disTransparentView;// 距离透明区域
	private View starTransparentView;// 星级透明区域
	private View gradeTransparentView;// rank透明区域

	private PopupWindow disPopupWindow;// 距离筛选框
	private PopupWindow aLevelPopupWindow;// aLevel筛选框
	private PopupWindow gradePopupWindow;// 评分筛选框

	private int screenWidth;

	// adapter
	private MusicSortAdapter distanceAdapter;// 距离适配器
	private MusicSortAdapter aLevelAdapter;// aLevel适配器
	private MusicSortAdapter gradeAdapter;// 评分适配器

	private WtgAction wtgAction;

	// 当前条件
	private String curDistance;
	private String curLevel;
	private String curGrade;

	private static final String TAG = "LocalAttactionActivity";

	// 筛选条件集合
	private ArrayList<String> distanceList;
	private ArrayList<String> levelList;
	private ArrayList<String> gradeList;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		webTrendUtils.Create(this);
		mobileno = UserPreference.getEncrpSettingString(this,
				UserPreference.user_mobileno);
		wtgAction = WtgAction.getInstance();
		mContext = this;
		title = mContext.getResources().getString(R.string.spots);
		addContentView(R.layout.fragment_acitivty_local_3_spots,
				1, title);
		switchedCityId = UserPreference.getSettingString(mContext,
				UserPreference.switchedCityId);
		// An empty stored switched city falls back to the located city id.
		if (switchedCityId.equals("")) {
			switchedCityId = UserPreference.getSettingString(mContext,
					UserPreference.loc_cityId);
		}
		// initView must run before initListener, which attaches click handlers to the views it
		// looks up.
		initView();
		initListener();

		// 调用接口：
		startProgressDialog();
		// The first load starts through the list's own refresh call after the progress dialog is
		// shown; requestData later stops both.
		lvScenery.onLvRefresh();
	}

	private void initView() {
		error_msg_layout = (LinearLayout) findViewById(R.id.error_msg_layout);

		// The filter popups are created with this full width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Coordinates are read once here and reused unchanged by every later request.
		latitude = UserPreference.getSettingString(this,
				UserPreference.loc_Latitude);
		longitude = UserPreference.getSettingString(this,
				UserPreference.loc_Longitude);

		// 筛选条件：
		llScenicFilter = (LinearLayout) findViewById(R.id.ll_ScenicFilter);
		asDistance = (CheckedTextView) findViewById(R.id.asDistance);// 按距离筛选
		asALevel = (CheckedTextView) findViewById(R.id.asALevel_attaction);// 按A级别筛选
		asGrade = (CheckedTextView) findViewById(R.id.asGrade);// 按评分筛选

		// The popup contents are built up front so requestData can fill their adapters on the
		// first response, before any popup has been shown.
		initDistanceListView();// 初始化按距离进行筛选的视图
		initAlevelListView();// 初始化按A级别进行筛选的视图
		initGradeListView();// 初始化按评分进行筛选的视图

		lvScenery = (XListView) findViewById(R.id.mXListView);
		// Pull gestures stay off until the first successful response enables them in requestData.
		lvScenery.setPullLoadEnable(false);
		lvScenery.setPullRefreshEnable(false);
		lvScenery.setXListViewListener(this);
		lvScenery.setOnItemClickListener(this);
		localSceneryAdapter = new LocalSceneryAdapter(LocalAttactionActivity.this);
		lvScenery.setAdapter(localSceneryAdapter);
	}

	private void initListener() {
		error_msg_layout.setOnClickListener(this);
		asDistance.setOnClickListener(this);
		asALevel.setOnClickListener(this);
		asGrade.setOnClickListener(this);
	}

	/**
	 * 计算listView的高度 listView-要计算高度的listView
	 */
	private void calcListViewHeight(ListView listView) {
		// Measures the combined height of all rows through ViewUtils and fixes the list to that
		// height, so the list's height matches its rows.
		int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = listViewHeight;
	    listView.setLayoutParams(params);
	}
	
	/**
	 * 按距离进行筛选
	 */
	private void initDistanceListView() {
		// 筛选框
		distanceRootView = View.inflate(this, R.layout.filter_layout, null);
		lvDistance = (ListView) distanceRootView.findViewById(R.id.lv_Filter);
		distanceAdapter = new MusicSortAdapter(this);
		lvDistance.setAdapter(distanceAdapter);

		lvDistance
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Dismissing fires the popup's dismiss listener, which restores full
						// window opacity.
						disPopupWindow.dismiss();
						distanceAdapter.setCurrentItem(position);
						// Position 0 is the "全部" entry added in requestData, so it clears the
						// filter and restores the tab label; any other position uses the entry's
						// text as the filter value.
						if (position == 0) {
							curDistance = null;
							asDistance.setText("按距离");
						} else {
							String distanceName = (String) parent.getItemAtPosition(position);
							asDistance.setText(distanceName);
							curDistance = distanceName;
						}
						// A new filter starts from page 1, and requestData(false, ...) clears the
						// old rows on success.
						curPage = 1;
						startProgressDialog();
						 requestData(false,true);
					}
				});
		// Tapping the view_occupy area dismisses the popup; its listener is set each time
		// showDistancePopupWindow runs.
		disTransparentView = distanceRootView.findViewById(R.id.view_occupy);
	}

	/**
	 * 按A级别进行筛选
	 */
	private void initAlevelListView() {
		aLevelRootView = View.inflate(this, R.layout.filter_layout, null);
		lvALevel = (ListView) aLevelRootView.findViewById(R.id.lv_Filter);
		aLevelAdapter = new MusicSortAdapter(this);
		lvALevel.setAdapter(aLevelAdapter);

		lvALevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				aLevelPopupWindow.dismiss();
				aLevelAdapter.setCurrentItem(position);
				// Same rule as distance: position 0 clears the level filter.
				if (position == 0) {
					curLevel = null;
					asALevel.setText("按评级");
				} else {
					String levelName = (String) parent.getItemAtPosition(position);
					asALevel.setText(levelName);
					curLevel = levelName;
				}
				// Page resets to 1 so the filtered list starts over.
				startProgressDialog();
				curPage = 1;
				requestData(false,true);
			}
		});
		starTransparentView = aLevelRootView.findViewById(R.id.view_occupy);
	}

	/**
	 * 按评分进行筛选
	 */
	private void initGradeListView() {
		gradeRootView = View.inflate(this, R.layout.filter_layout, null);

		lvGrade = (ListView) gradeRootView.findViewById(R.id.lv_Filter);
		gradeAdapter = new MusicSortAdapter(this);
		lvGrade.setAdapter(gradeAdapter);

		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gradePopupWindow.dismiss();
				gradeAdapter.setCurrentItem(position);
				// Same rule as distance: position 0 clears the score filter.
				if (position == 0) {
					curGrade = null;
					asGrade.setText("按评分");
				} else {
					String gradeName = (String) parent.getItemAtPosition(position);
					asGrade.setText(gradeName);
					curGrade = gradeName;
				}
				startProgressDialog();
				curPage = 1;
				requestData(false,true);
			}
		});

		gradeTransparentView = gradeRootView.findViewById(R.id.view_occupy);
	}

	// 调用接口：请求数据列表
	private void requestData(final boolean isLoadMore,boolean mustRefresh) {
		// All three filters go with each request; null fields mean unfiltered.
		wtgAction.getLocalViewList(mContext, curPage, pageSize,
				switchedCityId, latitude, longitude, curDistance, curLevel,
				curGrade,mustRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object response) {
						error_msg_layout.setVisibility(View.GONE);
						lvScenery.setVisibility(View.VISIBLE);
						String result = ACache.get(
								LocalAttactionActivity.this).getAsString(
								"WtgActionlocalViewList");
						Log.d("result", "-->" + result);
						LocalViewListEntity localViewListEntity = (LocalViewListEntity) response;
						// Menus are rebuilt only from unfiltered responses, so choosing a filter
						// keeps the menu that led to it; e.g. after picking a distance,
						// curDistance is non-null and the next response leaves all three menus as
						// they were.
						if(curDistance == null && curLevel == null && curGrade == null){
							distanceList = localViewListEntity.distanceParams;
							levelList = localViewListEntity.levelParams;
							gradeList = localViewListEntity.gradeType;
							
							if (distanceList != null) {
								// Prepending "全部" shifts the server entries by one, matching the
								// position-0 checks in the filter click handlers.
								distanceList.add(0, "全部");
							}
							distanceAdapter.setList(distanceList);
							distanceAdapter.notifyDataSetChanged();
							calcListViewHeight(lvDistance);

							if (levelList != null) {
								levelList.add(0, "全部");
							}
							aLevelAdapter.setList(levelList);
							aLevelAdapter.notifyDataSetChanged();
							calcListViewHeight(lvALevel);

							if (gradeList != null) {
								gradeList.add(0, "全部");
							}
							gradeAdapter.setList(gradeList);
							gradeAdapter.notifyDataSetChanged();
							calcListViewHeight(lvGrade);
						}
						
						ArrayList<ViewInfoEntity> viewInfoEntityList = localViewListEntity.entities;

						// A null entity list leaves the rows and curPage untouched and only shows
						// the no-data toast.
						if (viewInfoEntityList != null) {
							// Paging trace: a fresh request sends page 1 and leaves curPage at 2;
							// the next load more sends 2 and leaves 3. A failed request leaves
							// curPage as it was, so a later load more asks for the same page
							// again.
							if (isLoadMore) {
								curPage += 1;
							}else {
								localSceneryAdapter.dataList.clear();
								curPage = 2;
							}
							localSceneryAdapter.setData(viewInfoEntityList);
							localSceneryAdapter.notifyDataSetChanged();
							Log.d("lastlast", "last:" + localViewListEntity.last);
							Log.d("lastlast", "size:" + viewInfoEntityList.size());
							// An empty page flagged last shows the no-more-data toast; an empty
							// page without that flag shows nothing.
							if(viewInfoEntityList.size() == 0 && localViewListEntity.last) {
								BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.no_mor_data));
							}
						} else {
							BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.no_data));
						}
						// Pull refresh and load more become available from the first success on.
						lvScenery.setPullLoadEnable(true);
						lvScenery.setPullRefreshEnable(true);
						stopProgressDialog();
						stopLoad();
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						// Failure hides the list and shows error_msg_layout, whose click in
						// onClick retries from page 1.
						BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
						stopLoad();
						stopProgressDialog();
						error_msg_layout.setVisibility(View.VISIBLE);
						lvScenery.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void backButton() {
		super.backButton();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_msg_layout:
			// Retry: show the list again, restart from page 1, and trigger the list's refresh
			// display.
			startProgressDialog();
			error_msg_layout.setVisibility(View.GONE);
			lvScenery.setVisibility(View.VISIBLE);
			curPage = 1;
			requestData(false,true);
			lvScenery.onLvRefresh2();
			break;
		case R.id.asDistance:
			// Only the tab whose popup is opening stays checked.
			asDistance.setChecked(true);
			asALevel.setChecked(false);
			asGrade.setChecked(false);
			showDistancePopupWindow();
			break;
		case R.id.asALevel_attaction:
			asALevel.setChecked(true);
			asDistance.setChecked(false);
			asGrade.setChecked(false);
			showLevelPopupWindow();
			break;
		case R.id.asGrade:
			asGrade.setChecked(true);
			asDistance.setChecked(false);
			asALevel.setChecked(false);
			showGradePopupWindow();
			break;
		default:
			break;
		}
	}

	// 显示“距离”popupwindow
	private void showDistancePopupWindow() {
		// The popup is built once on first open and reused; the settings and listeners below are
		// reapplied on each open.
		if (disPopupWindow == null) {
			disPopupWindow = new PopupWindow(distanceRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		disPopupWindow.setFocusable(true);
		disPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		disPopupWindow.setOutsideTouchable(true);

		disPopupWindow.showAsDropDown(llScenicFilter, 0, 0);

		// Dims the activity window while the popup is open; the dismiss listener restores full
		// opacity.
		backgroundAlpha(0.7f);
		disPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});

		disTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disPopupWindow.dismiss();
			}
		});

	}

	// 显示“等级”popupwindow
	private void showLevelPopupWindow() {
		// Built once and reused, like the distance popup.
		if (aLevelPopupWindow == null) {
			aLevelPopupWindow = new PopupWindow(aLevelRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		aLevelPopupWindow.setFocusable(true);
		aLevelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		aLevelPopupWindow.setOutsideTouchable(true);

		aLevelPopupWindow.showAsDropDown(llScenicFilter, 0, 0);

		backgroundAlpha(0.7f);
		aLevelPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});

		starTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aLevelPopupWindow.dismiss();
			}
		});

	}

	// 显示“评分”popupwindow
	private void showGradePopupWindow() {
		// Built once and reused, like the distance popup.
		if (gradePopupWindow == null) {
			gradePopupWindow = new PopupWindow(gradeRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		gradePopupWindow.setFocusable(true);
		gradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置允许在外点击消失
		gradePopupWindow.setOutsideTouchable(true);
		gradePopupWindow.showAsDropDown(llScenicFilter, 0, 0);

		backgroundAlpha(0.7f);
		gradePopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});

		gradeTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gradePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window: 0.7 while a filter popup shows, 1 after it
	 * closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 with the current filters; a success then replaces the
		// rows.
		curPage = 1;
		requestData(false,true);
	}

	@Override
	public void onLoadMore() {
		// Load more sends curPage unchanged, which after the last success holds the next unfetched
		// page.
		requestData(true,true);
	}

	private void stopLoad() {
		// Ends both the refresh and load-more indicators, whichever was running, and stamps the
		// current time as the last refresh time.
		lvScenery.stopRefresh();
		lvScenery.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		lvScenery.setRefreshTime(dat);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Item positions are one ahead of dataList indexes: position 1 opens dataList[0], and
		// position 0 is ignored.
		if(position-1 >= 0){
			if (localSceneryAdapter.dataList.size() > 0) {
				ViewInfoEntity viewInfoEntity = localSceneryAdapter.dataList.get(position - 1);
				try {
	                // Reports the tapped spot's name with the user's mobile number to Webtrends; a
	                // rejected parameter value is only printed, and opening the details still goes
	                // ahead.
	                Map<String, String> customData = new HashMap<String, String>();
	                customData.put("WT.mobile", mobileno);
	                customData.put("WT.es",  "本地人");
	                customData.put("WT.event", "风景" + viewInfoEntity.name);
	 
	                WebtrendsDataCollector.getInstance().onCustomEvent("/local","",customData);
	            }
	            catch (IllegalWebtrendsParameterValueException e) {
	                e.printStackTrace();
	            }
				// Copies the spot's fields into a DetailEntity tagged with the attraction label
				// and the "view" type for DetailActivity.
				DetailEntity detaiEntity = new DetailEntity(
						viewInfoEntity.id, 
						viewInfoEntity.lat, 
						viewInfoEntity.lon, 
						viewInfoEntity.name, 
						viewInfoEntity.imageList, 
						viewInfoEntity.shareUrl4BD, 
						viewInfoEntity.grade, 
						viewInfoEntity.gradeMap, 
						viewInfoEntity.resume, 
						viewInfoEntity.viewImage,
						getResources().getString(R.string.attraction),"view");
				webTrendUtils.Send(getResources().getString(R.string.spots), viewInfoEntity.name);
				DetailActivity.actionStartActivity(mContext, detaiEntity);
				// Slide-in-from-right transition for the detail screen.
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			}
		}

	}
}
