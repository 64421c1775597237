/*
 * Shows the signed-in user's saved culture items in a pull-to-refresh list with swipe-to-delete,
 * and opens a tapped item in DetailWebViewActivity. Setup matches the attractions screen: one
 * constructor or onCreateView supplies the context, user id and adapter, initViews wires the list
 * and triggers the first load, and stopLoad closes out every load. getListData requests category 4
 * and either replaces or appends to the contents list that the adapter shares. A tap reads the
 * item's url, title image and summary from its raw map and starts the web detail screen.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CollectionEntity;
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
import java.util.List;
import java.util.Map;

public class Collection_Culture extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {

	private Context mContext;
	private View mCollection_Attractions;
	private PullToRefreshSwipeMenuListView xListView;
	private boolean isSave = true;
	private CollectionAttractionAdapter localAttrAdapter;
	/**
	 * Backing list shared with the adapter; it is mutated in place, never reassigned.
	 */
	private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
	private UserAction userAction;// 用户相关接口
	private String userId = "";
	private LinearLayout error_msg_layout;

	public Collection_Culture() {
	}

	/**
	 * The adapter is built here, or in onCreateView when this constructor was not used, so it
	 * exists before initViews attaches it to the list.
	 */
	public Collection_Culture(Context mContext) {
		this.mContext = mContext;
		userAction = UserAction.getInstance();
		localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With the no-argument constructor, the context, service, adapter and user id are all
		// taken from the host activity here.
		if (mContext == null) {
			mContext = getActivity();
			userAction = UserAction.getInstance();
			localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
			userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		}
		mCollection_Attractions = inflater.inflate(R.layout.fragment_collection, container, false);
		initViews();
		return mCollection_Attractions;
	}

	private void initViews() {
		error_msg_layout = (LinearLayout) mCollection_Attractions.findViewById(R.id.error_msg_layout);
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
		// Load-more is disabled, so only pull-down refresh (replace mode) is driven by the list
		// gesture.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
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
		xListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				deleteCollection(position);
			}
		});
		xListView.setMenuCreator(creator);

		startProgressDialog();
		getListData(1);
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
		// Same request as the attractions screen but with category argument 4; the page argument
		// stays 1.
		userAction.CollectList(mContext, userId, 4, true, true, new AsyncHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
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
					// The toast fires only when a fresh load comes back empty and nothing was
					// shown before; the list is cleared in either mode.
					if (type == 1 && contents != null && contents.size() == 0) {
						BaseToast.makeShortToast(mContext, "当前无记录");
					}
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
				// The list is swapped for the tappable error panel, whose click retries with a
				// fresh load.
				stopLoad();
				error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void stopLoad() {
		if (xListView != null) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			String dat = Utils.formatDate(new Date().getTime());
			xListView.setRefreshTime(dat);
		}
		stopProgressDialog();
	}

	private void deleteCollection(final int position) {
		startProgressDialog();
		// The swipe position indexes contents directly; the row is removed only in onSuccess,
		// using that same captured position.
		userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(),
				contents.get(position).getPlateName(), true, new AsyncHandler() {
					@Override
					public void onSuccess(Object obj) {
						contents.remove(position);
						localAttrAdapter.notifyDataSetChanged();
						// Skips the toast once the fragment is detached, because getResources
						// would throw there.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is not a data row, so row n maps to contents[n-1].
		int p = position - 1;
		if (p >= 0) {
			String shareUrl = "";
			String image = "";
			String resume = "";
			// "id" must be present in the entry's map; url, titleImage and resume are optional and
			// stay as empty strings when absent.
			Map<String, Object> entityMap = (Map<String, Object>) contents.get(position - 1).getEntity();
			String name= contents.get(position - 1).getName();
			String pid = entityMap.get("id").toString();
			if (entityMap.get("url") != null)
				shareUrl = entityMap.get("url").toString();
			if (entityMap.get("titleImage") != null)
				image = entityMap.get("titleImage").toString();
			if (entityMap.get("resume") != null)
				resume = entityMap.get("resume").toString();
			String plateName =contents.get(position - 1).getPlateName();
			// Passes "culture" as the type, the entry's plate name, and 0 as the final argument.
			DetailWebViewActivity.actionStartActivity(getActivity(),
					pid, name, shareUrl, "culture", image, plateName, resume, 0);
		}
	}
}
