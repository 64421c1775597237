/*
 * Shows a paged list of scenic attractions and lets the user pick a region from an action-bar
 * dropdown. It shows a locally cached JSON reply first, then requests fresh data from the server.
 * Worker threads post each raw reply to handler on the main thread, tagged INIT_DATA, LOAD_MORE or
 * SWITCH_CITY, and the handler decodes it, replaces or extends the adapter and advances curPage.
 * The first reply also decides whether the cache is stale and rewrites it. Load-more is gated by
 * isLoading and loadFinished, and a one-second timer stops the footer spinner once nothing is
 * pending.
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

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.DataIntent;
import com.telsadex.adapter.FragmentAttrAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.FileService;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.install.Users;
import com.telsadex.hexinlvxing.ui.express.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description 风景之旅
 */
public class AttractionFragment extends Fragment implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener{
	/*
	 *当前数据 
	 */
	private static final int INIT_DATA=1;
	/*
	 * 更多
	 */
	private static final int LOAD_MORE=2;
	/**
	 * Timerhandler also uses 0, but it is a separate handler.
	 */
	protected static final int SWITCH_CITY=0;
	private XListView mXListView;
	private Dialog progressDialog;
	ArrayList<Users> data;
	List<Attraction_Data> attractionList=new ArrayList<Attraction_Data>();
	private FragmentAttrAdapter attr_Adapter;
	/**
	 * Set only by the INIT_DATA comparison: true when the fresh first page differs from the cached
	 * list in length, or in any item's name or last-modify time.
	 */
	private boolean dataHasChanged=false;//标识数据是否改变
	/**
	 * 0 means idle and 1 means a load-more request is in flight; it returns to 0 on a page reply or a
	 * null result.
	 */
	private int isLoading=0;
	/**
	 * True until a non-empty INIT_DATA reply is handled; while true, runnable tags its reply
	 * INIT_DATA instead of LOAD_MORE.
	 */
	private boolean isInitData=true;
	private Timer timer;
	private MyTimerTask mTimerTask;
	/**
	 * Next page to request; it is incremented after each non-empty reply and reset to 1 by a
	 * region switch.
	 */
	private int curPage=1;
	/**
	 * Starts false, so load-more is refused until the first reply has been handled.
	 */
	private boolean loadFinished=false;//标识一次加载是否结束，避免出现多次按下加载更多
	/**
	 * File name under which FileService keeps the last raw first-page JSON, read back by
	 * decodeViewLocalData.
	 */
	private static final String VIEW_DATA_LIST = "viewDataList";
	private View mAttractionView;//风景之旅fragment
	/**
	 * Index into both cityids and city for the selected region; 0 is the default.
	 */
	private int position_data=0;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Index-aligned with city, 17 entries each; the blank entry at index 0 pairs with 云南 and makes
	 * requests omit the c key, so no region filter is sent.
	 */
	private String[] cityids= { " ","55d80495673cff223893032a","55d817be673cff223893032b","55d817f1673cff223893032c",
			"55d819b2673cff2e28f5e597","55ee8e168bbdb79328089a3b","55f135608bbdb7b5c06ea038","55f22b7e8bbdb7cccc013fb0",
			"55f22dab8bbdb7cccc013fb1","55f230338bbdb7cccc013fb2","55f236b78bbdb7cccc013fb3",
			"55f23a698bbdb7cccc013fb4","55f23e858bbdb7cccc013fb5","55f240e28bbdb7cccc013fb6","55f245578bbdb7cccc013fb7",
			"55f24b7b8bbdb7cccc013fb8","55f264f98bbdb7cccc013fb9"};
	private static final String[] city={ "云南", "昆明", "大理", "丽江", "西双版纳", "楚雄","迪庆","文山", "怒江", "普洱", "玉溪", "保山","临沧",
		"德宏","昭通","曲靖","红河"};
	private List<String> cityList=new ArrayList<String>();
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	private RelativeLayout ibt_layout;
	private TextView ibt_value;
	private ActionBar actionBar;
	WebTrendUtils wt=new WebTrendUtils();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu runs, which is where the title, back area and region
		// dropdown are set up.
		setHasOptionsMenu(true);
          // Built once here, so every request path shows and dismisses the same dialog.
          initProgressDialog();
	}

	/**
	 * 初始化数据请求的对话框
	 */
	private void initProgressDialog() {
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Back can cancel the dialog, but a touch outside it cannot.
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
		mAttractionView = inflater.inflate(R.layout.fragment_attraction, null);
		wt.Create(mAttractionView.getContext());
		initXListView();
		// Without a connection neither the cache nor the server is read, so the list stays empty.
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
				// Cached data is shown at once while the fresh first page loads; null comes back
				// when reading or decoding the cache fails.
				attractionList=decodeViewLocalData();
				if (attractionList!=null&&attractionList.size()>0) {
					attr_Adapter=new FragmentAttrAdapter(getActivity(), attractionList);
					mXListView.setAdapter(attr_Adapter);
				}
				// isInitData is still true here, so this reply is handled as INIT_DATA.
				new Thread(runnable).start();//加载默认数据
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}
		mXListView.setOnItemClickListener(this);
		return mAttractionView;
	}
	
	/**
	 * 初始化XListView,提供刷新和加载更多功能
	 */
	private void initXListView() {
		
		mXListView=(XListView) mAttractionView.findViewById(R.id.mXListView);
		// Pull-to-refresh is off; onRefresh only stops the header.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 停止XListView的刷新和加载
	 */
	private void onLoad() {
		// Stops both the header and footer spinners; called after replies and by the timer.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}
	@Override
	public void onClick(View v) {
		int pos=(Integer)v.getTag();
	}
	
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			DataDownload dataDownload=new DataDownload();
			String pageNum=Integer.valueOf(curPage).toString();
			// Builds the query: c only for a real region, p from curPage, the fixed sort key
			// createTime-desc, and nt set to 1.
			if (!cityids[position_data].equals(" ")) {
				dataDownload.addKey("c", cityids[position_data]);
			}
			dataDownload.addKey("p", pageNum);
			dataDownload.addKey("s", "createTime-desc");
			dataDownload.addKey("nt", "1");
			// Blocking post on this worker thread; a null result is reported by the handler as a
			// data error.
			String result=dataDownload.initpost(UrlConstants.ATTRACTIONURL);
			Message msg=new Message();
			Bundle bundle=new Bundle();
			// The tag is chosen from isInitData, which only becomes false in the INIT_DATA branch
			// of handler.
			if (isInitData) {
				msg.what=INIT_DATA;
				bundle.putString("result", result);
			}else {
				msg.what=LOAD_MORE;
				bundle.putString("result", result);
			}
			msg.setData(bundle);
			// Hands the reply to the main-thread handler, since the list, dialog and toasts must
			// be touched there.
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Created on the main thread while the fragment is built, so messages from worker threads are
	 * handled there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(
				Message msg) {
			DecodeJson dJson=new DecodeJson(getActivity());
			Bundle bundle=msg.getData();
			String result=bundle.getString("result");
			
			// A reply that arrives after the fragment has lost its activity is dropped, because
			// decoding and toasts need it.
			if (getActivity()!=null) {
				if (result!=null) {
					switch (msg.what) {
					case INIT_DATA:
						isLoading=0;
						onLoad();
						List<Attraction_Data> requestData=dJson.ViewDecode(result);
						// An empty first page leaves isInitData true and curPage unchanged, so the
						// next load-more retries the same page as INIT_DATA.
						if (requestData.size()>0) {
							boolean isFirstInit=false;
							if (attractionList!=null&&attractionList.size()>0) {
								isFirstInit=false;
								// Different lengths mark the data as changed before any item is
								// compared.
								dataHasChanged=attractionList.size()!=requestData.size();
								// Pairs items by index; once one pair differs, the !dataHasChanged
								// test keeps the flag true. Example: a cache of 10 and a reply of
								// 10 with item 3 renamed gives true, and 10 versus 8 starts true
								// and stays true.
								for (int i = 0; i < attractionList.size()&&i < requestData.size(); i++) {
									Attraction_Data attraction_Data=requestData.get(i);
									String attractionName=attraction_Data.getName();
									String attractionLastModify=attraction_Data.getLastModifyTime();
									Attraction_Data attraction_Local=attractionList.get(i);
									String localAttrName=attraction_Local.getName();
									String localAttrLastModify=attraction_Local.getLastModifyTime();
									if (!dataHasChanged&&attractionName.equalsIgnoreCase(localAttrName)&&
											attractionLastModify.equalsIgnoreCase(localAttrLastModify)) {
										dataHasChanged=false;
									}else {
										dataHasChanged=true;
									}
								}
							}else {
								isFirstInit=true;
							}
							
							// The adapter and cache file are replaced only for a first load or
							// changed data; otherwise the cached list stays on screen.
							if (isFirstInit||dataHasChanged) {
								attractionList=requestData;
								attr_Adapter=new FragmentAttrAdapter( getActivity(), attractionList);
								attr_Adapter.notifyDataSetChanged();
								mXListView.setAdapter(attr_Adapter);
								FileService fileService=new FileService(getActivity());
								try {
									// Stores the raw JSON, not the decoded list, so the next
									// launch decodes it again; a save failure is only logged.
									fileService.save(VIEW_DATA_LIST, result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// From here on runnable tags replies LOAD_MORE, and after the first
							// page curPage is 2.
							isInitData=false;
							curPage++;
							progressDialog.dismiss();
							loadFinished=true;
						}else {
							loadFinished=true;
							progressDialog.dismiss();
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						break;
					case LOAD_MORE:
						List<Attraction_Data> moreList=new ArrayList<Attraction_Data>();
						moreList=dJson.ViewDecode(result);
						// Reset before the size check, so an empty page also re-enables load-more.
						isLoading=0;
						onLoad();
						if (moreList.size()>0) {
							// Appends through the adapter; an empty page leaves curPage unchanged,
							// so the same page is asked for again next time.
							attr_Adapter.loadMore(moreList);
							attr_Adapter.notifyDataSetChanged();
							curPage++;
							loadFinished=true;
						}else {
							loadFinished=true;
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						break;
					case SWITCH_CITY:
						// result is already known non-null in this branch, so only its length
						// decides.
						if (result.length()!=0&&result!=null) {
							if (!attractionList.isEmpty()) {
								attractionList.clear();
							}
							// The previous list object is replaced, not refilled.
							attractionList=dJson.ViewDecode(result);
							if (attractionList!=null&&attractionList.size()>0) {
								attr_Adapter=new FragmentAttrAdapter(getActivity(), attractionList);
								attr_Adapter.notifyDataSetChanged();
								mXListView.setAdapter(attr_Adapter);
								// The switch request sent no p key after curPage was reset to 1,
								// so the next load-more asks for page 2 of the new region.
								curPage++;
								progressDialog.dismiss();
								loadFinished=true;
							}else {
								loadFinished=true;
								progressDialog.dismiss();
								Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
						}else {
							progressDialog.dismiss();
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}else {
					// A null reply from any request clears the loading state, so load-more can be
					// tried again.
					isLoading=0;
					loadFinished=true;
					onLoad();
					Toast.makeText(getActivity(),
							R.string.data_error, Toast.LENGTH_SHORT).show();
				}
			}else {
				Log.v("getActivity()", "为null");
			}
			
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Replaces the action bar with a custom layout; initViews must run before initListeners,
		// which uses the views it looks up.
		actionBar=getActivity().getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_scan);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void initViews(){
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
		ibt_value = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_layout);
		// Cleared first, so repeated calls do not duplicate the 17 region names.
		cityList.clear();
		for (int i = 0; i < city.length; i++) {
			cityList.add(city[i]);
		}	
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		// Region 0 starts out as the selected entry.
		mSpinerPopWindow.refreshData(cityList, 0);
		mSpinerPopWindow.setItemListener(this);
	}
	
	private void initListeners(){
		ibt_title.setText("风景之旅");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back area finishes the whole host activity, not just this fragment.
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
	
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The dropdown is as wide as the region label and opens under it.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}
	
	@Override
	public void onItemClick(final int pos) {
		progressDialog.show();
		setHero(pos);
		position_data=pos;
		curPage=1;
		// Stops the footer spinner of any load-more that was showing.
		mXListView.stopLoadMore();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataDownload dataDownload=new DataDownload();
				// Uses the pos captured from the pick, which is the same index just stored in
				// position_data.
				if (!cityids[pos].equals(" ")) {
					dataDownload.addKey("c", cityids[pos]);
				}
				dataDownload.addKey("s", "createTime-desc");
				dataDownload.addKey("nt", "1");
				String result=dataDownload.initpost(UrlConstants.ATTRACTIONURL);
				Message msg=new Message();
				// Tagged SWITCH_CITY, so the handler replaces the list instead of appending,
				// whatever isInitData holds.
				msg.what=SWITCH_CITY;
				Bundle bundle=new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
		//切换地区
		wt.Send(getString(R.string.FJZL), getString(R.string.CSXZ)+":"+cityList.get(pos));
	}
	
	private void setHero(int pos) {
		if (pos>=0&&pos<=cityList.size()) {
			String value=cityList.get(pos);
			ibt_value.setText(value);
		}
	}

	/**
	 * 解析本地数据
	 */
	private List<Attraction_Data> decodeViewLocalData() {
		List<Attraction_Data> list=new ArrayList<Attraction_Data>();
		FileService service=new FileService(getActivity());
		try {
			// Any read or decode failure makes this method return null instead of a list.
			String data = service.read(VIEW_DATA_LIST);
			DecodeJson decodeJson=new DecodeJson(getActivity());
			List<Attraction_Data> dataList= decodeJson.ViewDecode(data);
			list=dataList;
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled, so this only resets the header.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (CheckNetConnect.isNetworkConnected(getActivity())) {
			// Starts a request only when none is running and the last reply was handled; before
			// the first reply, loadFinished is false and a pull only shows the busy toast.
			if (isLoading==0&&loadFinished) {
				new Thread(runnable).start();
				isLoading=1;
			}else {
				Toast.makeText(getActivity(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * 停止加载更多
		 */
		timer = new Timer(true);
		StartLockWindowTimer();
	}
	
	/**
	 * 创建加锁界面TimeTask,延时1秒
	 */
	public void StartLockWindowTimer() {
		// Cancels an earlier pending task, so only the latest pull schedules a stop, 1000 ms after
		// it.
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1000);
		}
	}
	
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 0;
			Timerhandler.sendMessage(message);
		}
	}
	
	/**
	 * Runs on the main thread; while a request is still in flight it does nothing, and the reply
	 * handler stops the spinners instead.
	 */
	Handler Timerhandler=new Handler(){
		public void handleMessage(
				Message msg) {
			super.handleMessage(msg);
			if (isLoading==0&&loadFinished) {
				onLoad();
			}
		}
	};
	
	/**
	 * 传递数据到DetailActivity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Subtracts one from the list position, so row 1 opens attractionList element 0; that
		// item's fields, a section label and its introduction are sent to DetailActivity as intent
		// extras.
		Intent intent=new Intent();
		intent.setClass(getActivity(), DetailActivity.class);
		Attraction_Data attraction_Data=attractionList.get(position-1);
		intent=new DataIntent().AttactionIntent(intent, attraction_Data);
		intent.putExtra("plateName", "风景之旅景点");
		intent.putExtra("resume", attraction_Data.getIntroduction());
		startActivity(intent);
		wt.Send(getString(R.string.FJZLJD),attraction_Data.getName());
	}
}
