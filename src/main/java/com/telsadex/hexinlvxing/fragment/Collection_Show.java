/*
 * Lists the signed-in user's saved entries fetched through UserAction.CollectList with the value
 * 3, and offers a swipe menu that removes an entry through DeleteCollect. Tapping an entry opens
 * DetailActivity with a DetailEntity built from the entry's map. The context, UserAction, adapter
 * and user id are set either in the Context constructor or, if mContext is still null, in
 * onCreateView before initViews runs. initViews wires the list to the shared contents list and
 * starts the first load. getListData and deleteCollection then change contents in their callbacks
 * and tell the adapter afterwards.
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
import com.telsadex.hexinlvxing.base.DetailActivity;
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

public class Collection_Show extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshSwipeMenuListView.IXListViewListener {

    private boolean isSave = true;
    private Context mContext;
    private View mCollection_Attractions;
    private UserAction userAction;
    /**
     * Backing list the adapter is built over; every load and delete changes this same list.
     */
    private List<CollectionEntity> contents = new ArrayList<CollectionEntity>();
    private PullToRefreshSwipeMenuListView xListView;
    private CollectionAttractionAdapter localAttrAdapter;
    private String userId = "";
    /**
     * Shown in place of the list when a load fails; tapping it hides itself and reloads with type
     * 1.
     */
    private LinearLayout error_msg_layout;//网络错误展示

    /**
     * userId is read once, at construction or on first view creation, and is not refreshed later.
     */
    public Collection_Show() {
    }

    public Collection_Show(Context context) {
        mContext = context;
        userAction = UserAction.getInstance();
        localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
        userId = UserPreference.getEncrpSettingString(context, UserPreference.user_id);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null mContext means the no-argument constructor was used, so the same setup as the
        // Context constructor is done here, before initViews needs the adapter and user id.
        if (mContext == null) {
            mContext = getActivity();
            userAction = UserAction.getInstance();
            localAttrAdapter = new CollectionAttractionAdapter(mContext, contents);
            userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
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
        xListView = (PullToRefreshSwipeMenuListView) mCollection_Attractions.findViewById(R.id.fragment_collection_list);
        // Pull-to-load stays off in this fragment, so loads normally arrive as type 1 full
        // reloads.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        //列表显示
        xListView.setAdapter(localAttrAdapter);
        // Builds one red item, 90 dp wide converted to pixels, offered when a row is swiped.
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
                // The menu has a single item, so index is not checked, and position is passed
                // straight through as the contents index.
                deleteCollection(position);

            }
        });

        xListView.setMenuCreator(creator);
        //进入第一次开始加载数据
        startProgressDialog();
        // The first load uses type 1, so it replaces whatever contents held.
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
     * @param type type   1刷新    2加载更多
     */
    private void getListData(final int type) {
        // Type 1 clears contents before adding the result, and any other type appends; the literal
        // 3 is passed to CollectList as given.
        userAction.CollectList(mContext, userId, 3, true, true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                error_msg_layout.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                // A null or empty-string result counts as no data and skips the cast to a list.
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
                    // Only the clear is guarded by the if; notifyDataSetChanged on the next line
                    // runs in every no-data case, with no toast, unlike Collection_Shop.
                    if (contents != null)
                        contents.clear();
                    localAttrAdapter.notifyDataSetChanged();
                }
                // Runs after both branches, so the pull animation and progress dialog end whether
                // or not data came back.
                stopLoad();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (Collection_Show.this.isAdded()) {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
                }
                stopLoad();
                // INVISIBLE keeps the list's space while the error view is shown over it.
                error_msg_layout.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    //停止刷新或加载
    private void stopLoad() {
        // The list calls are skipped when the view does not exist, but the progress dialog is
        // still closed below.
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

    //取消收藏
    private void deleteCollection(final int position) {
        startProgressDialog();
        // The id, type and plate name come from the entry at position, and on success the entry at
        // that same index is removed from contents.
        userAction.DeleteCollect(mContext, userId, contents.get(position).gettId(), contents.get(position).getType(), contents.get(position).getPlateName(), true, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                //更新界面
                contents.remove(position);
                localAttrAdapter.notifyDataSetChanged();
                // getResources throws IllegalStateException when the fragment is detached, so the
                // toast is shown only while it is added; the list update above runs regardless.
                if (Collection_Show.this.isAdded()) {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_collection_delecte_t));
                }
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (Collection_Show.this.isAdded()) {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_collection_delecte_f));
                }
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of contents, so position 1 maps to contents index 0, and
        // position 0 is ignored.
        int p = position - 1;
        if (p < 0) {
            return;
        } else {
            DetailEntity detaiEntity = new DetailEntity();
            @SuppressWarnings("unchecked")
            Map<String, Object> entityMap = (Map<String, Object>) contents.get(position - 1).getEntity();
            detaiEntity.setName(contents.get(position - 1).getName());
            // The map must contain id, since its toString is called without a null check; the
            // fields after it are copied only when present.
            detaiEntity.setId((entityMap.get("id")).toString());
            if (entityMap.get("imageList") != null) {
                detaiEntity.setImageList((entityMap.get("imageList")).toString());
            }
            if (entityMap.get("shareUrl") != null) {
                detaiEntity.setShareUrl((entityMap.get("shareUrl")).toString());
            }
            if (entityMap.get("intro") != null) {
                detaiEntity.setResume((entityMap.get("intro")).toString());
            }
            if (entityMap.get("grade") != null) {
                // The grade's text is parsed as a float, so a value such as 4.5 or "4.5" both give
                // 4.5f.
                detaiEntity.setGrade(Float.valueOf(entityMap.get("grade").toString()));
            }
            //收藏用到字段
            Map<Integer, Long> gradeMap = new LinkedHashMap<Integer, Long>();
            if (entityMap.get("gradeMap") != null) {
                // The text form of the map is parsed by hand: "{0=1.0, 1=2.0, 2=0.0, 3=4.0, 4=7.0,
                // 5=12.0}" loses its braces and spaces, is split on commas into six "key=count"
                // pairs, and each pair is split on "=".
                String value = entityMap.get("gradeMap").toString();
                value = value.replace("{", "");
                value = value.replace("}", "");
                value = value.replace(" ", "");
                String value1[] = value.split(",");
                // The loop reads exactly indices 0 to 5, so the text must hold at least six pairs;
                // any pairs beyond the sixth are ignored.
                for (int i = 0; i <= 5; i++) {
                    String val[] = value1[i].split("=");
                    // The count arrives as a double's text, e.g. "12.0" gives 12. A key that is
                    // not an integer throws NumberFormatException.
                    gradeMap.put(Integer.valueOf(val[0]), Math.round(Double.parseDouble(val[1])));
                }
            }
            detaiEntity.setGradeMap(gradeMap);
            if (entityMap.get("titleImage") != null) {
                detaiEntity.setViewImage((entityMap.get("titleImage")).toString());
            }
            if (entityMap.get("lat") != null) {
                detaiEntity.setTargetLa((entityMap.get("lat")).toString());
            }
            if (entityMap.get("lon") != null) {
                detaiEntity.setTargetLo((entityMap.get("lon")).toString());
            }
            // The type name is fixed to "perform" for every entry opened from this list.
            detaiEntity.setTypeName("perform");
            //平台
            detaiEntity.setPlateName(contents.get(position - 1).getPlateName());
            // getActivity() is used here as the launching context.
            DetailActivity.actionStartActivity(getActivity(), detaiEntity);
        }
    }

}
