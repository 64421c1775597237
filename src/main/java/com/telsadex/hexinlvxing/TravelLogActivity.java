/*
 * Shows a paged list of travel notes for the city id passed in the launching intent, and opens a
 * detail screen when a row is tapped. Each page is fetched on a new thread by runnable, which
 * posts the raw response to handler on the main thread. The handler decodes the response and
 * either builds the adapter from the first page or appends the rows to it. curPage, isInitData and
 * isLoading are shared by these paths. The first non-empty page flips isInitData, each non-empty
 * page advances curPage, and isLoading refuses a second fetch until the handler has run.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.adapter.FragmentTravelLogAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.hexinlvxing.ui.express.XListView;
import com.telsadex.hexinlvxing.ui.express.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class TravelLogActivity extends FragmentActivity implements OnClickListener,
		IXListViewListener {

	/**
	 * Message codes that tell handler whether the response is the first page, which replaces the
	 * adapter, or a later page, which is appended.
	 */
	private static final int INIT_DATA = 1;
	private static final int LOAD_MORE = 2;

	private boolean isInitData = true;// 判断是否为刷新当前逻辑
	/**
	 * Busy flag: 1 while a fetch thread is running, set back to 0 by handler for every outcome.
	 */
	private int isLoading = 0;
	private Spinner mSpinner;
	private TextView mTvTitle;
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private List<TravelNote_Data> newList;
	private Dialog progressDialog;
	private XListView xListView;
	private FragmentTravelLogAdapter log_Adapter;
	private OnClickListener clickListener = this;
	private WebTrendUtils wt = new WebTrendUtils();
	private String switchedCityId;
	/**
	 * Page number sent with the next request; it starts at 1 and only moves forward after a page
	 * that decoded to at least one item.
	 */
	private int curPage = 1;

	/**
	 * Runs off the main thread and reads curPage, switchedCityId and isInitData as they are at
	 * that moment. It hands the response string, which may be null, to handler under the key
	 * "value".
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			DataDownload post = new DataDownload();
			String pageNum = Integer.valueOf(curPage).toString();

			post.addKey("p", pageNum);
			post.addKey("c", switchedCityId);
			post.addKey("nt", "2");
			String result = post.initpost(UrlConstants.TRAVELLOG);

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", result);

			// The tag follows isInitData, so until a first page has produced rows every fetch is
			// treated as the initial load again.
			if (isInitData) {
				msg.what = INIT_DATA;
			} else {
				msg.what = LOAD_MORE;
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views. travelNoteList holds only the rows of the first page; later pages go to newList
	 * and are appended to the adapter.
	 */
	Handler handler = new Handler() {
		private ArrayList<TravelNote_Data> travelNoteList = new ArrayList<TravelNote_Data>();

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("value");
			DecodeJson decodeJson = new DecodeJson(TravelLogActivity.this);
			if (result != null) {
				switch (msg.what) {
				case INIT_DATA: 
					travelNoteList = decodeJson
							.TravelNoteDecode(result);
					log_Adapter = new FragmentTravelLogAdapter(
							getApplicationContext(),
							travelNoteList);
					// Only a non-empty first page installs the adapter and advances state; for
					// example a first response with 10 notes moves curPage from 1 to 2 and
					// switches later fetches to LOAD_MORE.
					if (travelNoteList.size() > 0) {
						log_Adapter.setXListView(xListView);
						xListView.setAdapter(log_Adapter);
						curPage++;
						isInitData = false;
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					isLoading = 0;
					progressDialog.dismiss();
					break;
				case LOAD_MORE:
					newList = new ArrayList<TravelNote_Data>();
					newList = decodeJson
							.TravelNoteDecode(result);
					// An empty later page leaves curPage unchanged, so the next pull asks for the
					// same page again.
					isLoading = 0;
					if (newList.size() > 0) {
						log_Adapter.loadMore(newList);
						log_Adapter.notifyDataSetChanged();
						curPage++;
					} else {
						Toast.makeText(TravelLogActivity.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} else {
				// A null response keeps curPage and isInitData as they were, so the next pull
				// repeats the same request.
				isLoading = 0;
				onLoad();
				Toast.makeText(TravelLogActivity.this,
						R.string.data_error, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			//条目点击
			xListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position - 1 turns the list position into an index into travelNoteList, so
					// position 1 reads element 0.
					wt.Send(getString(R.string.BDRYJ),travelNoteList.get(position-1).getName());
				    //  type 附加信息
				    Intent intent= new  Intent();
				    Bundle bundle = new Bundle();
				    intent.setClass(getApplicationContext(),Detailspage.class);
				    TravelNote_Data note_Data = travelNoteList.get(position-1);
				    bundle.putString("id", note_Data.getId());
				    bundle.putString("name", note_Data.getName());
				    bundle.putString("shareUrl", note_Data.getShareUrl());
				    bundle.putString("type", "journey");// journey表示从游记列表过来
				    intent.putExtra("image", note_Data.getImage());
				    intent.putExtra("plateName", "本地人游记");
				    intent.putExtra("resume", note_Data.getIntro());
				    intent.putExtra("TYPE", "游记");
				    intent.putExtras(bundle);
				    intent.putExtra("noteDataId", note_Data.getId());

				    intent.putExtras(bundle);
					TravelNote_Data traData = (TravelNote_Data)parent.getItemAtPosition(position);
					String countStr = traData.getScanCount();
					// The view count is raised locally before the detail page opens: "12" becomes
					// "13" and the adapter row is refreshed. An empty count or the literal "null"
					// only shows a toast.
					if (countStr.length() > 0 && !"null".equals(countStr)) {
						Integer oldCount = Integer.parseInt(countStr);
						Integer newCount = oldCount + 1;
						String newCountStr = newCount.toString();
						traData.setScanCount(newCountStr);
						log_Adapter.updateItemData(traData);
					} else  {
						Toast.makeText(TravelLogActivity.this, "浏览数据不正确", 
								Toast.LENGTH_SHORT).show();
					}

				    TravelLogActivity.this.startActivity(intent);

				}
			});	
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_travel_log);
		wt.Create(this);

		Intent intent = getIntent();
		// The city id is sent as parameter c with every page request.
		switchedCityId = intent.getExtras().getString("switchedCityId");
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");

		initViews();
		// isLoading is set before the thread starts, so a pull on the list during the first load
		// is refused by onLoadMore.
		if (CheckNetConnect.isNetworkConnected(this)) {
			isLoading = 1;
			new Thread(runnable).start();
			progressDialog.show();
		} else {
			Toast.makeText(this, "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only pull-to-load-more is enabled; pull-to-refresh is off, though this activity still
	 * receives both callbacks.
	 */
	private void initViews(){
		xListView = (XListView) findViewById(R.id.mXListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar views exist only after the custom view is set, so they are looked up and
		// wired here rather than in onCreate.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_spinner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initActionBarViews();
		setActionBarViews();
		return super.onCreateOptionsMenu(menu);
	}

	private void setActionBarViews(){
		ibt_rlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle.setText("游记");
		// The shared action bar layout has a spinner that this screen hides.
		mSpinner.setVisibility(View.GONE);
	}

	private void initActionBarViews(){
		ibt_rlayout = (RelativeLayout) FindViewByActionBar.findViewByActionBar(actionBar, R.id.ibt_rlayout);
		mTvTitle = (TextView) FindViewByActionBar.findViewByActionBar(actionBar, R.id.mTvTitle);
		mSpinner = (Spinner) FindViewByActionBar.findViewByActionBar(actionBar, R.id.mSpinner);
	}

	@Override
	public void onClick(View v) {
		((Integer) v.getTag()).intValue();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
			// With pull-to-refresh disabled this only resets the list header and footer.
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
		// The footer is reset at once whether or not a fetch started; new rows appear later when
		// handler appends them.
		onLoad();
	}
}
