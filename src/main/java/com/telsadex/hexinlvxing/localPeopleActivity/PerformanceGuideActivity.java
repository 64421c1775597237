/*
 * Shows a paged list of performances for the current city and opens a detail screen when a row is
 * tapped. onCreate resolves the city id, wires the list and the error view in initViews, then
 * starts loading by asking the list to refresh. onRefresh, onLoadMore and the error view's retry
 * all go through requestData. Its callback is the only place that advances curPage, replaces or
 * extends the adapter data and turns pull gestures back on, so the list stays still until a first
 * response arrives.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.ShowAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.ShowEntity;
import com.telsadex.hexinlvxing.entity.ShowListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.adapter.fragment.FragmentLocalShowAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当地人推荐 演出表演
 */
public class PerformanceGuideActivity extends BaseActivity  implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = PerformanceGuideActivity.class.getSimpleName();
	private Context localContext;
	private XListView xListView;
    /**
     * Next page to request: 1 before any success, 2 after a refresh succeeds, then one more after
     * each successful load-more; a failure leaves it unchanged, so a retry asks for the same page.
     */
    private int curPage = 1;
    private int pageSize = 5;
    private FragmentLocalShowAdapter localShowAdapter;
	private ShowAction showAction;
	ShowListEntity showListEntity;
	//当前选择城市id
	public String switchedCityId;
	/**
	 * Passed to getShowList as the list type; PlayGuideActivity passes 3 to its own list call.
	 */
	private static int listType = 2;
	private LinearLayout error_msg_layout;
	private WebTrendUtils wt = new WebTrendUtils();
	private String titleName;

	List<ShowEntity> contents = new ArrayList<ShowEntity>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wt.Create(PerformanceGuideActivity.this);
		localContext = this;
		titleName = localContext.getResources().getString(R.string.native_people_recomment);
		addContentView(R.layout.show_guide_layout, BackTitle, titleName);
		switchedCityId = UserPreference.getSettingString(localContext, UserPreference.switchedCityId);
        // When the stored switched city id is an empty string, the located city id is used
        // instead.
        if(switchedCityId.equals("")){
            switchedCityId=UserPreference.getSettingString(localContext, UserPreference.loc_cityId);
        }
		showAction = ShowAction.getInstance();
		localShowAdapter = new FragmentLocalShowAdapter(localContext);
        initViews();

        // The first load starts through the list's own refresh call rather than a direct
        // requestData; the dialog shown here is closed by both the success and the failure
        // callback.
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
				// Retry picks its mode from curPage: with nothing loaded yet (curPage 1) it
				// reloads the first page, otherwise it repeats the load-more for the page that
				// failed, e.g. curPage 3 after pages 1 and 2 loaded.
				requestData(curPage > 1 , true);
				xListView.onLvRefresh2();
			}
		});

		xListView = (XListView) findViewById(R.id.mXListView);
		// Both pull gestures stay off until the first successful response turns them on.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localShowAdapter);
	}

    @Override
    public void backButton() {
        super.backButton();
        finish();
    }

	@Override
	public void onRefresh() {
		// Resetting to 1 makes requestData fetch the first page; on success curPage becomes 2.
		curPage = 1;
        requestData(false, true);
	}

	@Override
	public void onLoadMore() {
        requestData(true, true);
	}


    private void requestData(final boolean isLoadMore, boolean mustRefresh) {
        // Every caller passes mustRefresh as true; curPage is read when the request is sent,
        // before the response changes it.
        showAction.getShowList(localContext, curPage, pageSize, null, switchedCityId, null, null, listType, mustRefresh, new AsyncHandler() {

            @Override
            public void onSuccess(Object obj) {
            	error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
                showListEntity = (ShowListEntity)obj;
                contents = showListEntity.getContent();
                if (contents != null) {
                	// Load-more passes the page to setData without clearing dataList and advances
                	// curPage, e.g. requesting page 2 moves it to 3; a refresh empties dataList
                	// first and sets curPage to 2, since page 1 is now shown.
                	if(isLoadMore){
                		curPage++;
                		localShowAdapter.setData(contents);
                	}else{
                		curPage = 2;
                		localShowAdapter.dataList.clear();
                		localShowAdapter.setData(contents);
                	}
                	localShowAdapter.notifyDataSetChanged();
                	// An empty page flagged as last only shows a toast; pull-to-load is still
                	// enabled below.
                	if(contents.size() == 0 && showListEntity.isLast()){
                		BaseToast.makeShortToast(TraverApplication.getInstance(),localContext.getResources().getString(R.string.no_mor_data));
                	}
				}else {
					BaseToast.makeShortToast(TraverApplication.getInstance(),localContext.getResources().getString(R.string.no_data));
				}
                // Pull gestures are enabled on every success, even for a null or empty page.
                xListView.setPullLoadEnable(true);
                stopProgressDialog();
                stopLoad();
                xListView.setPullRefreshEnable(true);
            }

            @Override
            public void onFailure(int statusCode, String mess) {
            	BaseToast.makeShortToast(TraverApplication.getInstance(),getResources().getString(R.string.check_user_network));
            	stopLoad();
                stopProgressDialog();
                // The error layout takes the list's place; tapping it retries through the listener
                // set in initViews.
                error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
	 * 加载数据后刷新页面
	 */
	private void stopLoad() {
		// Ends both the refresh and the load-more indicators, whichever is running, then stamps
		// the current time as the last refresh time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and position 1 maps to dataList index 0; showListEntity is null
		// until a first success, so taps before then do nothing.
		if(position - 1 >= 0 && showListEntity != null ){
			ShowEntity showEntity = localShowAdapter.dataList.get(position - 1);
			// The detail screen receives the item's fields plus a category label and the type tag
			// "perform".
			DetailEntity detaiEntity = new DetailEntity(showEntity.getId(), showEntity.getLat(), 
                    showEntity.getLon(), showEntity.getName(), showEntity.getImageList(), 
                    showEntity.getShareUrl(), showEntity.getGrade(), showEntity.getGradeMap(), showEntity.getIntro(),showEntity.getTitleImage(),
                    getResources().getString(R.string.BDRYQ),"perform");
			// Reports the page title and item name through wt before the detail screen opens.
			wt.Send(getResources().getString(R.string.native_people_recomment), showEntity.getName());
			DetailActivity.actionStartActivity(localContext, detaiEntity);
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}
	}
}
