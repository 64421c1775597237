/*
 * Lists the user's saved entries of the kind requested with the literal 5, with pull-to-refresh, a
 * retry panel on failure and swipe-to-remove. The view setup attaches the adapter and menu, then
 * starts a replacing load. Each list or delete callback updates the shared contents list before
 * notifying the adapter and closing the progress dialog. A row tap builds the detail-page
 * arguments from the entry and its map and opens the journey detail view.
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

public class Collection_Journey extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {
	private View mCollection_Attractions;
	private CollectionAttractionAdapter localAttrAdapter;
	
	private PullToRefreshSwipeMenuListView xListView;
	private UserAction userAction;
	private LinearLayout error_msg_layout;
	private Context mContext;
	private boolean isSave = true;
	/**
	 * Created once and handed to the adapter, so each change made here is what the list renders
	 * after notifyDataSetChanged.
	 */
	private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
	private String userId = "";

	/**
	 * Reads the stored user id once, so a later change of account is not seen by this instance.
	 */
	public Collection_Journey(Context mContext) {
		this.mContext = mContext;
		userAction = UserAction.getInstance();
		localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
		userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
	}

	public Collection_Journey() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-arg constructor leaves these fields unset, so they are filled here from the host
		// activity on the first view creation.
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
		// Retry path: hides the error panel, brings the list back and runs a fresh replacing load.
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
		
		// Any tap on the single swipe item deletes the entry at position. The menu index is not
		// used.
		xListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleteCollection(position);
			}
		});
		
		xListView.setMenuCreator(creator);
		
		
		// Starts the first replacing load once the list and its listeners are in place.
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

	/**
	 * type 1 clears contents before adding the result and type 2 adds after the existing entries.
	 * For example, 4 shown plus 3 returned gives 3 for type 1 and 7 for type 2.
	 */
	private void getListData(final int type) {
		userAction.CollectList(mContext, userId, 5, true, true, new AsyncHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj) {
				error_msg_layout.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				// A null or empty-string result is treated as no data. Unlike the food list, no
				// toast is shown here and the list is simply cleared.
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
					if (contents != null) {
						contents.clear();
						localAttrAdapter.notifyDataSetChanged();
					}
				}
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// getResources needs the fragment attached, hence the isAdded check before the
				// toast.
				if (isAdded()) {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
				}
				stopLoad();
				// The error panel replaces the list until a tap on it retries.
				error_msg_layout.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Called at the end of every list callback. It ends both pull states, sets the refresh time to
	 * now and closes the dialog.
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
	 * The local entry at position is removed only when the server call succeeds. A failure shows a
	 * toast and leaves contents unchanged.
	 */
	private void deleteCollection(final int position) {
		startProgressDialog();
		userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(), contents.get(position)
				.getPlateName(), true, new AsyncHandler() {

			@Override
			public void onSuccess(Object obj) {
				// Relies on contents still holding the same entries as when the request began,
				// because position was captured then.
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
	 * The entry for a row is at position - 1 because of the header. Journey entries take their id
	 * from the map key id, not reId.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's first row is the pull-to-refresh header
		if (position - 1 >= 0) {
			String shareUrl = "", image = "", resume = "";
			Map<String, Object> entityMap = (Map<String, Object>) ((contents.get(position - 1)).getEntity());
			String name = contents.get(position - 1).getName();
			// id
			String pid = entityMap.get("id").toString();
			// Missing share URL, title image or resume keys leave those values as empty strings.
			if (entityMap.get("shareUrl") != null) {
				shareUrl = entityMap.get("shareUrl").toString();
			}
			if (entityMap.get("titleImage") != null) {
				image = entityMap.get("titleImage").toString();
			}
			if (entityMap.get("resume") != null) {
				resume = entityMap.get("resume").toString();
			}
			// A non-null description on the entity replaces any resume read from the map.
			if (contents.get(position - 1).getDescription()!=null) {
				resume=contents.get(position - 1).getDescription();
			}
			String plateName = contents.get(position - 1).getPlateName();
			// Always opens the detail view with the journey tag and a final argument of 2.
			DetailWebViewActivity.actionStartActivity(getActivity(), pid, name, shareUrl, "journey", image, plateName, resume, 2);
		}
	}
}
