/*
 * Shows a paged list of attractions for the chosen city, fetched from UrlConstants.ATTRACTIONURL
 * with the "distance-desc" sort and the stored latitude and longitude. onCreateView shows a
 * progress dialog and starts a worker Thread running runnable, which posts the raw reply to
 * handler; handler decodes it with DecodeJson and either builds a new adapter for the first page
 * or appends to the existing one. isInitData picks between those two paths, and curPage moves
 * forward only after a non-empty page. onLoadMore starts later fetches, with isLoading blocking a
 * second one, and schedules a one-second TimerTask whose message to Timerhandler stops the list
 * footer once no fetch is pending.
 */
package com.telsadex.fragment;

import android.app.Dialog;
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

public class LocalAttractionOrderbyDistance extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private View mLocalAttrView;
	/**
	 * Message codes that tell handler whether a reply is the first page, which replaces the
	 * adapter, or a later page, which is appended.
	 */
	private static final int INIT_DATA = 1;
	private static final int LOAD_MORE = 2;
	/**
	 * Latitude and Longitude come from the "location" preferences in initViews, default to the
	 * empty string, and are sent as "lat" and "lon".
	 */
	private String Latitude;
	private String Longitude;
	private String cityId;
	/**
	 * Holds the decoded first page; onItemClick reads rows from this list.
	 */
	List<Attraction_Data> attractionList;
	private XListView xListView;
	private FragmentLocalAttrAdapter localAttrAdapter;
	private SharedPreferences sp;
	private Dialog progressDialog;
	/**
	 * Stays true until a non-empty first page arrives; runnable reads it on the worker thread to
	 * choose the message code.
	 */
	private boolean isInitData = true;
	/**
	 * 1-based page number sent as "p"; for example, after page 1 comes back with items it becomes
	 * 2, so the next pull asks for p=2.
	 */
	private int curPage = 1;
	private View.OnClickListener clickListener = this;
	private String switchedCityId;
	/**
	 * 1 from the moment onLoadMore starts a fetch until handler receives the reply, 0 otherwise;
	 * Timerhandler also reads it.
	 */
	private int isLoading = 0;
	private Timer timer;
	private MyTimerTask mTimerTask;
	private WebTrendUtils wt = new WebTrendUtils();

	/**
	 * Stores the city in the arguments, so a page restored through the no-argument constructor
	 * finds it in onCreateView.
	 */
	public LocalAttractionOrderbyDistance(String switchedCityId) {
		this.switchedCityId = switchedCityId;
		Bundle arguments = new Bundle();
		arguments.putString("switchedCityId", switchedCityId);
		setArguments(arguments);
	}

	/** The system restores the page through this one; onCreateView takes the city from the arguments. */
	public LocalAttractionOrderbyDistance() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments keep the city for a restored page too; a new view lists again from page 1.
		switchedCityId = getArguments().getString("switchedCityId");
		isInitData = true;
		curPage = 1;
		wt.Create(getActivity());
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Back can close the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
		progressDialog.show();
		mLocalAttrView = inflater.inflate(R.layout.fragment_local_attraction, null);
		initViews();
		// Without a network the dialog closes and nothing is fetched, so the list stays empty
		// until a pull triggers onLoadMore.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			new Thread(runnable).start();
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		return mLocalAttrView;
	}

	private void initViews() {
		sp = getActivity().getSharedPreferences("location", getActivity().MODE_PRIVATE);
		cityId = sp.getString("cityid", "");
		Latitude = sp.getString("Latitude", "");
		Longitude = sp.getString("Longitude", "");

		xListView = (XListView) mLocalAttrView.findViewById(R.id.mXListView);
		xListView.setDivider(getActivity().getResources().getDrawable(R.drawable.split_line));
		xListView.setHeaderDividersEnabled(false);
		xListView.setFooterDividersEnabled(false);
		xListView.setDividerHeight(3);
		xListView.setPullLoadEnable(true);
		// Only pull-up loading is active; onRefresh merely resets the list header and footer.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
	}

	/**
	 * Runs on a worker thread and reads curPage, isInitData and switchedCityId when it runs, so
	 * the same instance serves the first page and every later page.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			DataDownload dataDownload = new DataDownload();
			String pageNum = ((Integer) curPage).toString();
			dataDownload.addKey("p", pageNum);
			dataDownload.addKey("s", "distance-desc");
			dataDownload.addKey("c", switchedCityId);
			dataDownload.addKey("lat", Latitude);
			dataDownload.addKey("lon", Longitude);
			dataDownload.addKey("nt", "2");
			String result = dataDownload.initpost(UrlConstants.ATTRACTIONURL);
			Message msg = new Message();
			// If the first page came back empty, isInitData is still true and curPage is still 1,
			// so the next pull refetches page 1 as INIT_DATA and builds a fresh adapter.
			if (isInitData) {
				msg.what = INIT_DATA;
			} else {
				msg.what = LOAD_MORE;
			}
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the decoding and list
	 * updates below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DecodeJson dJson = new DecodeJson(getActivity());
			String result = msg.getData().getString("result");
			if(getActivity()!=null) {
				if (result != null) {
					List<Attraction_Data> itemList = new ArrayList<Attraction_Data>();
					switch (msg.what) {
						case INIT_DATA:
							isLoading = 0;
							onLoad();
							attractionList = dJson.ViewDecode(result);
							localAttrAdapter = new FragmentLocalAttrAdapter(getActivity(), attractionList, clickListener);
							if (attractionList.size() > 0) {
								xListView.setAdapter(localAttrAdapter);
								// The page counter and flag change only when items arrived, so an
								// empty first page can be requested again.
								curPage++;
								isInitData = false;
							} else {
								Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
							progressDialog.dismiss();
							break;
						case LOAD_MORE:
							itemList = dJson.ViewDecode(result);
							isLoading = 0;
							onLoad();
							// An empty later page leaves curPage unchanged, so the next pull asks
							// for the same page again.
							if (itemList.size() > 0) {
								localAttrAdapter.loadMore(itemList);
								localAttrAdapter.notifyDataSetChanged();
								curPage++;
							} else {
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
					}
				} else {
					// A null reply clears the loading state and footer and shows the data_error
					// text.
					isLoading = 0;
					onLoad();
					Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}else {
				Log.v("getActivity()","为null");
				progressDialog.dismiss();
			}

		}
	};

	/**
	 * Receives the timer's message; it stops the footer only when no fetch is in flight, so a
	 * pending reply still ends the loading itself.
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

	@Override
	public void onClick(View v) {
		int position = ((Integer) v.getTag()).intValue();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Row positions are shifted by one, with row 0 not backed by data, so row 1 maps to
		// attractionList index 0.
		wt.Send(getString(R.string.BDRJD), attractionList.get(position - 1).getName());
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent = new DataIntent().AttactionBDIntent(intent, attractionList.get(position - 1));
		intent.putExtra("plateName", "本地人");
		intent.putExtra("resume", attractionList.get(position - 1).getIntroduction());
		startActivity(intent);

	}

	/**
	 * Ends the footer and header loading states; every reply path calls it.
	 */
	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		onLoad();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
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
		// Each pull creates a daemon Timer before the timeout task is scheduled.
		timer = new Timer(true);
		StartLockWindowTimer();
	}

	// 超时定时器
	public void StartLockWindowTimer() {
		// Cancels any pending task so only the latest one fires, 1000 ms after the pull.
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1000);
		}
	}

	/**
	 * Runs on the timer thread, so it only posts a message and leaves view work to Timerhandler.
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
