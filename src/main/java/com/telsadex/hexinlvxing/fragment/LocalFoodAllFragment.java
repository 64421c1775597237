/*
 * Shows a paged list of restaurants for the user's chosen city in a pull-to-refresh XListView and
 * opens a web detail screen for a tapped one. onCreateView inflates the layout, and initViews
 * wires the list, resolves the city id and starts a refresh. onRefresh and onLoadMore both call
 * requestData, which asks FoodAction for a page. Its callback replaces or extends the adapter's
 * items, moves curPage, turns pulling on, and stops the indicators and the progress dialog from
 * BaseFragment.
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

public class LocalFoodAllFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Context mContext;
	private XListView xListView;
	private View contentView;
	private LocalFoodAdapter localFoodAdapter;
	private FoodAction foodAction;
	/**
	 * Next page for load-more: 1 before any load, set to 2 by a successful refresh, advanced only
	 * by a successful non-null page. A refresh always requests page 1.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	/**
	 * listType and isRecommend are sent unchanged with every request; nothing in this class
	 * changes them.
	 */
	private int listType = 1;
	private int isRecommend = 0;
	private String switchedCityId;
	private WebTrendUtils webTrendUtils = new WebTrendUtils();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webTrendUtils.Create(getActivity());
		contentView = inflater.inflate(R.layout.activity_local_food, null);
		// Assigned before initViews, which needs it for the adapter and the preference reads.
		mContext = getActivity();
		initViews();
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initViews() {
		xListView = (XListView)contentView.findViewById(R.id.mXListView);
		// Pulling stays off until the first successful response turns it on; a failure turns on
		// only pull-refresh.
		xListView.setPullLoadEnable(false);
	    xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		localFoodAdapter = new LocalFoodAdapter(mContext);
		xListView.setAdapter(localFoodAdapter);
		foodAction = FoodAction.getInstance();
		// An empty chosen-city id falls back to the located city's id. The id is read once per
		// view creation, so a later switch is seen only after the view is rebuilt.
		switchedCityId = UserPreference.getSettingString(mContext, UserPreference.switchedCityId);
		if(switchedCityId.equals("")) {
			switchedCityId = UserPreference.getSettingString(mContext,UserPreference.loc_cityId);
		}
		// Started last, once the adapter, FoodAction and city id are all in place, since the
		// request uses each of them.
		xListView.onLvRefresh();
	}
	
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat =Utils.formatDate((new Date()).getTime());
		xListView.setRefreshTime(dat);
	}
	
	@Override
	public void onRefresh() {
		requestData(false, true);
	}
	
	@Override
	public void onLoadMore() {
		requestData(true, true);
	}

	
	private void requestData(final boolean isLoadMore, boolean mustRefresh) {
		// Sort and both coordinates go out as null. A refresh sends page 1; after a successful
		// refresh curPage is 2, so load-mores send 2, 3 and onward.
		foodAction.getRestaurantList(mContext, isLoadMore ? curPage : 1, pageSize, null, switchedCityId, isRecommend, null, null, listType , mustRefresh, new AsyncHandler() {
			@Override
			public void onSuccess(Object obj) {
				RestaurantListEntity entity = (RestaurantListEntity) obj;
				// A null content list shows the no-data toast and leaves curPage and the adapter
				// unchanged.
				if (entity.getContent() != null) {
					if (isLoadMore) {
						curPage++;
						// A load-more passes the page to loadMore and a refresh passes it to
						// setItemList, so the adapter decides how the rows are combined.
						localFoodAdapter.loadMore(entity.getContent());
					} else {
						curPage = 2;
						localFoodAdapter.setItemList(entity.getContent());
					}
					localFoodAdapter.notifyDataSetChanged();
					// The last-page flag only triggers a toast; pull-to-load is still turned on
					// below.
					if (entity.isLast()) {
						BaseToast.makeShortToast(TraverApplication.getInstance(), mContext.getResources().getString(R.string.no_mor_data));
					}
				} else {
					BaseToast.makeShortToast(TraverApplication.getInstance(), mContext.getResources().getString(R.string.no_data));
				}
				// Reached on every successful response, even one with null content, so the first
				// answer turns both gestures on.
				xListView.setPullLoadEnable(true);
				stopLoad();
				stopProgressDialog();
				xListView.setPullRefreshEnable(true);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				// getResources needs the fragment attached, so the network toast is skipped if the
				// fragment was detached before the answer arrived.
				if (isAdded()) {
					BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
				}
				stopLoad();
				// The list is left as it was; the indicators and dialog are stopped and pull-refresh
				// is turned on so the user can retry.
				stopProgressDialog();
				xListView.setPullRefreshEnable(true);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter indices; position 0 and the footer map to no
		// restaurant and the click is ignored.
		position -= 1;
		// With 5 items, positions 1 to 5 become indices 0 to 4 after the decrement and open those
		// restaurants.
		if (position >= 0 && position < localFoodAdapter.getCount()) {
			RestaurantEntity localEntity = (RestaurantEntity) localFoodAdapter.getItem(position);
			webTrendUtils.Send(getResources().getString(R.string.foods), localEntity.getRestName());
			// The web detail screen gets the restaurant's id, name, share URL, image and summary,
			// with food as the type.
			DetailWebViewActivity.actionStartActivity(mContext,localEntity.getReId(),localEntity.getRestName(),localEntity.getShareUrl(),"food",localEntity.getRestImage(),"本地人美食",localEntity.getResume(),1);
		}
	}

}
