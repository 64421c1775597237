/*
 * Shows a paged list of attractions for the city id passed as "switchedCityId". Each page is
 * fetched on a new thread, and the raw reply goes to mhandler on the main thread. mhandler checks
 * the reply's state, builds the adapter from the first page that has items and appends later
 * pages, then advances curPage. curPage, isInitData and isLoading are shared between the worker
 * and main threads and decide which page is requested and whether a new request may start. After
 * each load-more gesture, a one-second timer calls onLoad again if no request is running, closing
 * the footer spinner.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.DataIntent;
import com.telsadex.adapter.FragmentLocalAttrAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GridViewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private View.OnClickListener clickListener;
	private XListView xListView;
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private String title;
	private String Latitude;
    private Dialog progressDialog;
    /**
     * INIT_DATA tags replies that should build the list, LOADMORE tags replies that should be
     * appended, and LOAD_FAILED tags a null result.
     */
    private final static int INIT_DATA = 1;
    private final static int LOADMORE = 2;
    private static final int LOAD_FAILED = 3;
    /**
     * Stays true until a first page with at least one item arrives, so an empty or failed first
     * reply makes the next request post INIT_DATA again.
     */
    private boolean isInitData = true;
    private DecodeJson dJson;
    private SharedPreferences sp;
    /**
     * cityId is read from preferences, but requests send switchedCityId, which stays null when the
     * intent carries no extras.
     */
    private String cityId,switchedCityId;
    private FragmentLocalAttrAdapter localAttrAdapter;
    List<Attraction_Data> attractionList;
    private Timer timer;
    private MyTimerTask mTimerTask;
    /**
     * isLoading is 0 when idle and 1 while a page request is running. It keeps a second
     * request from starting until mhandler resets it.
     */
    private int isLoading = 0;
    /**
     * Sent as "p". It starts at 1 and rises only when a reply yields items, so after one non-empty
     * page the next request sends p=2, and after an empty page the same page is requested again.
     */
    private int curPage = 1;
    private WebTrendUtils wt = new WebTrendUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
    	wt.Create(this);
    	// The dialog opens before the first request, and mhandler dismisses it for each reply it
    	// handles.
    	progressDialog = new Dialog(this,R.style.progress_dialog);   
    	progressDialog.setContentView(R.layout.dialog);   
    	progressDialog.setCancelable(true);   
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
    	TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);   
    	msg.setText("正在卖力加载中...");
    	progressDialog.show();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
        	title = bundle.getString("title");
        	switchedCityId = bundle.getString("switchedCityId");
        }
        dJson = new DecodeJson(getApplicationContext());
        initViews();
        if (CheckNetConnect.isNetworkConnected(GridViewActivity.this)) {
        	// isLoading is set before the thread starts, so a load-more gesture during the first
        	// load shows the busy toast instead of starting a second request.
        	isLoading = 1;
        	new Thread(runnable).start();
        }else {
        	Toast.makeText(GridViewActivity.this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
	}
	
	private void initViews() {
		sp = getSharedPreferences("location", MODE_PRIVATE);
		cityId = sp.getString("cityid", "");
		Latitude = sp.getString("Latitude", "");
        xListView = (XListView)findViewById(R.id.mXListView);
        Resources resource = getBaseContext().getResources();
		Drawable divider = resource.getDrawable(R.drawable.split_line);
		xListView.setDivider(divider);
		xListView.setHeaderDividersEnabled(false);
		xListView.setFooterDividersEnabled(false);
		xListView.setDividerHeight(3);
        // 初始化下拉刷新xlistview
        xListView.setPullLoadEnable(true);
        // Pull-to-refresh is off, so only the load-more footer triggers requests; onRefresh just
        // stops the list's loading state.
        xListView.setPullRefreshEnable(false);// 加载更多的listener  
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Subtracts one from position so the first data row maps to index 0 of attractionList. The
		// same item feeds both the tracking call and the detail intent.
		wt.Send(getString(R.string.BDRDNW),attractionList.get(position-1).getName());
		
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), DetailActivity.class);
		// DataIntent fills the intent from the attraction, and the summary and plate-name extras
		// are added after it.
		intent = new DataIntent().AttactionBDDIntent(intent, attractionList.get(position-1));
		intent.putExtra("resume", attractionList.get(position-1).getIntroduction());
		intent.putExtra("plateName", "本地人帶你玩");
		startActivity(intent);
	}
	
	/**
	 * Builds the custom action bar here; its title comes from the "title" extra read in onCreate.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar=getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initActionBarViews();
		initActionBarListeners();
		return super.onCreateOptionsMenu(menu);
	}
	
	public void initActionBarViews(){
		ibt_rlayout=(RelativeLayout) actionBar.getCustomView().findViewById(R.id.blayout);
		ibt_title=(TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
	}
	
	private void initActionBarListeners(){
		ibt_title.setText(title);
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending one-second task from posting to Timerhandler after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	 /**
	  * Runs on a worker thread because initpost blocks. It posts INIT_DATA until the first
	  * non-empty page is shown, LOADMORE after that, and LOAD_FAILED for a null result. The raw text
	  * travels under "value".
	  */
	 Runnable runnable= new Runnable() {
			
			@Override
			public void run() {
				DataDownload dataDownload = new DataDownload();
				// This worker thread reads curPage and isInitData, while mhandler updates them on
				// the main thread.
				String pageNum = Integer.valueOf(curPage).toString();
				dataDownload.addKey("p", pageNum);
				dataDownload.addKey("c", switchedCityId);
				dataDownload.addKey("nt", "3");
				// initpost blocks until the reply arrives, and a null return is treated as
				// failure.
				String result = dataDownload.initpost(UrlConstants.ATTRACTIONURL);
				Message msg = new Message();
				if (result!=null) {
					if (isInitData) {
						msg.what = INIT_DATA;
					}else {
						msg.what = LOADMORE;
					}
				}else {
					msg.what = LOAD_FAILED;
				}
				// The result goes into the bundle even when it is null, which sends mhandler into
				// its failure branch.
				Bundle d=new Bundle();
				d.putString("value", result);
				msg.setData(d);
				mhandler.sendMessage(msg);
				
			}
		};
		
		Handler mhandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);			
				Bundle d=msg.getData();			
				String result=d.getString("value");
				if (result!=null) {
					// Any non-null reply clears the busy flag and stops the spinner before its
					// state is checked. A reply whose state is not the success text leaves the
					// list unchanged but still closes the dialog.
					isLoading = 0;
					onLoad();
					if (dJson.STATE(result).equals("成功")) {
					switch (msg.what) {	
					case INIT_DATA:
						// The first page replaces attractionList and creates a new adapter. The
						// adapter is attached, and the page counter advanced, only when the list
						// has items.
						attractionList = dJson.ViewDecode(result);
						localAttrAdapter = new FragmentLocalAttrAdapter(GridViewActivity.this, attractionList, clickListener);
						if (attractionList.size()>0) {
							xListView.setAdapter(localAttrAdapter);
							curPage++;
							isInitData = false;
						}else {
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						
						break;
						
					case LOADMORE:
						List<Attraction_Data> newList = new ArrayList<Attraction_Data>();
						newList = dJson.ViewDecode(result);
						isLoading = 0;
						if (newList.size()>0) {
							// Hands the new items to the adapter's loadMore, and
							// notifyDataSetChanged redraws the rows.
							localAttrAdapter.loadMore(newList);
							localAttrAdapter.notifyDataSetChanged();
							curPage++;
						}else {
							Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;						
					}
				}
					progressDialog.dismiss();	
				}
				else {
					// A null reply, posted as LOAD_FAILED, closes the dialog, clears the busy flag
					// and stops the spinner before showing the error toast.
					progressDialog.dismiss();
					isLoading = 0;
					onLoad();
					Toast.makeText(GridViewActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
				}
											
			}
		};
		
		
		/**
		 * Receives the timer's message on the main thread and stops the footer only when no
		 * request is running; a request that is running is closed by mhandler.
		 */
		Handler Timerhandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if (isLoading == 0) {
				onLoad();
			}
		}
		};
		
		/**
		 * Stops both the load-more footer and the refresh header, and sets the refresh-time label.
		 */
		private void onLoad() {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			xListView.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			onLoad();
		}

		@Override
		public void onLoadMore() {
			// A request starts only when the network is up and isLoading is 0, but the timer below
			// is restarted on every call.
			if (CheckNetConnect.isNetworkConnected(GridViewActivity.this)) {
				if (isLoading == 0) {
					new Thread(runnable).start();
					isLoading = 1;
				}else {
					Toast.makeText(getApplicationContext(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
				}
			}else {
	        	Toast.makeText(GridViewActivity.this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
	        }
			// Each call cancels the previous Timer and creates a new daemon Timer, so only the
			// most recent one-second task fires.
			if (timer != null) {
				timer.cancel();
			}
			// Passing true makes the Timer's thread a daemon, so it does not keep the process
			// alive.
			timer=new Timer(true);
     		StartLockWindowTimer();
		}
		
		/**
		 * Cancels any pending task and schedules a new one 1000 ms later on the current timer.
		 * With a null timer nothing is scheduled.
		 */
		public void StartLockWindowTimer(){
	        if (timer != null) {
	        	if(mTimerTask != null)
	        	{
	        		mTimerTask.cancel();
	        	}
	        	mTimerTask = new MyTimerTask(); 
	         	timer.schedule(mTimerTask, 1000); 
	        	}
	    }

		/**
		 * Runs on the Timer thread, so it only posts a message and leaves the view work to
		 * Timerhandler on the main thread.
		 */
		class MyTimerTask extends TimerTask{
	   		public void run()
	   		{
	   			Message message=new Message();
	   			message.what=0;
	   			Timerhandler.sendMessage(message);
	   		}
	    }
}
