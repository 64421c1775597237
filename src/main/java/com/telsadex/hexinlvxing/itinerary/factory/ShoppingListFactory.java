/*
 * Supplies a paged, filterable list of shops for one route to a list-browsing activity.
 * onActivityCreate reads the route id and wires the two filter tabs and their drop-down lists.
 * getRequestEntity builds each page's form request from the page number and the current city and
 * type filters. readItems parses the answer, refreshes the filter choices and the page count, and
 * turns each shop into a row. Choosing a filter stores it and asks the activity to refresh, so the
 * next request carries it; mPageInfo is shared, because the request step sets the current page and
 * the parse step derives the total page count from it.
 */
package com.telsadex.hexinlvxing.itinerary.factory;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarFactory;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.ShopEntity;
import com.telsadex.hexinlvxing.entity.ShopInfoEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.Utils;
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
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;

public class ShoppingListFactory extends AbstractJsonListDataFactory implements
		BaseTitleBarFactory, View.OnClickListener {
	/**
	 * Rows asked for per request, sent as the "l" parameter.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Shared by the request and parse steps: getRequestEntity sets curPage before readItems uses
	 * it to set totalPage, so a page must be requested before its answer is read.
	 */
	private PageInfo mPageInfo;
	/**
	 * City names shown in the city drop-down; after each answer, index 0 holds the "all" entry and
	 * the rest follow the order of the server's area ids.
	 */
	private List<String> cityList = new ArrayList<String>();
	private MusicSortAdapter adapter;
	private MusicSortAdapter typeAdapter;
	/**
	 * Read once from the launching intent; sent with every request and built into every cache key.
	 */
	private String routeId;
	/** 按城市查看 */
	private CheckedTextView asCity;
	/** 按类型查看 */
	private CheckedTextView asType;
	private LinearLayout llFilter;
	/** 选取城市弹出框 */
	private PopupWindow cityPopup;
	/** 选取类型弹出框 */
	private PopupWindow typePopup;
	private View lvCityView;
	private View lvTypeView;
	/**
	 * Popups are made this wide so they span the whole screen under the filter bar.
	 */
	private int screenWidth;
	private ListView lvCity;
	private ListView lvType;
	/** 选择城市弹出框占用长度之外的地方，点击收回选择列表 */
	private View view_occupy;
	/** 选择类型弹出框占用长度之外的地方，点击收回选择列表 */
	private View view_bottom_tag;
	/** 获取整个城市的索引列表 */
	private List<String> cityIdList = new ArrayList<String>();
	/** 当前选中的城市id */
	private String curCityId;

	/** 获取整个类型的category列表 */
	private List<String> typeList = new ArrayList<String>();
	/** 当前选中的category */
	private String curType;

	private IViewDrawableLoader mDrawableLoader;

	public static final String ROUTE_ID = "routeId";

	/**
	 * Both constructors only hand the activity, and optionally preset rows, to the base factory;
	 * all view setup waits for onActivityCreate.
	 */
	public ShoppingListFactory(Activity callerActivity) {
		super(callerActivity);
	}

	public ShoppingListFactory(Activity callerActivity,
			Collection datas) {
		super(callerActivity, datas);
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);

		// Assumes the launching intent carries extras; the route id may still be null if the
		// ROUTE_ID key is absent.
		routeId = mCallerActivity.getIntent().getExtras().getString(ROUTE_ID);
		screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		mDrawableLoader = new ViewDrawableLoader(mCallerActivity);
		mPageInfo = new PageInfo();
		llFilter = (LinearLayout) mCallerActivity
				.findViewById(R.id.ll_shopFilter);

		asCity = (CheckedTextView) mCallerActivity.findViewById(R.id.asCity);
		asType = (CheckedTextView) mCallerActivity.findViewById(R.id.asType);
		asCity.setOnClickListener(this);
		// The city tab starts bold, matching the bold styling onClick gives to whichever tab was
		// last tapped.
		asCity.getPaint().setFakeBoldText(true);
		asType.setOnClickListener(this);

		// The popup content views and adapters must exist before the first answer arrives, because
		// readItems fills those adapters through initData.
		initPop();
	}

	@Override
	public HttpEntity getRequestEntity(String beforeUrl, int curpageno) {
		HttpEntity requestHttpEntity = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The incoming page number is raised by one before it is sent, so a curpageno of 0
			// requests page 1, and 2 requests page 3.
			int requestPageno = curpageno + 1;

			parameters
					.add(new BasicNameValuePair("p", String.valueOf(requestPageno)));

			mPageInfo.curPage = requestPageno;

			parameters.add(new BasicNameValuePair("l", String.valueOf(PAGE_SIZE)));
			// A null filter leaves its parameter out, which asks the server for every city or
			// every type.
			if (null != curCityId) {
				parameters.add(new BasicNameValuePair("city", curCityId));
			}
			if (null != curType) {
				parameters.add(new BasicNameValuePair("type", curType));
			}
			parameters.add(new BasicNameValuePair("routeId", routeId));
			// The entity copies the route and current filters into its cache key when it is built
			// here, so a later filter change cannot alter the key of a request already made.
			requestHttpEntity = new ShopCacheableEntity(mPageInfo.curPage,
					this, parameters, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the method returns null instead of a request.
			e.printStackTrace();
		}
		return requestHttpEntity;
	}

	private void initPop() {
		initCityListView();
		initTypeListView();
	}

	/**
	 * 初始化城市选择框
	 */
	private void initCityListView() {
		lvCityView = View.inflate(mCallerActivity,
				R.layout.filter_layout_for_address, null);
		lvCity = (ListView) lvCityView.findViewById(R.id.lv_Filter);
		view_occupy = lvCityView.findViewById(R.id.view_occupy);
		view_occupy.setOnClickListener(this);
		adapter = new MusicSortAdapter(mCallerActivity);
		lvCity.setAdapter(adapter);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as selected in the adapter.
				adapter.setCurrentItem(position);
				// Row 0 is the "all" entry that initData inserts, so choosing it clears the city
				// filter and restores the default tab label.
				if (position == 0) {
					asCity.setText("按地区");
					curCityId = null;
				} else {
					asCity.setText(cityList.get(position));
					// The filter holds a city id, recovered from the chosen name by looking it up
					// in the resource arrays; if no name matches, the id is null and the filter is
					// dropped.
					curCityId = getCityIdFromCityName(cityList.get(position));
				}
				cityPopup.dismiss();
				((ListBrowserActivity) mCallerActivity).doRefresh();
			}
		});
	}

	/**
	 * 初始化类型选择框
	 */
	private void initTypeListView() {
		lvTypeView = View.inflate(mCallerActivity,
				R.layout.filter_layout_for_nation, null);
		lvType = (ListView) lvTypeView.findViewById(R.id.lv_Filter);
		view_bottom_tag = lvTypeView.findViewById(R.id.view_bottom_tag);
		view_bottom_tag.setOnClickListener(this);
		typeAdapter = new MusicSortAdapter(mCallerActivity);
		lvType.setAdapter(typeAdapter);
		lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same scheme as the city list, except the type filter sends the chosen label
				// itself, with no id lookup.
				typeAdapter.setCurrentItem(position);
				if (position == 0) {
					asType.setText("按类型");
					curType = null;
				} else {
					asType.setText(typeList.get(position));
					curType = typeList.get(position);
				}
				typePopup.dismiss();
				((ListBrowserActivity) mCallerActivity).doRefresh();
			}
		});
	}

	private void showCityList() {
		// Created lazily on first show and reused afterwards, so the same content view is never
		// attached to a second popup.
		if (null == cityPopup) {
			cityPopup = new PopupWindow(lvCityView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		cityPopup.setFocusable(true);
		// Setting a background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it.
		cityPopup.setBackgroundDrawable(new ColorDrawable());
		cityPopup.setOutsideTouchable(true);
		cityPopup.showAsDropDown(llFilter, 0, 0);
		// The window is dimmed while the popup is open, and the dismiss listener below restores
		// full opacity however the popup closes.
		backgroundAlpha(0.7f);
		cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	private void showTypeList() {
		if (null == typePopup) {
			typePopup = new PopupWindow(lvTypeView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		typePopup.setFocusable(true);
		typePopup.setBackgroundDrawable(new ColorDrawable());
		typePopup.setOutsideTouchable(true);
		// Both popups drop down from the filter bar, so only one is expected on screen at a time.
		typePopup.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window by writing the modified attributes back;
		// 0.7 dims, 1 restores.
		WindowManager.LayoutParams lp = mCallerActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mCallerActivity.getWindow().setAttributes(lp);
	}

	@Override
	public PageInfo getPageInfo() {
		return mPageInfo;
	}

	@Override
	public String getNextPageUrl(String urltemplate, int curpageno,
			int totalrows_perpage) {
		// Returns the template unchanged because the page number travels in the posted "p"
		// parameter, not in the address.
		return urltemplate;
	}

	/**
	 * A fresh answer replaces the page shown from the cache, whose key holds the route, the filters
	 * and the page number.
	 */
	@Override
	public boolean canReplaceCache() {
		return true;
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader response)
			throws UniformErrorException, IOException, Exception {
		List<AbstractListItemData> itemDatas = null;
		ShopEntity shopEntity = new ShopEntity();
		response.readObject(shopEntity);

		// Filter choices are replaced on every answer, so the drop-downs always show the options
		// of the latest page parsed.
		cityIdList = shopEntity.areaParams;
		if (null != cityIdList) {
			cityList = getCityList(cityIdList);
		}
		typeList = shopEntity.typeParams;

		// 根据是否为最后一页计算总页数
		if (!shopEntity.last) {
			// The server only says whether this page is the last, so the total is set to one
			// beyond the current page while more remain: current page 3, not last, gives a total
			// of 4, and last gives 3.
			mPageInfo.totalPage = mPageInfo.curPage + 1;
		} else {
			mPageInfo.totalPage = mPageInfo.curPage;
		}

		// Runs before the rows are built, so the drop-downs are refreshed even when the page holds
		// no shops.
		initData();

		itemDatas = new ArrayList<AbstractListItemData>();

		if (null != shopEntity.entities) {
			for (ShopInfoEntity shopInfoEntity : shopEntity.entities) {
				itemDatas.add(new ShoppingItemData(shopInfoEntity));
			}
		}
		// An empty first page shows a single no-match row instead of a blank list; an empty later
		// page adds no row.
		if (itemDatas.size()==0 && mPageInfo.curPage <= 1) {
			itemDatas.add(new NoMatchPackageListItemData(mCallerActivity));
		}

		return itemDatas;
	}

	/**
	 * Puts the "all" entry at index 0 of both lists, which is why the item-click handlers treat
	 * position 0 as "no filter", then pushes the lists into the adapters.
	 */
	private void initData() {

		if (null != cityList) {
			cityList.add(0, "全部");
		}
		if (null != typeList) {
			typeList.add(0, "全部");
		}
		
		adapter.setList(cityList);
		typeAdapter.setList(typeList);
		adapter.notifyDataSetChanged();
		// Each list height is recalculated after its data change so that the wrap-content popup is
		// sized to the new row count.
		ViewUtils.calcListViewHeight(lvCity);
		typeAdapter.notifyDataSetChanged();
		ViewUtils.calcListViewHeight(lvType);
	}

	/**
	 * Form-encoded request body that also supplies a cache key, so that answers can be cached per
	 * route, filter set and page.
	 */
	class ShopCacheableEntity extends UrlEncodedFormEntity implements
			ICacheableEntity {
		private int cur_page;
		private AbstractJsonListDataFactory mFactory;
		private String mFilterKey;

		public ShopCacheableEntity(int cur_page,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String charset)
				throws UnsupportedEncodingException {
			super(parameters, charset);

			mFactory = factory;
			this.cur_page = cur_page;
			// Concatenating a null filter gives the text "null", so route r1 with no city and type
			// "x" gives the prefix "r1_null_x_".
			mFilterKey = routeId + "_" + curCityId + "_" + curType + "_";
		}

		public ShopCacheableEntity(int cur_page,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters)
				throws UnsupportedEncodingException {
			super(parameters);

			mFactory = factory;
			this.cur_page = cur_page;
			mFilterKey = routeId + "_" + curCityId + "_" + curType + "_";
		}

		@Override
		public String getCacheKey() {
			// The key is the factory class name followed by the route, the city and type filters
			// taken when the request was built, and the page number.
			return mFactory.getClass().getName() + mFilterKey + cur_page;
		}
	}

	/**
	 * One list row per shop; it inflates its own layout and binds it from the entity it holds.
	 */
	class ShoppingItemData extends AbstractListItemData {
		private ShopInfoEntity shopInfoEntity;

		public ShoppingItemData(ShopInfoEntity shopInfoEntity) {
			super();
			this.shopInfoEntity = shopInfoEntity;
		}

		@Override
		public View getView(int positon, ViewGroup parent) {
			// A new row view is inflated on every call, and updateView fills it.
			View view = mCallerActivity.getLayoutInflater().inflate(
					R.layout.item_shopping, null);

			updateView(view, positon, parent);

			return view;
		}

		@Override
		public void updateView(View view, int position, ViewGroup parent) {
			ImageView itemImage = (ImageView) view
					.findViewById(R.id.itemImage);
			TextView tv_address_name = (TextView) view
					.findViewById(R.id.tv_address_name);
			RatingBar ratingBar = (RatingBar) view
					.findViewById(R.id.ratingBar);
			TextView tv_comment_count = (TextView) view
					.findViewById(R.id.tv_comment_count);
			TextView tv_introduce = (TextView) view
					.findViewById(R.id.tv_introduce);
			TextView tv_location = (TextView) view
					.findViewById(R.id.tv_location);
			TextView tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);

			Utils.displayNetworkImage(itemImage,
					mDrawableLoader, R.drawable.loading02,
					"http://www.travel-server.example" + shopInfoEntity.getViewLogo(), null);
			tv_address_name.setText(shopInfoEntity.getName());
			ratingBar.setRating(shopInfoEntity.getGrade());
			tv_comment_count.setText("已有" + shopInfoEntity.getCommentCount() + "人评论");
			// The introduction is rendered as HTML, so markup from the server shows as formatted
			// text.
			tv_introduce.setText(Html.fromHtml(shopInfoEntity.getIntroduction()));
			tv_location.setText(shopInfoEntity.getAddress());

			// 添加距离
			String goalLatitude = shopInfoEntity.getLat();
			String goalLongitude = shopInfoEntity.getLon();
			String strlocalLatitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Latitude);
			String strlocalLongitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Longitude);

			// A distance is shown only when all four coordinate strings are non-empty, meaning the
			// stored location of the user and the shop's latitude and longitude; otherwise the
			// field is cleared so a reused view keeps no old value.
			if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0 && goalLatitude.length() > 0 && goalLongitude.length() > 0) {
				Double targetLatitude = Double.parseDouble(goalLatitude);
				Double targetLongitude = Double.parseDouble(goalLongitude);

				Double localLatitude = Double.parseDouble(strlocalLatitude);
				Double localLongitude = Double.parseDouble(strlocalLongitude);

				Double distance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
				String strDistance = GetDistance.parse2Km(distance);
				// Shows the text from GetDistance.parse2Km with a "km" suffix.
				tv_distance.setText(strDistance + "km");
			} else {
				tv_distance.setText("");
			}

			// A new click handler is attached on every bind, so the row always opens the detail
			// page of the shop it currently shows.
			view.setOnClickListener(new ShopItemClick());
		}

		class ShopItemClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Opens the shop detail page through an in-app scheme address, passing the shop id
				// in the extras.
				LaunchUtil launchUtil = new LaunchUtil(mCallerActivity);
				// 直接启动页面
				String shopDetailUrl = "hexin://searchShopDetail";
				Bundle extras = new Bundle();
				extras.putString("shopId", shopInfoEntity.getId());
				launchUtil.launchBrowser("购物详情页", shopDetailUrl, extras, false);
			}
		}
	}

	/**
	 * The title bar callbacks take no action and return false; onCreateTitleBar hides the collect
	 * and share buttons.
	 */
	@Override
	public boolean onCollectClick(View view) {
		return false;
	}

	@Override
	public boolean onShareClick(View view) {
		return false;
	}

	@Override
	public boolean onBackClick(View view) {
		return false;
	}

	@Override
	public void setTitleText(String text) {

	}

	/**
	 * cityIdList得到地机构码，返回城市名称的列表
	 */
	private ArrayList<String> getCityList(List<String> cityIdList) {
		// 将xml中的地机构码与城市名称一一对应
		List<CityEntity> listCity = new ArrayList<CityEntity>();
		// Builds id and name pairs from two parallel resource arrays, matched by index.
		String[] arrCityName = mCallerActivity.getResources().getStringArray(R.array.cityName);
		String[] arrCityId = mCallerActivity.getResources().getStringArray(R.array.cityId);
		for (int i = 0; i < arrCityName.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(arrCityId[i]);
			city.setCityName(arrCityName[i]);
			listCity.add(city);
		}

		ArrayList<String> listToCityName = new ArrayList<String>();
		// Server ids are kept in their own order, and each one adds every resource name with that
		// id; ids missing from the resources add nothing, and an empty id list returns null.
		if (cityIdList.size() > 0) {
			for (int i = 0; i < cityIdList.size(); i++) {
				for (int j = 0; j < listCity.size(); j++) {
					if (cityIdList.get(i).equals(listCity.get(j).getCityId())) {
						listToCityName.add(listCity.get(j).getCityName());
					}
				}
			}
		} else {
			return null;
		}

		return listToCityName;
	}

	/**
	 * 地级市的名称获取城市id
	 */
	private String getCityIdFromCityName(String cityName) {
		// Stays null when no resource name matches; the first matching name wins.
		String cityId = null;
		// 将xml中的地机构码与城市名称一一对应
		List<CityEntity> listCity = new ArrayList<CityEntity>();
		String[] arrCityName = mCallerActivity.getResources().getStringArray(R.array.cityName);
		String[] arrCityId = mCallerActivity.getResources().getStringArray(R.array.cityId);
		for (int i = 0; i < arrCityName.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(arrCityId[i]);
			city.setCityName(arrCityName[i]);
			listCity.add(city);
		}
		for (int i = 0; i < listCity.size(); i++) {
			if (cityName.equals(listCity.get(i).getCityName())) {
				cityId = listCity.get(i).getCityId();
				break;
			}
		}
		return cityId;
	}

	@Override
	public void onCreateTitleBar(TravelNormalTitleBar titleBar) {
		titleBar.getCollectView().setVisibility(View.GONE);
		titleBar.getShareView().setVisibility(View.GONE);
	}

	@Override
	public ListDownToBottomHintItem createBottomHint() {
		// Returns null, so no bottom-hint item is supplied.
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The space below the city list is part of the popup content, so tapping it closes only a
		// popup that is open.
		case R.id.view_occupy:
			if (null != cityPopup && cityPopup.isShowing()) {
				cityPopup.dismiss();
			}
			break;
		case R.id.view_bottom_tag:
			if (null != typePopup && typePopup.isShowing()) {
				typePopup.dismiss();
			}
			break;
		case R.id.asCity:
			// Tapping a tab marks it checked and bold, clears the other tab, then opens its
			// drop-down.
			asCity.setChecked(true);
			asType.setChecked(false);
			asCity.getPaint().setFakeBoldText(true);
			asType.getPaint().setFakeBoldText(false);
			showCityList();
			break;
		case R.id.asType:
			asCity.setChecked(false);
			asType.setChecked(true);
			asCity.getPaint().setFakeBoldText(false);
			asType.getPaint().setFakeBoldText(true);
			showTypeList();
			break;

		default:
			break;
		}
	}
}
