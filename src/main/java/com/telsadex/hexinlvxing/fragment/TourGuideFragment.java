/*
 * Shows a paged grid of audio tour items inside a pull-to-refresh layout, with three drop-down
 * filters (area, star level, type) above it. onCreate sends the first request, and onCreateView
 * builds the grid and the three filter lists. Each filter list sits in its own copy of the filter
 * layout and opens in a popup under the filter bar. Picking a row stores the filter value, resets
 * the page to 1 and requests again. On success, requestData refills the filter lists only when no
 * filter is set, then replaces or appends grid data and advances curPage.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.AudioTourAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.entity.AudioTourTitleBean;
import com.telsadex.hexinlvxing.entity.AudioTourTitleListBean;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.SceneryAdapter;
import com.telsadex.hexinlvxing.ui.PullToRefreshLoadLayout;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TourGuideFragment extends BaseFragment implements OnClickListener {
	private View view;
	private CheckedTextView asDistict, asRank, asType; // 按地区 按星级 按类型
	private LinearLayout llFilter;
	private PopupWindow popupWindow, starPopupWindow, typePopupWindow;
	private View areaTransparentView, starTransparentView, typeTransparentVeiw;
	private GridView gvScenery;
	private AudioTourAction instance;
	private PullToRefreshLoadLayout refreshLayout;
	private MusicSortAdapter adapter;
	private MusicSortAdapter starAdapter;
	private MusicSortAdapter typeAdapter;
	private View rootView, starRootView, typeRootView;
	private String latitude;
	private String longitude;
	/**
	 * Holds the raw area codes from the last unfiltered response. Area row N maps to areaList
	 * index N-1, because row 0 is the inserted "全部".
	 */
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> starList = new ArrayList<String>();
	private ArrayList<String> typeList = new ArrayList<String>();
	private ListView listView, starListView, typeListView;
	private AudioTourTitleListBean audiotourTitleData;
	private ArrayList<AudioTourTitleBean> audioTourTitleListData;

	private SceneryAdapter gridAdapter;
	/**
	 * This is the page the next request asks for. A successful fresh load sets it to 2, and a
	 * successful load-more adds 1.
	 */
	private int curPage = 1;// 页码值
	private int pageSize = 12;// 一页的记录数
	private int screenWidth;
	private String cityName, starName, typeName;// 区域 星级 类型
	/**
	 * A null value means that filter is not set. All three are sent with every request.
	 */
	private String curArea, curStar, curType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WebtrendsConfigurator.ConfigureDC(getActivity());
		startProgressDialog();
		instance = AudioTourAction.getInstance();
		// The request starts before onCreateView creates the grid and filter adapters, and the
		// success handler uses those adapters.
		requestData(false, false);
		screenWidth = this.getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_tourguide, container, false);
		llFilter = (LinearLayout) view.findViewById(R.id.rg_guideFilter);
		// 过滤条控件
		asDistict = (CheckedTextView) view.findViewById(R.id.asDistrict);
		asRank = (CheckedTextView) view.findViewById(R.id.asRank);
		asType = (CheckedTextView) view.findViewById(R.id.asType);
		asDistict.setOnClickListener(this);
		asRank.setOnClickListener(this);
		asType.setOnClickListener(this);
		// Only the lists are built here; each popup is created on the first click of its tab.
		initListView();
		initStarListView();
		initTypeListView();
		gvScenery = (GridView) view.findViewById(R.id.gv_scenery);
		refreshLayout = (PullToRefreshLoadLayout) view
				.findViewById(R.id.refresh_gridview);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLoadLayout view) {
						// Pull-down restarts from page 1. Load-more keeps curPage, which the
						// previous success already advanced.
						curPage = 1;
						requestData(false, true);

					}

					@Override
					public void onLoadMore(PullToRefreshLoadLayout view) {

						requestData(true, true);

					}
				});
		gridAdapter = new SceneryAdapter(getActivity());
		gvScenery.setAdapter(gridAdapter);
		gvScenery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The position indexes the adapter's own list, which holds every page loaded so
				// far, so clicks on appended items resolve correctly.
				AudioTourTitleBean audioTourTitleBean = gridAdapter.audioTourTitleList
						.get(position);
				String audioTourId = audioTourTitleBean.id;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SceneryDetailActivity.class);
				intent.putExtra("id", audioTourId);
				startActivity(intent);

			}
		});
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The current curPage is sent as is. Because isLoadMore is false, a success clears the
		// grid and sets curPage to 2.
		requestData(false, false);
	}

	/**
	 * 获取设备当前时间
	 *
	 * @return 当前时间字符串
	 */
	private static String getCurrentTime() {

		// The time uses the device's default time zone and locale, e.g. "2000-01-31 08:05:09".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	private void calcListViewHeight(ListView listView) {
		// The height from ViewUtils becomes the list's fixed height, so the popup's WRAP_CONTENT
		// height follows the current number of rows.
		int totalHeight_Filter = ViewUtils.setListViewHeightBasedOnChildren(listView);
		LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight_Filter;
		listView.setLayoutParams(params);
	}

	/**
	 * 初始化listview用于区域选择
	 */
	private void initListView() {
		// Each filter inflates its own copy of filter_layout, so lv_Filter and view_occupy are
		// looked up inside that copy, not in the fragment view.
		rootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		listView = (ListView) rootView.findViewById(R.id.lv_Filter);

		adapter = new MusicSortAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				popupWindow.dismiss();
				adapter.setCurrentItem(position);
				// Row 0 is "全部" and clears the area filter.
				if (position == 0) {
					curArea = null;
					asDistict.setText("按地区");
				} else {
					cityName = (String) parent.getItemAtPosition(position);
					asDistict.setText(cityName);
					// curArea takes the raw code, not the shown name. For example, tapping row 3
					// sends areaList.get(2).
					curArea = areaList.get(position - 1);
				}
				// A changed filter always restarts at page 1 so the grid is replaced, not
				// appended.
				curPage = 1;
				requestData(false, true);
			}

		});
		// view_occupy gets its dismiss handler in showInfoList.
		areaTransparentView = rootView.findViewById(R.id.view_occupy);
	}

	/**
	 * 初始化星级选择listview
	 */
	private void initStarListView() {

		starRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		starListView = (ListView) starRootView.findViewById(R.id.lv_Filter);
		starAdapter = new MusicSortAdapter(getActivity());
		starListView.setAdapter(starAdapter);
		starListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				starPopupWindow.dismiss();
				starAdapter.setCurrentItem(position);
				if (position == 0) {
					asRank.setText("按A级");
					curStar = null;
				} else {
					starName = (String) parent.getItemAtPosition(position);
					asRank.setText(starName);
					// Unlike area, the star filter sends the shown row text itself, because
					// starList is displayed without mapping.
					curStar = starName;
				}
				curPage = 1;
				requestData(false, true);
			}

		});
		starTransparentView = starRootView.findViewById(R.id.view_occupy);
	}

	/**
	 * 初始化类型选择filterListview
	 */
	private void initTypeListView() {
		typeRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		typeAdapter = new MusicSortAdapter(getActivity());
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				if (position == 0) {
					asType.setText("按类型");
					curType = null;
				} else {
					typeName = (String) parent.getItemAtPosition(position);
					asType.setText(typeName);
					// The type filter likewise sends the row text.
					curType = typeName;
				}
				curPage = 1;
				requestData(false, true);
			}

		});
		typeTransparentVeiw = typeRootView.findViewById(R.id.view_occupy);
	}

	private void requestData(final boolean isLoadMore, boolean isRefresh) {
		instance.getAudioTourTitleList(getActivity(), curPage, pageSize,
				latitude, longitude, curArea, curStar, curType, isRefresh,
				new AsyncHandler() {

					@Override
					public void onSuccess(Object obj) {
						// If the fragment is no longer attached, the response is dropped, since
						// the code below needs the activity for resources.
						if (getActivity() == null)
							return;
						String audioResult = ACache.get(getActivity()).getAsString("AudioTourActiongetTitleList");
						Log.d("audioResult", "-->" + audioResult);
						audiotourTitleData = (AudioTourTitleListBean) obj;
						// A filtered response never replaces the option lists, so the user can
						// still pick values outside the current filter.
						if (curArea != null || curStar != null || curType != null) {

						} else {
							areaList = audiotourTitleData.areaParams;
							starList = audiotourTitleData.starParams;
							typeList = audiotourTitleData.typeParams;

							// getCityList returns a new list, so inserting "全部" into it leaves
							// areaList unshifted and keeps the position-1 mapping valid. It
							// returns null for an empty areaList, hence the null check.
							ArrayList<String> cityList = getCityList(areaList);
							adapter.setList(cityList);
							if (cityList != null)
								cityList.add(0, "全部");
							adapter.notifyDataSetChanged();
							calcListViewHeight(listView);

							// 填充星级数据
							starAdapter.setList(starList);
							// Here "全部" is inserted into starList itself. Star rows are read back
							// as text, so the shift does not matter.
							if (starList != null)
								starList.add(0, "全部");
							starAdapter.notifyDataSetChanged();
							calcListViewHeight(starListView);

							// 填充类型数据
							typeAdapter.setList(typeList);
							if (typeList != null)
								typeList.add(0, "全部");
							typeAdapter.notifyDataSetChanged();
							calcListViewHeight(typeListView);
						}

						audioTourTitleListData = audiotourTitleData.audioTourTitleList;
						if (audioTourTitleListData != null) {
							// Example: a refresh requests page 1 and its success sets curPage to
							// 2. Load-more then requests page 2 and moves curPage to 3.
							if (isLoadMore) {
								curPage++;
							} else {
								gridAdapter.audioTourTitleList.clear();
								curPage = 2;
							}

							gridAdapter.setData(audioTourTitleListData);
							gridAdapter.notifyDataSetChanged();
							// The server's last flag only triggers a toast. Load-more is not
							// disabled.
							if (audiotourTitleData.last)
								BaseToast.makeShortToast(
										TraverApplication.getInstance(),
										getResources().getString(
												R.string.no_mor_data));

						} else {
							BaseToast.makeShortToast(
									TraverApplication.getInstance(),
									getResources().getString(
											R.string.no_data));
						}
						// The layout is told 0 on success and 1 on failure, and may be null if the
						// view was never created.
						if (refreshLayout != null)
							refreshLayout
									.refreshFinish(0);
						stopProgressDialog();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						BaseToast
								.makeShortToast(
										getActivity(),
										TraverFragmentActivity.mContext
												.getResources()
												.getString(
														R.string.check_user_network));
						stopProgressDialog();
						if (refreshLayout != null)
							refreshLayout
									.refreshFinish(1);
					}

				});
	}

	/**
	 * 根据城市名称获取城市编码
	 */
	private String getCityIdFromCityName(String cityName) {
		String cityId = null;
		// The name/id pairs are built by index from two parallel resource arrays, so cityId must
		// have at least as many entries as cityName. The first matching name wins, null is
		// returned when none matches, and cityName must be non-null.
		List<CityEntity> citys = new ArrayList<CityEntity>();
		String[] nameStrs = getActivity().getResources().getStringArray(
				R.array.cityName);
		String[] idStrs = getActivity().getResources().getStringArray(
				R.array.cityId);
		for (int i = 0; i < nameStrs.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(idStrs[i]);
			city.setCityName(nameStrs[i]);
			citys.add(city);
		}
		for (int i = 0; i < citys.size(); i++) {
			if (cityName.equals(citys.get(i).getCityName())) {
				cityId = citys.get(i).getCityId();
				break;
			}
		}
		return cityId;
	}

	/**
	 * 根据城市编码列表获取城市名称列表
	 */
	private ArrayList<String> getCityList(ArrayList<String> areaList) {
		// Keeps areaList order, shows the code itself for codes with no match in R.array.cityId,
		// and keeps duplicates.
		// An empty areaList gives null, not an empty list.
		ArrayList<String> cityStringList = null;
		List<CityEntity> citys = new ArrayList<CityEntity>();
		String[] nameStrs = getActivity().getResources().getStringArray(
				R.array.cityName);
		String[] idStrs = getActivity().getResources().getStringArray(
				R.array.cityId);
		// The pairing by index needs cityId to be at least as long as cityName.
		for (int i = 0; i < nameStrs.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(idStrs[i]);
			city.setCityName(nameStrs[i]);
			citys.add(city);
		}
		cityStringList = new ArrayList<String>();
		if (areaList.size() > 0) {
			for (int i = 0; i < areaList.size(); i++) {
				boolean found = false;
				for (int j = 0; j < citys.size(); j++) {
					// This is a linear scan per area code, and the first matching id wins.
					if (areaList.get(i).equals(citys.get(j).getCityId())) {
						cityStringList.add(citys.get(j).getCityName());
						found = true;
						break;
					}
				}
				if (!found)
					cityStringList.add(areaList.get(i));
			}
		} else
			cityStringList = null;
		return cityStringList;
	}

	// 筛选
	@Override
	public void onClick(View v) {
		// Only the tapped tab is checked. Dismissing a popup does not clear its checked state.
		switch (v.getId()) {
			case R.id.asDistrict:
				asDistict.setChecked(true);
				asRank.setChecked(false);
				asType.setChecked(false);
				showInfoList();
				break;
			case R.id.asRank:
				asRank.setChecked(true);
				asDistict.setChecked(false);
				asType.setChecked(false);
				showStarList();
				break;
			case R.id.asType:
				asType.setChecked(true);
				asDistict.setChecked(false);
				asRank.setChecked(false);
				showTypeList();
				break;
			default:
				break;
		}
	}

	/**
	 * 展示下拉列表地区选择框
	 */
	private void showInfoList() {

		// Each popup is created once at full screen width and reused, and its settings are
		// reapplied on every show.
		if (null == popupWindow) {
			popupWindow = new PopupWindow(rootView, screenWidth,
					LayoutParams.WRAP_CONTENT);

		}
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// 弹出的位置
		popupWindow.showAsDropDown(llFilter, 0, 0);
		// 设置半透明
		backgroundAlpha(0.7f);
		// The listener is set again on every show, replacing the previous one. Its job is to undo
		// the dimming when the popup closes.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		// Tapping the area below the list closes the popup, which also fires the dismiss listener
		// and restores the alpha.
		areaTransparentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 展示下拉列表星级选择框
	 */
	private void showStarList() {
		if (null == starPopupWindow) {
			// 创建弹出窗口
			starPopupWindow = new PopupWindow(starRootView, screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		starPopupWindow.setFocusable(true);

		// 设置允许在外点击消失
		starPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		starPopupWindow.setOutsideTouchable(true);

		// 弹出的位置
		starPopupWindow.showAsDropDown(llFilter, 0, 0);

		backgroundAlpha(0.7f);
		// The same dim-and-restore pairing as the area popup applies here.
		starPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		starTransparentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				starPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 展示下拉列表类型选择框
	 */
	private void showTypeList() {
		if (null == typePopupWindow) {
			typePopupWindow = new PopupWindow(typeRootView, screenWidth,
					LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		typePopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.showAsDropDown(llFilter, 0, 0);
		// 设置半透明
		backgroundAlpha(0.7f);
		// The same dim-and-restore pairing applies to the type popup.
		typePopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);

			}
		});
		typeTransparentVeiw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				typePopupWindow.dismiss();
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// This changes the whole activity window, not just the fragment, and needs an attached
		// activity.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
}
