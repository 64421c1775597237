/*
 * Shows the signed-in user's saved entries fetched through UserAction.CollectList. A swipe menu
 * removes an entry through DeleteCollect, and tapping an entry opens a shop detail link. The
 * context and user id come from the Context constructor or, for the no-argument constructor, from
 * onAttach. onCreateView then inflates the layout, and initViews wires up the list and starts the
 * first load. Loading and deleting both work on the shared contents list that backs the adapter,
 * and every change to it is followed by notifyDataSetChanged.
 */
package com.telsadex.hexinlvxing.fragment;

import android.app.Activity;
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

import elmero.uiframe.util.LaunchUtil;

public class Collection_Shop extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshSwipeMenuListView.IXListViewListener {

    private boolean isSave = true;
    private Context mContext;
    private View mCollection_Attractions;
    private UserAction userAction;
    /**
     * Backing list handed to the adapter; getListData replaces or extends it inside its success
     * callback, and deleteCollection removes from it in its own.
     */
    private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
    private PullToRefreshSwipeMenuListView xListView;
    private CollectionAttractionAdapter localAttrAdapter;
    private String userId = "";
    /**
     * Shown in place of the list when a load fails; tapping it hides itself and runs a full
     * reload.
     */
    private LinearLayout error_msg_layout;//网络错误展示

    /**
     * userId is read once, when the instance gets its context, so a different user signing in
     * later is not picked up by this instance.
     */
    public Collection_Shop() {
        userAction = UserAction.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context already set by the Context constructor is kept, so this only fills mContext
        // and userId for instances built with the no-argument constructor.
        if (mContext == null) {
            mContext = activity;
            userId = UserPreference.getEncrpSettingString(activity, UserPreference.user_id);
        }
    }

    public Collection_Shop(Context context) {
        mContext = context;
        userAction = UserAction.getInstance();
        userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mCollection_Attractions = inflater.inflate(R.layout.fragment_collection, container, false);
        initViews();
        return mCollection_Attractions;
    }

    private void initViews() {
        error_msg_layout = (LinearLayout) mCollection_Attractions.findViewById(R.id.error_msg_layout);
        error_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the list before reloading, undoing what onFailure in getListData set
                // up.
                error_msg_layout.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                startProgressDialog();
                getListData(1);
            }
        });
        xListView = (PullToRefreshSwipeMenuListView) mCollection_Attractions.findViewById(R.id.fragment_collection_list);
        // Pull-to-load stays off in this fragment, so the list is always reloaded as a whole with
        // type 1 rather than paged.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        //列表显示
        localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
        xListView.setAdapter(localAttrAdapter);

        // Builds one red item, 90 dp wide converted to pixels, that is offered when a row is
        // swiped.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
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
                // The menu holds a single item, so index is not checked, and position is used
                // directly as the contents index.
                deleteCollection(position);
            }
        });
        xListView.setMenuCreator(creator);
        //进入第一次开始加载数据
        startProgressDialog();
        // The initial load uses type 1, so whatever contents holds is replaced by the response.
        getListData(1);
    }

    //取消收藏
    private void deleteCollection(final int position) {
        startProgressDialog();
        // The id, type and plate name are read from the entry at position before the request
        // starts, and on success the entry at that same index is removed.
        userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(), contents.get(position).getPlateName(), true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                //更新界面
                contents.remove(position);
                localAttrAdapter.notifyDataSetChanged();
                // getResources throws IllegalStateException when the fragment is not attached, so
                // the toast is shown only while it is added; the list update above runs either
                // way.
                if (Collection_Shop.this.isAdded()) {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_collection_delecte_t));
                }
                // The progress dialog started at the top of deleteCollection is closed on both
                // outcomes.
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (Collection_Shop.this.isAdded()) {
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

    /**
     * @param type type   1刷新    2加载更多
     */
    private void getListData(final int type) {
        // Type 1 clears contents before adding the result, and any other type appends; the literal
        // 6 is passed to CollectList as given, where Collection_Show passes 3.
        userAction.CollectList(mContext, userId, 6, true, true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                error_msg_layout.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                // A null or empty-string result is treated as no data, and only then is the result
                // cast to a list.
                if (!(obj == null || "".equals(obj))) {
                    @SuppressWarnings("unchecked")
                    List<CollectionEntity> viewList = (List<CollectionEntity>) obj;
                    if (viewList != null) {
                        if (type == 1) {
                            contents.clear();
                            contents.addAll(viewList);
                        } else {
                            contents.addAll(viewList);
                        }
                        localAttrAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The check runs before the clear, so the toast appears only when the list was
                    // already empty: a first load with no data shows it, while a refresh that
                    // returns nothing for a list of three entries just clears those three.
                    if (type == 1 && (contents != null && contents.size() == 0)) {
                        BaseToast.makeShortToast(mContext, "当前无记录");
                    }
                    if (contents != null) {
                        contents.clear();
                        localAttrAdapter.notifyDataSetChanged();
                    }

                }
                // Called on success and failure alike, so the pull animation and progress dialog
                // never stay up after a response.
                stopLoad();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (Collection_Shop.this.isAdded()) {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
                }
                stopLoad();
                // INVISIBLE keeps the list's space in the layout while the error view covers it.
                error_msg_layout.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    //停止刷新或加载
    private void stopLoad() {
        // The list calls are skipped if the view was never built, but the progress dialog below is
        // still closed.
        if (xListView != null) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            // Stamps the list's last-refresh time with the current time formatted by
            // Utils.formatDate.
            String dat = Utils.formatDate(new Date().getTime());
            xListView.setRefreshTime(dat);
        }
        stopProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of contents, so position 1 maps to contents index 0, and
        // position 0 has no entry and is ignored.
        int p = position - 1;
        if (p < 0) {
            return;
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> entityMap = (Map<String, Object>) contents.get(position - 1).getEntity();
            LaunchUtil launchUtil = new LaunchUtil(mContext);
            String foodDetailUrl = "hexin://searchShopDetail";
            Bundle foodDetailBundle = new Bundle();
            // The entity map must hold an id, and its text becomes the shopId extra for the detail
            // link.
            foodDetailBundle.putString("shopId", entityMap.get("id").toString());
            launchUtil.launchBrowser("", foodDetailUrl, foodDetailBundle, false);
        }
    }

}
