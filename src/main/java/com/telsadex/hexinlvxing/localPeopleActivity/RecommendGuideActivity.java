/*
 * Shows the local-people recommendation list for the switched city, or for the located city when
 * none is switched. One request through RecommendAction returns the full list; onSuccess keeps it
 * in allData and gives the adapter the first pageSize items, and onLoadMore then appends later
 * slices from memory without making more requests. curPage, isLastPage and curPageTemp are shared
 * by onRefresh, onLoadMore and the AsyncHandler callbacks. A refresh resets curPage to 1, and a
 * failure restores the saved value. Pull gestures start disabled; a non-empty response turns them
 * on.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.RecommendAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ReCommendEntity;
import com.telsadex.hexinlvxing.entity.SpecialRecommEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalRecommendAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**本地人 和心推荐
 */
public class RecommendGuideActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private static final String TAG="RecommendGuideActivity";
	private Context mContext;
	private LinearLayout error_msg_layout;
	private XListView xListView;
	/**
	 * 1-based number of the page onLoadMore slices next from allData. After a first response
	 * longer than pageSize it is already 2, because onSuccess showed page 1.
	 */
	private int curPage = 1;
	/**
	 * Holds curPage from just before a refresh so onFailure can put it back; it stays 0 until the
	 * first refresh.
	 */
	private int curPageTemp = 0;
	private int pageSize = 5;
	private List<SpecialRecommEntity> pageItems;
	private List<SpecialRecommEntity> allData;
	private LocalRecommendAdapter localRecommendAdapter;
	private RecommendAction recommendAction;
	private String switchedCityId,mobileno;
	private WebTrendUtils wt=new WebTrendUtils();
	/**
	 * Set by onSuccess when the whole list fits in one page, and by onLoadMore once the final
	 * slice has been appended; while it is true, onLoadMore appends nothing.
	 */
	boolean isLastPage = false;//是否是加截最后一页标识
	
	boolean isRefresh = false;//是否是刷新标示

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wt.Create(this);
        WebtrendsConfigurator.ConfigureDC(this);
        
        mContext = this;
        mobileno=UserPreference.getEncrpSettingString(mContext,UserPreference.user_mobileno);
        //切换的城市ID，未切换时使用定位获取的城市ID
        switchedCityId = UserPreference.getSettingString(mContext, UserPreference.switchedCityId);
        // An empty stored value means no city was switched, so the located city ID is used
        // instead.
        if(switchedCityId.equals("")){
            switchedCityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
        }
        
        String titleName = "和心推荐";
        
        allData = new ArrayList<SpecialRecommEntity>();
        addContentView(R.layout.recommend_guide_layout, BackTitleSearch, titleName);
        
        localRecommendAdapter = new LocalRecommendAdapter(mContext);
        
        recommendAction = RecommendAction.getInstance();
        
        initViews();
    }
    
    /**初始化*/
    private void initViews(){
    	
    	error_msg_layout = (LinearLayout) findViewById(R.id.error_msg_layout);
    	error_msg_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//点击刷新
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				// onRefresh sends the request again; the progress dialog and the list's refresh
				// animation then show until the handler stops them.
				onRefresh(); 
				startProgressDialog();
				xListView.onLvRefresh2();
			}
    	});
    	xListView=(XListView)findViewById(R.id.mXListView);
    	// Both pull gestures start disabled; onSuccess turns them on once a non-empty list
    	// arrives.
    	xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
    	xListView.setAdapter(localRecommendAdapter);
		startProgressDialog();
		recommendAction.getReCommend(mContext, switchedCityId, null, null, true, asyncHandler);//数据请求
    }
    
    @Override
	public void backButton() {
		super.backButton();
		finish();
	}
    
    @Override
    public void specialrecommend_search() {
    	Intent intent = new Intent(mContext,HotSearchActivity.class);
    	intent.putExtra("range", 2);
    	startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch(v.getId()){
    	case R.id.ibt_rlayout:
    		finish();
    		break;
    	}
    }
    
    // 下拉刷新
    @Override
    public void onRefresh() {
    	xListView.setPullLoadEnable(false);
    	isRefresh = true;
    	// curPage is saved and reset to 1 so that onSuccess pages from the start again; onFailure
    	// restores the saved value.
    	curPageTemp = curPage;
    	curPage = 1;
    	recommendAction.getReCommend(mContext, switchedCityId, null, null, true, asyncHandler);//数据请求
    	
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
    	
    	Log.d("alldatasize", "curPage:"+curPage);
    	Log.d("alldatasize", "pageSize:"+pageSize);
    	Log.d("alldatasize", "allDataSize:"+allData.size());
    	// True when the data ends within the current page, that is more than pageSize*(curPage-1)
    	// items but no more than pageSize*curPage. With 12 items and curPage 3, 12 <= 15 and 12 >
    	// 10, so items 10 and 11 are appended as the final slice.
    	if(!(allData.size() > pageSize*curPage)&&allData.size() > pageSize*(curPage-1)){//更数据端数据不同，存在最后一页情况
    		// isLastPage stops the final slice from being appended twice; later calls on the same
    		// page only stop the loading animation.
    		if(!isLastPage){
    		Log.d("allData.size()", "allData.size():"+allData.size());
    		pageItems = new ArrayList<SpecialRecommEntity>();
    		for(int i = pageSize*(curPage-1);i<allData.size();i++){
				pageItems.add(allData.get(i));
			}
    		localRecommendAdapter.loadMore(pageItems);
    		localRecommendAdapter.notifyDataSetChanged();
    		xListView.setPullLoadEnable(true);
    		
			BaseToast.makeShortToast(TraverApplication.getInstance(), 
					mContext.getResources().getString(R.string.no_mor_data));
			
    	}
    	isLastPage = true;//判断是否是最后一页
    	stopLoad();
    	}else{
		
		// Otherwise a full page is sliced: with 12 items and curPage 2, the loop takes items 5 to
		// 9.
		pageItems = new ArrayList<SpecialRecommEntity>();
		for(int i = pageSize*(curPage-1);i<pageSize*curPage;i++){
			if(i<allData.size()){
				pageItems.add(allData.get(i));
			}else{
				// An index past the end of allData adds nothing and forces curPage to 2.
				curPage = 2;
			}
		}
		
		localRecommendAdapter.loadMore(pageItems);
		localRecommendAdapter.notifyDataSetChanged();
		xListView.setPullLoadEnable(true);
		
		// This repeats the last-page test. It failed on entry, so it can pass here only if the
		// loop reset curPage to 2. Otherwise curPage advances (2 to 3 in the 12-item example), and
		// the next call reaches the final slice.
		if(!(allData.size() > pageSize*curPage)&&allData.size() > pageSize*(curPage-1)){
		}else{
			curPage++;
		}
		stopLoad();
    	}
    }
    
    /**
     * 停止加载
     */
    private void stopLoad(){
    	// Ends both the refresh and the load-more animations, whichever one started, and stamps
    	// the header with the current time from Utils.formatDate.
    	xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
    }
    
    AsyncHandler asyncHandler = new AsyncHandler(){
		@Override
		public void onSuccess(Object obj) {
			error_msg_layout.setVisibility(View.GONE);
	    	xListView.setVisibility(View.VISIBLE);
	    	
			// The whole list arrives in one response. A non-empty list replaces allData and
			// restarts the adapter's contents, while an empty list leaves the current rows on
			// screen and shows no message.
			ReCommendEntity reCommendEntity = (ReCommendEntity)obj;
			if(reCommendEntity!=null){
				if(reCommendEntity.getSpecialrecommList().size() != 0){
					pageItems = new ArrayList<SpecialRecommEntity>();
					 allData = new ArrayList<SpecialRecommEntity>();
					
					 allData = reCommendEntity.getSpecialrecommList();//获取全部数据
					
					Log.d("alldatasize", allData.size()+"");
					// With 12 items, isLastPage is false, the adapter gets items 0 to 4 and
					// curPage moves from 1 to 2. With 3 items, isLastPage is true, all three are
					// shown and curPage stays 1.
					isLastPage = allData.size() <= pageSize;
					if(allData.size() > pageSize){
						// This local list shadows the pageItems field.
						List<SpecialRecommEntity> pageItems = new ArrayList<SpecialRecommEntity>();
						for(int i = 0;i < pageSize;i++){
							pageItems.add(allData.get(i));
						}
						
						localRecommendAdapter.setItemList(pageItems);
						
						curPage++;
					}else{
						localRecommendAdapter.setItemList(allData);
					}
					
					
					xListView.setPullLoadEnable(true);
					xListView.setPullRefreshEnable(true);
					localRecommendAdapter.notifyDataSetChanged();
				}
			}else{
				// Only a null entity gets the no-data toast.
				BaseToast.makeShortToast(TraverApplication.getInstance(), 
						mContext.getResources().getString(R.string.no_data));
			}
			stopLoad();
			stopProgressDialog();
		}
		@Override
		public void onFailure(int errorCode, String msg) {
			error_msg_layout.setVisibility(View.VISIBLE);
	    	xListView.setVisibility(View.INVISIBLE);
			// Undoes the reset made by onRefresh.
			curPage = curPageTemp;
			// onRefresh disabled load-more, so after a refresh it is switched back on here.
			if(isRefresh){
				xListView.setPullLoadEnable(true);
			}
			BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(
					R.string.check_user_network));
			stopLoad();
			stopProgressDialog();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions are shifted down by one before the adapter is indexed, so a tap at position 0
		// opens nothing.
		int p=position - 1;
		if(p>=0){
			SpecialRecommEntity entity = (SpecialRecommEntity)localRecommendAdapter.getItem(p);
			//webtrends上传--和心推荐
		    wt.Send(this.getResources().getString(R.string.native_people_eat_with_you),entity.getName());
			try {
				// A second analytics event on the "/local" path carries the user's mobile number
				// and the item name. A rejected parameter is only printed, so the detail page
				// still opens.
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("WT.mobile",mobileno);
				
				customData.put("WT.es", "本地人 和心推荐");
				customData.put("WT.event","更多推荐"+entity.getName());
				WebtrendsDataCollector.getInstance().onCustomEvent(
			                  "/local", "",customData);
			} catch (IllegalWebtrendsParameterValueException e) {
				e.printStackTrace();
			}
			// Opens DetailWebViewActivity with the item's ID, name and detail URL.
			DetailWebViewActivity.actionStartActivity(mContext, entity.getId(), entity.getName(), 
					entity.getDetailUrl(), null, null, null, null, 5);
		}
	}
	
}
