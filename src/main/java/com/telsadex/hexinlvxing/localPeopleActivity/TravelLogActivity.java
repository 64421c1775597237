/*
 * Shows a paginated list of travel notes for the current city, loading pages through
 * TravelNotesAction into FragmentTravelLogAdapter inside an XListView with pull-to-refresh and
 * load-more. Refresh and the error-view retry reset curPage to 1 and replace the adapter's rows,
 * while load-more appends the next page. Only onSuccess advances curPage, so a failed request
 * leaves the next page number unchanged. Tapping a row opens the note in DetailWebViewActivity and
 * raises its view count, both on screen and through a server call.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.action.TravelNotesAction;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.entity.TravelNotesListEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.FragmentTravelLogAdapter;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelLogActivity extends BaseFragmentActivity implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView xListView;

    /**
     * Owns the displayed rows: requestData clears it on refresh and appends each page through
     * setDataList.
     */
    private FragmentTravelLogAdapter log_Adapter;

    private LinearLayout error_msg_layout;

    // 城市ID
    private String switchedCityId;

    // 数据请求参数
    private int curPage = 1;
    private int pageSize = 5;
    private List<TravelNoteEntity> travelNoteList = new ArrayList<TravelNoteEntity>();

    // 总体对象
    TravelNotesListEntity travelNotesListEntity;

    // 旅记相关数据请求
    private TravelNotesAction travelNotesAction;

    private WebTrendUtils wt = new WebTrendUtils();

    private int nt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wt.Create(this);
        switchedCityId = UserPreference.getSettingString(this, UserPreference.switchedCityId);
        // An empty saved city falls back to the located city.
        if (switchedCityId.equals(""))
            switchedCityId = UserPreference.getSettingString(this, UserPreference.loc_cityId);
        addContentView(R.layout.fragment_travel_log, 1,
                getResources().getString(R.string.travel_notes));

        initViews();
        nt = getIntent().getIntExtra("nt", 0);
        log_Adapter = new FragmentTravelLogAdapter(this);

        xListView.setAdapter(log_Adapter);

        // Both callbacks of requestData dismiss this dialog, however the first load ends.
        startProgressDialog();
        xListView.onLvRefresh();

    }

    @Override
    public void backButton() {
        super.backButton();
        this.finish();
    }

    /**
     * 请求数据
     */
    private void requestData(final boolean isLoadMore, boolean mustRefresh) {

        // isLoadMore decides whether the response page is appended or replaces the list. curPage
        // is sent as it stands and is advanced only in onSuccess.
        travelNotesAction = TravelNotesAction.getInstance();

        Log.d("ntntnt",nt+"");
        travelNotesAction.getTravelNotesList(this, curPage, pageSize, null, switchedCityId,  nt, mustRefresh,
                new AsyncHandler() {

                    @Override
                    public void onSuccess(Object obj) {

                        error_msg_layout.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);

                        travelNotesListEntity = (TravelNotesListEntity) obj;

                        travelNoteList = travelNotesListEntity.getContent();

                        // A null content list leaves the adapter untouched and shows the no-data
                        // toast. An empty list still passes this check.
                        if (travelNoteList != null) {

                            // Example: a refresh requests page 1 and sets curPage to 2, then the
                            // next load-more requests page 2 and moves curPage to 3.
                            if (isLoadMore) {
                                curPage++;
                            } else {
                                // Clearing before the append-only setDataList is what makes a
                                // refresh replace the rows instead of adding to them.
                                log_Adapter.getDataList().clear();
                                curPage = 2;
                            }

                            log_Adapter.setXListView(xListView);
                            log_Adapter.setDataList(travelNoteList);
                            log_Adapter.notifyDataSetChanged();

                            // The end-of-data toast needs both an empty page and the last-page
                            // flag.
                            if (travelNoteList.size() == 0 && travelNotesListEntity.isLast()) {
                                BaseToast.makeShortToast(TraverApplication.getInstance(),
                                        getResources().getString(R.string.no_mor_data));
                            }

                        } else {
                            BaseToast.makeShortToast(TraverApplication.getInstance(),
                                    getResources().getString(R.string.no_data));
                        }

                        // Pulling is enabled only after a success. initViews turns it off, so
                        // before the first success the error view is the only way to retry.
                        xListView.setPullLoadEnable(true);

                        stopLoad();
                        stopProgressDialog();
                        xListView.setPullRefreshEnable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {

                        BaseToast.makeShortToast(TraverApplication.getInstance(),
                                getResources().getString(R.string.check_user_network));
                        stopProgressDialog();
                        stopLoad();

                        // INVISIBLE keeps the list's space in the layout while the error view is
                        // showing.
                        error_msg_layout.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.INVISIBLE);

                    }
                });
    }

    private void initViews() {

        error_msg_layout = (LinearLayout) findViewById(R.id.error_msg_layout);
        error_msg_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                error_msg_layout.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                startProgressDialog();

                // Retrying from the error view always reloads from page 1 without
                // load-more, forcing a refresh.
                curPage = 1;
                requestData(false, true);
                xListView.onLvRefresh2();

            }
        });

        xListView = (XListView) findViewById(R.id.mXListView);
        xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both pull gestures stay off until the first successful load.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        xListView.setOnItemClickListener(this);

        xListView.setXListViewListener(this);

    }

    /**
     * Ends both refresh and load-more, because the same callbacks serve both, and stamps the
     * current time as the last refresh time.
     */
    private void stopLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        String dat = Utils.formatDate(new Date().getTime());
        xListView.setRefreshTime(dat);
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        requestData(false, true);
    }

    @Override
    public void onLoadMore() {
        // curPage is not reset here, so the page number left by the previous success is requested.
        requestData(true, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until a first response has arrived successfully.
        if (travelNotesListEntity != null) {
            // Position 0 is the list header, so the data index is position minus one, and a tap on
            // the header does nothing.
            int p = position - 1;
            if (p >= 0) {
                TravelNoteEntity noteEntity = log_Adapter.getDataList().get(p);
                wt.Send(getResources().getString(R.string.travel_notes), noteEntity.getName());
                DetailWebViewActivity.actionStartActivity(this.getApplicationContext(), noteEntity.getId(),
                        noteEntity.getName(), noteEntity.getShareUrl(), "journey", noteEntity.getTitleImage(), "本地人游记",
                        noteEntity.getIntro(), 2);
                // The count is raised on the object the parent returns for this position.
                // updateItemData then finds the adapter row by id and redraws only its count text.
                TravelNoteEntity travelNote_Data = (TravelNoteEntity) parent.getItemAtPosition(position);
                int count = travelNote_Data.getCount();
                travelNote_Data.setCount(++count);
                log_Adapter.updateItemData(travelNote_Data);
                // Both callbacks are empty, so the raised local count stays whatever the server
                // answers.
                travelNotesAction.addCount(this.getApplicationContext(), noteEntity.getId(), true,
                        new AsyncHandler() {

                            @Override
                            public void onSuccess(Object obj) {

                            }

                            @Override
                            public void onFailure(int statusCode, String errMsg) {

                            }
                        });
            }
        }
    }

}
