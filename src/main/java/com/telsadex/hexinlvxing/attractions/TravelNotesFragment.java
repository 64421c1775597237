/*
 * Shows a paged list of travel notes for the city in switchedCityId, fetched through
 * TravelNotesAction.getTravelNotesList into a FragmentTravelLogAdapter that onCreateView creates
 * anew each time. On refresh the adapter is cleared and curPage is set to 2; on load-more the new
 * page is appended and curPage goes up by one. Pulling is switched on only after a successful
 * response. onAttach hands the handler to AttractionsActivity through setTravelNoteHandler, and a
 * CITY_SWITCH_MSG message resets paging and reloads. An item click logs analytics events, opens
 * DetailWebViewActivity, raises the note's read count on screen at once and then reports it
 * through addCount.
 */
package com.telsadex.hexinlvxing.attractions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.entity.TravelNotesListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.FragmentTravelLogAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景区游记fragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class TravelNotesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "TravelNotesFragment";
	private View mTravelNotesView;
	private XListView xListView;
	private Context mContext;
	private TravelNotesAction mTravelNotesAction;
	private FragmentTravelLogAdapter mTravelNotesAdapter;
	/**
	 * Replaced by the content of each successful response, null included.
	 */
	private List<TravelNoteEntity> travelNoteList = new ArrayList<TravelNoteEntity>();
	/**
	 * Next page to request. It is reset to 1 before a refresh, set to 2 after one succeeds, and
	 * raised by one after each successful load-more.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	private String sort = "createTime-desc";
	public String switchedCityId;
	private static final int CITY_SWITCH_MSG = 1;
	private AttractionsActivity attractionsActivity;

	/**
	 * Only the action is set here; onAttach supplies the context from the host activity.
	 */
	public TravelNotesFragment() {
		mTravelNotesAction = TravelNotesAction.getInstance();
	}

	@SuppressLint("ValidFragment")
	public TravelNotesFragment(Context context, String switchedCityId) {
		// Sets the context and action that requestData relies on; otherwise the no-argument
		// constructor sets the action and onAttach the context.
		mContext = context;
		this.switchedCityId = switchedCityId;
		mTravelNotesAction = TravelNotesAction.getInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AttractionsActivity, or this cast throws ClassCastException.
		attractionsActivity = ((AttractionsActivity) activity);
		if (mContext == null) {
			mContext = activity;
		}
		// Registering the handler lets the activity send city changes to this fragment.
		attractionsActivity.setTravelNoteHandler(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebtrendsConfigurator.ConfigureDC(getActivity());
			// Logs a travel-notes page event each time the view is created; an invalid parameter
			// is only printed.
			try {
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("WT.es", "风景之旅 游记");
				WebtrendsDataCollector.getInstance().onCustomEvent(
						"/travelNotes", "", customData);
			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
		mTravelNotesView = inflater.inflate(R.layout.fragment_travelnotes, null);
		initViews();
		// A fresh adapter per view starts empty, so rows from an earlier view are not carried
		// over.
		mTravelNotesAdapter  = new FragmentTravelLogAdapter(mContext);
		xListView.setAdapter(mTravelNotesAdapter);
		xListView.onLvRefresh();
		return mTravelNotesView;
	}

	private void initViews() {
		xListView = (XListView) mTravelNotesView.findViewById(R.id.mXListView);
		// Pulling stays off until a request succeeds and onSuccess switches it on.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

	}

	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	private void requestData(final boolean isLoadMore, boolean mustRefresh) {
		mTravelNotesAction.getTravelNotesList(mContext, curPage, pageSize,
		sort, switchedCityId, 1, mustRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						TravelNotesListEntity travelNotesListEntity = (TravelNotesListEntity) obj;
						travelNoteList = travelNotesListEntity.getContent();
						// A response with null content leaves the list as it is and only shows the
						// no-data toast.
						if (null != travelNotesListEntity.getContent()) {
							if (isLoadMore) {
								curPage++;
							} else {
								// On refresh the adapter's list is cleared directly before the new
								// page is added, so the page replaces the old rows.
								mTravelNotesAdapter.dataList.clear();
								curPage = 2;
							}
							// Set on every success, before any item click can reach updateItemData
							// on this adapter.
							mTravelNotesAdapter.setXListView(xListView);
							mTravelNotesAdapter.setDataList(travelNotesListEntity
											.getContent());
							mTravelNotesAdapter.notifyDataSetChanged();
							// getResources needs an attached fragment, so the last-page toast is
							// skipped after detaching.
							if (travelNotesListEntity.isLast() && isAdded()) {
								BaseToast.makeShortToast(TraverApplication
										.getInstance(), getResources().getString(
												R.string.no_mor_data));
							}
						} else {
							BaseToast.makeShortToast(TraverApplication
									.getInstance(), mContext.getResources()
									.getString(R.string.no_data));
						}
						stopProgressDialog();
						xListView.setPullLoadEnable(true);
						xListView.setPullRefreshEnable(true);
						stopLoad();
					}

					@Override
					public void onFailure(int statusCode, String message) {
						if(isAdded()){
						BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(
								R.string.check_user_network));
						}
						stopProgressDialog();
						stopLoad();
					}
				});
	}

	@Override
	public void onRefresh() {
		curPage = 1;
		requestData(false, true);
	}

	@Override
	public void onLoadMore() {
		requestData(true, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions run one ahead of the adapter's data list, so position 1 opens note 0.
		TravelNoteEntity travelNoteEntity = mTravelNotesAdapter.getDataList()
				.get(position - 1);
		DetailWebViewActivity.actionStartActivity(mContext, travelNoteEntity.getId(), travelNoteEntity.getName(),
				travelNoteEntity.getShareUrl(), "view",
				travelNoteEntity.getTitleImage(), "风景之旅游记", "", 2);

		try {
			Map<String, String> customData = new HashMap<String, String>();
			customData.put("WT.es", "风景之旅 游记");
			customData.put("WT.event", "风景之旅" + travelNoteEntity.getName());
			WebtrendsDataCollector.getInstance().onCustomEvent(
					"/travelNotes", "", customData);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
		
		// The clicked entity's count is raised by one and pushed to the adapter, so the row shows
		// the new read count before the server call below returns.
		TravelNoteEntity travelNote_Data = (TravelNoteEntity) parent.getItemAtPosition(position);
		int count = travelNote_Data.getCount();
		count++;
		travelNote_Data.setCount(count);
		mTravelNotesAdapter.updateItemData(travelNote_Data);
		
		//加阅读次数上去
		mTravelNotesAction.addCount(TraverApplication.getInstance(), travelNoteEntity.getId(), true, new AsyncHandler(){
			// The server's answer is not used; the count on screen was already raised above.
			@Override
			public void onSuccess(Object obj) {
				
			}
			@Override
			public void onFailure(int statusCode, String message) {
			}});
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			// Equals CITY_SWITCH_MSG, so only a message whose what is 1 triggers a reload.
			case CITY_SWITCH_MSG:
				Bundle bundle = msg.getData();
				switchedCityId = bundle.getString("switchedCityId");
				curPage = 1;
				
				startProgressDialog(mContext);
				// Load-more stays off until the reload for the new city succeeds.
				xListView.setPullLoadEnable(false);
				requestData(false, true);
				RunLogCat.d(TAG,switchedCityId);
				break;
			}
			
		}
	};
}
