/*
 * Lists city shows ordered by creation time, five per page, in a pull-to-refresh XListView.
 * onCreateView resolves the city id, builds the list and the error panel, and shows a progress
 * dialog before the first load. Refresh, load-more and a tap on the error panel all go through
 * requestData. Its callback shares curPage, showListEntity and the adapter's dataList, and it
 * closes the dialog on both success and failure. A failed request also shows a network toast, but
 * only while the fragment is still attached. Tapping a row opens that show in DetailActivity.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.ShowAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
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
 * 城市演出列表，按照创建时间排序
 */
public class ShowRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	
	private static final String TAG = "ShowRecommendFragment";
	private XListView xListView;
	private ShowAction showAction;
	ShowListEntity showListEntity;
	private FragmentLocalShowAdapter localShowAdapter;
	/**
	 * Next page to fetch; only a successful callback moves it: set to 2 after a non-append load,
	 * plus one after a load-more.
	 */
	private int curPage = 1;
	private int pageSize = 5;
	
	public String switchedCityId;
	private WebTrendUtils webTrend=new WebTrendUtils();
	private View mLocalAttrView;
	private Context localContext;
	/**
	 * Static, so this value is shared by every instance of the class.
	 */
	private static int showType=1;
	
	// 网络错误提示
	private LinearLayout error_msg_layout;
	List<ShowEntity> contents = new ArrayList<ShowEntity>();
	
	/**
	 * Sort key sent on every getShowList call.
	 */
	private String sort="createTime-desc";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		//WebTrend 接入
		webTrend.Create(getActivity());
		mLocalAttrView = inflater.inflate(R.layout.fragment_local_attraction, null);
		localContext=getActivity();
		// A stored switched city wins; otherwise the located city id is used.
		switchedCityId=UserPreference.getSettingString(localContext, UserPreference.switchedCityId);
		if(switchedCityId.equals(""))
		{
		switchedCityId=UserPreference.getSettingString(localContext, UserPreference.loc_cityId);
		}
		if(switchedCityId.equals(""))
		{
		switchedCityId=UserPreference.getSettingString(localContext, UserPreference.loc_cityId);
		}
		showAction=ShowAction.getInstance();
		localShowAdapter = new FragmentLocalShowAdapter(localContext);
		
		initViews();
		// The dialog is opened before the first load, and both callbacks close it.
		startProgressDialog();
		xListView.onLvRefresh();
		return mLocalAttrView;
	}
	
	private void initViews(){
		error_msg_layout = (LinearLayout) mLocalAttrView.findViewById(R.id.error_msg_layout);
		 error_msg_layout.setOnClickListener(new View.OnClickListener() {
			 @Override
			public void onClick(View arg0) {
				error_msg_layout.setVisibility(View.GONE);
				 xListView.setVisibility(View.VISIBLE);
				startProgressDialog();
				// Restarts from page 1 so a successful retry replaces the list rather than
				// appending.
				curPage = 1;
				requestData(false, true);
				xListView.onLvRefresh2();
			 }
		 });
		xListView = (XListView)mLocalAttrView. findViewById(R.id.mXListView);
		// Pull gestures stay off until a successful response enables them.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localShowAdapter);
	}
	 
	
	
	@Override
	public void onRefresh() {
		// Page 1 is requested; on success curPage becomes 2, ready for the next load-more.
		curPage = 1;
		requestData(false, true);
	}
	
	@Override
	public void onLoadMore() {
		// Asks for curPage as it stands; for example, after one refresh and one load-more curPage
		// is 3, so page 3 is requested next.
		requestData(true, true);
	}
	
	/** 获取数据
	 * @param isLoadMore 加载类型
	 * @param mustRefresh 是否必须刷新
	 */
	private void requestData(final boolean isLoadMore,boolean mustRefresh){
		
		// No coordinates are sent; lat and lon go as null.
		showAction.getShowList(localContext,curPage, pageSize, sort,switchedCityId,null,null,showType, mustRefresh, new AsyncHandler() {
			
			@Override
			public void onSuccess(Object obj) {
				error_msg_layout.setVisibility(View.GONE);
				 xListView.setVisibility(View.VISIBLE);
				showListEntity = (ShowListEntity) obj;
				contents = showListEntity.getContent();
				if(contents!=null){
					if (isLoadMore) {
						curPage += 1;
						localShowAdapter.setData(contents);
					} else {
						curPage = 2;
						// A refresh clears the adapter's dataList first, so only the new page is
						// shown.
						localShowAdapter.dataList.clear();
						localShowAdapter.setData(contents);
					}
					localShowAdapter.notifyDataSetChanged();
					// The no-more-data toast needs both an empty page and the last-page flag.
					if (contents.size() == 0 && showListEntity.isLast()) {
						BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_mor_data));
					}
				}else{
					// A null content list only produces the no-data toast; curPage and the rows
					// stay as they were.
					BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_data));
				}
				xListView.setPullLoadEnable(true);
				stopLoad();
				
				// Pull-to-refresh is re-enabled before the dialog closes, on every successful
				// answer.
				xListView.setPullRefreshEnable(true);
				stopProgressDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
                // getResources throws IllegalStateException on a fragment that is not attached, so
                // the toast is skipped if the fragment was detached before the callback arrived.
                if (isAdded()) {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
                }
				stopLoad();
				stopProgressDialog();
				// The error panel replaces the list; INVISIBLE keeps the list's space in the
				// layout.
				error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
			}
			
		});
	}
	
	/**
	 * Stops both indicators and records the current formatted time as the refresh time.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}
	
	//item点击
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		//Activity跳转
		if (showListEntity != null) {
			position=position-1;
			// Positions are one ahead of dataList indexes; position 0 gives -1 and is ignored,
			// position 1 opens entry 0.
			if(position>=0){
				ShowEntity showEntity = localShowAdapter.dataList.get(position);
				DetailEntity detaiEntity = new DetailEntity(showEntity.getId(),
						showEntity.getLat(),
						showEntity.getLon(),showEntity.getName(),showEntity.getImageList(),
						showEntity.getShareUrl(),showEntity.getGrade(),showEntity.getGradeMap(),
						showEntity.getIntro(),
						showEntity.getTitleImage(),
						this.getResources().getString(R.string.BDRYQ),
						"perform");
				//WebTrend 接入,点击演出
				webTrend.Send(getResources().getString(R.string.show),showEntity.getName());
				// The detail screen gets the show's fields, a localized label and the type string
				// perform, and the transition animation is set immediately after.
				DetailActivity.actionStartActivity(localContext, detaiEntity);
				getActivity().overridePendingTransition (R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		}
	}
	
}
