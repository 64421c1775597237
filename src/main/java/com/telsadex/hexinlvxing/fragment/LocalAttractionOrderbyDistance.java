/*
 * Shows a paged list of attractions for one city in a pull-to-refresh XListView, requested sorted
 * by distance from stored coordinates. onCreateView inflates the layout, initViews reads the
 * location and wires the list, and a refresh starts the first load. onRefresh resets curPage to 1
 * and, like onLoadMore, calls requestData, which always sends curPage. Its callback fills the
 * adapter, sets curPage and turns pulling on, and stopLoad ends the list's indicators. Tapping a
 * row opens DetailActivity for that attraction.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.adapter.fragment.FragmentLocalAttrAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class LocalAttractionOrderbyDistance extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private View mLocalAttrView;
	private XListView xListView;
	private Context localContext;
	public String switchedCityId;
	private WtgAction wtgAction;
	/**
	 * Page number sent with every request, whether refresh or load-more. onRefresh sets it to 1, a
	 * successful refresh to 2, and each successful load-more with rows adds 1; a failed refresh
	 * leaves it at 1.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	private static final int listType  = 2;
	private WebTrendUtils webTrendUtils = new WebTrendUtils();
	List<ViewEntity> contents = new ArrayList<ViewEntity>();
	private FragmentLocalAttrAdapter localAttrAdapter;
	private String longitude;
	private String latitude;
	/**
	 * Sort key sent with every request; this is what orders the list by distance.
	 */
	private String sort = "distance-desc";
	private TextView mTvNoGps1,mTvNoGps2;
	
	/**
	 * The adapter is built here, so it exists before initViews attaches it to the list.
	 */
	public LocalAttractionOrderbyDistance(Context mContext,String switchedCityId) {
		this.localContext = mContext;
		this.switchedCityId = switchedCityId;
		wtgAction = WtgAction.getInstance();
		localAttrAdapter = new FragmentLocalAttrAdapter(localContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webTrendUtils.Create(getActivity());
		// Inflated with no parent, so the fragment framework attaches the returned view.
		mLocalAttrView = inflater.inflate(R.layout.fragment_local_attraction,null);
		initViews();
		// Must follow initViews, which assigns xListView and registers this fragment as its
		// listener.
		xListView.onLvRefresh();
		return mLocalAttrView;
	}
	
	private void initViews() {
		latitude = UserPreference.getSettingString(getActivity(),UserPreference.loc_Latitude);
		longitude =UserPreference.getSettingString(getActivity(),UserPreference.loc_Longitude);
		String city = UserPreference.getSettingString(getActivity(), UserPreference.loc_city);
		// The stored values are logged as read, under one tag, before the fallback below can
		// change them.
		Log.d("distancedistance", latitude+"");
		Log.d("distancedistance", longitude+"");
		Log.d("distancedistance", city+"");
		// Fall back to fixed coordinates when no location is stored
		if (latitude.equals("")) {
			// Only an empty latitude triggers this, and then both values are overwritten,
			// including any stored longitude.
			latitude = "9.904965";
			longitude = "116.327764";
		}
		
		xListView = (XListView)mLocalAttrView.findViewById(R.id.mXListView);
		xListView.setPullLoadEnable(false);
	    xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localAttrAdapter);
	}
	
	@Override
	public void onRefresh() {
		// Reset here because requestData sends curPage directly instead of choosing page 1 itself.
		curPage = 1;
		requestData(false, true);
	}
	
	@Override
	public void onLoadMore() {
		requestData(true, true);
	}
	
	private void requestData(final boolean isLoadMore, boolean mustRefresh) {
		// Example: a refresh sends page 1, and success with rows sets curPage to 2, so the next
		// load-more sends page 2 and moves curPage to 3.
		wtgAction.getViewList(localContext, curPage, pageSize, sort, switchedCityId, latitude, longitude, listType, mustRefresh, new AsyncHandler() {			
			@Override
			public void onSuccess(Object obj) {
				ViewListEntity viewList = (ViewListEntity)obj;
				contents = viewList.getContent();
				// A null content list shows the no-data toast and leaves curPage and the adapter
				// unchanged.
				if (contents != null) {
					if (isLoadMore) {
						curPage++;
					} else {
						// Emptied before setData so a refresh replaces the rows shown; a load-more
						// keeps them.
						localAttrAdapter.dataList.clear();
						curPage = 2;
					}
					localAttrAdapter.setData(contents);
					localAttrAdapter.notifyDataSetChanged();
					// The last-page flag only triggers a toast; pull-to-load is still turned on
					// below.
					if (viewList.getLast()) {
						BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_mor_data));
					}
				} else {
					BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_data));
				}	
				// Reached on every successful response, even one with null content, so the first
				// answer turns on both gestures.
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				// A failure only ends the indicators; the list, curPage and both pull settings
				// stay as they were, so after a failed first load both gestures stay off.
				stopLoad();
			}
		});
	}

	/**
	 * Ends both indicators, whichever one was running, and stamps the list with the current time
	 * from Utils.formatDate.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat =Utils.formatDate((new Date()).getTime());
		xListView.setRefreshTime(dat);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of dataList: with 5 rows, positions 1 to 5 open dataList[0]
		// to dataList[4], and 0 or 6 and above are ignored.
		if (position < 1 || position > localAttrAdapter.dataList.size()) {
			return;
		}
		ViewEntity viewEntity = localAttrAdapter.dataList.get(position-1);
		// The category label comes from the attraction string and the type is the literal view;
		// both go to DetailActivity with the row's fields.
		DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(), viewEntity.getLat(), viewEntity.getLon(), viewEntity.getName(), 
				 viewEntity.getImageList(),viewEntity.getShareUrl4BD(), viewEntity.getGrade(), viewEntity.getGradeMap(),
				viewEntity.getResume(),viewEntity.getViewImage(),getResources().getString(R.string.attraction),"view");
		// The tap is reported to analytics under the spots label with the attraction's name.
		webTrendUtils.Send(getResources().getString(R.string.spots), viewEntity.getName());
		DetailActivity.actionStartActivity(localContext, detaiEntity);
		// Called right after the start call so the slide transition applies to that launch.
		getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}
}
