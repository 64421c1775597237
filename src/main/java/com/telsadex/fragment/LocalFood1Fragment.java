/*
 * Shows a paged list of local restaurants for the chosen city, fetched from
 * UrlConstants.RESTAURANTLISTURL with the page and city keys. onCreateView starts a worker Thread
 * running runnable; its reply goes to handler, which decodes it with RestaurantDecode and either
 * builds a new LocalFoodAdapter for the first page or appends a later page. isInitData and curPage
 * move forward only after a non-empty page, and isLoading keeps onLoadMore from starting a second
 * fetch before the first reply arrives. A second handler, handler1, puts restaurantDataList back
 * into the adapter when it receives SWITCHDATA. A one-second TimerTask posts to Timerhandler,
 * which stops the list footer when nothing is loading. The lifecycle overrides only call through
 * to the superclass.
 */
package com.telsadex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.adapter.LocalFoodAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalFood1Fragment   extends Fragment implements
        AdapterView.OnItemClickListener ,XListView.IXListViewListener {

    /**
     * Holds the decoded first page; onItemClick and handler1 read rows from this list.
     */
    private List<Restaurant_Data> restaurantDataList;
    private LocalFoodAdapter localFoodAdapter;
    private XListView xListView;
    private String cityId;
    private String Latitude;
    private String Longitude;
    /**
     * PAGE_PARAMS is the request key under which runnable sends curPage.
     */
    private static final String PAGE_PARAMS = "p",ISLOCAL ="1";
    private SharedPreferences sp;
    private Dialog progressDialog;
    /**
     * SWITCHDATA is acted on only by handler1; the main handler treats it as a no-op.
     */
    private static final int INITDATA=1;
    private static final int SWITCHDATA=2;
    private static final int LOADMORE=3;
    /**
     * Stays true until a non-empty first page arrives and decides whether runnable tags its reply
     * INITDATA or LOADMORE.
     */
    private boolean isInitData = true;
    /**
     * 1-based page number sent as "p" and raised after each non-empty page, for example from 1 to
     * 2 once the first page has items.
     */
    private int curPage = 1;
    private String switchedCityId;
    /**
     * 1 while a load-more fetch is in flight and 0 otherwise; it blocks a second pull and tells
     * Timerhandler whether to stop the footer.
     */
    private int isLoading = 0;
    private WebTrendUtils wt = new WebTrendUtils();
    /**
     * Puts the city into the arguments so that onCreateView can read it for both a new and a
     * restored fragment.
     */
    public LocalFood1Fragment(String switchedCityId) {
        super();
        this.switchedCityId = switchedCityId;
        Bundle arguments = new Bundle();
        arguments.putString("switchedCityId", switchedCityId);
        setArguments(arguments);
    }

    /** The system restores the page through this one; onCreateView takes the city from the arguments. */
    public LocalFood1Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive onCreateOptionsMenu, which adds nothing beyond the superclass
        // here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments keep the city for a restored page too; a new view lists again from page 1.
        switchedCityId = getArguments().getString("switchedCityId");
        isInitData = true;
        curPage = 1;
        wt.Create(getActivity());
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在卖力加载中...");
        // Inflates against the container for layout parameters without attaching, because the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.activity_local_food, container,
                false);
        initViews(view);
        // The dialog is shown only when a fetch actually starts, so without a network the page
        // just shows the warning toast.
        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            new Thread(runnable).start();
            progressDialog.show();
        } else {
            Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void initViews(View view) {
        sp = getActivity().getSharedPreferences("location",
                getActivity().MODE_PRIVATE);
        cityId = sp.getString("cityid", "");
        Latitude = sp.getString("Latitude", "");
        Longitude = sp.getString("Longitude", "");
        xListView = (XListView)view.findViewById(R.id.mXListView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on a worker thread; each run reads curPage, switchedCityId and isInitData at that
     * moment, so one instance serves every page.
     */
    Runnable runnable=new Runnable(){

        @Override
        public void run() {
            DataDownload dataDownload=new DataDownload();
            String pageNum=((Integer)curPage).toString();
            dataDownload.addKey(PAGE_PARAMS, pageNum);
            dataDownload.addKey("c", switchedCityId);
            dataDownload.addKey("nt", "1");
            // Whatever initpost returns, including null, is passed on under "result"; handler
            // treats null as a data error.
            String result = dataDownload.initpost(UrlConstants.RESTAURANTLISTURL);
            Message msg = new Message();
            Bundle b = new Bundle();
            if (isInitData) {
                msg.what = INITDATA;
                b.putString("result", result);
            } else {
                msg.what = LOADMORE;
                b.putString("result", result);
            }
            msg.setData(b);
            handler.sendMessage(msg);
        }

    };


    /**
     * Bound to the looper of the thread that constructs the fragment, so decoding and adapter work
     * run there rather than on the worker.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen was left only closes the dialog.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            DecodeJson decodeJson=new DecodeJson(getActivity());
            String resutl =msg.getData().getString("result");
            // A null reply takes the final branch, which clears isLoading, ends the footer, shows
            // data_error and closes the dialog.
            if(resutl!=null){
                switch(msg.what){
                    case INITDATA:
                        isLoading = 0;
                        onLoad();
                        restaurantDataList = decodeJson.RestaurantDecode(resutl);
                        localFoodAdapter = new LocalFoodAdapter(getActivity(), restaurantDataList);
                        // An empty first page leaves isInitData true and curPage at 1, so the next
                        // pull asks for page 1 again as INITDATA.
                        if (restaurantDataList.size() > 0) {
                            xListView.setAdapter(localFoodAdapter);
                            curPage++;
                            isInitData = false;
                        } else {
                            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                        break;
                    case SWITCHDATA:
                        break;

                    // A later page is appended through loadMore; an empty one leaves curPage
                    // unchanged, so the next pull repeats the same page number.
                    case LOADMORE:
                        List<Restaurant_Data> reList = new ArrayList<Restaurant_Data>();
                        reList = decodeJson.RestaurantDecode(resutl);
                        isLoading = 0;
                        onLoad();
                        if (reList.size() > 0) {
                            Message message = new Message();
                            msg.what = SWITCHDATA;
                            handler1.sendMessage(message);
                            localFoodAdapter.loadMore(reList);
                            localFoodAdapter.notifyDataSetChanged();
                            curPage++;
                        } else {
                            Toast.makeText(getActivity(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }else{
                isLoading = 0;
                onLoad();
                Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }        }

    };

    /**
     * Handles only SWITCHDATA; any other code falls through to the default branch and does
     * nothing.
     */
    Handler handler1=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCHDATA:
                    // Checking the adapter first avoids touching restaurantDataList before the
                    // first page, since both are assigned together in handler.
                    if (localFoodAdapter != null && restaurantDataList.size() > 0) {
                        localFoodAdapter.setItemList(restaurantDataList);
                        localFoodAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    public void onRefresh() {

        // Pull-down refresh is disabled in initViews, so this only resets the list header and
        // footer.
        onLoad();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Without a network no fetch starts, but a timer is still scheduled below, so the footer
        // is stopped after one second.
        if (CheckNetConnect.isNetworkConnected(getActivity())) {
            if(isLoading==0) {
                new Thread(runnable).start();
                isLoading = 1;
            }else{
                Toast.makeText(getActivity(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
        // Each pull creates a new daemon Timer before the timeout task is scheduled.
        timer = new Timer(true);
        StartLockWindowTimer();
    }

    private void onLoad() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Row positions are shifted by one, with row 0 not backed by data, so row 1 reads
        // restaurantDataList index 0.
        wt.Send(getString(R.string.BDRMS), restaurantDataList.get(position - 1).getReName());
        Intent intent = new Intent(getActivity(),Detailspage.class);
        // DataIntent fills the detail intent from the selected restaurant before the plate and
        // type extras are added.
        intent=new DataIntent().RestaurantIntent(intent, restaurantDataList.get(position - 1));
        intent.putExtra("plateName", "本地人美食");
        intent.putExtra("TYPE", "本地人美食");
        startActivity(intent);
    }

    private Timer timer;
    private MyTimerTask mTimerTask;
    // 超时定时器
    public void StartLockWindowTimer() {
        // Cancels the previous pending task so only the newest timeout fires, 1000 ms after the
        // latest pull.
        if (timer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            timer.schedule(mTimerTask, 1000);
        }
    }

    /**
     * Runs on the timer thread, so it only posts a message and leaves any view change to
     * Timerhandler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            Timerhandler.sendMessage(message);
        }
    }

    /**
     * Stops the footer only when isLoading is 0; if a fetch is still running, handler ends the
     * loading when the reply arrives.
     */
    Handler Timerhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(isLoading==0) {
                onLoad();
            }
        }
    };

}
