/*
 * Feeds the paged panorama guide list of a ListBrowserActivity and runs its three filter tabs for
 * area, rating and type. getRequestEntity posts the page number, the page size and any chosen
 * filters as a form body. readItems parses the JSON reply into grid items, records paging in
 * pageInfo and refills the three filter popups from the option lists in that reply. Tapping a tab
 * opens its popup under the filter bar and dims the window. Picking an entry stores the filter,
 * resets paging and calls doRefresh, so the next request carries the new filter. onActivityCreate
 * must run before any tab click or pick, because it finds the tabs and builds the popups those
 * handlers use.
 */
package com.telsadex.hexinlvxing.travel.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.json.stream.JsonObjectReader;
import com.brarator.vr.Mgr;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.VrEntityNew;
import com.telsadex.hexinlvxing.entity.VrListEntity;
import com.telsadex.hexinlvxing.travel.item.PanoramaTourGuideGridItemData;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.imageloader.ListViewDrawableListener;
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.util.UIUtil;

/***************
 * 全景导览
 */

public class PanoramaTourGuidePageDataFactory extends
		AbstractJsonListDataFactory implements View.OnClickListener{

	/**
	 * Stays null until the first readItems call, and the three item-click handlers write its
	 * totalPage.
	 */
	private PageInfo pageInfo = null;
	/**
	 * Sent as the "l" parameter and also used to work out pageInfo.totalRows.
	 */
	private int page_size = 12;
	/**
	 * Holds the 1-based page number of the latest request, and the filter handlers set it back to
	 * 0.
	 */
	private int cur_page = 0;
	/**
	 * A null filter means no filter: its parameter is left out of the request, and the text "null"
	 * goes into the cache key.
	 */
	private String curArea = null;
	private String curStar = null;
	private String curType = null;
	/**
	 * readItems replaces these lists on every reply, and initData then puts "全部" in front of the
	 * city, star and type lists.
	 */
	private  List<String> starList = new ArrayList<String>();
	private List<String> typeList = new ArrayList<String>();
	/**
	 * Holds display names, while areaList holds the matching ids. Only cityList gets the "全部"
	 * entry, so the id for city position n is areaList entry n-1.
	 */
	private List<String> cityList = new ArrayList<String>();
	private List<String> areaList = new ArrayList<String>();
	private ListView listView;
	private View rootView;
	private PopupWindow popupWindow;
	private MusicSortAdapter adapter;
	private String cityName;
	
	private CheckedTextView asDistict;
	private CheckedTextView asRank;
	private CheckedTextView asType;

	private View starRootView;
	private View typeRootView;

	private ListView starListView;
	private PopupWindow starPopupWindow;
	private MusicSortAdapter starAdapter;
	private String starName;
	private String typeName;

	private ListView typeListView;
	private PopupWindow typePopupWindow;
	private MusicSortAdapter typeAdapter;
	private LinearLayout llFilter;
	private int screenWidth;
	protected IViewDrawableLoader mImgLoader;
	private String mobileno;
	
	private PanoramaTourGuideGridItemData curItemData;
	private View transparentView;
	private View starTransparentView;
	private View typeTransparentView;

	private View view_bottom_tag_for_area;

	private View view_bottom_tag_for_star;

	private View view_bottom_tag_for_type;

	public PanoramaTourGuidePageDataFactory(Activity callerActivity) {
		super(callerActivity);
		init();
	}

	public PanoramaTourGuidePageDataFactory(Activity callerActivity,
			Collection<?> collection) {
		super(callerActivity, collection);
		init();
	}

	protected void init() {
		DisplayMetrics displayMetric = UIUtil.getDisplayMetric(mCallerActivity);
		int listwidth = displayMetric.widthPixels;
		// Loaded images are one seventh of the screen width in both directions; for example, 1080
		// px gives 1080/7 = 154 px by integer division.
		mImgLoader = new ViewDrawableLoader(mCallerActivity,
				new ListViewDrawableListener(listwidth/7, listwidth/7));
	}

	@Override
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	@Override
	public String getNextPageUrl(String baseUrl, int curpageno,
			int totalrows_perpage) {
		return baseUrl.toString();
	}

	@Override
	public HttpEntity getRequestEntity(String baseUrl, int curpageno) {
		// Stays null, and null is returned, if the utf-8 encoding is rejected.
		HttpEntity requestHttpEntity = null;
		try {
			List<NameValuePair> pairList = new ArrayList();
			// Stores and sends the framework's 0-based page index plus one, so index 0 requests
			// p=1 and index 2 requests p=3.
			pairList.add(new BasicNameValuePair("p", String.valueOf(cur_page = curpageno + 1)));
			pairList.add(new BasicNameValuePair("l", String.valueOf(page_size)));
			if (curArea!=null) {
				pairList.add(new BasicNameValuePair("area", curArea));
			}
			if (curStar!=null) {
				pairList.add(new BasicNameValuePair("star", curStar));
			}
			if (curType!=null) {
				pairList.add(new BasicNameValuePair("type", curType));
			}
			// The page number is passed in so that the cache key names the page this body asks
			// for.
			requestHttpEntity = new MyCacheableEntity(
					cur_page,
					PanoramaTourGuidePageDataFactory.this, pairList,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestHttpEntity;
	}

	/**
	 * The request form body doubles as the cache entry, keyed by page and filters.
	 */
	class MyCacheableEntity extends UrlEncodedFormEntity implements
			ICacheableEntity {
		private AbstractJsonListDataFactory mFactory;
		private int cur_page;

		public MyCacheableEntity(int page,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String charset)
				throws UnsupportedEncodingException {
			super(parameters, charset);
			mFactory = factory;
			this.cur_page = page;
		}
		
		public MyCacheableEntity(int page,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters)
				throws UnsupportedEncodingException {
			super(parameters);
			mFactory = factory;
			this.cur_page = page;
		}

		@Override
		public String getCacheKey() {
			// The key holds the factory class name, the page number and the area, star and type
			// values, so each filter combination has its own cached pages.
			return mFactory.getClass().getName() + cur_page + "_" + curArea + "_" + curStar
					+ "_" + curType;
		}
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		Mgr.Init(mCallerActivity, "YOUR_VR_SDK_KEY");//初始化SDK
		// The mobile number read from preferences is handed to PanoramaTourGuideGridItemData
		// through a static setter, so every grid item sees the same value.
		mobileno = UserPreference.getEncrpSettingString(mCallerActivity,
				UserPreference.user_mobileno);
		PanoramaTourGuideGridItemData.setMobileNo(mobileno);
		llFilter = (LinearLayout) mCallerActivity.findViewById(R.id.rg_guideFilter);
		screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		asDistict = (CheckedTextView) mCallerActivity.findViewById(R.id.asDistrict);
		asRank = (CheckedTextView) mCallerActivity.findViewById(R.id.asRank);
		asType = (CheckedTextView) mCallerActivity.findViewById(R.id.asType);
		asDistict.setOnClickListener(this);
		// The district tab starts out bold, and onClick later moves the bold style to whichever
		// tab is tapped.
		asDistict.getPaint().setFakeBoldText(true);
		asRank.setOnClickListener(this);
		asType.setOnClickListener(this);
		// This must come after the views above are found, since the popup item handlers update
		// asDistict, asRank and asType.
		initPop();
	}
	
	public void setCurClickItem(PanoramaTourGuideGridItemData item) {
		curItemData = item;
	}
	
	private void initPop() {
		initListView();
		initStarListView();
		initTypeListView();
	}
	
	
	private void initListView () {
		rootView = View.inflate(mCallerActivity, R.layout.filter_layout_for_area,
				null);
		
		view_bottom_tag_for_area = rootView.findViewById(R.id.view_bottom_tag_for_area);
		view_bottom_tag_for_area.setOnClickListener(this);
		
		listView = (ListView) rootView.findViewById(R.id.lv_Filter);
		adapter = new MusicSortAdapter(mCallerActivity);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow.dismiss();
				adapter.setCurrentItem(position);
				// Paging is reset before doRefresh, so the filtered list starts again from the
				// first page.
				cur_page = 0;
				pageInfo.totalPage = 0;
				// Position 0 is the "全部" entry that initData adds, and picking it clears the area
				// filter.
				if (position == 0) {
					curArea = null;
					asDistict.setText("按地区");
				} else {
					PanoramaTourGuidePageDataFactory.this.cityName = cityList
							.get(position);
					asDistict.setText(cityName);
					// The id sits one place lower than the label, because only cityList has the
					// extra "全部" entry at index 0.
					curArea = areaList.get(position-1);
				}
				((ListBrowserActivity) mCallerActivity).doRefresh();
			}
		});

		transparentView = rootView.findViewById(R.id.view_occupy);
	}

	private void initStarListView() {

		starRootView = View.inflate(mCallerActivity,
				R.layout.filter_layout_for_star, null);
		starListView = (ListView) starRootView.findViewById(R.id.lv_Filter);
		view_bottom_tag_for_star = starRootView.findViewById(R.id.view_bottom_tag_for_star);
		view_bottom_tag_for_star.setOnClickListener(this);
		
		starAdapter = new MusicSortAdapter(mCallerActivity);
		starListView.setAdapter(starAdapter);
		starListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				starPopupWindow.dismiss();
				starAdapter.setCurrentItem(position);
				cur_page = 0;
				pageInfo.totalPage = 0;
				if (position == 0) {
					asRank.setText("按评级");
					curStar = null;
				} else {
					// Star values are shown and sent exactly as the server listed them, so the
					// label text is also the filter value.
					starName = (String) parent.getItemAtPosition(position);
					asRank.setText(starName);
					curStar = starName;
				}
				((ListBrowserActivity) mCallerActivity).doRefresh();
			}
		});

		starTransparentView = starRootView.findViewById(R.id.view_occupy);
	}

	private void initTypeListView() {

		typeRootView = View.inflate(mCallerActivity,
				R.layout.filter_layout_for_type, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		
		view_bottom_tag_for_type = typeRootView.findViewById(R.id.view_bottom_tag_for_type);
		view_bottom_tag_for_type.setOnClickListener(this);
		
		typeAdapter = new MusicSortAdapter(mCallerActivity);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				cur_page = 0;
				pageInfo.totalPage = 0;
				if (position == 0) {
					asType.setText("按类型");
					curType = null;
				} else {
					typeName = (String) parent.getItemAtPosition(position);
					asType.setText(typeName);
					curType = typeName;
				}
				((ListBrowserActivity) mCallerActivity).doRefresh();
			}
		});

		typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
	}
	
	/**
	 * It runs after every reply, and the lists have just been replaced by readItems, so each one
	 * gets "全部" once. A null city list, which getCityList returns for no areas, is left without
	 * that entry.
	 */
	private void initData() {
		if (cityList!=null) {
			cityList.add(0, "全部");
		}
		if (starList!=null) {
			starList.add(0, "全部");
		}
		if (typeList!=null) {
			typeList.add(0, "全部");
		}
		
		adapter.setList(cityList);
		adapter.notifyDataSetChanged();
		// The height is measured after the adapter holds its new list, so the popup fits the
		// current options.
		ViewUtils.calcListViewHeight(listView);
		starAdapter.setList(starList);
		starAdapter.notifyDataSetChanged();
		ViewUtils.calcListViewHeight(starListView);
		typeAdapter.setList(typeList);
		typeAdapter.notifyDataSetChanged();
		ViewUtils.calcListViewHeight(typeListView);
	}
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		
		VrEntityNew listBean = new VrEntityNew();
		// The reader fills listBean from the JSON reply, and the item list and all filter option
		// lists are taken from it.
		reader.readObject(listBean);
		List<VrListEntity> vrDataList = listBean.vrDataList;
		starList = listBean.starParams;
		 typeList = listBean.typeParams;
		areaList =	listBean.areaParams;
		cityList = getCityList(listBean.areaParams);
		if (this.pageInfo == null) {
			this.pageInfo = new PageInfo();
		}
		pageInfo.curPage = cur_page;
		// When the reply is not the last page, one more page is reported. For example, cur_page 2
		// gives totalPage 3 and totalRows 12*2-1 = 23. On the last page, totalPage equals
		// cur_page.
		if (!listBean.last) {
			pageInfo.totalPage = cur_page + 1;
			pageInfo.totalRows = (page_size * cur_page)-1;
			
		} else {
			pageInfo.totalPage = cur_page;
		}


		// The popups are refilled from this reply before the items are built, so the filter
		// options follow the latest response.
		initData();
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		if (vrDataList!=null) {
			for (VrListEntity ab : vrDataList) {
				datalist.add(new PanoramaTourGuideGridItemData(
						this, mCallerActivity, ab, mImgLoader));
			}
			
		}
		// If the first page has no results, a placeholder row is shown. The toast is posted
		// through mHandler, so it runs on the thread that created this factory.
		if (cur_page==1&&datalist.size()==0) {
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mCallerActivity, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return datalist;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Taps on the bottom strip of a popup only close that popup.
		case R.id.view_bottom_tag_for_area:
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.view_bottom_tag_for_star:
			if (starPopupWindow!=null&&starPopupWindow.isShowing()) {
				starPopupWindow.dismiss();
			}
			break;
		case R.id.view_bottom_tag_for_type:
			if (typePopupWindow!=null&&typePopupWindow.isShowing()) {
				typePopupWindow.dismiss();
			}
			break;
		// The three tab cases mark the tapped tab checked and bold, clear the other two, and then
		// open that tab's popup.
		case R.id.asType:
			asType.setChecked(true);
			asDistict.setChecked(false);
			asRank.setChecked(false);
			asDistict.getPaint().setFakeBoldText(false);
			asRank.getPaint().setFakeBoldText(false);
			asType.getPaint().setFakeBoldText(true);			
			showTypeList();

			break;

		case R.id.asDistrict:
			asDistict.setChecked(true);
			asRank.setChecked(false);
			asType.setChecked(false);
			asDistict.getPaint().setFakeBoldText(true);			
			asRank.getPaint().setFakeBoldText(false);
			asType.getPaint().setFakeBoldText(false);
			showInfoList();
			break;
		case R.id.asRank:
			asRank.setChecked(true);
			asDistict.setChecked(false);
			asType.setChecked(false);
			asDistict.getPaint().setFakeBoldText(false);			
			asRank.getPaint().setFakeBoldText(true);
			asType.getPaint().setFakeBoldText(false);
			showStarList();
			break;

		default:
			break;
		}

	}
	
	private void showInfoList() {
		// Each popup is built once, as wide as the screen, and reused on later taps.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(rootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		// Together with focusable and outside-touchable, a background drawable lets a tap outside
		// the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		// The popup drops down right under the filter bar, and the window is dimmed to 0.7 until
		// the dismiss listener sets it back to 1.
		popupWindow.showAsDropDown(llFilter, 0, 0);
		// 设置背景颜色变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// Tapping the empty area in the popup layout also closes it, and closing runs the dismiss
		// listener that removes the dimming.
		transparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	private void showStarList() {
		if (starPopupWindow == null) {
			starPopupWindow = new PopupWindow(starRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		starPopupWindow.setFocusable(true);
		starPopupWindow.setBackgroundDrawable(new ColorDrawable());
		starPopupWindow.setOutsideTouchable(true);
		// 设置位置
		starPopupWindow.showAsDropDown(llFilter, 0, 0);
		// 设置背景颜色变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		starPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		starTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				starPopupWindow.dismiss();
			}
		});
	}
	
	private void showTypeList() {
		if (typePopupWindow == null) {
			typePopupWindow = new PopupWindow(typeRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		typePopupWindow.setFocusable(true);
		typePopupWindow.setBackgroundDrawable(new ColorDrawable());
		typePopupWindow.setOutsideTouchable(true);
		// 设置位置
		typePopupWindow.showAsDropDown(llFilter, 0, 0);
		// 设置背景颜色变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		typeTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typePopupWindow.dismiss();
			}
		});
	}

	@Override
	public boolean canReplaceCache() {
		return true;
	}
	
	@Override
	public void onActivityDestroy (){
		super.onActivityDestroy();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changing alpha in the window attributes and setting them back changes how see-through
		// the whole activity window is.
		WindowManager.LayoutParams lp = mCallerActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mCallerActivity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 将地区id和地区列表中的id数据匹对，得到地区名称
	 * 
	 * @param cityIdList
	 * @return
	 */
	private ArrayList<String> getCityList(List<String> cityIdList) {
		// Returns null when the id list is null or empty. Otherwise it returns names in the order
		// of the ids, and an id with no matching cityId is listed as the id itself.
		if (cityIdList!=null) {
			List<CityEntity> cities = new ArrayList<CityEntity>();
			String[] cityNames = mCallerActivity.getResources().getStringArray(R.array.cityName);
			String[] cityIDs = mCallerActivity.getResources().getStringArray(R.array.cityId);		
			// Names and ids are paired by index across the two string-array resources.
			for (int i = 0; i < cityNames.length; i++) {
				CityEntity city = new CityEntity();
				city.setCityId(cityIDs[i]);
				city.setCityName(cityNames[i]);
				cities.add(city);
			}
			ArrayList<String> cityList = new ArrayList<String>();

			if (cityIdList.size() > 0) {
				for (int i = 0; i < cityIdList.size(); i++) {
					String name = cityIdList.get(i);
					for (int j = 0; j < cities.size(); j++) {
						// This is a linear search, so the first city entry with an equal id
						// supplies the name.
						if (cityIdList.get(i).equals(cities.get(j).getCityId())) {
							name = cities.get(j).getCityName();
							break;
						}
					}
					cityList.add(name);
				}
				return cityList;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
