/*
 * Shows a grid of panorama spots fetched page by page through VrAction, narrowed by area, A-level
 * and type through three drop-down popup menus. The first request starts in onCreate, and each
 * unfiltered response also refills the three menus. Picking a menu row stores the choice in
 * curArea, curStar or curType, resets paging and reloads page 1. Pull-to-refresh reloads page 1
 * and load-more asks for curPage. vrDataList gathers the loaded rows so that a grid tap can find
 * the item, and items whose openStyle is 1 open their vrInfoUrl through an ACTION_VIEW intent.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.VrAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.VrEntity;
import com.telsadex.hexinlvxing.entity.VrListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.PanoramaAdapter;
import com.telsadex.hexinlvxing.ui.PullToRefreshLoadLayout;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PanoramaTourGuide extends BaseFragment implements View.OnClickListener {
	private View rootView;
	// 接口调用
	private VrAction vrAction;
	private LinearLayout llpanoramaFilter;
	private CheckedTextView asArea;
	private CheckedTextView asALevel;
	private CheckedTextView asType;
	private PullToRefreshLoadLayout pullToRefreshLayout;
	private GridView gvPanorama;
	private PanoramaAdapter panoramaAdapter;
	private ArrayList<VrListEntity> vrDataList = new ArrayList<VrListEntity>();

	/**
	 * Singleton VrAction that every request in this fragment goes through.
	 */
	private VrAction instance;
	/**
	 * Page number of the next load-more request. It is 1 before the first load and after a filter
	 * change, and set to 2 once a fresh page 1 has arrived. A refresh always requests page 1.
	 */
	private int curPage = 1;
	/**
	 * Number of items asked for per page.
	 */
	private int pageSize = 12;
	private String latitude;
	private String longitude;
	/**
	 * Read once in onCreate and used as the width of each of the three popups.
	 */
	private int screenWidth;
	// 按地区 筛选 区
	private PopupWindow areaPopupWindow;
	private View areaRootView;
	private ListView areaListView;
	private MusicSortAdapter areAdapter;
	private View areaTransparentView;
	/**
	 * Raw area ids from the last unfiltered response, pruned by getCityList, so index n - 1
	 * matches menu row n.
	 */
	private ArrayList<String> areaList;
	private String curArea; // 当前地区

	// 按A级 筛选范围
	private PopupWindow aLevelPopupWindow;
	private View aLevelRootView;
	private ListView aLevelListView;
	private MusicSortAdapter aLevelAdapter;
	private View starTransparentView;
	/**
	 * Holds the labels shown in the A-level menu, with "全部" at index 0 once loaded, so a row's
	 * text is the filter value itself.
	 */
	private ArrayList<String> starList;
	private String curStar; // 当前A级

	// 按类型 筛选类型
	private PopupWindow typePopupWindow;
	private View typeRootView;
	private ListView typeListView;
	private MusicSortAdapter typeAdapter;
	private View typeTransparentVeiw;
	/**
	 * Same layout as starList, for the type menu.
	 */
	private ArrayList<String> typeList;
	private String curType; // 类型

	public String switchedCityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = VrAction.getInstance();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Starts the first page load with mustRefresh false, while the user-driven reloads below
		// pass true.
		requestData(false, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_panoramatourguide, container, false);
		initView();
		initListener();
		return rootView;
	}

	@Override
	public void initData() {
		requestData(false, false);
	}

	private void initView() {
		llpanoramaFilter = (LinearLayout) rootView.findViewById(R.id.ll_panoramaFilter);
		asArea = (CheckedTextView) rootView.findViewById(R.id.asArea);
		asALevel = (CheckedTextView) rootView.findViewById(R.id.asALevel);
		asType = (CheckedTextView) rootView.findViewById(R.id.asType_panorama);
		// The three menus are built here but stay empty until an unfiltered response fills them.
		initAreaListView();
		initALevelListView();
		initTypeListView();

		pullToRefreshLayout = (PullToRefreshLoadLayout) rootView.findViewById(R.id.refresh_gridview_panorama);
		gvPanorama = (GridView) rootView.findViewById(R.id.gv_panorama);
		panoramaAdapter = new PanoramaAdapter(getActivity());
		gvPanorama.setAdapter(panoramaAdapter);
		// Refresh always restarts at page 1, and load-more continues from curPage.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLoadLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLoadLayout pullToRefreshLayout) {
				requestData(false, true);

			}

			@Override
			public void onLoadMore(final PullToRefreshLoadLayout pullToRefreshLayout) {
				requestData(true, true);
			}
		});
	}

	/**
	 * Sets the list's height to the value ViewUtils computes from its rows, so the WRAP_CONTENT
	 * popup holding it takes that height.
	 */
	private void calcListViewHeight(ListView listView) {
		int setHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
		ViewGroup.LayoutParams linearParams = listView.getLayoutParams();
		linearParams.height = setHeight;
		listView.setLayoutParams(linearParams);
	}

	private void initAreaListView() {
		areaRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		areaListView = (ListView) areaRootView.findViewById(R.id.lv_Filter);
		areAdapter = new MusicSortAdapter(getActivity());
		areaListView.setAdapter(areAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first also runs the dismiss listener from showAreaList, which
				// restores the window alpha.
				areaPopupWindow.dismiss();
				areAdapter.setCurrentItem(position);
				if (position == 0) {
					curArea = null;
					asArea.setText("按地区");
				} else {
					String areaName = (String) parent.getItemAtPosition(position);
					asArea.setText(areaName);
					// The menu shows city names, but the filter keeps the raw area id. Row n maps
					// to areaList[n - 1] because row 0 is "全部". getCityList also drops unnamed ids
					// from areaList, so both lists stay the same length and order.
					curArea = areaList.get(position - 1);
				}
				// If the reload fails, curPage stays 1, so a later load-more starts from page 1
				// and not from the old filter's page count.
				curPage = 1;
				requestData(false, true);
			}
		});
		areaTransparentView = areaRootView.findViewById(R.id.view_occupy);

	}

	private void initALevelListView() {
		aLevelRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		aLevelListView = (ListView) aLevelRootView.findViewById(R.id.lv_Filter);
		aLevelAdapter = new MusicSortAdapter(getActivity());
		aLevelListView.setAdapter(aLevelAdapter);
		aLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				aLevelPopupWindow.dismiss();
				aLevelAdapter.setCurrentItem(position);
				if (position == 0) {
					curStar = null;
					asALevel.setText("按A级");
				} else {
					String aLevelName = (String) parent.getItemAtPosition(position);
					asALevel.setText(aLevelName);
					// Unlike the area menu, the shown label is sent as the A-level filter as it
					// is.
					curStar = aLevelName;
				}
				curPage = 1;
				requestData(false, true);
			}
		});
		starTransparentView = aLevelRootView.findViewById(R.id.view_occupy);
	}

	private void initTypeListView() {
		typeRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		typeAdapter = new MusicSortAdapter(getActivity());
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				if (position == 0) {
					curType = null;
					asType.setText("按类型");
				} else {
					String typeName = (String) parent.getItemAtPosition(position);
					asType.setText(typeName);
					curType = typeName;
				}
				curPage = 1;
				requestData(false, true);
			}
		});
		typeTransparentVeiw = typeRootView.findViewById(R.id.view_occupy);
	}

	private void initListener() {
		asArea.setOnClickListener(this);
		asALevel.setOnClickListener(this);
		asType.setOnClickListener(this);

		// The position indexes vrDataList, so it relies on that list holding the grid's rows in
		// the same order.
		gvPanorama.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 1：外调浏览器
				if (vrDataList.get(position).openStyle == 0) {
				} else {
					// openStyle 0 and any value other than 1 do nothing on a tap.
					if (vrDataList.get(position).openStyle == 1) {
						String url = vrDataList.get(position).vrInfoUrl;
						Log.d("url", "" + url);
						Uri uri = Uri.parse(vrDataList.get(position).vrInfoUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			}
		});

	}

	public void requestData(final boolean isLoadMore, final boolean mustRefresh) {
		// Every current filter is sent. A null filter means "all", and the page is curPage only
		// for load-more.
		instance.getVrList(getActivity(), isLoadMore ? curPage : 1, pageSize, latitude, longitude, curArea, curStar, curType, mustRefresh, new AsyncHandler() {
			@Override
			public void onSuccess(Object obj) {
				// Drops the response if the fragment is detached or its views are not built yet.
				// The request started in onCreate can finish before onCreateView.
				if (!isAdded() || panoramaAdapter == null) {
					return;
				}
				// 读取缓存内容并输出日志
				String cacheKey = "VrAction" + "getlist";
				// The cached string is only logged, and nothing below uses it.
				String getCache = ACache.get(getActivity()).getAsString(cacheKey);
				Log.d("vrResult", "-->" + getCache);
				VrEntity vrEntity = (VrEntity) obj;
				// The menus are rebuilt only from unfiltered responses. While any filter is set,
				// the menus keep their earlier options, and clearing every filter refreshes them.
				if (curArea == null && curStar == null && curType == null) {
					areaList = vrEntity.areaParams;
					starList = vrEntity.starParams;
					typeList = vrEntity.typeParams;
					// Must run before areaList is used for row lookups, because it removes ids
					// that have no city name.
					ArrayList<String> cityList = getCityList(areaList);
					if (cityList != null) {
						// Row 0 becomes "全部", which the menu click handlers treat as clearing that
						// filter. A null list gets no such row.
						cityList.add(0, "全部");
					}
					areAdapter.setList(cityList);
					areAdapter.notifyDataSetChanged();
					calcListViewHeight(areaListView);

					if (starList != null) {
						// The entity's list is changed in place, so starList and the menu share
						// the same objects.
						starList.add(0, "全部");
					}
					aLevelAdapter.setList(starList);
					aLevelAdapter.notifyDataSetChanged();
					calcListViewHeight(aLevelListView);

					if (typeList != null) {
						typeList.add(0, "全部");
					}
					typeAdapter.setList(typeList);
					typeAdapter.notifyDataSetChanged();
					calcListViewHeight(typeListView);
				}

				ArrayList<VrListEntity> pageList = vrEntity.vrDataList;

				// A null page leaves the grid and curPage as they are and only shows the no-data
				// toast.
				if (pageList != null) {
					if (isLoadMore) {
						// Example: a fresh load sets curPage to 2, load-more then asks for page 2,
						// and success moves curPage to 3.
						curPage++;
					} else {
						// A fresh load or a filter change replaces the old rows instead of
						// appending to them.
						panoramaAdapter.getData().clear();
						vrDataList = new ArrayList<VrListEntity>();
						curPage = 2;
					}
					vrDataList.addAll(pageList);
					panoramaAdapter.setData(pageList);
					panoramaAdapter.notifyDataSetChanged();
					// The toast marks the last page, but load-more is not blocked and can still
					// ask for further pages.
					if (vrEntity.last) {
						BaseToast.makeShortToast(TraverApplication.getInstance(), getActivity().getResources().getString(R.string.no_mor_data));
					}
				} else {
					BaseToast.makeShortToast(TraverApplication.getInstance(), getActivity().getResources().getString(R.string.no_data));
				}
				// Ends the pull-to-refresh or load-more animation whether or not any data came
				// back.
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				if (isAdded()) {
					// Takes its resources from TraverFragmentActivity.mContext rather than from
					// getActivity(), and shows the toast only while attached.
					BaseToast.makeShortToast(TraverApplication.getInstance(), TraverFragmentActivity.mContext.getResources().getString(R.string.check_user_network));
				}
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}
		});
	}

	/**
	 * Turns area ids into display names using the parallel resource arrays cityId and cityName,
	 * matched by index. The output follows the input order. Ids with no match are dropped from both
	 * the output and the input list: 5 ids with one unknown give 4 names. Null or empty input
	 * returns null, so no "全部" row is added.
	 */
	private ArrayList<String> getCityList(ArrayList<String> cityList) {
		List<CityEntity> listCity = new ArrayList<CityEntity>();
		String[] cityName = getActivity().getResources().getStringArray(R.array.cityName);
		String[] cityId = getActivity().getResources().getStringArray(R.array.cityId);
		// Loops over cityName's length and reads cityId at the same index, so cityId must be at
		// least as long.
		for (int i = 0; i < cityName.length; i++) {
			CityEntity cityBean = new CityEntity();
			cityBean.setCityId(cityId[i]);
			cityBean.setCityName(cityName[i]);
			listCity.add(cityBean);
		}

		ArrayList<String> list = new ArrayList<String>();
		if (cityList != null && cityList.size() > 0) {
			for (int i = 0; i < cityList.size(); i++) {
				boolean found = false;
				for (int j = 0; j < listCity.size(); j++) {
					if (cityList.get(i).equals(listCity.get(j).getCityId())) {
						list.add(listCity.get(j).getCityName());
						found = true;
						break;
					}
				}
				if (!found) {
					// Removing shifts the next id into slot i, and i-- makes the loop look at it
					// next.
					cityList.remove(i);
					i--;
				}
			}
		} else {
			return null;
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		// Each header checks itself, unchecks the other two and opens its own menu.
		switch (v.getId()) {
		case R.id.asArea: // 区域
			asArea.setChecked(true);
			asALevel.setChecked(false);
			asType.setChecked(false);

			showAreaList();
			break;
		case R.id.asALevel: // A级
			asALevel.setChecked(true);
			asArea.setChecked(false);
			asType.setChecked(false);

			showALevelList();
			break;
		case R.id.asType_panorama: // 类型
			asType.setChecked(true);
			asArea.setChecked(false);
			asALevel.setChecked(false);

			showTypeList();
			break;
		default:
			break;
		}
	}

	private void showAreaList() {
		// 设置popuwindow弹出窗体的宽高
		if (areaPopupWindow == null) {
			areaPopupWindow = new PopupWindow(areaRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置popuwindow弹出窗体可点击
		areaPopupWindow.setFocusable(true);
		// The background is set together with outside-touchable so that a touch outside the popup
		// closes it.
		areaPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		areaPopupWindow.setOutsideTouchable(true);
		// Drops the menu just below the filter bar.
		areaPopupWindow.showAsDropDown(llpanoramaFilter, 0, 0);
		// 元素变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// The transparent filler view in filter_layout closes the menu when tapped.
		areaTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				areaPopupWindow.dismiss();
			}
		});
	}

	private void showALevelList() {
		// 设置popuwindow弹出窗体的宽高
		if (aLevelPopupWindow == null) {
			// Same lazy creation as the area popup, sharing screenWidth.
			aLevelPopupWindow = new PopupWindow(aLevelRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置popuwindow弹出窗体可点击
		aLevelPopupWindow.setFocusable(true);
		aLevelPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 去掉背景
		aLevelPopupWindow.setOutsideTouchable(true);
		aLevelPopupWindow.showAsDropDown(llpanoramaFilter, 0, 0);

		// 元素变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		aLevelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		starTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aLevelPopupWindow.dismiss();
			}
		});
	}

	private void showTypeList() {
		// 设置popuwindow弹出窗体的宽高
		if (typePopupWindow == null) {
			// Same lazy creation and setup as the other two popups.
			typePopupWindow = new PopupWindow(typeRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置popuwindow弹出窗体可点击
		typePopupWindow.setFocusable(true);
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 去掉默认背景
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.showAsDropDown(llpanoramaFilter, 0, 0);

		// 元素变暗
		backgroundAlpha(0.7f);
		// 添加pop窗口关闭事件
		typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Tapping the filler area closes the type menu without changing the filter.
		typeTransparentVeiw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				typePopupWindow.dismiss();
			}
		});
	}

	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not only this fragment's views.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
}
