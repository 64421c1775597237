/*
 * Shows the signed-in user's saved attractions in a pull-to-refresh list, lets a swipe delete one,
 * and opens a detail screen on tap. The user id and UserAction come from the Context constructor
 * or, failing that, from onCreateView, and initViews then wires the list and starts the first
 * load. getListData fills the contents list shared with the adapter, and stopLoad ends every load
 * path by stopping the list animations and the progress dialog. A swipe delete removes the entry
 * locally only after the server call succeeds. A tap rebuilds a DetailEntity from the entry's raw
 * map and launches the detail screen by route with the id in a Bundle.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CollectionEntity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.swipeMenu.PullToRefreshSwipeMenuListView;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenu;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuCreator;
import com.telsadex.hexinlvxing.ui.swipeMenu.SwipeMenuItem;
import com.telsadex.hexinlvxing.userActivity.adapter.CollectionAttractionAdapter;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elmero.uiframe.util.LaunchUtil;

public class Collection_Attractions extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {

	private Context mContext;
	private View mCollection_Attractions;
	private PullToRefreshSwipeMenuListView xListView;
	private boolean isSave = true;
	private CollectionAttractionAdapter localAttrAdapter;
	/**
	 * Same list instance the adapter was given, so it is only cleared, added to or removed from in
	 * place and then followed by notifyDataSetChanged; replacing the reference would detach it
	 * from the adapter.
	 */
	private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
	private UserAction userAction;// 用户相关接口
	private String userId = "";
	private LinearLayout error_msg_layout;

	public Collection_Attractions() {
	}

	/**
	 * Fills mContext, userAction and userId up front; when the no-argument constructor is used
	 * instead, onCreateView fills them from the host activity.
	 */
	public Collection_Attractions(Context mContext) {
		this.mContext = mContext;
		userAction = UserAction.getInstance();
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
			userAction = UserAction.getInstance();
			userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		}
		mCollection_Attractions = inflater.inflate(R.layout.fragment_collection, container, false);
		initViews();
		return mCollection_Attractions;
	}

	private void initViews() {
		error_msg_layout = (LinearLayout) mCollection_Attractions.findViewById(R.id.error_msg_layout);
		// Retry after a failed load: hides the error panel, shows the list again and reloads from
		// scratch (type 1).
		error_msg_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				startProgressDialog();
				getListData(1);
			}
		});
		xListView = (PullToRefreshSwipeMenuListView) mCollection_Attractions.findViewById(R.id.fragment_collection_list);;
		// Pull-up loading is off, so onLoadMore (append mode) is not reached through the pull-up
		// gesture; only pull-down refresh is active.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
		xListView.setAdapter(localAttrAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Theme.dip2px(90));
				// set item title
				deleteItem.setTitle("取消收藏");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// The swipe-menu position is used directly as an index into contents, unlike onItemClick,
		// which subtracts one.
		xListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				deleteCollection(position);
			}
		});
		xListView.setMenuCreator(creator);
		// The first load runs as soon as the views exist, behind a progress dialog that stopLoad
		// dismisses.
		startProgressDialog();
		getListData(1);
	}

	private void deleteCollection(final int position) {
		startProgressDialog();
		// Sends the entry's id, type and plate name to the server; the local row is left in place
		// until the call succeeds.
		userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(),
				contents.get(position).getPlateName(), true, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						// Removes by the position captured when the swipe happened, so it assumes
						// contents has not been reloaded in between.
						contents.remove(position);
						localAttrAdapter.notifyDataSetChanged();
						// getResources would throw on a fragment no longer attached to its
						// activity, so the toast is skipped in that case.
						if (isAdded()) {
							BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_collection_delecte_t));
						}
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String message) {
						if (isAdded()) {
							BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_collection_delecte_f));
						}
						stopProgressDialog();
					}

				});
	}

	@Override
	public void onRefresh() {
		isSave = true;
		getListData(1);
	}

	@Override
	public void onLoadMore() {
		getListData(2);
	}

	private void getListData(final int type) {
		// Always requests page 1 with category argument 1; Collection_Culture passes 4 here. type
		// only decides whether results replace (1) or append to (2) the list.
		userAction.CollectList(mContext, userId, 1, true, true, new AsyncHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object obj) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				// A null result or an empty string counts as no data; anything else is cast to a
				// list of CollectionEntity.
				if (obj != null && !"".equals(obj)) {
					List<CollectionEntity> viewList = (List<CollectionEntity>) obj;
					if(type == 1){
						if(contents != null)
							contents.clear();
						contents.addAll(viewList);
					}else{
						contents.addAll(viewList);
					}
					localAttrAdapter.notifyDataSetChanged();
				} else {
					// The "no records" toast appears only on a fresh load when the list is already
					// empty, so it does not fire when clearing a list that had items.
					if (type == 1 && contents != null && contents.size() == 0) {
						BaseToast.makeShortToast(mContext, "当前无记录");
					}
					// An empty response clears the list in both modes, so an empty append also
					// wipes the existing rows.
					if (contents != null)
						contents.clear();
					localAttrAdapter.notifyDataSetChanged();
				}
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				if (isAdded()){
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
				}
				stopLoad();
				// On failure the list is hidden and the tappable error panel is shown instead; the
				// panel's click handler reverses this and retries.
				error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void stopLoad() {
		if (xListView != null) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			// Stamps the refresh header with the current time after each load, whether it
			// succeeded or failed.
			String dat = Utils.formatDate(new Date().getTime());
			xListView.setRefreshTime(dat);
		}
		stopProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is not a data row, so row n maps to contents[n-1]; a tap on row 0 does nothing.
		int p = position - 1;
		if (p >= 0) {
			//景点详情页
			DetailEntity detaiEntity= new DetailEntity();
			Map<String, Object> entityMap=(Map<String, Object>) contents.get(position-1).getEntity();
			
			detaiEntity.setName(contents.get(position-1).getName());
			
			// "id" has to be present in the map, since it is dereferenced without a null check,
			// unlike the optional keys below.
			detaiEntity.setId(entityMap.get("id").toString());
			String ID=entityMap.get("id").toString();
			Log.d("dd",ID);
			
					
			if(entityMap.get("imageList")!=null){
				detaiEntity.setImageList(entityMap.get("imageList").toString());
				
			}
		
			if(entityMap.get("shareUrl4BD")!=null){
				detaiEntity.setShareUrl(entityMap.get("shareUrl4BD").toString());
				
			}
			
				
			if(entityMap.get("resume")!=null){
				detaiEntity.setResume(entityMap.get("resume").toString());
			}
			
				
			if(entityMap.get("grade")!=null){
				// The grade is parsed from its string form, so it must be numeric text such as
				// "4.5".
				detaiEntity.setGrade(Float.valueOf(entityMap.get("grade").toString()));
			}
						
							
			
		

			Map<Integer, Long> gradeMap=new LinkedHashMap<Integer, Long>();
				

			
			if(entityMap.get("gradeMap") != null){
					
					// Turns the map's text form back into key=value pairs. For example "{1=2.0,
					// 2=0.0, ...}" becomes "1=2.0", "2=0.0" and so on once braces and spaces are
					// stripped and the text is split on commas.
					String value[]=entityMap.get("gradeMap").toString().replace("{", "").replace("}", "").replace(" ", "").split(",");
				
					// Reads exactly six pairs (indexes 0 to 5), so the text has to contain at
					// least six entries, each with an "=" and an integer key.
					for(int i=0;i<=5;i++){
					
						String value1[]=value[i].split("=");
					
						// The checks run in order, so the first match wins. "0.0" gives 0, then
						// the first of the digits 1 to 5 found in the value gives that count; for
						// example "3=4.0" stores key 3 with value 4.
						if(value1[1].contains("0.0")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("0"));
						}
						else if(value1[1].contains("1")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("1"));
						}
						else if(value1[1].contains("2")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("2"));
						}
						else if(value1[1].contains("3")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("3"));
						}
						else if(value1[1].contains("4")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("4"));
						}
						else if(value1[1].contains("5")){
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("5"));
						}
						else{
							// A value that matches none of the checks is stored as 5.
							gradeMap.put(Integer.valueOf(value1[0]), Long.parseLong("5"));
						}
					}
			}
				detaiEntity.setGradeMap(gradeMap);
				
				
				
			if(entityMap.get("viewImage")!=null){
				detaiEntity.setViewImage(entityMap.get("viewImage").toString());
			}
					
			if(entityMap.get("lat")!=null){
				detaiEntity.setTargetLa(entityMap.get("lat").toString());
				
			}
				
			
				
			if(entityMap.get("lon")!=null){
				detaiEntity.setTargetLo(entityMap.get("lon").toString());
			}
			
			
			// Marks the entity as an attraction and copies the plate name from the collection
			// entry, not from the raw map.
			detaiEntity.setTypeName("view");
			
			detaiEntity.setPlateName(contents.get(position-1).getPlateName());
			
			
			LaunchUtil launchUtil =new LaunchUtil(mContext); 
			Bundle bundle = new Bundle(); 
			bundle.putString("viewId", ID);
			// Launches the attraction detail route with the id under "viewId"; the DetailEntity
			// built above is not put into this Bundle.
			Intent intent=launchUtil.getLaunchIntent("景点详情页", "hexin://searchviewdetail",bundle,false);
			
			mContext.startActivity(intent);
		}
	}
}
