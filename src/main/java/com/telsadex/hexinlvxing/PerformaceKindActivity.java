/*
 * Shows a paged list of performances for one city in an XListView, fetching each page on a
 * background thread and handing the reply to mhandler on the main thread. The first page that
 * returns items builds the adapter; later pages are appended through loadMore, and curPage
 * advances only when a page returns items. isLoading stops a second fetch from starting while one
 * is running. After each load-more request, a one-second timer ends the list's loading indicator
 * if no fetch is running. Tapping a row opens DetailActivity with that performance.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.adapter.PerformaceKindAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PerformaceKindActivity extends Activity implements XListView.IXListViewListener{
    String title;
    private TextView ibt_title;
    private RelativeLayout ibt_rlayout;
    private ActionBar actionBar;
    private XListView xListView;
    private PerformaceKindAdapter adapter;
    private Dialog progressDialog;
    private DecodeJson dJson;
    private ArrayList<Performace_Data> performaceDataList;
    /**
     * Message codes sent from runnable to mhandler; isInitData chooses INIT_DATA until the first
     * non-empty page, then LOAD_MORE.
     */
    private static final int INIT_DATA=1,LOAD_MORE=2,LOAD_FAILED=3;
    private boolean isInitData=true;
    /**
     * isLoading is 1 while a fetch thread runs and 0 otherwise; curPage is the next page number to
     * request and starts at 1.
     */
    private int isLoading=0,curPage=1;
    private Timer timer;
	private MyTimerTask mTimerTask;
    private String switchedCityId;
    private WebTrendUtils wt=new WebTrendUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performancekind);
		wt.Create(PerformaceKindActivity.this);
		// Shown before the first fetch; mhandler dismisses it in every branch, and it is dismissed
		// at once when offline.
		progressDialog = new Dialog(PerformaceKindActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();

		initXListView();
		// 获取上一界面传递过来的值

		Intent intent = getIntent();
        // Without extras, title and switchedCityId both stay null; title is shown later, when the
        // options menu is created.
        final Bundle bundle = intent.getExtras();
	    if (bundle!=null) {
         title =bundle.getString("title");
         switchedCityId=bundle.getString("switchedCityId");
        }
		dJson=new DecodeJson(getApplicationContext());
        if (CheckNetConnect.isNetworkConnected(this)) {
        	// Set before the thread starts, so onLoadMore cannot start a second fetch while the
        	// first page loads.
        	isLoading=1;
        	new Thread(runnable).start();
        }else{
        	progressDialog.dismiss();
        	Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
		xListView.setOnItemClickListener(new ItemClickListener());
	}

    private void initXListView() {
		xListView=(XListView)findViewById(R.id.mXListView);
	    xListView.setDivider(this.getBaseContext().getResources().getDrawable(R.drawable.split_line));
	    xListView.setHeaderDividersEnabled(false);
	    xListView.setFooterDividersEnabled(false);
	    xListView.setDividerHeight(3);   
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

    }
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one ahead of performaceDataList, so row 1 maps to element 0.
			wt.Send(getString(R.string.BDRTJYC),performaceDataList.get(position-1).getName());
			Intent intent = new Intent();
            Bundle bundle = new Bundle();
			intent.setClass(PerformaceKindActivity.this,
					DetailActivity.class);
            // The intent returned by PerformaceIntent is used from here on, and the extras below
            // are added to it.
            intent = new DataIntent().PerformaceIntent(intent,performaceDataList.get(position-1));
		     intent.putExtra("image",performaceDataList.get(position-1).getImage());
		     intent.putExtra("plateName","本地人带你看演出");
		     intent.putExtra("resume", performaceDataList.get(position-1).getIntro());
		     intent.putExtras(bundle);
			startActivity(intent);
		}
		
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom title bar is built here, after onCreate has read title, so initListeners can
		// show it.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * 初始化标题栏控件
	 */
	public void initViews() {
		ibt_rlayout = (RelativeLayout)actionBar.getCustomView().findViewById(R.id.blayout);
		ibt_title = (TextView)actionBar.getCustomView().findViewById(R.id.ibt_title);
	}
	/**
	 * 监听事件
	 */
	private void initListeners() {
		ibt_title.setText(title);
		ibt_rlayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PerformaceKindActivity.this.finish();
			}
		});
	}
	
	/**
	 * Reads curPage and isInitData each time it runs, so one Runnable serves the first page and
	 * every later one; the city id is sent as c, with nt fixed at 2.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			 DataDownload dataDownload = new DataDownload();
			 String pageNum = Integer.valueOf(curPage).toString();
			 dataDownload.addKey("p", pageNum);
			 dataDownload.addKey("c", switchedCityId);
			 dataDownload.addKey("nt", "2");
			 String result = dataDownload.initpost(UrlConstants.SHOWLISTURL);
			 Message msg = new Message();
			 Bundle data = new Bundle();
			 data.putString("value", result);
			 if(result!=null){
				 if (isInitData) {
					msg.what = INIT_DATA;
				}else{
					msg.what = LOAD_MORE;
				}
				 
			 }else{
				 msg.what = LOAD_FAILED;
			 }
			 msg.setData(data);
			 mhandler.sendMessage(msg); 
			 
		}
	};
	
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();//获取从子线程发送过来的数据
			String result = data.getString("value");//服务端返回的json数据
			// A null reply skips the switch, clears the loading state and shows a data_error
			// toast.
			if (result != null) {
				switch (msg.what) {
				case INIT_DATA:
					performaceDataList=dJson.PerformaceDecode(result);
					isLoading=0;
					onLoad();
					adapter = new PerformaceKindAdapter(getApplicationContext(), performaceDataList);
					// An empty first page leaves isInitData true and curPage at 1, so the next
					// pull retries page 1 as INIT_DATA.
					if (performaceDataList.size()>0) {
						xListView.setAdapter(adapter);	
						curPage++;
						isInitData = false;
					}else{
						 Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case LOAD_MORE:
					List<Performace_Data> newList=new ArrayList<Performace_Data>();
					newList=dJson.PerformaceDecode(result);
					isLoading=0;
					onLoad();
					// curPage advances only when items arrive; for example, after pages 1 and 2
					// load it is 3, and an empty page 3 keeps it at 3.
					if (newList.size()>0) {
						adapter.loadMore(newList);
						adapter.notifyDataSetChanged();
						curPage++;
					}else{
						 Toast.makeText(PerformaceKindActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					}							
					break;
				case LOAD_FAILED:
					Toast.makeText(getApplicationContext(), "下载失败，请检查您的网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				progressDialog.dismiss();
			}else{
				progressDialog.dismiss();
				isLoading=0;
				onLoad();
				Toast.makeText(getApplicationContext(),
						R.string.data_error, Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Receives the timer's message and calls onLoad only when no fetch is running, ending the
	 * pull-up indicator.
	 */
	Handler Timerhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			  if (isLoading==0) {
				onLoad();
			}
		}
		
	};
	/**
	 * Stops both the load-more and refresh states of the XListView and sets the refresh label to
	 * 刚刚.
	 */
	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Pull-to-refresh is turned off in initXListView, so this only clears the indicators.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (CheckNetConnect.isNetworkConnected(this)) {
			if (isLoading==0) {
				new Thread(runnable).start();
		    	isLoading=1;	
			}else{
				Toast.makeText(getApplicationContext(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
			}
				
		}else{
			Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}
		// Timer(true) runs its thread as a daemon; the timer is created on first use and reused
		// afterwards.
		if (timer == null) {
			timer = new Timer(true);
		}
		StartLockWindowTimer();
	}

	/**
	 * Cancels any pending task before scheduling a new one, so only the latest request's
	 * one-second check runs.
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
	 * Cancelling the timer discards its pending tasks, so no new timer task runs after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();			
			message.what = 0;
			Timerhandler.sendMessage(message);
		}
	}
}
