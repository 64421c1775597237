/*
 * Shows a paged list of attractions for the current city and opens a detail screen when a row is
 * tapped. onCreate resolves the city id, sets up the list and error view in initViews, and starts
 * the first load through the list's refresh call. Refresh, load-more and the error view's retry
 * all call requestData, whose callback advances curPage, rewrites the adapter data and turns the
 * pull gestures on after the first success.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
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
 * 当地人推荐 玩乐指南
 */
public class PlayGuideActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = "PlayGuideActivity";
	private WtgAction wtgAction;
	private Context localContext;
	private XListView xListView;
	/**
	 * Passed to getViewList as the list type; PerformanceGuideActivity passes 2 to its show list
	 * call.
	 */
	private static final int listType = 3;
	private FragmentLocalAttrAdapter localAttrAdapter;
	/**
	 * Page to request next: 1 until a refresh succeeds, then 2, then one higher after each
	 * successful load-more; failures leave it as is.
	 */
	private int curPage = 1;
    private int pageSize = 5;
	//当前选择城市id
	public String switchedCityId;
	ViewListEntity viewList;
	private LinearLayout error_msg_layout;
	private WebTrendUtils wt = new WebTrendUtils();
	private String titleName;

	List<ViewEntity> contents = new ArrayList<ViewEntity>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wt.Create(PlayGuideActivity.this);
		titleName = getResources().getString(R.string.native_people_play_with_you);
		addContentView(R.layout.fragment_local_attraction, BackTitle,titleName);
		localContext = this; 
		switchedCityId=UserPreference.getSettingString(localContext, UserPreference.switchedCityId);
        // An empty stored switched city id falls back to the located city id.
        if(switchedCityId.equals("")){
            switchedCityId=UserPreference.getSettingString(localContext, UserPreference.loc_cityId);
        }
		wtgAction = WtgAction.getInstance();
		localAttrAdapter = new FragmentLocalAttrAdapter(localContext);
        initViews();
		// The progress dialog opened here is closed by whichever requestData callback runs.
		startProgressDialog();
        xListView.onLvRefresh();		
	}

	private void initViews() {

		error_msg_layout = (LinearLayout) findViewById(R.id.error_msg_layout);
		error_msg_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				startProgressDialog();
				// With curPage still 1 the retry reloads page 1; once a page has loaded it retries
				// load-more for the same curPage that failed.
				requestData(curPage > 1 , true);
				xListView.onLvRefresh2();
			}
		});

		xListView = (XListView) findViewById(R.id.mXListView);
		// Pulls stay disabled until a response succeeds.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localAttrAdapter);
	}

    @Override
    public void backButton() {
        super.backButton();
        finish();
    }

	@Override
	public void onRefresh() {
		// Back to page 1; a successful response then sets curPage to 2.
		curPage = 1;
		requestData(false, true);
	}

	@Override
	public void onLoadMore() {
		requestData(true, true);
	}


	private void requestData(final boolean isLoadMore , boolean mustRefresh){
		// All three callers pass mustRefresh as true; curPage is read now and only changed in the
		// callback.
		wtgAction.getViewList(localContext, curPage, pageSize, null, switchedCityId, null, null, listType,mustRefresh, new AsyncHandler() {

            @Override
            public void onSuccess(Object obj) {
            	error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
                viewList = (ViewListEntity)obj;
                contents = viewList.getContent();
                if (contents != null) {
				  // Only the refresh branch clears dataList before the shared setData call, so a
				  // load-more keeps earlier rows; e.g. a load-more of page 3 moves curPage to 4.
				  if(isLoadMore){
						curPage++;
					}else{
						localAttrAdapter.dataList.clear();
						curPage = 2;
					}
                  localAttrAdapter.setData(contents);
                  localAttrAdapter.notifyDataSetChanged();
                  // Shows "no more data" only for an empty page that the response marks as last.
                  if(contents.size() == 0 && viewList.getLast()){
                	  BaseToast.makeShortToast(TraverApplication.getInstance(),localContext.getResources().getString(R.string.no_mor_data));
                  }
			   }else {
				  BaseToast.makeShortToast(TraverApplication.getInstance(),localContext.getResources().getString(R.string.no_data));
			   }
                // Gestures are re-enabled on every success, including null or empty content.
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
                stopLoad();
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String mess) {
            	// The list is hidden and the error layout shown; tapping it calls requestData
            	// again.
            	error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
            	BaseToast.makeShortToast(TraverApplication.getInstance(),getResources().getString(R.string.check_user_network));
            	stopLoad();
            	stopProgressDialog();
            }
        });
	}

	/**
	 * 加载数据后刷新页面
	 */
	private void stopLoad() {
		// Stops both pull indicators and records the current formatted time as the refresh time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 carries no item, so position n reads dataList index n-1; viewList stays null
		// until a first success, which blocks taps before any data.
		if(position - 1 >= 0 && viewList != null ){
			ViewEntity viewEntity = localAttrAdapter.dataList.get(position - 1);
	         // Passes the item's fields with a category label and the type tag "view" to the
	         // detail screen.
	         DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(), viewEntity.getLat(), 
	                    viewEntity.getLon(), viewEntity.getName(), viewEntity.getImageList(), 
	                    viewEntity.getShareUrl4BDD(), viewEntity.getGrade(), viewEntity.getGradeMap(), viewEntity.getResume(),viewEntity.getViewImage(),
	                    getResources().getString(R.string.attraction),"view");
	         // Sends the page title and item name through wt, then opens the detail screen with a
	         // slide transition.
	         wt.Send(getResources().getString(R.string.native_people_play_with_you), viewEntity.getName());
	         DetailActivity.actionStartActivity(localContext, detaiEntity);
	         overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}
		
	}
}
