/*
 * Shows a paged list of attractions for one city, asking the server for rows sorted by
 * "recommendGrade-desc". onCreateView shows a loading dialog, builds the list and starts runnable
 * on a new thread. runnable posts the page, sort, city and type, then hands the reply string to
 * handler, which fills the list on the first page or appends to the adapter on later pages.
 * curPage, isInitData and isLoading are shared by the worker thread and handler, and they decide
 * which page is requested and how the reply is used. Each pull-up runs onLoadMore, which starts
 * another download unless one is flagged as running, and arms a one-second timer that ends the
 * footer indicator when nothing is loading.
 */
package com.telsadex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.DataIntent;
import com.telsadex.adapter.FragmentLocalAttrAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地人 景点
 *
 */
public class LocalAttraction extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Root view inflated in onCreateView; initViews looks the list up inside it.
     */
    private View mLocalAttrView;
    private XListView xListView;
    /**
     * Set from every INIT_DATA reply and handed to the adapter; onItemClick reads tapped rows from
     * it, so it must be assigned before a row can be tapped.
     */
    List<Attraction_Data> attractionList;
    private FragmentLocalAttrAdapter localAttrAdapter;
    /**
     * Shown while the first page loads and dismissed by the offline branch of onCreateView, the
     * INIT_DATA branch, the failure branch and the detached branch of handler.
     */
    private Dialog progressDialog;

    /**
     * Message codes for handler: runnable picks INIT_DATA while isInitData is true and LOAD_MORE
     * afterwards.
     */
    private static final int INIT_DATA = 1;
    private static final int LOAD_MORE = 2;

    /**
     * Stays true until a first page with at least one row arrives, so an empty or failed first
     * reply makes the next pull-up ask for page 1 again as INIT_DATA.
     */
    private boolean isInitData = true;
    /**
     * Page number sent as "p", raised by one only after a non-empty reply. For example, page 1
     * returns rows so the next request sends 2; an empty page 2 leaves it at 2, so the next
     * pull-up retries page 2.
     */
    private int curPage = 1;

    /**
     * Replaced by a new Timer on each onLoadMore; StartLockWindowTimer only schedules when it is
     * non-null.
     */
    private Timer timer;
    private MyTimerTask mTimerTask;
    /**
     * 0 means no pull-up request is running and 1 means one is. onLoadMore sets 1 after starting a
     * thread, and every reply branch of handler that sees an activity resets it to 0; the first
     * load from onCreateView never sets it.
     */
    private int isLoading = 0;
    /**
     * Handed to the adapter together with the rows.
     */
    private View.OnClickListener clickListener = this;

    private WebTrendUtils wt = new WebTrendUtils();
    private String switchedCityId = null;

    /**
     * Keeps the city in the argument Bundle as well as in the field, so onCreateView can read it
     * back after the system recreates the fragment.
     */
    public LocalAttraction(String switchedCityId) {
        this.switchedCityId = switchedCityId;
        Bundle arguments = new Bundle();
        arguments.putString("switchedCityId", switchedCityId);
        setArguments(arguments);
    }

    /** The system restores the page through this one; onCreateView takes the city from the arguments. */
    public LocalAttraction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments keep the city for a restored page too; a new view lists again from page 1.
        switchedCityId = getArguments().getString("switchedCityId");
        isInitData = true;
        curPage = 1;

        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在卖力加载中...");
        progressDialog.show();

        // Inflated with a null root, so the layout's own root layout parameters are not applied at
        // this point.
        mLocalAttrView = inflater.inflate(R.layout.fragment_local_attraction, null);
        initViews();
        wt.Create(getActivity());
        // The download starts only when there is a network; otherwise the dialog closes at once
        // and the list stays empty until a pull-up.
        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            new Thread(runnable).start();
        } else {
            Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
        return mLocalAttrView;
    }

    /**
     * Pull-up loading is enabled and pull-down refresh is disabled, so onLoadMore is the only
     * listener callback here that fetches data.
     */
    private void initViews() {
        xListView = (XListView) mLocalAttrView.findViewById(R.id.mXListView);
        xListView.setDivider(getActivity().getResources().getDrawable(R.drawable.split_line));
        xListView.setHeaderDividersEnabled(false);
        xListView.setFooterDividersEnabled(false);
        xListView.setDividerHeight(3);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        @SuppressWarnings("unused")
        int pos = (Integer) v.getTag();
    }

    /**
     * Ends both the footer and header indicators and sets the shown refresh time; called from
     * every handler reply branch that sees an activity, and from the timer when idle.
     */
    private void onLoad() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有头部视图，位置需减一
        wt.Send(getString(R.string.BDRJD), attractionList.get(position - 1).getName());
        // DataIntent fills the intent from the tapped attraction, and its return value replaces
        // the local intent before the extras below are added.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent = new DataIntent().AttactionBDIntent(intent, attractionList.get(position - 1));
        intent.putExtra("plateName", "本地人");
        intent.putExtra("resume", attractionList.get(position - 1).getIntroduction());
        startActivity(intent);
    }

    /**
     * 执行数据请求的子线程
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Http请求
            DataDownload dataDownload = new DataDownload();
            // curPage is read when the request is made, so the page asked for is whatever the last
            // non-empty reply left.
            String pageNum = Integer.valueOf(curPage).toString();
            dataDownload.addKey("p", pageNum);// 当前请求第几页
            dataDownload.addKey("s", "recommendGrade-desc");// 按推荐星级排序
            dataDownload.addKey("c", switchedCityId);// 根据不同的城市
            dataDownload.addKey("nt", "2");// 新建类型为本地人
            // Blocks this worker thread until the POST returns; handler treats a null result as a
            // failed download.
            String result = dataDownload.initpost(UrlConstants.ATTRACTIONURL);

            Message msg = new Message();
            // isInitData is read after the download finishes, so the message type reflects its
            // value at that moment.
            if (isInitData) {
                // 是初次初始化数据时
                msg.what = INIT_DATA;
            } else {
                // 加载更多
                msg.what = LOAD_MORE;
            }

            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            msg.setData(bundle);
            // Passes the reply to handler so that decoding and view updates run on its looper
            // thread, not on this worker.
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            DecodeJson decodeJson = new DecodeJson(getActivity());
            String result = msg.getData().getString("result");
            // A reply can arrive after the fragment is detached; then nothing is decoded and only
            // the dialog is closed.
            if (getActivity() != null) {
                if (result != null) {
                    switch (msg.what) {
                        case INIT_DATA:
                            // 初始化数据
                            isLoading = 0;
                            onLoad();
                            attractionList = decodeJson.ViewDecode(result);
                            // The adapter is built even for an empty list but is attached only
                            // when the list has rows.
                            localAttrAdapter = new FragmentLocalAttrAdapter(getActivity(), attractionList,
                                    clickListener);
                            if (attractionList.size() > 0) {
                                xListView.setAdapter(localAttrAdapter);

                                // 网络请求的页码+1
                                curPage++;

                                isInitData = false;
                            } else {
                                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                            break;
                        case LOAD_MORE:
                            // 加载更多
                            List<Attraction_Data> loadMoreList = new ArrayList<Attraction_Data>();
                            loadMoreList = decodeJson.ViewDecode(result);

                            isLoading = 0;
                            onLoad();

                            if (loadMoreList.size() > 0) {
                                // Needs localAttrAdapter from an earlier INIT_DATA reply;
                                // isInitData turns false only in the same branch that attaches it.
                                localAttrAdapter.loadMore(loadMoreList);
                                localAttrAdapter.notifyDataSetChanged();

                                // 网络请求的页码加一
                                curPage++;
                            } else {
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    // curPage and isInitData stay as they were, so the next pull-up repeats the
                    // same request.
                    isLoading = 0;
                    // 下载失败，结束加载状态
                    onLoad();
                    /* 吐丝提示错误信息 */
                    Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            } else
            {
                Log.v("getActivity()", "为null");
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Only stops the indicators; no data is reloaded.
        onLoad();
    }

    @Override
    public void onLoadMore() {

        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            // At most one pull-up download runs at a time; a second pull-up while isLoading is 1
            // only shows a toast.
            if (isLoading == 0) {
                new Thread(runnable).start();// 开新线程来执行
                isLoading = 1;
            } else {
                Toast.makeText(getActivity(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
            }

        } else {
            // 没有网络
            Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }

        // A new daemon Timer on every pull-up, whatever the branch above. One second later its
        // task stops the indicators if no load is flagged, for example when offline.
        timer = new Timer(true);
        StartLockWindowTimer();
    }

    Handler Timerhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A request still flagged as running leaves the indicators for handler to stop when
            // its reply arrives.
            if (isLoading == 0) {
                onLoad();
            }
        }
    };

    /**
     * Cancels the previously scheduled task, even one on an older Timer, then schedules a new one
     * 1000 ms ahead, so only the latest scheduled task fires.
     */
    public void StartLockWindowTimer() {

        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            timer.schedule(mTimerTask, 1000);
        }

    }

    /**
     * Runs on the timer's thread, so it only posts a message; Timerhandler does the view work on
     * its looper.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            Timerhandler.sendMessage(message);
        }
    }

}
