/*
 * Shows a paged list of recommended restaurants for one city and opens a detail web page when a
 * row is tapped. initViews wires the XListView to this fragment as its refresh and click listener,
 * reads the city id from preferences and starts the first load. Refresh and load-more both go
 * through requestData, which asks FoodAction for one page. Its callback either replaces or appends
 * the adapter's items and moves curPage, the page counter shared between successive loads.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.RestaurantEntity;
import com.telsadex.hexinlvxing.entity.RestaurantListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalFoodAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Date;

/**
 * 推荐美食Fragment
 * 
 * @Description：LocalFoodRecomendFragment
 */
public class LocalFoodRecomendFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private View contentView;
	private Context mContext;
	private XListView xListView;
	private LocalFoodAdapter localFoodAdapter;
	private FoodAction foodAction;
	/**
	 * curPage is the next page a load-more asks for: a page-1 refresh sets it to 2, and each
	 * appended page raises it by one. pageSize is the number of rows per request, while nt and
	 * isRecommend are passed to getRestaurantList unchanged.
	 */
	private int curPage = 1, pageSize = 5, nt = 1, isRecommend = 1;// 推荐美食
	private String switchedCityId;
	private WebTrendUtils wt = new WebTrendUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wt.Create(getActivity());
		contentView = inflater.inflate(R.layout.activity_local_food, null);
		mContext = getActivity();
		initViews();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		xListView = (XListView) contentView.findViewById(R.id.mXListView);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		localFoodAdapter = new LocalFoodAdapter(mContext);
		xListView.setAdapter(localFoodAdapter);
		foodAction = FoodAction.getInstance();
		switchedCityId = UserPreference.getSettingString(mContext,
				UserPreference.switchedCityId);
		// The city the user switched to wins; when that setting is empty, the located city id is
		// used instead.
		if (switchedCityId.equals("")) {
			switchedCityId = UserPreference.getSettingString(mContext,
					UserPreference.loc_cityId);
		}
		xListView.onLvRefresh();
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever one is running, and stamps the
	 * current formatted time as the last refresh time.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	@Override
	public void onRefresh() {
		// A refresh always requests page 1, and a successful result replaces the adapter's
		// items.
		requestData(false, true);
	}

	@Override
	public void onLoadMore() {
		requestData(true, true);
	}

	private void requestData(final boolean isLoadMore, boolean refresh) {
		// Example: after a refresh curPage is 2, so the first load-more asks for page 2 and, on
		// success, curPage becomes 3. The null arguments are passed as null filters.
		foodAction.getRestaurantList(mContext, isLoadMore ? curPage : 1, pageSize, null,
				switchedCityId, isRecommend, null, null, nt, refresh,
				new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						RestaurantListEntity mRestaurantListEntity = (RestaurantListEntity) obj;
						// Null content leaves both the adapter and curPage as they were and shows
						// the no-data toast instead.
						if (mRestaurantListEntity.getContent() != null) {
							if (isLoadMore) {
								curPage++;
								localFoodAdapter
										.loadMore(mRestaurantListEntity
												.getContent());
							} else {
								curPage = 2;
								localFoodAdapter
										.setItemList(mRestaurantListEntity
												.getContent());
							}
							localFoodAdapter.notifyDataSetChanged();
							// A last page only shows a toast and does not turn off pull-to-load,
							// so a later load-more can still ask for the next page.
							if (mRestaurantListEntity.isLast()) {
								BaseToast.makeShortToast(
										TraverApplication.getInstance(),
										mContext.getResources().getString(
												R.string.no_mor_data));
							}
						} else {
							BaseToast.makeShortToast(
									TraverApplication.getInstance(), mContext
											.getResources().getString(
													R.string.no_data));
						}
						// Pulling stays disabled from initViews until a request succeeds; a
						// failure enables only pull-refresh.
						xListView.setPullLoadEnable(true);
						stopLoad();
						stopProgressDialog();
						xListView.setPullRefreshEnable(true);
					}

					@Override
					public void onFailure(int statusCode, String content) {
						// A failure keeps curPage and the items, so the next load-more retries the
						// same page.
						stopLoad();
						stopProgressDialog();
						xListView.setPullRefreshEnable(true);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's position runs one ahead of the adapter index, so position 0 and the footer
		// have no adapter item and a click on them is ignored.
		int p = position - 1;
		if (p >= 0 && p < localFoodAdapter.getCount()) {
			RestaurantEntity entity = (RestaurantEntity) localFoodAdapter
					.getItem(p);
			// The tracking event is sent before the detail activity opens, with the food label and
			// the restaurant name.
			wt.Send(getResources().getString(R.string.foods),
					entity.getRestName());
			DetailWebViewActivity.actionStartActivity(mContext, entity.getReId(),
					entity.getRestName(), entity.getShareUrl(), "food",
					entity.getRestImage(), "本地人美食", entity.getResume(), 1);
		}
	}
}
