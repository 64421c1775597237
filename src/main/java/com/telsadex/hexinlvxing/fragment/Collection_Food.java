/*
 * Shows the signed-in user's saved entries as a pull-to-refresh list, with a swipe action that
 * removes an entry. The view setup wires the list, its error panel and the swipe menu, then starts
 * the first load. Refresh and error-panel taps load with type 1, which replaces the contents list,
 * while type 2 appends to it. The adapter and the callbacks share that one contents list, so each
 * success path changes it and then calls notifyDataSetChanged. Tapping a row reads fields from the
 * entry's map and opens the detail web view.
 */
package com.telsadex.hexinlvxing.fragment;

import android.content.Context;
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

public class Collection_Food extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {
	private View mCollection_Attractions;
	private CollectionAttractionAdapter localAttrAdapter;
	private PullToRefreshSwipeMenuListView xListView;
	private UserAction userAction;
	private LinearLayout error_msg_layout;
	private Context mContext;
	private boolean isSave = false;
	/**
	 * The adapter is built over this same instance and the field is never reassigned, so clearing
	 * or adding here is what the list shows.
	 */
	private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
	/**
	 * Stays empty until a constructor or onCreateView reads it from the encrypted preferences.
	 */
	private String userId = "";

	/**
	 * The user id is read once, at construction or on first view creation, so a later login
	 * change is not seen by this instance.
	 */
	public Collection_Food() {
	}

	/**
	 * Builds the adapter here, before any view exists, so initViews can attach it straight away.
	 */
	public Collection_Food(Context mContext) {
		this.mContext = mContext;
		userAction = UserAction.getInstance();
		localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
	}

	public View
			onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment the framework recreates goes through the no-arg constructor, leaving mContext
		// null, so the same setup runs here with the host activity.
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
		// A tap on the error panel swaps it back for the list and reloads from scratch with the
		// progress dialog shown.
		error_msg_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				startProgressDialog();
				getListData(1);
			}
		});
		xListView = (PullToRefreshSwipeMenuListView) mCollection_Attractions.findViewById(R.id.fragment_collection_list);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setAdapter(localAttrAdapter);

		// create a MenuCreator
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

		// The menu has a single item, so index is ignored and any menu tap removes the entry at
		// position.
		xListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				deleteCollection(position);
			}
		});

		xListView.setMenuCreator(creator);

		// The first load starts as soon as the views exist, and stopLoad closes the dialog when
		// the request ends.
		startProgressDialog();
		getListData(1);
	}

	@Override
	public void onRefresh() {
		isSave = false;
		getListData(1);
	}

	@Override
	public void onLoadMore() {
		getListData(2);
	}

	/**
	 * The same request is sent for every type; only the handling of the result differs. For
	 * example, with 3 entries shown, a 2-entry result leaves 2 for type 1 and 5 for type 2.
	 */
	private void getListData(final int type) {
		userAction.CollectList(mContext, userId, 2, true, true, new AsyncHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				// A null or empty-string result counts as no data.
				if (obj != null && !("".equals(obj))) {
					List<CollectionEntity> viewList = (List<CollectionEntity>) obj;
					if (type == 1) {
						if (contents != null) {
							contents.clear();
						}
						contents.addAll(viewList);
					} else {
						contents.addAll(viewList);
					}
					localAttrAdapter.notifyDataSetChanged();
				} else {
					// The no-records toast appears only on a replacing load when the list was
					// already empty. After that the list is cleared in every no-data case.
					if (type == 1 && contents != null && contents.size() == 0) {
						BaseToast.makeShortToast(mContext, "当前无记录");
					}
					if (contents != null) {
						contents.clear();
						localAttrAdapter.notifyDataSetChanged();
					}
				}
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// isAdded guards getResources, which needs the fragment attached to an activity.
				if (isAdded()) {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
				}
				stopLoad();
				// The list is made INVISIBLE rather than GONE and the error panel takes its place
				// until it is tapped.
				error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Ends both the refresh and load-more states, stamps the current time as the refresh time and
	 * closes the progress dialog. Every getListData callback ends here.
	 */
	private void stopLoad() {
		if (xListView != null) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			String dat = Utils.formatDate((new Date()).getTime());
			xListView.setRefreshTime(dat);
		}
		stopProgressDialog();
	}

	/**
	 * Sends the entry's id, type and plate name, and removes it locally only after the server
	 * reports success. On failure the list stays as it was.
	 */
	private void deleteCollection(final int position) {
		startProgressDialog();
		userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(), contents.get(position)
				.getPlateName(), true, new AsyncHandler() {

			@Override
			public void onSuccess(Object obj) {
				// position was taken when the request started, so this removal assumes contents
				// was not reloaded while the request was pending.
				contents.remove(position);
				localAttrAdapter.notifyDataSetChanged();
				if (isAdded()) {
					BaseToast.makeShortToast(mContext,
							getResources().getString(R.string.person_collection_delecte_t));
				}
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				if (isAdded()) {
					BaseToast.makeShortToast(mContext,
							getResources().getString(R.string.person_collection_delecte_f));
				}
				stopProgressDialog();
			}
		});

	}

	/**
	 * position counts the header row, so the first entry is at position 1 and maps to
	 * contents.get(0).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the list's first row is the pull-to-refresh header
		if (position - 1 >= 0) {
			String shareUrl = "", image = "", resume = "";
			@SuppressWarnings("unchecked")
			Map<String, Object> entityMap = (Map<String, Object>) ((contents.get(position - 1)).getEntity());
			// Food entries carry their id in the map under reId.
			String name = contents.get(position - 1).getName();
			// id
			String pid = entityMap.get("reId").toString();
			// The share URL, title image and resume each stay empty strings when their key is
			// missing.
			if (entityMap.get("shareUrl") != null) {
				shareUrl = entityMap.get("shareUrl").toString();
			}
			if (entityMap.get("titleImage") != null) {
				image = entityMap.get("titleImage").toString();
			}
			if (entityMap.get("resume") != null) {
				resume = entityMap.get("resume").toString();
			}
			String plateName = contents.get(position - 1).getPlateName();
			Log.d("plateNameplateName", plateName);
			// An entry whose map holds praiseCount opens the detail view with a final argument of
			// 1, any other with 7. Both calls use the food tag.
			if (entityMap.get("praiseCount") != null) {
				
				DetailWebViewActivity.actionStartActivity(getActivity(), pid, name,
						shareUrl, "food", image, plateName, resume,1);
			} else {
				DetailWebViewActivity.actionStartActivity(getActivity(), pid, name,
						shareUrl, "food", image, plateName, resume,7);
				
			}
			
		}
	}
}
