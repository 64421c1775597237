/*
 * Shows a paged list of local restaurants for one city and opens a detail screen for a tapped row.
 * onCreateView reads the city from the arguments, shows a progress dialog and starts the shared
 * runnable on a worker thread. The runnable posts the reply to handler, which builds the adapter
 * from the first non-empty page or appends later pages, moving curPage on after each non-empty
 * page. Pull-up in the XListView calls onLoadMore, which reruns the same runnable while isLoading
 * keeps pull-ups from overlapping. A one-second timer then stops the footer spinner if no request
 * is still running.
 */
package com.telsadex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalFood2Fragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView xListView;
	private LocalFoodAdapter localFoodAdapter;
	private List<Restaurant_Data> restaurantDataList;
	private Dialog progressDialog;
	/**
	 * City code sent as the "c" parameter; onCreateView reloads it from the arguments, so the
	 * arguments decide.
	 */
	private String switchedCityId;
	/**
	 * Stays true until a first page with at least one entry arrives; the runnable uses it to tag
	 * its reply INITDATA or LOADMORE.
	 */
	private boolean isInitData = true;
	private SharedPreferences sp;
	private String Latitude;
	private String Longitude;
	private String cityId;
	private static final int INITDATA = 1;
	private static final int SWITCHDATA = 2;
	private static final int LOADMORE = 3;
	/**
	 * Next page to request: starts at 1 and grows by one after each non-empty reply, so after page
	 * 1 and two more pages it is 4.
	 */
	private int curPage = 1;
	private static final String PAGE_PARAMS = "p";
	// "isRecommend"==1
	private int isRecommend = 1;
	private static final String ISLOCAL = "1";
	private Timer timer;
	private MyTimerTask mTimerTask;
	/**
	 * 1 while a pull-up request is running, 0 otherwise; set in onLoadMore and cleared in handler,
	 * both on the main thread.
	 */
	private int isLoading = 0;
	private WebTrendUtils wt = new WebTrendUtils();
	

	/**
	 * Puts the city into the arguments Bundle, which is what onCreateView reads back.
	 */
	public LocalFood2Fragment(String cityId) {
		super();
		this.switchedCityId = cityId;
		Bundle arguments = new Bundle();
		arguments.putString("switchedCityId", cityId);
		setArguments(arguments);
	}

	/** The system restores the page through this one; onCreateView takes the city from the arguments. */
	public LocalFood2Fragment() {
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Lets the host call onCreateOptionsMenu, which here adds no items of its own.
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
		// Back closes the dialog but a touch outside does not; the transparent window background
		// leaves only the dialog layout visible.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		

		View view = inflater.inflate(R.layout.activity_local_food, container,
				false);
		

		initViews(view);
		
		// 判断网络状态，根据网络状态显示界面
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			// 联网显示
			new Thread(runnable).start();
			// Shown only when a request was started; every reply branch in handler for the first
			// page dismisses it, and offline nothing is shown.
			progressDialog.show();
		} else {
			// 数据读取失败
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT)
					.show();
		}
		
		return view;
	}

	private void initViews(View view) {
		// The "cityid" and "Latitude" entries give an empty string when never saved.
		sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		cityId = sp.getString("cityid", "");
		Latitude = sp.getString("Latitude", "");
		Longitude = sp.getString(Longitude, Longitude);

		xListView = (XListView) view.findViewById(R.id.mXListView);
		// Only pull-up paging is on; pull-down refresh is off, and onRefresh would only reset the
		// spinners anyway.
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

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread and reads curPage and isInitData as they are when it starts.
			DataDownload data = new DataDownload();
			// The page goes out as text, so curPage 3 is sent as "3".
			String p = Integer.valueOf(curPage).toString();
			String recommend = Integer.valueOf(isRecommend).toString();
			data.addKey(PAGE_PARAMS, p);
			data.addKey("c", switchedCityId);
			data.addKey("isRecommend", recommend);
			data.addKey("nt", "1");
			// 读取数据
			String value = data.initpost(UrlConstants.RESTAURANTLISTURL);
			Message m = new Message();
			Bundle b = new Bundle();
			// The reply's kind is fixed here before posting: INITDATA while no first page has
			// arrived, LOADMORE after that.
			if (isInitData) {
				m.what = INITDATA;
				b.putString("result", value);
			} else {
				m.what = LOADMORE;
				b.putString("result", value);
			}
			m.setData(b);
			// The Handler belongs to the thread that created the fragment, so the list work in
			// handleMessage runs there and not on this worker thread.
			handler.sendMessage(m);
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen was left only closes the dialog.
			if (getActivity() == null) {
				progressDialog.dismiss();
				return;
			}

			DecodeJson decodejson = new DecodeJson(getActivity());
			String result = msg.getData().getString("result");
			if (result != null) {
				switch (msg.what) {
				case INITDATA:
					// Clears the busy flag and stops the list spinners before parsing, so the next
					// pull-up can start.
					isLoading = 0;
					onLoad();

					restaurantDataList = decodejson
							.RestaurantDecode(result);
					localFoodAdapter = new LocalFoodAdapter(getActivity(),
							restaurantDataList);
					// If page 1 comes back empty, curPage stays 1 and isInitData stays true, so
					// the next pull-up asks for page 1 again as a first load.
					if (restaurantDataList.size() > 0) {
						xListView.setAdapter(localFoodAdapter);
						curPage++;
						isInitData = false;
					} else {
						Toast.makeText(getActivity(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					progressDialog.dismiss();
					break;

				case LOADMORE:
					List<Restaurant_Data> tempList = decodejson
							.RestaurantDecode(result);
					isLoading = 0;
					onLoad();
					if (tempList.size() > 0) {
						Message message = new Message();
						msg.what = SWITCHDATA;
						handler1.sendMessage(message);
						// The new rows go to the existing adapter, and the list is told to redraw
						// them.
						localFoodAdapter.loadMore(tempList);
						localFoodAdapter.notifyDataSetChanged();
						curPage++;
					} else {
						Toast.makeText(getActivity(), "没有更多的数据了",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} else {
				// A failed request also clears the busy flag, so pull-up can retry.
				isLoading = 0;
				onLoad();
				Toast.makeText(getActivity(), R.string.data_error,
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Puts restaurantDataList back into the adapter when a SWITCHDATA message arrives; any other
	 * code is ignored.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCHDATA:
				if (localFoodAdapter != null
						&& restaurantDataList.size() > 0) {
					localFoodAdapter
							.setItemList(restaurantDataList);
					localFoodAdapter.notifyDataSetChanged();

				}
				break;
			
			}
		}

	};

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {

		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			if (isLoading == 0) {
				new Thread(runnable).start();
				isLoading = 1;
			} else {
				Toast.makeText(getActivity(), "亲，正努力加载中...", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT)
					.show();
		}
		// A new daemon timer is made on each pull-up, so it does not keep the process alive; its
		// task stops the footer spinner a second later even when no request was started.
		timer = new Timer(true);
		StartLockWindowTimer();
	}

	private void onLoad() {
		// Stops both spinners; called after each reply and by the timer when nothing is loading.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is one higher than the index in restaurantDataList, so tapping position 1 opens
		// entry 0.
		wt.Send(getString(R.string.BDRMS),restaurantDataList.get(position - 1).getReName());
		Intent intent = new Intent(getActivity(),
				Detailspage.class);
		DataIntent inte = new DataIntent();
		// 传递饭店名字和图片地址等信息
		intent = inte.RestaurantIntent(intent, restaurantDataList.get(position - 1));
		
		intent.putExtra("plateName", "本地人美食");
		intent.putExtra("TYPE", "本地人美食");
		this.startActivity(intent);
	}
	
	// 后台任务结束
	Handler Timerhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isLoading == 0) {
				onLoad();
			}
		}
	};

	/**
	 * Runs on the timer thread, so it only posts a message and leaves the list work to
	 * Timerhandler on the main thread.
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
	 * Cancels the pending task before scheduling a new one, so quick pull-ups leave just one
	 * check, due one second after the last.
	 */
	public void StartLockWindowTimer() {
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1 * 1000);
		}
	}
}
