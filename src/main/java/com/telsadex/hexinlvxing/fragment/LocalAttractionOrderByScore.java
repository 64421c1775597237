/*
 * Shows a paged list of attractions for one city in a pull-to-refresh XListView, requested from
 * the server sorted by grade. onCreateView inflates the layout, initViews reads the stored
 * coordinates and wires the list to this fragment, and a refresh then starts the first load.
 * onRefresh and onLoadMore both go through requestData, whose callback fills the shared adapter,
 * moves curPage and turns pulling on. stopLoad ends the list's indicators on success and on
 * failure. Tapping a row builds a DetailEntity from that row's ViewEntity and opens
 * DetailActivity.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.WtgAction;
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

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class LocalAttractionOrderByScore extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "LocalAttractionOrderByScore";
	private View mLocalAttrView;
	private XListView xListView;
	private Context localContext;
	public String switchedCityId;
	private WtgAction wtgAction;
	/**
	 * Next page for load-more: 1 before any load, set to 2 by a successful refresh, advanced only
	 * by a successful non-null page. A refresh always requests page 1.
	 */
	private int curPage = 1;
	/**
	 * Rows per request, sent unchanged with every page number.
	 */
	private int pageSize = 5;
	private static final int listType  = 2;
	private WebTrendUtils webTrendUtils = new WebTrendUtils();
	/**
	 * Holds the rows of the latest response and is replaced by each successful one; clicks read
	 * the adapter's dataList, not this.
	 */
	List<ViewEntity> contents = new ArrayList<ViewEntity>();
	private FragmentLocalAttrAdapter localAttrAdapter;
	private String longitude;
	private String latitude;
	/**
	 * Sort key sent with every request; this is what orders this fragment's list by grade.
	 */
	private String sort = "grade-desc";

	/**
	 * The adapter is built here, so it already exists when initViews attaches it to the list.
	 */
	public LocalAttractionOrderByScore(Context mContext,String switchedCityId) {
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
		// Must run after initViews, which assigns xListView and registers this fragment as its
		// listener.
		xListView.onLvRefresh();
		return mLocalAttrView;
	}
	
	private void initViews() {
		// Coordinates are read once per view creation and reused for every later page, so a
		// location change is seen only after the view is rebuilt.
		latitude = UserPreference.getSettingString(getActivity(),UserPreference.loc_Latitude);
		longitude =UserPreference.getSettingString(getActivity(),UserPreference.loc_Longitude);
		xListView = (XListView)mLocalAttrView.findViewById(R.id.mXListView);
		// Pulling stays off until the first successful response turns it on; a failed response
		// turns on only pull-refresh.
		xListView.setPullLoadEnable(false);
	    xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localAttrAdapter);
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
		// A refresh always sends page 1 and a load-more sends curPage; both callers pass
		// mustRefresh as true. Example: after a successful refresh curPage is 2, so the next
		// load-more asks for page 2 and, if rows come back, moves curPage to 3.
		wtgAction.getViewList(localContext, isLoadMore ? curPage : 1, pageSize, sort, switchedCityId, latitude, longitude, listType, mustRefresh, new AsyncHandler() {			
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
						// Emptied before setData so a refresh replaces the rows already shown; a
						// load-more skips this and keeps them.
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
				// Reached on every successful response, including one with null content, so the
				// first answer turns on both gestures.
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				// On failure the list and curPage stay as they were; pull-refresh is turned on for
				// a retry, while pull-load keeps its current setting.
				stopLoad();
				xListView.setPullRefreshEnable(true);
			}
		});
	}

	/**
	 * Ends both indicators, whichever one was running, and stamps the list with the current time
	 * as formatted by Utils.formatDate.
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
		// List positions run one ahead of dataList: position 1 opens dataList[0], while position 0
		// and any position past the last row are ignored.
		int index = position - 1;
		if (index < 0 || index >= localAttrAdapter.dataList.size()) {
			return;
		}
		ViewEntity viewEntity = localAttrAdapter.dataList.get(index);
		// The category label comes from the attraction string and the type is the literal view;
		// both travel to DetailActivity with the row's fields.
		DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(), viewEntity.getLat(), viewEntity.getLon(), viewEntity.getName(), 
				 viewEntity.getImageList(),viewEntity.getShareUrl4BD(), viewEntity.getGrade(), viewEntity.getGradeMap(),
				viewEntity.getResume(),viewEntity.getViewImage(),getResources().getString(R.string.attraction),"view");
		// The tap is reported to analytics under the spots label with the attraction's name before
		// the detail screen opens.
		webTrendUtils.Send(getResources().getString(R.string.spots), viewEntity.getName());
		DetailActivity.actionStartActivity(localContext, detaiEntity);
		// Called right after the start call so the slide transition applies to that launch.
		getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}
}
