/*
 * Runs a keyword search and shows all result categories in one list. onCreate reads the keyword
 * from the Intent extras, fills the read-only search box, sets up the list, then requests page 1
 * of size 5 from SearchAction.Search. asyncHandler parses the JSON reply with Gson into a
 * SearchEntity, puts each category found in the reply into an insertion-ordered map keyed by
 * LocalSearchAdapter.DataKind, and flattens the map's lists into dataList in that order.
 * onItemClick uses the adapter's view type for the tapped row as an index into mapList to find the
 * category, and the same row index into dataList to pick the entity. mapList, dataList and adapter
 * are set only by a successful reply.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.SearchAction;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.ArtEntity;
import com.telsadex.hexinlvxing.entity.CultureEntity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.NationEntity;
import com.telsadex.hexinlvxing.entity.ObjectInfoEntity;
import com.telsadex.hexinlvxing.entity.RestaurantEntity;
import com.telsadex.hexinlvxing.entity.SearchEntity;
import com.telsadex.hexinlvxing.entity.ShowEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.LocalSearchAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elmero.uiframe.util.LaunchUtil;

/**
 * 本地人搜索结果页
 *
 */
public class LocalSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	/**
	 * Splits a list of ObjectInfoEntity into parallel lists, so index i in every list refers to
	 * the same entity; destination and strategy results are each wrapped as one such object, the
	 * single element of their category list.
	 */
	public static class ObjectInfoList{
		public List<String> cityIds=new ArrayList<String>();
		public List<String> cityNames=new ArrayList<String>();
		public List<String> viewIds=new ArrayList<String>();
		public List<String> viewNames=new ArrayList<String>();
		public List<String> types=new ArrayList<String>();
	}
	/**
	 * Sent with pagesize in the one request from onCreate; onLoadMore is empty, so no later page
	 * is asked for.
	 */
	private int page = 1;// 当前页
	private int pagesize=5;
	private XListView mLv;
	/**
	 * Rebuilt on each successful reply; the LinkedHashMap keeps insertion order, which fixes the
	 * category order in mapList and dataList.
	 */
	private Map<LocalSearchAdapter.DataKind, List> map;
	private Context mContext;
	/**
	 * Entries of map in the same order, indexed by the adapter's view type in onItemClick.
	 */
	private List mapList;
	/**
	 * All category lists joined end to end, indexed by row position minus the list header.
	 */
	private List dataList;
	private SearchEntity searchEntity;
	private SearchAction searchAction;
	private String keyWord;
	private LocalSearchAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		addContentView(R.layout.local_search_layout, SearchTitle, null);
		getmCancel().setVisibility(View.GONE);
		Intent intent=getIntent();
		// Requires the launching Intent to have extras; otherwise getExtras() returns null here.
		keyWord=intent.getExtras().getString("search_keyword");
		getmSearchKeyword().setText(keyWord);
		getmSearchKeyword().setFocusable(false);
		initView();
		searchAction=SearchAction.getInstance();
		// Sent after initView so mLv exists when the reply sets its adapter.
		searchAction.Search(mContext, page, pagesize, null, keyWord, true, asyncHandler);
	}

	public String getInputText(){
		
		// Returns the trimmed search-box text, or an empty string when the box is blank or only
		// whitespace.
		return !TextUtils.isEmpty(getmSearchKeyword().getText().toString().trim()) ?getmSearchKeyword().getText().toString().trim():"";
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
	public void backButton() {
		super.backButton();
		finish();
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mLv=(XListView)findViewById(R.id.mXListView);
		// A transparent selector hides the pressed highlight on rows.
		mLv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		/*
		 * 设置item监听事件
		 */
		mLv.setOnItemClickListener(this);
		mLv.setPullLoadEnable(false);
		mLv.setPullRefreshEnable(false);
		mLv.setXListViewListener(this);
		getmSearchKeyword().setOnClickListener(this);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting one skips the list's own header. If map holds FOOD with 3 items then VIEW
		// with 2, a tap at position 5 gives row 4: dataList.get(4) is the second VIEW entity, and
		// the adapter's view type for that row is used as the index of the VIEW entry in mapList.
		int index=adapter.getItemViewType(position-1);
		LocalSearchAdapter.DataKind type=(LocalSearchAdapter.DataKind)((Map.Entry)(mapList.get(index))).getKey();
		switch (type) {
		case FOOD:
			// The whole FoodEntity is passed as a Serializable extra under "foodEntity".
			Intent intent2 = new Intent(mContext, FoodDetailActivity.class);
			FoodEntity foodEntity = (FoodEntity) dataList.get(position-1);
			Bundle bundleFood = new Bundle();
			bundleFood.putSerializable("foodEntity", foodEntity);
			intent2.putExtras(bundleFood);
			startActivity(intent2);
			break;
		case RESTAURANT:
			RestaurantEntity restaurantEntity = (RestaurantEntity) dataList.get(position-1);
			DetailWebViewActivity.actionStartActivity(mContext, restaurantEntity.getReId(), restaurantEntity.getRestName(), 
					restaurantEntity.getShareUrl(), "food", restaurantEntity.getRestImage(), "本地人美食", restaurantEntity.getResume(), 1);
			break;
		case VIEW:
			ViewEntity viewEntity = (ViewEntity) dataList.get(position-1);
	        LaunchUtil launchViewDetail = new LaunchUtil(this);
	        Bundle data = new Bundle();
	        data.putString("viewId",viewEntity.getId());
	        Intent intent_attaction = launchViewDetail.getLaunchIntent("景点详情页","hexin://searchviewdetail",data,false);
	        startActivity(intent_attaction);
			
			break;
		case ART:
			ArtEntity artEntity = (ArtEntity) dataList.get(position-1);
			DetailWebViewActivity.actionStartActivity(mContext, artEntity.getId(), artEntity.getName(), artEntity.getUrl(), "culture", artEntity.getTitleImage(), "风景之旅", artEntity.getIntroduce(), 0);
			break;
		case CULTURE:
			CultureEntity cultureEntity = (CultureEntity) dataList.get(position-1);
			DetailWebViewActivity.actionStartActivity(mContext, cultureEntity.getId(), cultureEntity.getName(), cultureEntity.getUrl(), "culture", cultureEntity.getTitleImage(), "风景之旅", cultureEntity.getIntroduce(), 0);
			break;
		case NATION:
			NationEntity nationEntity = (NationEntity) dataList.get(position-1);
			DetailWebViewActivity.actionStartActivity(mContext, nationEntity.getId(), nationEntity.getName(), nationEntity.getUrl(), "culture", nationEntity.getTitleImage(), "风景之旅", nationEntity.getIntroduce(), 0);
			break;
		case SHOW:
			ShowEntity showEntity = (ShowEntity) dataList.get(position-1);
			DetailEntity dEntity = new DetailEntity(showEntity.getId(), showEntity.getLat(),
					showEntity.getLon(), showEntity.getName(), showEntity.getImageList(),
					showEntity.getShareUrl(), showEntity.getGrade(), 
					showEntity.getGradeMap(), showEntity.getIntro(), showEntity.getTitleImage(), getResources().getString(R.string.BDRYQ), "perform");
			DetailActivity.actionStartActivity(mContext, dEntity);
			break;
		case TRAVELNOTES:
			ItineraryEntity itineraryInfoEntity = (ItineraryEntity) dataList.get(position-1);
			LaunchUtil launchUtil=new LaunchUtil(mContext);
			Bundle extras = new Bundle();
			itineraryInfoEntity.sliptImageAndCheck();
			extras.putSerializable("itinerary-check", itineraryInfoEntity);
			// The trip-overview target is set before launchBrowser opens the itinerary route with
			// the same extras.
			ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_OVERVIEW, extras);
			launchUtil.launchBrowser(itineraryInfoEntity.name,"hexin://itinerary",extras, true);
			TextView scanTextView = (TextView) view.findViewById(R.id.tv_scan_count);
			// The row shows the stored count plus one right away, without waiting for the server;
			// the entity's count field is not changed.
			int scanCounts=itineraryInfoEntity.count+1;
			scanTextView.setText(scanCounts+"");
			//调用浏览量统计接口
			TravelNotesAction action=TravelNotesAction.getInstance();
			// Both callbacks are empty, so the displayed count stays as set whether or not the
			// server call succeeds.
			action.addScanCount(mContext, itineraryInfoEntity.id, "1", true, new AsyncHandler() {

				@Override
				public void onSuccess(Object obj) {
					
				}

				@Override
				public void onFailure(int statusCode, String message) {
					
				}
			});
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

	private AsyncHandler asyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
			// A fresh map per reply keeps categories from an earlier reply from carrying over.
			map=new LinkedHashMap<LocalSearchAdapter.DataKind, List>();
			String result = (String)obj;
			Gson gson = new Gson();
			Type type=new TypeToken<SearchEntity>(){}.getType();
			searchEntity = gson.fromJson(result, type);
			
			// The reply is used only when its raw text contains the current search-box text;
			// otherwise nothing is shown and no toast appears.
			if(result.contains(getInputText())){
				
					// Each category is detected by its key name appearing anywhere in the raw JSON
					// text, not by a non-null field on searchEntity.
					if(result.contains("destinationList")){
						List<ObjectInfoList> list=new ArrayList<ObjectInfoList>();
						ObjectInfoList objectInfoList=new ObjectInfoList();
						for (ObjectInfoEntity m : searchEntity.destinationList) {
							objectInfoList.cityIds.add(m.cityId);
							objectInfoList.cityNames.add(m.cityName);
							objectInfoList.viewIds.add(m.viewId);
							objectInfoList.viewNames.add(m.viewName);
							objectInfoList.types.add(m.type);
						}
						list.add(objectInfoList);
						// Destination entries are added only when at least one entity was
						// collected.
						if(objectInfoList.types.size()>0)
						map.put(LocalSearchAdapter.DataKind.DESTINATION, list);
					}
					if(result.contains("strategyList")){
						List<ObjectInfoList> list=new ArrayList<ObjectInfoList>();
						ObjectInfoList objectInfoList=new ObjectInfoList();
						for (ObjectInfoEntity m : searchEntity.strategyList) {
							objectInfoList.cityIds.add(m.cityId);
							objectInfoList.cityNames.add(m.cityName);
							objectInfoList.viewIds.add(m.viewId);
							objectInfoList.viewNames.add(m.viewName);
							objectInfoList.types.add(m.type);
						}
						list.add(objectInfoList);
						if(objectInfoList.types.size()>0)
						map.put(LocalSearchAdapter.DataKind.STRATEGY, list);
					}
					// From here a category is added whenever its key appears in the text, even if
					// its content list is empty.
					if(result.contains("foodList"))
					map.put(LocalSearchAdapter.DataKind.FOOD, searchEntity.getFoodList().getContent());
					if(result.contains("restaurantList"))
					map.put(LocalSearchAdapter.DataKind.RESTAURANT, searchEntity.getRestaurantList().getContent());
					if(result.contains("viewList"))
					map.put(LocalSearchAdapter.DataKind.VIEW, searchEntity.getViewList().getContent());
					if(result.contains("artList"))
					map.put(LocalSearchAdapter.DataKind.ART, searchEntity.getArtList().getContent());
					if(result.contains("cultureList"))
					map.put(LocalSearchAdapter.DataKind.CULTURE, searchEntity.getCultureList().getContent());
					//nationList可能为空，这里要判空
					if(result.contains("nationList")&&searchEntity.getNationList()!=null){
						map.put(LocalSearchAdapter.DataKind.NATION, searchEntity.getNationList().getContent());
					}
					if(result.contains("showList"))
					map.put(LocalSearchAdapter.DataKind.SHOW, searchEntity.getShowList().getContent());
					if(result.contains("travelNotesList"))
					map.put(LocalSearchAdapter.DataKind.TRAVELNOTES,searchEntity.travelNotesList);
						// Built from the final map so the entry order matches the adapter, which
						// receives the same map.
						mapList = new ArrayList(map.entrySet());
						dataList=new ArrayList();
						// For example, FOOD with 2 items then SHOW with 1 gives dataList [food0,
						// food1, show0], so row 2 is the show.
						for (int i = 0; i < mapList.size(); i++) {
							List l=(List)((Map.Entry)(mapList.get(i))).getValue();
							dataList.addAll(l);
						}
						// The adapter is created and set only when at least one result exists
						// across all categories.
						if(dataList.size()>0){
							System.out.println(dataList.toString());
							adapter=new LocalSearchAdapter(mContext, map);
							mLv.setAdapter(adapter);
						}else{
							BaseToast.makeShortToast(mContext, getResources().getString(R.string.no_data));
						}
			}
		}
		@Override
		public void onFailure(int statusCode, String message) {
			
			// Failure only shows the message; the list and its adapter are left unchanged.
			BaseToast.makeShortToast(mContext, message);
		}
	};
}
