/*
 * Shows a paged list of restaurants for the user's chosen city and opens a detail web page when a
 * row is tapped. onCreate resolves the city id, then initViews wires the list and starts the first
 * load. Refresh, load-more and the error-panel retry all go through requestData. Its callback
 * fills or extends the adapter, moves curPage forward and resets the list's loading state. After
 * each successful load, curPage holds the page that the next load-more will request.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 美食指南
 * 
 */
public class FoodGuideActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = "FoodGuideActivity";
	private Context mContext;
	private XListView xListView;
	/**
	 * Page the next request asks for. It starts at 1, is set to 2 after a successful first-page
	 * load, and goes up by one after each successful load-more.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	private String switchedCityId;
	private int isRecommend = 0;
	private int restaurantType = 2;
	private LocalFoodAdapter localFoodAdapter;
	private List<RestaurantEntity> contentsList = new ArrayList<RestaurantEntity>();
	private FoodAction foodAction;

	private LinearLayout error_msg_layout;// 错误信息显示
	private WebTrendUtils webTrend = new WebTrendUtils();
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webTrend.Create(this);
		mContext = FoodGuideActivity.this;
		titleName = (mContext.getResources()
				.getString(R.string.native_people_eat_with_you));
		addContentView(R.layout.food_guide_layout, BackTitle, titleName);

		localFoodAdapter = new LocalFoodAdapter(mContext);
		foodAction = FoodAction.getInstance();

		switchedCityId = UserPreference.getSettingString(mContext,
				UserPreference.switchedCityId);
		// When no city was switched to, the located city id stored under loc_cityId is used
		// instead.
		if (switchedCityId.equals("")) {
			switchedCityId = UserPreference.getSettingString(mContext,
					UserPreference.loc_cityId);
		}

		initViews();
	}

	private void initViews() {
		error_msg_layout = (LinearLayout) findViewById(R.id.error_msg_layout);
		error_msg_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				startProgressDialog();
				curPage = 1;
				requestData(false, true);
				xListView.onLvRefresh2();
			}
		});

		xListView = (XListView) findViewById(R.id.mXListView);
		// Pull gestures start disabled; only a successful response in requestData turns them on.
		xListView.setPullLoadEnable(false);

		xListView.setPullRefreshEnable(false);// 禁止下拉刷新
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localFoodAdapter);
		// The progress dialog opened here is closed by stopProgressDialog in requestData's success
		// or failure callback.
		startProgressDialog();
		xListView.onLvRefresh();

	}

	@Override
	public void backButton() {
		super.backButton();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Refresh restarts paging: page 1 is requested, and on success the adapter's whole list is
		// replaced.
		curPage = 1;
		requestData(false, true);
	}

	@Override
	public void onLoadMore() {
		// Load-more requests curPage without changing it first. Only a successful response
		// advances it, so a failed load-more asks for the same page again next time.
		requestData(true, true);
	}

	/**
	 * isLoadMore chooses between appending to the adapter and replacing its list. Every caller in
	 * this class passes mustRefresh as true.
	 */
	private void requestData(final boolean isLoadMore, boolean mustRefresh) {
		foodAction.getRestaurantList(mContext, curPage, pageSize, null,
				switchedCityId, isRecommend, null, null, restaurantType,
				mustRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						error_msg_layout.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);

						RestaurantListEntity entity = (RestaurantListEntity) obj;

						if (entity.getContent() != null) {
							if (isLoadMore) {
								curPage++;
								localFoodAdapter.loadMore(entity.getContent());
							} else {
								// After page 1 replaces the list, the next page is 2. For example,
								// a refresh shows page 1 and sets curPage to 2; a load-more then
								// requests page 2 and raises curPage to 3.
								curPage = 2;
								localFoodAdapter.setItemList(entity
										.getContent());
							}
							localFoodAdapter.notifyDataSetChanged();
							// The "no more data" toast needs both an empty page and the last-page
							// flag; an empty page without that flag shows nothing.
							if (entity.getContent().size() == 0
									&& entity.isLast()) {
								BaseToast.makeShortToast(TraverApplication
										.getInstance(), mContext.getResources()
										.getString(R.string.no_mor_data));
							}
						} else {// 无数据提示
							BaseToast.makeShortToast(TraverApplication
									.getInstance(), mContext.getResources()
									.getString(R.string.no_data));
						}
						// Pull gestures are re-enabled after any successful response, including
						// one with null content.
						xListView.setPullLoadEnable(true);
						stopLoad();
						stopProgressDialog();
						xListView.setPullRefreshEnable(true);
					}

					@Override
					public void onFailure(int statusCode,
							String errorResponse) {

						// 网络失败,隐藏listview并显示错误信息
						error_msg_layout.setVisibility(View.VISIBLE);
						// INVISIBLE keeps the list's layout space while the error panel is shown.
						// The pull-gesture settings are left unchanged.
						xListView.setVisibility(View.INVISIBLE);
						BaseToast.makeShortToast(TraverApplication
								.getInstance(), getResources().getString(
								R.string.check_user_network));
						stopLoad();
						stopProgressDialog();
					}
				});
	}

	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The list's last-refresh label is stamped with the current time after both success and
		// failure.
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one ahead of adapter indexes: position 0 opens nothing, and position
		// 1 maps to item 0.
		int p = position - 1;

		if (p >= 0) {
			RestaurantEntity entity = (RestaurantEntity) localFoodAdapter
					.getItem(p);

			// An analytics event with the screen title and restaurant name is sent before the
			// detail page opens.
			webTrend.Send(getResources().getString(
					R.string.native_people_eat_with_you), entity.getRestName());
			DetailWebViewActivity.actionStartActivity(mContext,
					entity.getReId(), entity.getRestName(), entity
							.getShareUrl(), "food", entity.getRestImage(),
					"本地人美食", entity.getResume(), 1);
		}
	}
}
