/*
 * Shows the "special recommendation" results for a keyword passed in the launching Intent.
 * onCreate reads the keyword, fills the read-only search box, builds the adapter and list, shows a
 * progress dialog, then asks SearchAction.RecommSearch for results, which arrive in asyncHandler.
 * On success the handler adds a titled header when the list is non-empty, hands the list to the
 * adapter and ends the loading state; on failure it shows the server message. Tapping a row opens
 * a web detail page, and tapping the search box closes the screen.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.SearchAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.RecommSearchEntity;
import com.telsadex.hexinlvxing.entity.SearchEntity;
import com.telsadex.hexinlvxing.entity.SpecialRecommEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalRecommendSearchAdapter;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalSearchAdapter;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 本地人文字推荐类
 *
 */
public class LocalRecommendSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XListView xListView;
	private int curPage = 1;// 当前页
	private int pageSize=5;
	private Map<LocalSearchAdapter.DataKind, List> map;
	private Context mContext;
	private SearchEntity searchEntity;
	private SearchAction searchAction;
	private String keyWord;
	private LocalSearchAdapter adapter;
	private LocalRecommendSearchAdapter localRecommendSearchAdapter; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		searchAction=SearchAction.getInstance();
		addContentView(R.layout.local_search_layout, SearchTitle, null);
		getmCancel().setVisibility(View.GONE);
		Intent intent=getIntent();
		// The launching Intent must carry extras, or getExtras() returns null here; a missing
		// "search_keyword" only leaves keyWord null, which is still sent to RecommSearch.
		keyWord=intent.getExtras().getString("search_keyword");
		if(keyWord != null){
			getmSearchKeyword().setText(keyWord);
			// Made non-focusable so a tap reaches onClick as a click, which finishes the screen,
			// instead of starting text editing.
			getmSearchKeyword().setFocusable(false);
		}
		// Created before initViews because initViews attaches it to the list.
		localRecommendSearchAdapter = new LocalRecommendSearchAdapter(mContext);
		initViews();
		// Sent last, after the list and progress dialog exist, because both callbacks use them.
		searchAction.RecommSearch(mContext, keyWord, true, asyncHandler);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		xListView = (XListView)findViewById(R.id.mXListView);
		// Both pull gestures are off and onRefresh/onLoadMore are empty, so the single request
		// from onCreate is the only load.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localRecommendSearchAdapter);
		getmSearchKeyword().setOnClickListener(this);
		// Closed again in both callbacks of asyncHandler.
		startProgressDialog();
	}
	
	/**
	 * 添加listview的header
	 */
	private void addXListViewHeader() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.local_recommend_search_header, null);
		LinearLayout ll_recommend_title = (LinearLayout)headerView.findViewById(R.id.ll_recommend_title);
		Theme.setViewTopMargin(ll_recommend_title, Theme.pix(30));
		Theme.setViewBottomMargin(ll_recommend_title, Theme.pix(30));
		ImageView iv_recommend_image = (ImageView)headerView.findViewById(R.id.iv_recommend_image);
		TextView tv_recommend_title = (TextView)headerView.findViewById(R.id.tv_recommend_title);
		Theme.setViewSize(iv_recommend_image, Theme.pix(36), Theme.pix(33));
		Theme.setTextSize(tv_recommend_title, Theme.pix(30));
		Theme.setViewLeftMargin(tv_recommend_title, Theme.pix(10));
		tv_recommend_title.setText("特别推荐");
		// The header shifts adapter positions by one more row, which onItemClick subtracts.
		xListView.addHeaderView(headerView);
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
		case R.id.search_keyword:
			finish();
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onRefresh() {
		
		
	}

	@Override
	public void onLoadMore() {
		
		
	}
	/**
	 * Clears both list indicators and stamps the current time, formatted by Utils.formatDate, as
	 * the refresh time.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		String dat = Utils.formatDate(new Date().getTime());
		xListView.setRefreshTime(dat);
	}

	private AsyncHandler asyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
			
			RecommSearchEntity recommSearchEntity = (RecommSearchEntity) obj;
			if(recommSearchEntity != null){
				Log.d("size", recommSearchEntity.getRecommList().size()+"");
				// The header is added only when there are items; an empty list still goes to the
				// adapter below, with a no-data toast.
				if(recommSearchEntity.getRecommList().size() >0){
					addXListViewHeader();
				}else{
					BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.no_data));
				}
				localRecommendSearchAdapter.setItemList(recommSearchEntity.getRecommList());
			}else{
				BaseToast.makeShortToast(mContext, mContext.getResources().getString(R.string.no_data));
			}
			
			// Runs on every success path, including a null entity, so the dialog never stays open
			// after a reply.
			stopLoad();
			stopProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String message) {
			
			BaseToast.makeShortToast(mContext, message);
			stopLoad();
			stopProgressDialog();
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳过列表的两个header
		int p = position-2;
		// With the list's own header and the added header, a tap at position 3 maps to adapter
		// item 1; taps on either header give a negative p and are ignored.
		if(p >= 0){
			SpecialRecommEntity specialEntity = (SpecialRecommEntity) localRecommendSearchAdapter.getItem(p);
			DetailWebViewActivity.actionStartActivity(mContext, specialEntity.getId(), specialEntity.getName(), specialEntity.getDetailUrl(), null, null, null, null, 4);
		}
	}
}
