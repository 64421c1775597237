/*
 * Shows a paged list of restaurants for the "switchedCityId" extra. Each page is requested on a
 * new thread, and the raw reply goes to mhandler, which decodes it with a fresh DecodeJson. The
 * first page with items creates the adapter; later pages are appended and curPage is advanced. The
 * worker thread reads curPage and isInitData while the main thread updates them, and isLoading
 * gates load-more requests. After each load-more gesture, a one-second timer stops the footer
 * spinner if no request is running.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.adapter.LocalFoodAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GridView_EatActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
    private Dialog progressDialog;
    private final static int INIT_DATA = 1;
    private final static int LOADMORE = 2;
    private static final int LOAD_FAILED = 3;
    private XListView xListView;
    private ActionBar actionBar;
    private RelativeLayout ibt_rlayout;
    private TextView ibt_title;
    private String title;
    private String cityId,switchedCityId;
    /**
     * Sent as "p". It starts at 1 and rises only on a non-empty page; for example, two non-empty
     * pages make the next request send p=3.
     */
    private int curPage = 1;
    /**
     * Stays true until the first non-empty page, so after an empty first reply later requests are
     * still tagged INIT_DATA and rebuild the adapter.
     */
    private boolean isInitData = true;
    private String Latitude;
    private Object Longitude;
    private SharedPreferences sp;
    private Timer timer;
    private MyTimerTask mTimerTask;
	private LocalFoodAdapter localFoodAdapter;
	/**
	 * isLoading is 0 when idle and 1 while a load-more request is running. It is reset when any
	 * reply or a null result is handled.
	 */
	private int isLoading = 0;
    private WebTrendUtils wt = new WebTrendUtils();
    private ArrayList<Restaurant_Data> restaurantDataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        wt.Create(this);
        progressDialog = new Dialog(this,R.style.progress_dialog);   
    	progressDialog.setContentView(R.layout.dialog);   
    	progressDialog.setCancelable(true);   
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
    	TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);   
    	msg.setText("正在卖力加载中...");
    	// The dialog is shown before the first request and closed by mhandler for each reply it
    	// receives.
    	progressDialog.show();
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
        	title = bundle.getString("title");
        	switchedCityId = bundle.getString("switchedCityId");
        }
        initViews();
        if (CheckNetConnect.isNetworkConnected(GridView_EatActivity.this)) {
        	// isLoading stays 0 during this first request, so onLoadMore can start another request
        	// before this one returns.
        	new Thread(runnable).start();
        }else {
        	Toast.makeText(GridView_EatActivity.this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initViews() {
		// Reads the saved city id and latitude from the "location" preferences, while requests
		// send switchedCityId.
		sp = getSharedPreferences("location", Context.MODE_PRIVATE);
		cityId = sp.getString("cityid", "");
		Latitude = sp.getString("Latitude", "");
        xListView = (XListView)findViewById(R.id.mXListView);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);// 加载更多的listener  
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps a pending task from posting to Timerhandler after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Subtracts one from position to index restaurantDataList, mapping the first data row to
		// index 0.
		wt.Send(getString(R.string.BDRDNC),restaurantDataList.get(position-1).getReName());
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), Detailspage.class);
		// DataIntent copies the restaurant into the intent, and the plate-name and TYPE extras are
		// added after it.
		intent = new DataIntent().RestaurantIntent(intent,restaurantDataList.get(position - 1));
		intent.putExtra("plateName", "本地人带你吃");
		intent.putExtra("TYPE", "本地人美食");
		startActivity(intent);
	}
	
	@Override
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
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			DataDownload dataDownload = new DataDownload();
			// This worker thread reads curPage and isInitData, while mhandler changes them on the
			// main thread.
			String pageNum = Integer.valueOf(curPage).toString();
			dataDownload.addKey("p", pageNum);
			dataDownload.addKey("c", switchedCityId);
			dataDownload.addKey("nt", "2");
			Message msg = new Message();
			// A null result leaves msg.what at its default 0, and mhandler handles it in its null
			// branch whatever the tag.
			String result = dataDownload.initpost(UrlConstants.RESTAURANTLISTURL);
			if (result!=null) {
				if (isInitData) {
					msg.what = INIT_DATA;
				}else {
					msg.what = LOADMORE;
				}
			}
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
			Context context = getApplicationContext();
			// A new DecodeJson is built for each message, and the reply's state field is not
			// checked before decoding.
			DecodeJson dJson = new DecodeJson(context);
			if (result!=null) {
				switch (msg.what) {	
				case INIT_DATA:
					// Both INIT_DATA and LOADMORE clear isLoading and stop the spinner before
					// decoding.
					isLoading = 0;
					onLoad();
					restaurantDataList = dJson.RestaurantDecode(result);
					localFoodAdapter = new LocalFoodAdapter(GridView_EatActivity.this, restaurantDataList);
					// The adapter is attached, the page advanced and isInitData cleared only when
					// the first page has items; otherwise a no-data toast is shown.
					if (restaurantDataList.size()>0) {
						xListView.setAdapter(localFoodAdapter);
						curPage++;
						isInitData = false;
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				case LOADMORE:
					List<Restaurant_Data> newList = new ArrayList<Restaurant_Data>();
					newList = dJson.RestaurantDecode(result);
					isLoading = 0;
					onLoad();
					if (newList.size()>0) {
						// Appends through the adapter's loadMore. An empty page leaves curPage
						// unchanged, so the same page is requested next time.
						localFoodAdapter.loadMore(newList);
						localFoodAdapter.notifyDataSetChanged();
						curPage++;
					} else {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case LOAD_FAILED:
					Toast.makeText(getApplicationContext(), "下载失败，请检查您的网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;						
				}
					progressDialog.dismiss();	
				}
			else {
				// A null reply closes the dialog, clears the busy flag and stops the spinner
				// before showing the error toast.
				progressDialog.dismiss();
				isLoading = 0;
				onLoad();
				Toast.makeText(GridView_EatActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
			}
										
		}
	};
	
	
	/**
	 * Runs the timer's message on the main thread and stops the footer only when isLoading is 0.
	 */
	Handler Timerhandler=new Handler(){
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		if (isLoading == 0) {
			onLoad();
		}
	}
	};

	protected static final int SWITCHDATA = 0;	
	/**
	 * Stops the load-more footer and the refresh header, and sets the refresh-time label.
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
		// A thread starts only with a network connection and isLoading at 0, but the timer is
		// restarted on every call.
		if (CheckNetConnect.isNetworkConnected(GridView_EatActivity.this)) {
			if (isLoading == 0) {
				new Thread(runnable).start();
				isLoading = 1;
			}else {
				Toast.makeText(getApplicationContext(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
			}
		}else {
        	Toast.makeText(GridView_EatActivity.this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
		// Each call cancels the earlier Timer and creates a new daemon Timer, so only the latest
		// one-second task runs.
		if (timer != null) {
			timer.cancel();
		}
		// Passing true makes the Timer's thread a daemon, and each call replaces the earlier
		// Timer.
		timer=new Timer(true);
 		StartLockWindowTimer();
	}
	
	/**
	 * Cancels any pending task and schedules a new one 1000 ms later; nothing is scheduled if the
	 * timer is null.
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
	 * Runs on the Timer thread and only posts a message, so the view changes happen in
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
