/*
 * Shows a paged list of travel notes for a category and opens a detail screen when a row is
 * tapped. The title and city id come from the launching intent. runnable fetches a page on a new
 * thread and posts the result to mhandler on the main thread, which builds the adapter from the
 * first non-empty page and appends later ones. After each load-more request a one-second Timer
 * posts to Timerhandler, which resets the list footer if no fetch is still running. curPage and
 * isInitData only advance on a non-empty page, and isLoading guards load-more against overlapping
 * fetches.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.adapter.FragmentTravelLogAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.ui.express.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TravelNoteKindActivity extends Activity implements IXListViewListener{

	/**
	 * Codes carried in msg.what; LOAD_FAILED marks a request that returned null.
	 */
	private static final int INIT_DATA = 1;
	private static final int LOAD_MORE = 2;
	private static final int LOAD_FAILED = 3;

	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;

	private Dialog progressDialog;
	private XListView  xListView;
	private FragmentTravelLogAdapter adapter;
	/**
	 * Created in onCreate before the first fetch starts, since mhandler decodes every response
	 * with it.
	 */
	private DecodeJson dJson;

	/**
	 * At most one timer and one pending task exist; each load-more cancels the previous ones
	 * before scheduling again.
	 */
	private Timer timer;
	private MyTimerTask mTimerTask;

	private boolean isInitData = true;// 判断是否为刷新当前逻辑
	/**
	 * 0 when idle and 1 while a load-more fetch is running; mhandler sets it back to 0.
	 */
	private int isLoading = 0;

	private String switchedCityId;
	/**
	 * Next page to request, starting at 1; it advances only after a page that decoded to at least
	 * one item.
	 */
	private int curPage = 1;
	/**
	 * Rows of the first page only; item clicks index into this list.
	 */
	private ArrayList<TravelNote_Data> travelnoteDataList;

	private WebTrendUtils wt= new WebTrendUtils();
	String title;

	/**
	 * Worker-thread body. It reads curPage and isInitData without locking and posts the raw
	 * response to mhandler. A null response is tagged LOAD_FAILED.
	 */
	Runnable runnable = new Runnable() {

		public void run() {

			DataDownload post = new DataDownload();
			String pageNum = Integer.valueOf(curPage).toString();

			post.addKey("p", pageNum);
			post.addKey("c", switchedCityId);// 取传过来的参数
			post.addKey("nt", "3");
			String result = post.initpost(UrlConstants.TRAVELNOTESLISTURL);//参照 游记网址。

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", result);
			if (result != null) {
				if (isInitData) {
					msg.what = INIT_DATA;
				} else {
					msg.what = LOAD_MORE;
				}

			} else {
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
			String result = msg.getData().getString("value");
			if (result != null) {
				switch (msg.what) {
				case INIT_DATA:
					// The busy flag and footer are reset first, so they recover even when the page
					// is empty.
					isLoading = 0;
					onLoad();
					travelnoteDataList=dJson.TravelNoteDecode(result);
					adapter = new FragmentTravelLogAdapter(
							getApplicationContext(), travelnoteDataList);
					// For example a first page of 10 notes installs the adapter, moves curPage
					// from 1 to 2 and makes runnable tag later responses LOAD_MORE. An empty page
					// leaves both unchanged, so the next pull asks for page 1 again.
					if (travelnoteDataList.size() > 0) {
						xListView.setAdapter(adapter);
						curPage++;
						isInitData = false;
					} else {
						Toast.makeText(getApplicationContext(),"暂无数据",
								Toast.LENGTH_SHORT).show();
					}

					break;
				case LOAD_MORE:
					List<TravelNote_Data> newList = new ArrayList<TravelNote_Data>();
					newList=dJson.TravelNoteDecode(result);
					isLoading = 0;
					onLoad();
					if (newList.size() > 0) {
						adapter.loadMore(newList);
						adapter.notifyDataSetChanged();
						curPage++;
					} else {
						Toast.makeText(TravelNoteKindActivity.this, "没有更多的数据了",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case LOAD_FAILED:
					Toast.makeText(getApplicationContext(), "下载失败，请检查您的网络",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

				// The dialog is closed for every non-null outcome.
				progressDialog.dismiss();
			} else {
				// A null value, which is how a LOAD_FAILED message arrives, takes this branch. The
				// dialog is closed, the busy flag cleared and the footer reset, while curPage is
				// left untouched.
				progressDialog.dismiss();
				isLoading = 0;
				onLoad();
				Toast.makeText(getApplicationContext(),
						R.string.data_error, Toast.LENGTH_LONG).show();
			}

		};
	};

	/**
	 * Receives the timer's message on the main thread. It leaves the footer alone while a fetch is
	 * still in flight, so that mhandler resets it when the data arrives.
	 */
	Handler Timerhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isLoading == 0) {
				onLoad();
			}
		};

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_performancekind);
		wt.Create(this);
		progressDialog = new Dialog(this, R.style.progress_dialog);

		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		// The dialog is shown before the network check, and only mhandler closes it.
		progressDialog.show();

		initXListView();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras, title and switchedCityId stay null, and the null id is still sent as
		// parameter c.
		if (extras != null) {
			title = extras.getString("title");// 得到传过来的标题
			switchedCityId = extras.getString("switchedCityId");
		}
		dJson=new DecodeJson(getApplicationContext());
		if (CheckNetConnect.isNetworkConnected(TravelNoteKindActivity.this)) {
		new Thread(runnable).start();
		} else {
			Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}
		
		// Set once here; the listener reads travelnoteDataList, which is filled by the first
		// INIT_DATA message.
		xListView.setOnItemClickListener(new ItemClickListener());

	}
	
	private void initXListView() {
		xListView = (XListView) findViewById(R.id.mXListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		// The views in the custom action bar exist only after setCustomView, so they are looked up
		// here instead of in onCreate.
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);

	}

	private void initListeners() {
		
		// title was read from the intent in onCreate, which runs before this menu callback.
		ibt_title.setText(title);
		
		ibt_rlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}

	/**
	 * stop load more, reset footer view.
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
		if (CheckNetConnect.isNetworkConnected(this)) {
			if (isLoading == 0) {
				new Thread(runnable).start();
				isLoading = 1;
			} else {
				Toast.makeText(getApplicationContext(), "亲，正努力加载中...",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}

		// Replacing the timer means a burst of pulls leaves only one footer reset pending, one
		// second after the last pull.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer thread, so it does not keep the process alive.
		timer = new Timer(true);
		StartLockWindowTimer();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops a pending task from posting to Timerhandler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public void StartLockWindowTimer() {
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}

			mTimerTask = new MyTimerTask();
			// The task runs once, 1000 ms after it is scheduled.
			timer.schedule(mTimerTask, 1000);// 延迟一秒执行
		}
	}

	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the timer's own thread, so it only posts a message; the view work happens in
		 * Timerhandler on the main thread.
		 */
		public void run() {
			Message message = new Message();

			message.what = 0;
			Timerhandler.sendMessage(message);
		}
	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position - 1 maps the list position to an index in travelnoteDataList, so position 1
			// reads element 0.
			wt.Send(getString(R.string.JPYJ),travelnoteDataList.get(position-1).getName());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(TravelNoteKindActivity.this, Detailspage.class);
				TravelNote_Data travelnoteData = travelnoteDataList.get(position - 1);

				// TravelNoteIntent returns the intent to use, and the extras below are added to
				// that returned object.
				intent = new DataIntent().TravelNoteIntent(intent, travelnoteData);
				intent.putExtra("image", travelnoteData.getThumbImage());

				intent.putExtra("plateName", "精品游记");
				intent.putExtra("TYPE", "游记");
				intent.putExtra("resume", travelnoteData.getIntro());
				intent.putExtra("noteDataId", travelnoteData.getId());
				adapter.setXListView(xListView);

				// The view count is raised locally before the detail page opens: "7" becomes "8"
				// and the adapter row is updated. An empty or "null" count only shows a toast.
				String countStr = travelnoteData.getScanCount();
				if (countStr.length() > 0 && !"null".equals(countStr)) {
					Integer oldCount = Integer.parseInt(countStr);
					Integer newCount = oldCount + 1;
					String newCountStr = newCount.toString();
					travelnoteData.setScanCount(newCountStr);
					adapter.updateItemData(travelnoteData);
				} else  {
					Toast.makeText(getApplicationContext(), "浏览数据不正确", 
							Toast.LENGTH_SHORT).show();
				}

				intent.putExtras(bundle);
				startActivity(intent);

			}
		}

}
