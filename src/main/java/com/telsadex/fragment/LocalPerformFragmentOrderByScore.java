/*
 * Lists a city's performances page by page, asking the server for them sorted by "grade-desc"
 * along with the coordinates saved in the "location" preferences. onCreateView shows a progress
 * dialog and starts runnable on a worker thread. runnable posts the server reply to handler, which
 * makes the adapter from the first page with items and adds later pages to it. pageNum, isInitData
 * and isLoading are shared between the callbacks, the worker and handler, and they choose the page
 * and the way a reply is handled. Each load-more pull also arms a one-second timer whose message
 * closes the footer when nothing is loading, and a tapped row opens DetailActivity.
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

public class LocalPerformFragmentOrderByScore extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private View mAttractionView;
	private XListView xListView;
	private FragmentLocalPerformAdapter performAdapter;
	private View.OnClickListener clickListener = this;
	/**
	 * Sent as "c"; also stored in the arguments so a restored page can read it.
	 */
	private String switchedCityId;
	/**
	 * First-page items; onClick indexes them by the Integer in the tapped view's tag.
	 */
	ArrayList<Performace_Data> performaceData;
	private ArrayList<Performace_Data> newDataList;
	/**
	 * Page to request next, starting at 1. It grows only after a reply with items, so an empty
	 * page is requested again on the next pull.
	 */
	private int pageNum = 1;
	/**
	 * 1 from the moment onLoadMore starts a thread until handler takes its reply, which keeps
	 * pulls from overlapping.
	 */
	private int isLoading = 0;
	/**
	 * Stays true until a first page with items arrives, so after an empty first reply the next
	 * pull still creates the adapter.
	 */
	private boolean isInitData = true;
	private WebTrendUtils wt = new WebTrendUtils();
	private SharedPreferences sp;
	/**
	 * Filled by initClass; an empty string when no location was saved.
	 */
	private String latitude;
	private String longitude;
	private Dialog progressDialog;// 进度展示~
	
	private Timer timer;
	private MyTimerTask mTimerTask;
	public LocalPerformFragmentOrderByScore(String switchedCityId) {
		this.switchedCityId = switchedCityId;
		Bundle arguments = new Bundle();
		arguments.putString("switchedCityId", switchedCityId);
		setArguments(arguments);
	}

	/** The system restores the page through this one; onCreateView takes the city from the arguments. */
	public LocalPerformFragmentOrderByScore() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		// The arguments keep the city for a restored page too; a new view lists again from page 1.
		switchedCityId = getArguments().getString("switchedCityId");
		isInitData = true;
		pageNum = 1;
		wt.Create(getActivity());
		progressDialog = new Dialog(getActivity(),
				R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();
		mAttractionView = inflater.inflate(R.layout.fragment_attraction, null);
		initXListView();
		initClass();
		// Without a network nothing is requested; the dialog closes at once.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			// The blocking download runs off the UI thread and returns through handler.
			new Thread(runnable).start();
	
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		return mAttractionView;
	}

	private void initXListView() {
		xListView = (XListView) mAttractionView.findViewById(R.id.mXListView);
		xListView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.split_line));
		xListView.setHeaderDividersEnabled(false);
		xListView.setFooterDividersEnabled(false);
		xListView.setDividerHeight(3);
		// Pull refresh is off, so onRefresh only resets the header.
		xListView.setPullRefreshEnable(false);// 不允许刷新~
		xListView.setPullLoadEnable(true);// 允许加载
		xListView.setXListViewListener(this);
	}

	private static final String PAGE_PARAMS = "p";

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 建立网络数据获取类
			DataDownload dataDownload = new DataDownload();

			// The page number is taken when the thread runs.
			String curPage = Integer.valueOf(pageNum).toString();
			dataDownload.addKey(PAGE_PARAMS, curPage);
			dataDownload.addKey("s", "grade-desc");
			dataDownload.addKey("c", switchedCityId);
			dataDownload.addKey("lat", latitude);
			dataDownload.addKey("lon", longitude);
			dataDownload.addKey("nt", "1");

			// A null result makes handler show data_error.
			String result = dataDownload.initpost(UrlConstants.SHOWLISTURL);

			/** 消息对象, 承载要发送的消息 */
			Message msg = new Message();
			Bundle data = new Bundle();
			// The only difference between a first load and a later page is this message tag.
			if (isInitData) {

				data.putString("value", result);

				msg.what = INIT_DATA;// 设置消息标识
			} else {
				msg.what = LOAD_MORE;
				data.putString("value", result);
			}
			msg.setData(data);
			handler.sendMessage(msg);

		}
	};
	protected static final int INIT_DATA = 1;
	protected static final int LOAD_MORE = 2;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			// A detached fragment has no activity: the reply is ignored and only the dialog is
			// closed.
			if (getActivity() != null) {
				DecodeJson djson = new DecodeJson(getActivity());
				if (result != null) {
					switch (msg.what) {
					case INIT_DATA:
						isLoading = 0;
						onLoad();
						// 为底部数据设置数组信息
						performaceData = djson.PerformaceDecode(result);

						// 将数据给Adapter
						performAdapter = new FragmentLocalPerformAdapter(
								getActivity(), performaceData, clickListener);
						if (performaceData.size() > 0) {
							xListView.setAdapter(performAdapter);
							// Moving on here means the next pull asks for the following page.
							pageNum++;
							isInitData = false;
						} else {
							Toast.makeText(getActivity(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
						break;
					case LOAD_MORE:
						newDataList = djson.PerformaceDecode(result);
						isLoading = 0;
						onLoad();
						// No items: pageNum stays as it is, and a later pull retries the same
						// page.
						if (newDataList.size() > 0) {
							performAdapter.updateData(newDataList);
							performAdapter.notifyDataSetChanged();
							pageNum++;
						} else {
							Toast.makeText(getActivity(), "没有更多的数据了",
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:

						break;
					}
				} else {
					// A failed request still frees isLoading and closes the footer so the user can
					// retry.
					isLoading = 0;
					onLoad();
					Toast.makeText(getActivity(), R.string.data_error,Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			} else {
				Log.v("getActivity()", "为null");
				progressDialog.dismiss();
			}
		};
	};
	private void initClass() {
		
		newDataList = new ArrayList<Performace_Data>();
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

	@Override
	public void onClick(View view) {
		// 获取点击ListView某项row的position信息
		int position = (Integer) view.getTag();
		wt.Send(getString(R.string.BDRYQ),
				performaceData.get(position).getName());
		Intent intent = new Intent();
		intent.setClass(getActivity(), DetailActivity.class);

		// The returned intent is the one that gets the extras below and is started.
		intent = new DataIntent().PerformaceIntent(intent,
				performaceData.get(position));
		intent.putExtra("image", performaceData.get(position).getImage());
		intent.putExtra("plateName", "本地人演出");
		intent.putExtra("resume", performaceData.get(position).getIntro());

		startActivity(intent);
	}

	/**
	 * Closes header and footer and sets the refresh label; called by every reply and by the timer.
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
		// 如果没有网络的话，则不加载数据
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			// Only one page request may be in flight at a time.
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
		// A new daemon timer is made on each pull, whether or not a request started.
		timer = new Timer(true);
		StartLockWindowTimer();
	}
	/**
	 * Drops a task that has not fired yet, then schedules a fresh one to run once after 1000 ms.
	 */
	public void StartLockWindowTimer() {
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel(); // 将原任务从队列中移除
			}
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1 * 1000);
		}
	}
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// The timer thread may not touch views, so it only posts a message.
			Message message = new Message();
			message.what = 0;
			Timerhandler.sendMessage(message);
		}
	}

	Handler Timerhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A running load keeps the footer open until handler gets its reply.
			if (isLoading == 0) {
				onLoad();
			}
			
		}
	};

	
}
