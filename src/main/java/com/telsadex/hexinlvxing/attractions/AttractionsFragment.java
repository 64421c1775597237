/*
 * Shows a paged list of scenic spots for the city held in switchedCityId, fetched through
 * WtgAction.getViewList and bound to an AttractionsAdapter inside an XListView. onCreateView wires
 * the list with pulling switched off and asks it to refresh. onRefresh and onLoadMore both go
 * through requestData, whose callback replaces or extends the adapter's items, advances curPage
 * and switches pulling back on. onAttach hands the fragment's handler to AttractionsActivity, so a
 * city change sent by the activity resets paging and reloads. An item click logs analytics events
 * and opens DetailActivity for that spot.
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
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 景区主页fragment
 * 
 */
@SuppressLint("ValidFragment")
public class AttractionsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = "AttractionsFragment";
	private View mAttrView;
	private XListView xListView;
	private Context mContext;
	private WtgAction wtgAction;
	private AttractionsAdapter mAttractionsAdapter;
	/**
	 * Next page to request. onRefresh and a city change set it to 1, a successful refresh sets it
	 * to 2, and each successful load-more adds one, so a refresh followed by two load-mores
	 * requests pages 1, 2 and 3.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	private String sort = "createTime-desc";
	public String switchedCityId;
	private static final int CITY_SWITCH_MSG = 1;
	private WebTrendUtils wt = new WebTrendUtils();
	private AttractionsActivity attractionsActivity;

	/**
	 * Leaves the context, action and adapter null; onAttach fills them in before onCreateView
	 * needs them.
	 */
	public AttractionsFragment() {

	}

	/**
	 * This constructor sets the context, action and adapter that onCreateView and requestData
	 * rely on; onAttach sets any of them that are still missing.
	 */
	public AttractionsFragment(Context context, String switchedCityId) {
		mContext = context;
		this.switchedCityId = switchedCityId;
		wtgAction = WtgAction.getInstance();
		mAttractionsAdapter = new AttractionsAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AttractionsActivity; any other activity makes this cast throw
		// ClassCastException.
		attractionsActivity = ((AttractionsActivity) activity);
		// Registering the handler is what lets the activity deliver city changes to this fragment.
		attractionsActivity.setHandler(handler);
		if (mContext == null) {
			mContext = activity;
		}
		if (wtgAction == null) {
			wtgAction = WtgAction.getInstance();
		}
		if (mAttractionsAdapter == null) {
			mAttractionsAdapter = new AttractionsAdapter(mContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebtrendsConfigurator.ConfigureDC(getActivity());
		wt.Create(getActivity());
		mAttrView = inflater.inflate(R.layout.fragment_attraction, null);
		initViews();
		xListView.onLvRefresh();
		return mAttrView;
	}

	private void initViews() {
		xListView = (XListView) mAttrView.findViewById(R.id.mXListView);
		// Both pulls stay off until a request succeeds. Only onSuccess switches them on, so after
		// a failed first load they remain off.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(mAttractionsAdapter);
	}

	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stamps the list with the current time as its last refresh time, once both spinners are
		// stopped.
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	private void requestData(final boolean isLoadmore, boolean mustRefresh) {
		wtgAction.getViewList(mContext, curPage, pageSize, sort,
				switchedCityId, null, null, 1, mustRefresh, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						ViewListEntity viewListEntity = (ViewListEntity) obj;
						// A response with null content leaves the adapter untouched and only shows
						// the no-data toast.
						if (null != viewListEntity.getContent()) {
							if (isLoadmore) {
								// The page counter moves only after a successful load-more, so a
								// failed one asks for the same page again next time.
								curPage++;
								mAttractionsAdapter.setItemList(viewListEntity
										.getContent());
							} else {
								// Clearing first makes a refresh replace the shown items instead
								// of adding to them.
								mAttractionsAdapter.getItemList().clear();
								mAttractionsAdapter.setItemList(viewListEntity
										.getContent());
								curPage = 2;
							}

							// On the last page the new items are still shown; the toast only tells
							// the user that nothing follows.
							if (viewListEntity.getLast()) {
								BaseToast.makeShortToast(TraverApplication
										.getInstance(), mContext
										.getResources().getString(
												R.string.no_mor_data));
							}

							mAttractionsAdapter.notifyDataSetChanged();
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
						// getResources needs an attached fragment, so this toast is skipped once
						// the fragment is detached; onSuccess reads its strings through mContext
						// instead.
						if (isAdded()) {
							BaseToast.makeShortToast(TraverApplication
									.getInstance(),
									getResources().getString(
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
		// List positions run one ahead of adapter indexes, so position 1 picks item 0.
		ViewEntity viewEntity = mAttractionsAdapter.getItemList()
				.get(position - 1);
		DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(),
				viewEntity.getLat(), viewEntity.getLon(), viewEntity.getName(),
				viewEntity.getImageList(), viewEntity.getShareUrl4FJ(),
				viewEntity.getGrade(), viewEntity.getGradeMap(),
				viewEntity.getResume(), viewEntity.getViewImage(),
				getResources().getString(R.string.attraction), "view");
		// An analytics failure is only printed and does not stop the detail screen from opening.
		try {
			Map<String, String> customData = new HashMap<String, String>();
			customData.put("WT.es", "风景之旅 景点");
			customData.put("WT.event", "风景之旅" + viewEntity.getName());
			WebtrendsDataCollector.getInstance().onCustomEvent("/viewTravel",
					"", customData);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
		wt.Send(getString(R.string.attraction_travel), viewEntity.getName());
		DetailActivity.actionStartActivity(mContext, detaiEntity);
		getActivity().overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out);
	}

	/**
	 * 接收Activity发送过来的变化城市msg
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			// Only a message whose what is 0 is handled; any other value is ignored.
			case 0:
				Bundle bundle = msg.getData();
				switchedCityId = bundle.getString("switchedCityId");
				curPage = 1;

				// The dialog is closed by requestData's callback on both success and failure.
				startProgressDialog(mContext);
				requestData(false, true);
				xListView.setPullLoadEnable(false);
				RunLogCat.d(TAG,switchedCityId);
				break;
			}
			
		}
	};
}
