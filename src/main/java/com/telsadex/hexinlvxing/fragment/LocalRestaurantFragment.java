/*
 * Shows a paged list of local restaurants for the chosen city and the stored location, with four
 * drop-down filters above it. A refresh or load-more gesture calls requestData, which asks
 * FoodAction for one page and, in its AsyncHandler, replaces or appends the rows and refreshes the
 * option lists of the filter popups. The four filter Strings are shared state read by every
 * request. Picking an option sets one of them and reloads from page 1. The filter adapters must
 * exist before onCreateView binds them, and mContext must be set before initViews reads
 * preferences with it.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.LocalRestaurantListEntity;
import com.telsadex.hexinlvxing.entity.RestaurantInfoEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodAdapter;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalRestaurantInfoAdapter;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.ViewUtils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment is its own listener for restaurant row taps, pull-to-refresh and load-more
 * gestures, and clicks on the filter tabs and the error view.
 */
public class LocalRestaurantFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private Context mContext;
	private View contentView;

	private LocalFoodAdapter localFoodAdapter;
	private FoodAction foodAction;
	private LocalRestaurantInfoAdapter localRestaurantInfoAdapter;

	/**
	 * City sent with every request: the switched city if one is stored, otherwise the located
	 * city.
	 */
	private String switchedCityId;
	private String latitude;
	private String longitude;
	private XListView xListView;
	private LinearLayout error_msg_layout;
	private LinearLayout llFilter;
	/**
	 * Filter tabs in the bar llFilter. A tab click checks that tab and unchecks the other three,
	 * so at most one shows as checked.
	 */
	private CheckedTextView asArea, asType, asDistance, asFeature;
	/**
	 * One adapter per filter popup. They are created in onCreate because the init*ListView methods
	 * bind them during onCreateView.
	 */
	private MusicSortAdapter areaAdapter, typeAdapter, distanceAdapter,
			featureAdapter;
	/**
	 * Page number the next request asks for. It is set to 1 before a refresh and advanced only
	 * after a successful response.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	private int nt = 1;
	private int isRecommend = 1;
	private WebTrendUtils wt = new WebTrendUtils();
	private PopupWindow areaPopupWindow, distancePopupWindow, typePopupWindow,
			featurePopupWindow;
	private ListView listView, distanceListView, typeListView, featureListView;
	private View areaRootView, distanceRootView, typeRootView, featureRootView,
			areaTransparentView, diastanceTransparentView, typeTransparentView,
			featureTransparentView;
	private int screenWidth;

	/**
	 * Current filter values, where null means no filter. area is passed in requestData's Recomm
	 * slot.
	 */
	String area = null;
	String distance = null;
	String type = null;
	String feature = null;

	/**
	 * Option lists shown in the popups. Index 0 is always "全部", so a popup position maps straight
	 * to a list index and position 0 clears the filter.
	 */
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> distanceList = new ArrayList<String>();
	private ArrayList<String> typeList = new ArrayList<String>();
	private ArrayList<String> featureList = new ArrayList<String>();

	/**
	 * The adapters are built before super.onCreate and before any view exists. screenWidth later
	 * sets the width of each popup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		areaAdapter = new MusicSortAdapter(getActivity());
		distanceAdapter = new MusicSortAdapter(getActivity());
		typeAdapter = new MusicSortAdapter(getActivity());
		featureAdapter = new MusicSortAdapter(getActivity());

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wt.Create(getActivity());

		contentView = inflater.inflate(R.layout.fragment_local_restaurant,
				null, false);
		contentView.setOnClickListener(this);

		llFilter = (LinearLayout) contentView.findViewById(R.id.rg_foodFilter);
		asArea = (CheckedTextView) contentView
				.findViewById(R.id.asArea);
		asDistance = (CheckedTextView) contentView
				.findViewById(R.id.asDistance);
		asType = (CheckedTextView) contentView
				.findViewById(R.id.asType);
		asFeature = (CheckedTextView) contentView
				.findViewById(R.id.asFeature);

		asArea.setOnClickListener(this);
		asDistance.setOnClickListener(this);
		asType.setOnClickListener(this);
		asFeature.setOnClickListener(this);

		// Only the popup contents are built here. The PopupWindow objects are created lazily on
		// the first tap of each tab.
		initAreaListView();
		initDistanceListView();
		initTypeListView();
		initFeatureListView();

		// mContext has to be assigned before initViews, which uses it for preferences and
		// adapters.
		mContext = getActivity();
		initViews();

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		latitude = UserPreference.getSettingString(mContext,
				UserPreference.loc_Latitude);
		longitude = UserPreference.getSettingString(mContext,
				UserPreference.loc_Longitude);

		Log.d("latlat", latitude);
		Log.d("lonlon", longitude);

		error_msg_layout = (LinearLayout) contentView
				.findViewById(R.id.error_msg_layout);
		error_msg_layout.setOnClickListener(this);
		xListView = (XListView) contentView.findViewById(R.id.mXListView);
		// Pull gestures stay off until the first successful response turns them on in onSuccess.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		localRestaurantInfoAdapter = new LocalRestaurantInfoAdapter(mContext);
		xListView.setAdapter(localRestaurantInfoAdapter);

		foodAction = FoodAction.getInstance();
		switchedCityId = UserPreference.getSettingString(mContext,
				UserPreference.switchedCityId);
		// An empty stored switched-city id falls back to the city id from location.
		if (switchedCityId.equals("")) {
			switchedCityId = UserPreference.getSettingString(mContext,
					UserPreference.loc_cityId);
		}
		// The dialog opened here is closed by stopProgressDialog in either the success or the
		// failure callback of requestData.
		startProgressDialog();
		xListView.onLvRefresh();
	}

	/**
	 * Ends both the refresh and the load-more state whichever one ran, then stamps the current
	 * time as the last refresh time.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();

		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 asks for the first page, and it is also one of the conditions for
		// rebuilding the filter option lists.
		curPage = 1;

		requestData(false, true, area, distance, type, feature);
	}

	@Override
	public void onLoadMore() {
		// curPage already points at the next unseen page, because each success leaves it one past
		// the page just shown.
		requestData(true, true, area, distance, type, feature);
	}

	/**
	 * isLoadMore chooses between appending to the rows and replacing them, and also how curPage
	 * advances. mustRefresh and the four filters are handed to FoodAction unchanged.
	 */
	private void requestData(final boolean isLoadMore, boolean mustRefresh,
			final String Recomm, final String distance, final String type, final String feature) {

		foodAction.LocalRestaurantList(mContext, curPage, pageSize,
				switchedCityId, latitude, longitude, Recomm, distance, type,
				feature, mustRefresh, new AsyncHandler() {

					@Override
					public void onSuccess(Object obj) {
						// A success hides the error view that an earlier failure may have shown.
						error_msg_layout.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
						LocalRestaurantListEntity entity = (LocalRestaurantListEntity) obj;
						if (null != entity) {

							for (int i = 0; i < (entity.getRecommParams()).length; i++) {
								Log.d("fourfourfour", entity.getRecommParams()[i]);
							}
							
							for (int i = 0; i < (entity.getDistanceParams()).length; i++) {
								Log.d("fourfourfour", entity.getDistanceParams()[i]);
							}
							
							for (int i = 0; i < (entity.getTypeParams()).length; i++) {
								Log.d("fourfourfour", entity.getTypeParams()[i]);
							}
							
							for (int i = 0; i < (entity.getFeatureParams()).length; i++) {
								Log.d("fourfourfour", entity.getFeatureParams()[i]);
							}

							// The option lists are rebuilt only for an unfiltered first-page
							// response. Once a filter is chosen, later responses leave the options
							// as they were. This keeps popup positions pointing at the same
							// entries the user saw.
							if (Recomm == null && distance == null
									&& type == null && feature == null
									&& curPage == 1) {
								
								areaList.clear();
								distanceList.clear();
								typeList.clear();
								featureList.clear();

								// "全部" is added before the server values, so the server's first
								// value lands at index 1.
								areaList.add(0, "全部");
								distanceList.add(0, "全部");
								typeList.add(0, "全部");
								featureList.add(0, "全部");

								for (int i = 0; i < (entity.getRecommParams()).length; i++) {
									areaList.add(entity.getRecommParams()[i]);
								}
								for (int i = 0; i < (entity.getDistanceParams()).length; i++) {
									distanceList.add(entity.getDistanceParams()[i]);
								}
								for (int i = 0; i < (entity.getTypeParams()).length; i++) {
									typeList.add(entity.getTypeParams()[i]);
								}
								for (int i = 0; i < (entity.getFeatureParams()).length; i++) {
									featureList.add(entity.getFeatureParams()[i]);
								}
							}

							// The lists are handed to the adapters on every success, even when
							// they were not rebuilt.
							areaAdapter.setList(areaList);
							distanceAdapter.setList(distanceList);
							typeAdapter.setList(typeList);
							featureAdapter.setList(featureList);

							areaAdapter.notifyDataSetChanged();
							distanceAdapter.notifyDataSetChanged();
							typeAdapter.notifyDataSetChanged();
							featureAdapter.notifyDataSetChanged();

							// Example: a refresh succeeds, curPage becomes 2 and the rows are
							// replaced. A load-more then fetches page 2, and on success curPage
							// becomes 3 and the rows are appended.
							if (isLoadMore) {
								curPage++;

								localRestaurantInfoAdapter.loadMore(entity
										.getEntities());
							} else {
								curPage = 2;
								localRestaurantInfoAdapter.setItemList(entity
										.getEntities());
							}

							localRestaurantInfoAdapter.notifyDataSetChanged();

							// The "no more data" toast needs an empty page, a last flag of "true"
							// and curPage not equal to 2. An empty refresh (curPage 2) shows no
							// toast, while an empty load-more of page 2 (curPage now 3) does.
							if (entity.getEntities().size() == 0
									&& entity.getLast().equals("true")
									&& curPage != 2) {
								BaseToast.makeShortToast(
										TraverApplication.getInstance(),
										mContext.getResources().getString(
												R.string.no_mor_data));
							}
						} else {
							// A null entity shows the "no data" toast and changes neither the rows
							// nor curPage.
							BaseToast.makeShortToast(
									TraverApplication.getInstance(), mContext
											.getResources().getString(
													R.string.no_data));
						}
						stopProgressDialog();
						stopLoad();

						// Enabled after the first success and kept on from then on.
						xListView.setPullLoadEnable(true);
						xListView.setPullRefreshEnable(true);
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						stopLoad();
						stopProgressDialog();

						// getResources() on the fragment needs it to be attached, so the toast is
						// skipped when the fragment is no longer added. The toast in onSuccess
						// uses mContext instead.
						if (isAdded()) {
							BaseToast
									.makeShortToast(TraverApplication
											.getInstance(), getResources()
											.getString(R.string.check_user_network));
						}

						// The list is swapped for the error view, and tapping the error view
						// retries through onClick.
						error_msg_layout.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so adapter positions are shifted by one
		int p = position - 1;

		// A negative p means the header row was tapped, and that tap is ignored.
		if (p >= 0) {
			RestaurantInfoEntity entity = (RestaurantInfoEntity) localRestaurantInfoAdapter
					.getItem(p);
			// The tap is sent through WebTrendUtils under the foods label before the detail screen
			// opens.
			wt.Send(getResources().getString(R.string.foods),
					entity.getRestName());
			DetailWebViewActivity.actionStartActivity(mContext,
					entity.getReId(), entity.getRestName(), entity.getShareUrl(),
					"food", entity.getRestImage(), "本地人美食",
					entity.getResume(), 1);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Retry after a failure. It does the same as onRefresh with the current filters, but also
		// shows the progress dialog and brings the list back before the response arrives.
		case R.id.error_msg_layout:
			// 提示网络不给力,再次刷新
			startProgressDialog();
			error_msg_layout.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			curPage = 1;
			requestData(false, true, area, distance, type, feature);
			xListView.onLvRefresh2();
			break;
		case R.id.asDistance:
			// Checking one tab and unchecking the rest keeps a single active tab while its popup
			// is open.
			asDistance.setChecked(true);
			asArea.setChecked(false);
			asType.setChecked(false);
			asFeature.setChecked(false);

			showDistanceList();

			break;
		case R.id.asType:
			asType.setChecked(true);
			asArea.setChecked(false);
			asDistance.setChecked(false);
			asFeature.setChecked(false);

			showTypeList();

			break;
		case R.id.asArea:
			asArea.setChecked(true);
			asDistance.setChecked(false);
			asType.setChecked(false);
			asFeature.setChecked(false);

			showAreaList();

			break;
		case R.id.asFeature:
			asFeature.setChecked(true);
			asArea.setChecked(false);
			asDistance.setChecked(false);
			asType.setChecked(false);

			showFeatureList();

			break;

		default:
			break;
		}
	}

	/**
	 * Each of the four init methods inflates its own copy of filter_layout, so every popup has a
	 * separate ListView and its own empty area.
	 */
	private void initAreaListView() {
		areaRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		listView = (ListView) areaRootView.findViewById(R.id.lv_Filter);
		listView.setAdapter(areaAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Dismissing first also runs the dismiss listener set in showAreaList, which
				// restores the window alpha.
				areaPopupWindow.dismiss();

				areaAdapter.setCurrentItem(position);

				// Position 0 is "全部": it clears the filter and puts back the tab's default label.
				// Any other position uses that option's text as both filter and label.
				if (position == 0) {
					area = null;
					asArea.setText("按推荐");
				} else {
					area = areaList.get(position);
					asArea.setText(area);
				}
				// onRefresh resets curPage to 1, so a filtered result always starts from the first
				// page.
				startProgressDialog();
				onRefresh();
			}
		});
		areaTransparentView = areaRootView.findViewById(R.id.view_occupy);
	}

	private void initDistanceListView() {
		distanceRootView = View.inflate(getActivity(), R.layout.filter_layout,
				null);
		distanceListView = (ListView) distanceRootView
				.findViewById(R.id.lv_Filter);
		distanceListView.setAdapter(distanceAdapter);
		distanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				distancePopupWindow.dismiss();
				distanceAdapter.setCurrentItem(position);
				
				// Logs the chosen option's text, while the type and feature handlers log only the
				// position.
				Log.d("positionposition", "position:"
						+ distanceList.get(position));

				// Same mapping as the area popup: position 0 clears the distance filter.
				if (position == 0) {
					distance = null;
					asDistance.setText("按距离");
				} else {
					distance = distanceList.get(position);
					asDistance.setText(distance);
				}
				startProgressDialog();
				onRefresh();
			}
		});
		diastanceTransparentView = distanceRootView
				.findViewById(R.id.view_occupy);
	}

	private void initTypeListView() {
		typeRootView = View.inflate(getActivity(), R.layout.filter_layout, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				
				Log.d("fourfourposition", "position:"
						+ position);

				// Same mapping as the area popup, applied to the type filter.
				if (position == 0) {
					type = null;
					asType.setText("按类型");
				} else {
					type = typeList.get(position);
					asType.setText(type);
				}
				startProgressDialog();
				onRefresh();
			}
		});
		typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
	}

	private void initFeatureListView() {
		featureRootView = View
				.inflate(getActivity(), R.layout.filter_layout, null);
		featureListView = (ListView) featureRootView
				.findViewById(R.id.lv_Filter);
		featureListView.setAdapter(featureAdapter);
		featureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				featurePopupWindow.dismiss();
				featureAdapter.setCurrentItem(position);

				Log.d("fourfourposition", "position:"
						+ position);

				// Same mapping as the area popup, applied to the feature filter.
				if (position == 0) {
					feature = null;
					asFeature.setText("按特色");
				} else {
					feature = featureList.get(position);
					asFeature.setText(feature);
				}
				startProgressDialog();
				onRefresh();
			}
		});
		featureTransparentView = featureRootView.findViewById(R.id.view_occupy);
	}

	/**
	 * The list height is set from ViewUtils before showing, so the popup, whose height is
	 * WRAP_CONTENT, is sized to the current option list.
	 */
	private void showAreaList() {
		int listViewHeight = ViewUtils.setListViewHeightBasedOnChildren(listView);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = listViewHeight;
		listView.setLayoutParams(params);
		// Created once on first use and reused. The width is the full screen width taken in
		// onCreate.
		if (areaPopupWindow == null) {
			areaPopupWindow = new PopupWindow(areaRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		areaPopupWindow.setFocusable(true);
		// PopupWindow needs a non-null background before setOutsideTouchable can dismiss it on
		// outside touches.
		areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		areaPopupWindow.setOutsideTouchable(true);
		// Dropped directly below the filter bar, with no offset.
		areaPopupWindow.showAsDropDown(llFilter, 0, 0);
		// Dims the whole activity window while the popup is open. The dismiss listener brings it
		// back to full opacity.
		backgroundAlpha(0.7f);
		// Set again on every show, which replaces the previous listener on the reused window.
		areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// The empty area of the popup layout acts as a tap-to-close region.
		areaTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Same steps as showAreaList, applied to the distance popup and anchored under the same filter
	 * bar.
	 */
	private void showDistanceList() {
		int listViewHeight = ViewUtils
				.setListViewHeightBasedOnChildren(distanceListView);
		ViewGroup.LayoutParams params = distanceListView.getLayoutParams();
		params.height = listViewHeight;
		distanceListView.setLayoutParams(params);
		// Lazily created on the first tap and reused on later taps.
		if (distancePopupWindow == null) {
			distancePopupWindow = new PopupWindow(distanceRootView,
					screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		distancePopupWindow.setFocusable(true);
		distancePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		distancePopupWindow.setOutsideTouchable(true);
		distancePopupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		distancePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		diastanceTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				distancePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Same steps as showAreaList, applied to the type popup.
	 */
	private void showTypeList() {
		int listViewHeight = ViewUtils
				.setListViewHeightBasedOnChildren(typeListView);
		ViewGroup.LayoutParams params = typeListView.getLayoutParams();
		params.height = listViewHeight;
		typeListView.setLayoutParams(params);
		// Lazily created on the first tap and reused on later taps.
		if (typePopupWindow == null) {
			typePopupWindow = new PopupWindow(typeRootView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		typePopupWindow.setFocusable(true);
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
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

	/**
	 * Same steps as showAreaList, applied to the feature popup.
	 */
	private void showFeatureList() {
		int listViewHeight = ViewUtils
				.setListViewHeightBasedOnChildren(featureListView);
		ViewGroup.LayoutParams params = featureListView.getLayoutParams();
		params.height = listViewHeight;
		featureListView.setLayoutParams(params);
		// Lazily created on the first tap and reused on later taps.
		if (featurePopupWindow == null) {
			featurePopupWindow = new PopupWindow(featureRootView,
					screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		featurePopupWindow.setFocusable(true);
		featurePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		featurePopupWindow.setOutsideTouchable(true);
		featurePopupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		featurePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		featureTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				featurePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Changes the alpha of the host activity's whole window, not just this fragment's view. The
	 * popups use 0.7 while open and 1 on dismiss. It needs getActivity() to be non-null.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

}
