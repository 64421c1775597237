/*
 * Shows a paged list of local performances for one city, sorted by a recommendation index, and
 * opens a detail screen when a row reports a click. onCreateView shows the progress dialog, reads
 * the city from the arguments and the saved coordinates from preferences, then runs the shared
 * runnable on a worker thread. handler builds the adapter from the first non-empty page or appends
 * later pages, moving pageNum on each time. Pull-up calls onLoadMore, which reruns the runnable
 * while isLoading keeps requests from overlapping. A one-second timer stops the footer spinner
 * when nothing is loading.
 */
package com.telsadex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.adapter.FragmentLocalPerformAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocalPerformFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	private View mAttractionView;
	private XListView xListView;

	private SharedPreferences sp;
	private String longitude;
	private String latitude;
	private static final String PAGEPARAMS = "p";
	private FragmentLocalPerformAdapter performAdapter;
	ArrayList<Performace_Data> performaceData;
	private Dialog progressDialog;
	protected static final int INITDATA = 1;
	protected static final int LOADMORE = 2;

	private Timer timer;
	private MyTimerTask mTimerTask;

	/**
	 * Handed to the adapter so row clicks come back to onClick, which reads the row index from the
	 * clicked view's tag.
	 */
	private View.OnClickListener clickListener = this;

	private WebTrendUtils wt = new WebTrendUtils();
	// 根据cityId来获取列表数据
	private String switchedCityId;
	// 加载的第一页
	private int pageNum = 1;
	/**
	 * Stays true until a first page with at least one entry arrives; it decides whether the next
	 * reply is tagged INITDATA or LOADMORE.
	 */
	private boolean isInitData = true;
	/**
	 * 1 while a pull-up request is running, 0 otherwise; changed only on the main thread.
	 */
	private int isLoading = 0;


	public LocalPerformFragment(String cityId) {
		super();
		this.switchedCityId = cityId;
		Bundle arguments = new Bundle();
		arguments.putString("switchedCityId", cityId);
		setArguments(arguments);
	}

	/** The system restores the page through this one; onCreateView takes the city from the arguments. */
	public LocalPerformFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments keep the city for a restored page too; a new view lists again from page 1.
		switchedCityId = getArguments().getString("switchedCityId");
		isInitData = true;
		pageNum = 1;
		wt.Create(getActivity());
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");

		// Shown before the network check; the offline branch dismisses it again.
		progressDialog.show();
		mAttractionView = inflater
				.inflate(R.layout.fragment_attraction, null);
		initXListView();
		// Must run before the thread starts, because the runnable sends the latitude and longitude
		// read here.
		initClass();
		// 判断网络状态，根据网络状态显示界面
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			// 联网显示
			new Thread(runnable).start();
		} else {
			// 数据读取失败
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT)
					.show();
			progressDialog.dismiss();
		}
		
		return mAttractionView;
	}


	private void initXListView() {
		xListView = (XListView) mAttractionView.findViewById(R.id.mXListView);
		// A split-line drawable three pixels high separates rows, with no divider after the header
		// or before the footer.
		xListView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.split_line));
		xListView.setHeaderDividersEnabled(false);
		xListView.setFooterDividersEnabled(false);
		xListView.setDividerHeight(3);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	private void initClass() {
		sp = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		latitude = sp.getString("Latitude", "");
		longitude = sp.getString("Longitude", "");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			DataDownload data = new DataDownload();
			String curPage = Integer.valueOf(pageNum).toString();
			data.addKey(PAGEPARAMS, curPage);
			// Asks the server to sort by recommendation index, highest first.
			data.addKey("s", "recommendIndex-desc");
			data.addKey("c", switchedCityId);
			// Coordinates as read by initClass; an empty string is sent when none were saved.
			data.addKey("lat", latitude);
			data.addKey("lon", longitude);
			data.addKey("nt", "1");
			String value = data.initpost(UrlConstants.SHOWLISTURL);
			Message m = new Message();
			Bundle b = new Bundle();
			// The reply's kind is fixed before posting: INITDATA while no first page has arrived,
			// LOADMORE after that.
			if (isInitData) {
				b.putString("value", value);
				m.what = INITDATA;
			} else {
				m.what = LOADMORE;
				b.putString("value", value);
			}
			m.setData(b);
			// The Handler belongs to the thread that created the fragment, so handleMessage does
			// its list work there and not on this worker thread.
			handler.sendMessage(m);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String value = msg.getData().getString("value");
			// A reply that comes after the screen was left is only logged and closes the dialog.
			if (getActivity() != null) {
				DecodeJson djson = new DecodeJson(getActivity());
				if (value != null) {

					switch (msg.what) {
					case INITDATA:
						isLoading = 0;
						onLoad();
						performaceData = djson.PerformaceDecode(value);
						performAdapter = new FragmentLocalPerformAdapter(
								getActivity(), performaceData, clickListener);

						// If page 1 is empty, pageNum stays 1 and isInitData stays true, so the
						// next pull-up asks for page 1 again as a first load.
						if (performaceData.size() > 0) {
							xListView.setAdapter(performAdapter);
							pageNum++;
							isInitData = false;
						} else {
							Toast.makeText(getActivity(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
						break;

					case LOADMORE:
						ArrayList<Performace_Data> newDataList = new ArrayList<Performace_Data>();
						newDataList = djson.PerformaceDecode(value);
						isLoading = 0;
						onLoad();
						if (newDataList.size() > 0) {
							// New rows are added through the existing adapter and the list is told
							// to redraw.
							performAdapter.updateData(newDataList);
							performAdapter.notifyDataSetChanged();
							pageNum++;
						} else {
							Toast.makeText(getActivity(), "没有更多的数据了",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} else {
					// A null reply marks a failed request; clearing the busy flag lets pull-up
					// retry.
					isLoading = 0;
					onLoad();
					Toast.makeText(getActivity(), R.string.data_error,
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			} else {
				Log.v("getActivity()", "为null");
				progressDialog.dismiss();
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold an Integer index into performaceData, or this cast
		// fails.
		int position = (Integer) v.getTag();
		wt.Send(getString(R.string.BDRYQ), performaceData.get(position)
				.getName());
		Intent intent = new Intent();
		intent.setClass(getActivity(), DetailActivity.class);
		DataIntent inte = new DataIntent();
		intent = inte.PerformaceIntent(intent, performaceData.get(position));
		// The image and intro are added on top of what PerformaceIntent puts in the intent.
		intent.putExtra("image", performaceData.get(position).getImage());
		intent.putExtra("plateName", "本地人演出");
		intent.putExtra("resume", performaceData.get(position).getIntro());
		startActivity(intent);
	}

	/**
	 * 停止滑动刷新
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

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
			Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT)
					.show();
		}
		// A new daemon timer is made on each pull-up; its task stops the footer spinner a second
		// later even when offline or already busy.
		timer = new Timer(true);
		StartLockWindowTimer();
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
	 * Cancels the pending task before scheduling a new one, so quick pull-ups leave one check, due
	 * one second after the last.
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
