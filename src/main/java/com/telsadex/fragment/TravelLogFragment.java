/*
 * Shows a paged list of travel notes in an XListView, filtered by a city picked from an action-bar
 * drop-down. onCreateView first shows the copy cached in a local file, then a background thread
 * fetches page 1 and posts it to handler, which compares it with the cache and replaces and
 * re-saves the list only when it differs. Load-more pulls and city switches also fetch on threads
 * and post to handler, and curPage, isInitData, isLoading, loadFinished and cityRequestId decide
 * which reply type is sent and whether a reply is still wanted. A one-second timer stops the
 * list's loading footer after each pull.
 */
package com.telsadex.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.adapter.FragmentTravelLogAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.FileService;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TravelLogFragment extends Fragment implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private TextView ibt_value;
	private RelativeLayout ibt_layout;
	private XListView xListView;
	private View mTravelLogView;
	/**
	 * Message codes for handler; INIT_DATA and LOAD_MORE come from runnable, SWITCH_CITY from a
	 * city switch, and SWITCH_CITY is also reused as the code of timer messages sent to
	 * Timerhandler.
	 */
	private static final int INIT_DATA = 1;
	private static final int LOAD_MORE = 2;
	protected static final int SWITCH_CITY = 0;
	private Dialog progressDialog;
	/**
	 * Name of the local file holding the raw JSON of the last page-1 reply that changed the list,
	 * read back by decodeTravelLogLocalData.
	 */
	private static final String TRAVEL_LOG_LOCAL_DATA = "travelLogLocalData";

	private FragmentTravelLogAdapter log_Adapter;
	private ArrayList<TravelNote_Data> travelNoteData = new ArrayList<TravelNote_Data>();
	private FileService fileService;
	/**
	 * Chooses INIT_DATA over LOAD_MORE in runnable; it stays true until a non-empty first page or
	 * a city switch reply is handled, so an empty first reply makes the next pull send INIT_DATA
	 * again.
	 */
	private boolean isInitData = true;
	/**
	 * Next page number to request; each handled non-empty page increments it, so after the first
	 * page a pull asks for page 2.
	 */
	private int curPage = 1;
	/**
	 * 0 while idle, 1 while a load-more request runs. It is set back to 0 when a page, stale or
	 * null reply is handled.
	 */
	private int isLoading = 0;
	/**
	 * False until the first reply is handled; onLoadMore starts no request before then, so a pull
	 * during the initial load only shows a toast.
	 */
	private boolean loadFinished = false;

	private boolean dataHasChanged = false;
	private boolean hasSaveDataToFile = false;
	private List<TravelNote_Data> newList;
	private SpinerPopWindow mSpinerPopWindow;
	private static final String[] city = { "云南", "昆明", "大理", "丽江", "西双版纳",
			"楚雄", "迪庆", "文山", "怒江", "普洱", "玉溪", "保山", "临沧", "德宏", "昭通", "曲靖",
			"红河" };
	private View.OnClickListener clickListener = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		initProgressDialog();
	}

	private void initProgressDialog() {
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across onCreateView calls; a cached view must be removed
		// from its old parent before it is returned, since an Android view can have only one
		// parent.
		if (null == mTravelLogView) {
			mTravelLogView = inflater.inflate(R.layout.fragment_travel_log,
					null);
		} else {
			ViewGroup parent = (ViewGroup) mTravelLogView.getParent();
			if (parent != null) {
				parent.removeView(mTravelLogView);
			}
		}
		wt.Create(mTravelLogView.getContext());

		initClass();
		initViews();

		// Only with a network is the cached list shown and the page-1 fetch started; without one
		// the list stays empty and no request runs.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			travelNoteData = decodeTravelLogLocalData();
			if (travelNoteData != null && travelNoteData.size() > 0) {
				log_Adapter = new FragmentTravelLogAdapter(getActivity(),
						travelNoteData);
				xListView.setAdapter(log_Adapter);
			}
			// 有网络，加载数据
			new Thread(runnable).start();
		} else {
			// 无网络连接
			Toast.makeText(getActivity(), "亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}

		xListView.setOnItemClickListener(this);
		return mTravelLogView;
	}

	/**
	 * 初始化android类
	 */
	private void initClass() {
		fileService = new FileService(getActivity());
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		xListView = (XListView) mTravelLogView.findViewById(R.id.mXListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		((Integer) v.getTag()).intValue();
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onLoad();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		{
			actionBar = getActivity().getActionBar();
			actionBar.setCustomView(R.layout.actionbar_back_title_scan);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actinitViews();
			initListeners();
			super.onCreateOptionsMenu(menu, inflater);
		}

	}

	public void actinitViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		ibt_value = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_value);
		ibt_layout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.ibt_layout);
		// Cleared before refilling so repeated menu creation does not duplicate the city names in
		// the drop-down.
		cityList.clear();
		for (int i = 0; i < TravelLogFragment.city.length; i++) {
			cityList.add(TravelLogFragment.city[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		mSpinerPopWindow.refreshData(cityList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	private void initListeners() {
		ibt_title.setText("风景之旅");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back area closes the whole hosting activity, not only this fragment.
				getActivity().finish();
			}
		});
		ibt_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wt.Send(getString(R.string.FJZL), getString(R.string.CSXZ));
				showSpinWindow();
			}
		});
	}

	/**
	 * 显示下拉框
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The drop-down is sized to the width of the city label it hangs from.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}

	WebTrendUtils wt = new WebTrendUtils();

	@Override
	public void onItemClick(int pos) {
		// Handles a drop-down choice: pos indexes both cityList and cityids, which have the same
		// 17 entries in the same order, so pos 0 selects the first name and the " " id.
		setHero(pos);
		progressDialog.show();

		position_data = pos;
		// Bumping the counter makes handler drop any page reply still in flight for the previous
		// city, since that reply carries the old count in arg1.
		cityRequestId++;
		// Paging restarts for the new city; the reply arrives as SWITCH_CITY, and its handling
		// moves curPage to 2 and sets isInitData to false.
		curPage = 1;
		isInitData = true;
		// The page number is captured before the thread starts, so the request always asks for
		// page 1 even if curPage changes meanwhile.
		final String pageNum = Integer.valueOf(curPage).toString();
		xListView.stopLoadMore();
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataDownload post = new DataDownload();
				// The " " id marks the first entry, for which no city key is sent and the server
				// gets only page and "nt".
				if(!cityids[position_data].equals(" ")){
					post.addKey("c", cityids[position_data]);
				}
				post.addKey("p", pageNum);
				post.addKey("nt", "1");
				String result = post.initpost(UrlConstants.TRAVELLOG);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", result);
				msg.what = SWITCH_CITY;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
		wt.Send(getString(R.string.FJZL),
				getString(R.string.CSXZ) + ":" + cityList.get(pos));
	}

	/**
	 * 显示数据
	 * 
	 * @param pos
	 */
	private void setHero(int pos) {
		if (pos >= 0 && pos <= cityList.size()) {
			String value = cityList.get(pos);
			ibt_value.setText(value);
		}
	}

	/**
	 * Returns the decoded cached list, or null if reading or decoding throws, for example when no
	 * cache file exists yet; callers check for null before use.
	 */
	private ArrayList<TravelNote_Data> decodeTravelLogLocalData() {

		ArrayList<TravelNote_Data> list = new ArrayList<TravelNote_Data>();
		FileService file = new FileService(getActivity());
		try {
			String data = file.read(TRAVEL_LOG_LOCAL_DATA);
			DecodeJson decodeJson = new DecodeJson(getActivity());
			list = decodeJson.TravelNoteDecode(data);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}

	/**
	 * Ends both loading indicators of the list and sets its refresh time label; called after every
	 * handled reply and when the fragment is destroyed.
	 */
	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新，未用到
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}
	
	private int position_data = 0;
	/**
	 * Counts city switches. Page requests carry the count taken when they start.
	 */
	private int cityRequestId = 0;
	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() { 
		// A request starts only when none is running and at least one reply has been handled;
		// otherwise the user gets a toast and no request.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			if (isLoading == 0 && loadFinished) {
				new Thread(runnable).start();
				isLoading = 1;
			} else {
				Toast.makeText(getActivity(), "亲，正努力加载中...",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}

		// Each pull schedules a new 1 s task on one shared timer. StartLockWindowTimer cancels the
		// pending task, so only the latest pull's task fires.
		if (timer == null) {
			timer = new Timer(true);
		}
		StartLockWindowTimer();
	}

	/**
	 * Shared fetch for the first page and for load-more: it reads curPage, position_data,
	 * isInitData and cityRequestId on the worker thread at the moment it runs, and stores the city
	 * count in arg1 so the handler can detect a switch that happened meanwhile.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			DataDownload post = new DataDownload();
			final int requestId = cityRequestId;
			String pageNum = Integer.valueOf(curPage).toString();
			if (!cityids[position_data].equals(" ")) {
				post.addKey("c", cityids[position_data]);
			}

			post.addKey("p", pageNum);
			post.addKey("nt", "1");
			String result = post.initpost(UrlConstants.TRAVELLOG);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", result);
			if (isInitData == true) {
				msg.what = INIT_DATA;
			} else {
				msg.what = LOAD_MORE;
			}
			msg.setData(data);
			msg.arg1 = requestId;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Runs on the thread that created it and decodes each reply; the fragment must still be
	 * attached, since getActivity() is needed to build the decoder and toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("value");
			if (TravelLogFragment.this.getActivity() != null) {
				DecodeJson djson = new DecodeJson(
						TravelLogFragment.this.getActivity());
				if (result != null) {
					// Page replies requested before the latest city switch belong to the old city.
					if (msg.what != SWITCH_CITY && msg.arg1 != cityRequestId) {
						isLoading = 0;
						return;
					}
					switch (msg.what) {
					case INIT_DATA:
						isLoading = 0;
						onLoad();
						boolean justInitFrees = false;
						ArrayList<TravelNote_Data> requestData = djson
								.TravelNoteDecode(result);
						if (requestData.size() > 0) {
							// 页面首次请求数据及数据发生改变
							if (travelNoteData != null
									&& travelNoteData.size() > 0) {

								// A size difference alone marks the data as changed and skips the
								// loop, which is what keeps requestData.get(i) in range. Example:
								// 10 cached and 10 fetched notes, where note 3's scan count is 5
								// locally and 6 remotely; the loop stops at i = 3 with
								// dataHasChanged true.
								dataHasChanged = requestData.size() != travelNoteData.size();
								for (int i = 0; i < travelNoteData.size() && !dataHasChanged; i++) {

									TravelNote_Data dataNet = requestData.get(i);
									String noteNameNet = dataNet.getName();
									String noteLastModifyNet = dataNet
											.getLastModifyTime();
									String noteScanCountNet = dataNet
											.getScanCount();

									// 本地数据
									TravelNote_Data dataLocal = travelNoteData
											.get(i);
									String noteNameLocalData = dataLocal
											.getName();
									String noteScanCountLocalData = dataLocal
											.getScanCount();
									String noteLastModifyLocalData = dataLocal
											.getLastModifyTime();

									if (noteNameNet
											.equalsIgnoreCase(noteNameLocalData)
											&& noteScanCountNet
													.equalsIgnoreCase(noteScanCountLocalData)
											&& noteLastModifyNet
													.equalsIgnoreCase(noteLastModifyLocalData)) {
										dataHasChanged = false;
									} else {
										dataHasChanged = true;
									}

								}
							} else {
								justInitFrees = true;
							}

							// 上面的首次加载没数据，或者，数据发生了改变，都进行数据更新操作
							if (justInitFrees || dataHasChanged) {
								travelNoteData = requestData;
								log_Adapter = new FragmentTravelLogAdapter(
										TravelLogFragment.this.getActivity(),
										travelNoteData);
								log_Adapter.setXListView(xListView);
								log_Adapter.notifyDataSetChanged();
								xListView.setAdapter(log_Adapter);

								try {
									// The raw reply, not the decoded list, is saved, so the next
									// start decodes it the same way as a network reply.
									fileService.save(TRAVEL_LOG_LOCAL_DATA,
											result);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							loadFinished = true;
							curPage++;

							isInitData = false;
							progressDialog.dismiss();
						}
						// 数据返回为空的处理方式
						else {
							loadFinished = true;
							progressDialog.dismiss();
							Toast.makeText(TravelLogFragment.this.getActivity(),
									"暂无数据", Toast.LENGTH_SHORT).show();
						}
						break;
					// 滑动加载更多数据
					case LOAD_MORE:

						// Load-more replies are appended to the current adapter; an empty page
						// leaves curPage unchanged, so the next pull asks for the same page again.
						newList = new ArrayList<TravelNote_Data>();
						newList = djson.TravelNoteDecode(result);
						isLoading = 0;
						onLoad();
						if (newList.size() > 0) {
							log_Adapter.loadMore(newList);
							log_Adapter.notifyDataSetChanged();
							curPage++;
							loadFinished = true;

						} else {
							// 数据加载完
							loadFinished = true;
							Toast.makeText(TravelLogFragment.this.getActivity(),
									"没有更多数据了", Toast.LENGTH_SHORT).show();

						}
						break;

					case SWITCH_CITY:

						if (result.length() == 0 || result == null) {
							progressDialog.dismiss();
							Toast.makeText(TravelLogFragment.this.getActivity(),
									"暂无数据", Toast.LENGTH_SHORT).show();
						}
						// The old list is cleared and the old adapter notified before decoding, so
						// the previous city's notes disappear even when the new city has none.
						if (travelNoteData != null && !travelNoteData.isEmpty()) {
							travelNoteData.clear();
							log_Adapter.notifyDataSetChanged();
						}
						travelNoteData = djson.TravelNoteDecode(result);
						if (travelNoteData != null && travelNoteData.size() > 0) {
							log_Adapter = new FragmentTravelLogAdapter(
									TravelLogFragment.this.getActivity(),
									travelNoteData);
							log_Adapter.notifyDataSetChanged();
							xListView.setAdapter(log_Adapter);
							loadFinished = true;
							curPage++;
							progressDialog.dismiss();

						} else {
							// 数据加载完
							loadFinished = true;
							progressDialog.dismiss();
							Toast.makeText(TravelLogFragment.this.getActivity(),
									"暂无数据", Toast.LENGTH_SHORT).show();
						}
						isInitData = false;
						break;
					}
				} else {
					// A null reply (failed request) clears the loading flags so another pull is
					// allowed; curPage is not changed, so the same page is requested again.
					isLoading = 0;
					loadFinished = true;
					onLoad();
					Toast.makeText(TravelLogFragment.this.getActivity(),
							R.string.data_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.v("getActivity()", "为null");
			}

		}
	};

	private Timer timer;
	private MyTimerTask mTimerTask;

	/**
	 * Receives the timer's messages on the handler's thread and stops the list indicators only
	 * when no request is running, so a pull that started no request still ends its footer after a
	 * second.
	 */
	Handler Timerhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isLoading == 0 && loadFinished) {
				onLoad();
			}
		}

	};

	private List<String> cityList = new ArrayList<String>();
	/**
	 * Server ids for the cities, index-aligned with city; the first entry " " means no city
	 * filter.
	 */
	private String[] cityids = { " ", "55d80495673cff223893032a",
			"55d817be673cff223893032b", "55d817f1673cff223893032c",
			"55d819b2673cff2e28f5e597", "55ee8e168bbdb79328089a3b",
			"55f135608bbdb7b5c06ea038", "55f22b7e8bbdb7cccc013fb0",
			"55f22dab8bbdb7cccc013fb1", "55f230338bbdb7cccc013fb2",
			"55f236b78bbdb7cccc013fb3", "55f23a698bbdb7cccc013fb4",
			"55f23e858bbdb7cccc013fb5", "55f240e28bbdb7cccc013fb6",
			"55f245578bbdb7cccc013fb7", "55f24b7b8bbdb7cccc013fb8",
			"55f264f98bbdb7cccc013fb9" };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 获取数据，并跳转到详情页面
		Intent intent = new Intent();
		intent.setClass(getActivity(), Detailspage.class);
		// List positions are one ahead of the data index, so position 1 maps to travelNoteData
		// index 0.
		TravelNote_Data travelNoteData_item = travelNoteData.get(position - 1);
		DataIntent dataIntent = new DataIntent();
		intent = dataIntent.TravelNoteIntent(intent, travelNoteData_item);
		intent.putExtra("info", travelNoteData_item.getIntro());
		intent.putExtra("image", travelNoteData_item.getImage());
		intent.putExtra("plateName", "风景之旅游记");
		intent.putExtra("TYPE", "游记");
		intent.putExtra("noteDataId", travelNoteData_item.getId());

		String scanCount = travelNoteData_item.getScanCount();

		// 浏览次数
		if (scanCount.length() > 0 && !"null".equals(scanCount)) {
			Integer scan = Integer.parseInt(scanCount);
			// 更新浏览次数
			travelNoteData_item.setScanCount(Integer.valueOf(scan + 1)
					.toString());
			log_Adapter.updateItemData(travelNoteData_item);
		} else {
		  	Toast.makeText(getActivity(), "浏览数据不正确", Toast.LENGTH_SHORT).show();
		}
		startActivity(intent);
		wt.Send(getString(R.string.FJZLYJ), travelNoteData.get(position - 1)
				.getName());
	}

	/**
	 * Replaces any pending task with a new one due in 1000 ms, so only the last of several quick
	 * pulls fires; nothing is scheduled until onLoadMore has created the timer.
	 */
	public void StartLockWindowTimer() {
		if (timer != null) {

			if (mTimerTask != null) {
				mTimerTask.cancel(); // 将原任务从队列中移除
			}

			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1000); // 1s后结束加载状态

		}

	}

	/**
	 * Runs on the timer's own thread, so it only posts a message and leaves all list work to
	 * Timerhandler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = SWITCH_CITY;
			Timerhandler.sendMessage(message);
		}
	}
}
