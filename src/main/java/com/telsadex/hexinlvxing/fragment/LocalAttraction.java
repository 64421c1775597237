/*
 * Shows a paged list of entries for one city, fetched through WtgAction.getViewList. It opens
 * DetailActivity for a tapped entry and reports the tap through WebTrendUtils. The constructor
 * fixes the context, city id and adapter, and onCreateView reads the stored location and wires up
 * the list. Each refresh or load-more then goes through requestData, whose success callback
 * updates curPage and the adapter. Pull gestures stay disabled until the first request succeeds.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.WtgAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.entity.ViewListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.adapter.fragment.FragmentLocalAttrAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint check that a fragment needs a public no-argument constructor, since the only
 * constructor here takes a context and a city id.
 */
@SuppressLint("ValidFragment")
public class LocalAttraction extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private Context localContext;
    /**
     * Next page to request: a refresh resets it to 1 and then sets it to 2 on success, and each
     * successful load-more adds one.
     */
    private int curPage = 1;
    private WtgAction wtgAction;
    private View mLocalAttrView;
    private XListView xListView;
    private int pageSize = 5;
    private String longitude;
    private String latitude;
    private static final int viewListType = 2;
    private WebTrendUtils webTrendTracker = new WebTrendUtils();

    //设置城市
    public String switchedCityId;

    List<ViewEntity> contents = new ArrayList<ViewEntity>();
    /**
     * Passed unchanged as the sort argument of every getViewList call, together with pageSize and
     * viewListType.
     */
    private String sort = "createTime-desc";
    private FragmentLocalAttrAdapter localAttrAdapter;


    public LocalAttraction(Context mContext, String switchedCityId) {
        this.localContext = mContext;
        this.switchedCityId = switchedCityId;
        wtgAction = WtgAction.getInstance();
        localAttrAdapter = new FragmentLocalAttrAdapter(localContext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化统计
        webTrendTracker.Create(getActivity());
        // No parent is given, so the layout is inflated without container layout params.
        mLocalAttrView = inflater.inflate(R.layout.fragment_local_attraction, null);
        initViews();
        // Starts the list's own refresh right after setup; pull gestures are still disabled at
        // this point.
        xListView.onLvRefresh();
        return mLocalAttrView;
    }

    private void initViews() {

        // The stored location is read each time the view is created and sent with every request.
        latitude = UserPreference.getSettingString(getActivity(), UserPreference.loc_Latitude);
        longitude = UserPreference.getSettingString(getActivity(), UserPreference.loc_Longitude);

        xListView = (XListView) mLocalAttrView.findViewById(R.id.mXListView);

        // Both pull directions start off and are turned on only in requestData's success callback.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setAdapter(localAttrAdapter);
    }

    /**
     * 获取数据
     *
     * @param isLoadMore  为true是加载更多
     * @param mustRefresh 是否强制刷新
     */
    private void requestData(final boolean isLoadMore, boolean mustRefresh) {
        // Both callers pass mustRefresh as true; curPage is read when the call is made, so a
        // refresh asks for page 1 and the first load-more after it for page 2.
        wtgAction.getViewList(localContext, curPage, pageSize, sort, switchedCityId, latitude, longitude, viewListType, mustRefresh, new AsyncHandler() {
            @Override
            public void onSuccess(Object obj) {
                ViewListEntity viewList = (ViewListEntity) obj;

                // The response's content list replaces the contents field; a null list takes the
                // no-data branch below.
                contents = viewList.getContent();
                if (contents != null) {
                    if (isLoadMore) {
                        curPage++;
                    } else {
                        // On a refresh the adapter's list is emptied before setData, and curPage
                        // becomes 2 so the next load-more asks for page 2.
                        localAttrAdapter.dataList.clear();
                        curPage = 2;
                    }
                    localAttrAdapter.setData(contents);
                    localAttrAdapter.notifyDataSetChanged();

                    // A last page still shows its data, then tells the user there is nothing more.
                    if (viewList.getLast()) {
                        // localContext resources are used here, so this path does not check
                        // isAdded as onFailure does.
                        BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_mor_data));
                    }
                } else {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), localContext.getResources().getString(R.string.no_data));
                }
                // The first success is what turns pull-to-refresh and pull-to-load on.
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
                stopLoad();
            }

            @Override
            public void onFailure(int statusCode, String error_dat) {
                if (LocalAttraction.this.isAdded()) {
                    BaseToast.makeShortToast(TraverApplication.getInstance(), getResources().getString(R.string.check_user_network));
                }
                stopLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        requestData(false, true);
    }

    @Override
    public void onLoadMore() {
        requestData(true, true);
    }

    //停止刷新或加载
    private void stopLoad() {
        // Unlike the collection fragments, there is no null check, so xListView must have been set
        // by initViews before any response arrives.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        String dat = Utils.formatDate(new Date().getTime());
        xListView.setRefreshTime(dat);
    }

    /**
     * 跳转详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // header and footer rows have no data entry
        if (position < 1 || position > localAttrAdapter.dataList.size()) {
            return;
        }
        // Entries are read from the adapter's own dataList, not from contents, which holds only
        // the last page received.
        ViewEntity viewEntity = localAttrAdapter.dataList.get(position - 1);
        DetailEntity detaiEntity = new DetailEntity(viewEntity.getId(), viewEntity.getLat(), viewEntity.getLon(), viewEntity.getName(),
                viewEntity.getImageList(), viewEntity.getShareUrl4BD(), viewEntity.getGrade(), viewEntity.getGradeMap(), viewEntity.getResume(),
                viewEntity.getViewImage(), getResources().getString(R.string.attraction), "view");

        webTrendTracker.Send(getResources().getString(R.string.spots), viewEntity.getName());
        DetailActivity.actionStartActivity(localContext, detaiEntity);
        // Sets the transition for the activity just started, so it must run after
        // actionStartActivity.
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }


}
