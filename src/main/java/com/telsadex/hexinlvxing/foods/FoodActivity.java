/*
 * Shows the food-travel screen: a banner carousel as the list header and a paged food list below,
 * both loaded for a city id read from preferences. onCreate sends an analytics event, builds the
 * views in initView, then requests the banner data and the first list page; the list callbacks
 * fill mFoodList and the adapter side by side and advance curPage. Pull-to-load asks for the next
 * page, while refresh and a new city from the drop-down restart at page 1. Tapping a banner or row
 * opens FoodDetailActivity with that FoodEntity, and back or the home button returns to
 * MainActivity.
 */
package com.telsadex.hexinlvxing.foods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.FoodListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.cycleviewpager.ImageCycleView;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	private FoodAction foodAction;
	private FoodsListAdapter adapter;
	private XListView xListViewNoRefresh;
	private View rollView;
	/**
	 * Next page to request; each successful non-null list response adds 1, so after the first load
	 * it is 2 and the first load-more asks for page 2.
	 */
	private int curPage = 1; // 当前获取feed页数
	/**
	 * Rows per request, shared by the banner and list calls.
	 */
	private int pageSize = 5;
	private RelativeLayout ibt_rlayout;// 首页
	private WebTrendUtils wt = new WebTrendUtils();
	/**
	 * Banner items from the last banner response; banner taps index into this list by position.
	 */
	private List<FoodEntity> mFoodRollInfo = new ArrayList<FoodEntity>();
	/**
	 * Rows shown in the list, kept in step with the adapter's list; row taps read from here.
	 */
	private List<FoodEntity> mFoodList = new ArrayList<FoodEntity>();
	/**
	 * City filter sent with every request; read from preferences in onCreate and replaced by a new
	 * drop-down choice.
	 */
	private String cityId;
    private List<String> mCityList = new ArrayList<String>();
    private TextView ibt_value;//城市名称
    private RelativeLayout ibt_layout;
    private SpinerPopWindow mSpinerPopWindow;
    private RelativeLayout title_layout;
    private Context mContext;
	private ImageCycleView mImageCycleView;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Analytics are configured before the custom event below is sent.
		WebtrendsConfigurator.ConfigureDC(this);

		try {
			Map<String, String> dcsParamMap = new HashMap<String, String>();
			dcsParamMap.put("WT.es","美食之旅");
		    WebtrendsDataCollector.getInstance().onCustomEvent(
		        "/foodTravel",
		        "", 
		        dcsParamMap
		    );		    
		} catch (IllegalWebtrendsParameterValueException e) {			
			e.printStackTrace();
		}
		wt.Create(this);
		setContentView(R.layout.food_layout);
		mContext=this;
		foodAction = FoodAction.getInstance();
		cityId=UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
		// initView must run before the requests, since both callbacks use the carousel, adapter
		// and list view it creates.
		initView();
		requestRollData(false, true);
		requestFoodData(false, true);
	}

	/**
	 * Fetches banner items for curPage and cityId; on success the list is stored for click lookup
	 * and handed to the carousel, and a failure leaves the header as it was.
	 */
	private void requestRollData(boolean isLoadMore, boolean mustRefresh) {
		foodAction.FoodRolle(mContext, curPage, pageSize, cityId, mustRefresh,
				new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						FoodListEntity foodRolleList = (FoodListEntity) obj;
						mFoodRollInfo=foodRolleList.getContent();
						mImageCycleView.setImageResources(foodRolleList.getContent(), mAdCycleViewListener);
					}
					@Override
					public void onFailure(int statusCode, String message) {
					}
				});
	}

	/**
	 * Loads one page of foods. When appending, rows go onto both mFoodList and the adapter list;
	 * otherwise curPage resets to 1 and both lists are replaced. A non-null page re-enables pull
	 * loading and refresh, stops their spinners and adds 1 to curPage, while null content only
	 * shows a no-data toast.
	 */
	private void requestFoodData(final boolean isLoadMore, boolean mustRefresh) {
		foodAction.FoodList(mContext, curPage, pageSize, cityId,
				null, null, null, mustRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						FoodListEntity foodListEntity = (FoodListEntity) obj;
						if (isLoadMore) {
							if (foodListEntity.getContent() != null) {
								mFoodList.addAll(foodListEntity.getContent());
								adapter.getItemList().addAll(foodListEntity.getContent());
								adapter.notifyDataSetChanged();
								xListViewNoRefresh.setPullLoadEnable(true);
								xListViewNoRefresh.stopLoadMore();
								xListViewNoRefresh.setPullRefreshEnable(true);
								xListViewNoRefresh.stopRefresh();
								curPage = curPage + 1;
								// isLast only triggers the no-more-data toast; curPage has already
								// advanced and loading stays enabled.
								if (foodListEntity.isLast()) {
									BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.no_mor_data));
								}
							} else {
								BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.no_data));
							}
						} else {
							// A fresh load counts from 1, so after this page curPage ends at 2.
							curPage = 1;
							if (foodListEntity.getContent() != null) {
								mFoodList.clear();
								mFoodList.addAll(foodListEntity.getContent());
								adapter.setItemList(foodListEntity.getContent());
								adapter.notifyDataSetChanged();
								xListViewNoRefresh.setPullLoadEnable(true);
								xListViewNoRefresh.stopLoadMore();
								xListViewNoRefresh.setPullRefreshEnable(true);
								xListViewNoRefresh.stopRefresh();
								curPage = curPage + 1;
							} else {
								BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.no_data));
							}

						}
					}
					@Override
					public void onFailure(int statusCode, String message) {
						// Stops both spinners and shows a network toast through the application
						// context, leaving both lists and curPage unchanged.
						xListViewNoRefresh.stopLoadMore();
						xListViewNoRefresh.stopRefresh();
						BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
					}
				});
	}
	/**
	 * Creates the adapter and inflates the carousel header before wiring the list, since
	 * addHeaderView and setAdapter need them; the header shifts data rows by one position, which
	 * onItemClick undoes.
	 */
	private void initView() {
		adapter=new FoodsListAdapter(mContext);
		rollView = LayoutInflater.from(mContext).inflate(R.layout.foodroll_layout, null);
		this.mImageCycleView=(ImageCycleView) rollView.findViewById(R.id.food_roll);
		xListViewNoRefresh = (XListView) findViewById(R.id.mXListViewNoRefresh);
		// Pull loading and refresh stay off until the first list page arrives and its callback
		// turns them on.
		xListViewNoRefresh.setPullLoadEnable(false);
		xListViewNoRefresh.setPullRefreshEnable(false);
		xListViewNoRefresh.setXListViewListener(this);
		xListViewNoRefresh.addHeaderView(rollView);
		xListViewNoRefresh.setOnItemClickListener(this);
		xListViewNoRefresh.setFocusable(false);
		xListViewNoRefresh.setAdapter(adapter);
		// Used for carousel images: the same placeholder shows while loading, for an empty URL and
		// on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading02).showImageForEmptyUri(R.drawable.loading02)
				.showImageOnFail(R.drawable.loading02).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		Theme.setViewSize(title_layout, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
		ibt_rlayout = (RelativeLayout) findViewById(R.id.ibt_rlayout);
		ibt_rlayout.setOnClickListener(this);
		TextView text = (TextView) findViewById(R.id.mTvTitle);
		Theme.setTextSize(text, Theme.size40);
		text.setText(mContext.getResources().getString(R.string.foods_travel));
		ibt_layout = (RelativeLayout) findViewById(R.id.ibt_layout);
		ibt_layout.setOnClickListener(this);
		ibt_value = (TextView) findViewById(R.id.ibt_value);
		// City names from resources fill mCityList, the list given to the drop-down and indexed by
		// onItemClick(int), so positions line up.
		String cityNames[]=mContext.getResources().getStringArray(R.array.cityName);
		for(int i=0;i<cityNames.length;i++){
			mCityList.add(cityNames[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(mContext);
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		mSpinerPopWindow.refreshData(mCityList, 0);	
		mSpinerPopWindow.setItemListener(this);
	}
	
	/**
	 * A banner tap takes its item from mFoodRollInfo by position rather than from the info
	 * argument; displayImage prepends a fixed host to the relative image path.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(FoodEntity info, int position, View imageView) {
			FoodEntity foodEntity=mFoodRollInfo.get(position);
			Intent intent=new Intent(mContext,FoodDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("foodEntity", foodEntity);
			bundle.putString("plateName", getResources().getString(R.string.foods_travel));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		@Override
		public void displayImage(String imageURL,ImageView imageView) {
			ImageLoader.getInstance().displayImage("http://www.travel-app.example"+imageURL, imageView, options);
		}
	};
	
	/**
	 * The home layout returns to MainActivity and finishes this screen; the city layout opens the
	 * drop-down.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			Intent intent=new Intent(mContext,MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ibt_layout:
			showSpinWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sizes the popup to the city layout's current width before anchoring it below, so the layout
	 * must already be measured.
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(ibt_layout.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_layout);
	}

	/**
	 * Requests page curPage, which the previous success already advanced.
	 */
	@Override
	public void onLoadMore() {
		requestFoodData(true, true);
	}

	/**
	 * Resets to page 1 before the call; requestFoodData also resets it on any non-append success.
	 */
	@Override
	public void onRefresh() {
		curPage = 1;
		requestFoodData(false, true);
	}
	
	/**
	 * Back starts MainActivity and finishes this screen rather than popping the back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(mContext,MainActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the carousel header, so the row at position 1 reads mFoodList.get(0).
		FoodEntity foodEntity = mFoodList.get(position-1);
		try {
			Map<String, String> dcsParamMap = new HashMap<String, String>();
			dcsParamMap.put("WT.es",("美食之旅"));
		    dcsParamMap.put("WT.event",("美食之旅"+foodEntity.getName()));
		    WebtrendsDataCollector.getInstance().onCustomEvent(
		        "/foodTravel",
		        "", 
		        dcsParamMap
		    );	
		} catch (IllegalWebtrendsParameterValueException e) {			
			e.printStackTrace();
		}
		Intent intent = new Intent(mContext, FoodDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("foodEntity", foodEntity);
		bundle.putString("plateName", getResources().getString(R.string.foods_travel));
		intent.putExtras(bundle);
		// The tap is reported to both analytics paths before the detail screen starts.
		wt.Send(getString(R.string.foods_travel), foodEntity.getName());
		startActivity(intent);
	}

	/**
	 * Handles a drop-down choice: the label shows the name, the name maps to a city id, and only a
	 * different id clears the list, scrolls to the top and reloads from page 1; choosing the
	 * current city changes nothing else.
	 */
	@Override
	public void onItemClick(int pos) {
		if (pos >= 0 && pos <= mCityList.size()) {
			String value = mCityList.get(pos);
			ibt_value.setText(value);
		}
		String strid= Utils.getCityIdbyName(mContext, mCityList.get(pos));
		if (!cityId.equals(strid)) {
			cityId = strid;
			curPage=1;
			// The old rows are dropped from both lists before the request. The adapter's list is
			// replaced when the response arrives.
			mFoodList.clear();
			adapter.setItemList(new ArrayList<FoodEntity>());
			adapter.notifyDataSetChanged();
			xListViewNoRefresh.setSelection(0);
			requestFoodData(false, true);
		}
	}
	
}
