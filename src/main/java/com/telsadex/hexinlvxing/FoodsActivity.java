/*
 * Shows a food-travel list under a header carousel of featured items, and opens a detail screen
 * for whichever item is tapped. init decodes a starting list and the carousel entries through
 * DecodeJson, builds the pages and dots, and starts `runnable` on a worker thread. `runnable` and
 * the city-switch thread both post the server reply to mhandler, which decodes it on the main
 * thread and replaces or appends list data. pageNum, position_data, isLoading and isInitData are
 * shared between those threads and the handlers. A scheduled executor and a Timer post to
 * `handler` and Timerhandler, so views are only touched on the main thread.
 */
package com.telsadex.hexinlvxing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.adapter.FoodTravelAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.my.allactivity.FoodActivity_Detailspage;
import com.telsadex.tabview.widget.XListViewNoRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 美食之旅
 */
@SuppressLint("NewApi")
public class FoodsActivity extends Activity implements AbstractSpinerAdapter.IOnItemSelectListener, XListViewNoRefresh.IXListViewListener {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private ActionBar actionBar;
	private RelativeLayout ibt_layout, ibt_rlayout;
	private TextView ibt_title, ibt_value;
	private SpinerPopWindow mSpinerPopWindow;
	private XListViewNoRefresh xListViewNoRefresh;
	/**
	 * foodDataList backs the first adapter and is what list clicks index into; rolleDataList feeds
	 * the carousel; newfoodDataList holds the most recent INIT_DATA decode.
	 */
	private ArrayList<Food_Data> foodDataList, rolleDataList, newfoodDataList;
	private MyPagerAdapter adapter;
	private DecodeJson dJson;
	private FoodTravelAdapter fadapter;
	private DataIntent dataIntent;
	/**
	 * Values for Message.what, set by the fetch threads and dispatched on in mhandler; a
	 * LOAD_ERROR message carries a null result, so it lands in the handler's null branch.
	 */
	private static final int INIT_DATA = 1;
	private static final int SWITCHED_CITY = 3;// 切换城市
	private static final int LOAD_MORE = 2;
	private static final int LOAD_ERROR = -1;
	private ImageView navigate;
	private Dialog progressDialog;
	private String result;

	private MyTimerTask mTimerTask;
	private Timer timer;
	private ScheduledExecutorService ses;
	
	/**
	 * Index-aligned with `city`: the spinner position picks both the shown name and the id sent as
	 * key "c", e.g. pos 2 shows 大理 and sends cityids[2]. Entry 0 is " ", which makes both fetch
	 * paths omit "c".
	 */
	String[] cityids= {" ", "55d80495673cff223893032a", "55d817be673cff223893032b", "55d817f1673cff223893032c", "55d819b2673cff2e28f5e597","55ee8e168bbdb79328089a3b", "55f135608bbdb7b5c06ea038", "55f22b7e8bbdb7cccc013fb0", "55f22dab8bbdb7cccc013fb1", "55f230338bbdb7cccc013fb2", "55f236b78bbdb7cccc013fb3", "55f23a698bbdb7cccc013fb4", "55f23e858bbdb7cccc013fb5", "55f240e28bbdb7cccc013fb6", "55f245578bbdb7cccc013fb7", "55f24b7b8bbdb7cccc013fb8", "55f264f98bbdb7cccc013fb9"};
	private int[] viewpager_images = { R.drawable.viewpager_food1, R.drawable.viewpager_food2, R.drawable.viewpager_food3 };
	/**
	 * One page view and one dot per carousel entry, or three blank ones each when rolleDataList is
	 * empty.
	 */
	private ArrayList<ImageView> imageSource = new ArrayList<ImageView>();
	private ArrayList<View> dots = new ArrayList<View>();
	private static final String city[] = { "云南", "昆明", "大理", "丽江", "西双版纳", "楚雄", "迪庆", "文山", "怒江", "普洱", "玉溪", "保山", "临沧", "德宏", "昭通", "曲靖", "红河" };
	private List<String> cityList = new ArrayList<String>();
	/**
	 * After an INIT_DATA reply, true means the downloaded first page matched the shown list
	 * closely enough to keep it.
	 */
	private boolean NEW_DATE = true;
	private TextView title = null;
	private TextView label = null;
	/**
	 * currPage is where auto-scroll moves next; oldPage is the dot that must be reset on the next
	 * page change.
	 */
	private int currPage = 0;
	private int oldPage = 0;
	/**
	 * 0 when no list fetch is pending, 1 while one is; gates onLoadMore and the Timer's footer
	 * reset.
	 */
	private int isLoading = 0;
	/**
	 * Chooses INIT_DATA or LOAD_MORE in runnable; init clears it when online, so its first fetch
	 * arrives as LOAD_MORE.
	 */
	private boolean isInitData = true;
	/**
	 * Next page number to request; it advances only after a successful reply.
	 */
	private int pageNum = 1;
	private ImageDownload imageDownLoad = new ImageDownload();
	/**
	 * Spinner position of the chosen city, read later by both fetch threads so load-more pages
	 * stay in that city.
	 */
	private int position_data=0;
	/**
	 * Parallel per-restaurant lists, rebuilt by arraylist() on every tap and passed as Intent
	 * extras; index i in each list describes the same restaurant.
	 */
	private ArrayList<String> restNameList=null;
	private ArrayList<String> restImageList=null;
	private ArrayList<String> restshareUrlList=null;
	private ArrayList<String> reIdList=null;
	private ArrayList<String> restLonList=null;
	private ArrayList<String> restLatList=null;
	private ArrayList<String> restLocationList=null;
	private ArrayList<String> restcommentCountList=null;
	private ArrayList<String> restuserGradeList=null;
	private ArrayList<String> restImagesList=null;
	private FileService fileService = new FileService(this);
	WebTrendUtils wt=new WebTrendUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the list view must exist and inflater must be set before init adds the
		// header and inflates it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_layout);
		initXlistViewNoRefresh();
		inflater = LayoutInflater.from(this);
		wt.Create(this);
		init();
		// Loading dialog, shown only by a city switch and dismissed by mhandler.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
	}

	/**
	 * 初始化列表
	 */
	private void initXlistViewNoRefresh() {
		xListViewNoRefresh = (XListViewNoRefresh) findViewById(R.id.mXListViewNoRefresh);
		// Enables the pull-up footer; this activity receives onLoadMore.
		xListViewNoRefresh.setPullLoadEnable(true);
		xListViewNoRefresh.setXListViewListener(this);
	}

	/**
	 * 初始化
	 */
	public void init() {
		// The header layout is added to the list as row 0, so list positions are offset by one
		// from data indexes.
		dJson = new DecodeJson(getApplicationContext());
		View view = inflater.inflate(R.layout.recommend_food_vp, null);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		title = (TextView) view.findViewById(R.id.title);
		label = (TextView) view.findViewById(R.id.label);
		navigate = (ImageView) view.findViewById(R.id.navigate);
		// onPageSelected shows it again when the current page has restaurants.
		navigate.setVisibility(View.GONE);
		LinearLayout llLayout = (LinearLayout) view.findViewById(R.id.dynamic_num);
		foodDataList = dJson.DecodeFood();
		rolleDataList = dJson.DecodeRolle();
		// Each featured image view is tagged with its path before its download starts.
		if (rolleDataList.size() != 0) {
			for (int i = 0; i < rolleDataList.size(); i++) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				String path = rolleDataList.get(i).getImage();
				image.setTag(path);
				imageDownLoad.getImage(this, image, path, 0);
				imageSource.add(image);
			}
		} else {
			// Placeholders only; getCount still returns rolleDataList.size(), so with no featured
			// entries the pager has no pages.
			for (int i = 0; i < 3; i++) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				imageSource.add(image);
			}
		}
		if (rolleDataList.size() != 0) {
			ImageView[] imageViews = new ImageView[rolleDataList.size()];
			for (int i = 0; i < rolleDataList.size(); i++) {
				ImageView imageView = new ImageView(this);
				// 9x9 pixel dots with a 5 pixel gap, starting as dot_normal until onPageSelected
				// highlights one.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
				lp.leftMargin = 5;
				imageView.setLayoutParams(lp);
				imageViews[i] = imageView;
				imageView.setBackgroundResource(R.drawable.dot_normal);
				llLayout.addView(imageView);
				dots.add(imageView);
			}
		} else {
			ImageView[] imageViews = new ImageView[3];
			for (int i = 0; i < 3; i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
				lp.leftMargin = 5;
				imageView.setLayoutParams(lp);
				imageViews[i] = imageView;
				imageView.setBackgroundResource(R.drawable.dot_normal);
				llLayout.addView(imageView);
				dots.add(imageView);
			}
		}
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		xListViewNoRefresh.addHeaderView(view);
		xListViewNoRefresh.setFocusable(false);
		// Online trace: the local list is shown, isInitData becomes false and pageNum goes 1→2, so
		// page 2 is fetched and appended as LOAD_MORE.
		if (CheckNetConnect.isNetworkConnected(getApplicationContext())) {
			fadapter = new FoodTravelAdapter(getApplicationContext(), foodDataList);
			xListViewNoRefresh.setAdapter(fadapter);
			isInitData = false;
			/** 预取一页数据 **/
			pageNum++;
			new Thread(runnable).start();
		} else {
			// Offline: no adapter is set and isInitData stays true, so a later pull while online
			// fetches page 1 as INIT_DATA.
			Toast.makeText(getApplicationContext(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}
		xListViewNoRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Position 0 is the carousel header; row 3 maps to foodDataList.get(2).
				if (position < 1)
					return;
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FoodActivity_Detailspage.class);
				if (foodDataList != null && foodDataList.size() != 0) {
					// Fresh lists each tap, so extras do not pile up restaurants from earlier
					// taps.
					arraylist();
					dataIntent = new DataIntent();
					Food_Data foodData = foodDataList.get(position - 1);
					dataIntent.FoodIntent(intent, foodData);
					for(int i=0;i<foodData.getRestaurantList().size();i++){
						restNameList.add(foodData.getRestaurantList().get(i).getRestName());
						restImageList.add(foodData.getRestaurantList().get(i).getRestImage());
						restshareUrlList.add(foodData.getRestaurantList().get(i).getRestshareUrl());
						reIdList.add(foodData.getRestaurantList().get(i).getReId());
						restLonList.add(foodData.getRestaurantList().get(i).getLon());
						restLatList.add(foodData.getRestaurantList().get(i).getLat());
						restLocationList.add(foodData.getRestaurantList().get(i).getLocation());
						restcommentCountList.add(foodData.getRestaurantList().get(i).getCommentCount());
						restuserGradeList.add(foodData.getRestaurantList().get(i).getUserGrade());
						restImagesList.add(foodData.getRestaurantList().get(i).getImageList());
					}
					intent.putExtra("restNameList", restNameList);
					intent.putExtra("restImageList", restImageList);
					intent.putExtra("restshareUrlList", restshareUrlList);
					intent.putExtra("reIdList", reIdList);
					intent.putExtra("restLonList", restLonList);
					intent.putExtra("restLatList", restLatList);
					intent.putExtra("restLocationList", restLocationList);
					intent.putExtra("restcommentCountList", restcommentCountList);
					intent.putExtra("restuserGradeList", restuserGradeList);
					intent.putExtra("imageList", restImagesList);
					intent.putExtra("plateName", "美食之旅");
					startActivity(intent);
					// Analytics event named by the tapped item, sent after the detail screen
					// starts.
					wt.Send(getString(R.string.MSZL), foodDataList.get(position-1).getName());
				} else {
					Toast.makeText(getApplicationContext(), "亲，请检查你的网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		MyPageChangeListener listener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		// 实现viewPager的自动滚动，每2s滚动一次
		ses = Executors.newSingleThreadScheduledExecutor();
		ViewPagerTask task = new ViewPagerTask();
		// Ticks after 2 s, then every 2 s, on the executor's own thread.
		ses.scheduleAtFixedRate(task, 2, 2, TimeUnit.SECONDS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The city picker and the back button are wired only here, so they exist only after the
		// options menu is created.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_scan);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
		ibt_value = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_layout);
		// cityList mirrors `city` in order, keeping spinner positions aligned with cityids.
		for (int i = 0; i < city.length; i++) {
			cityList.add(city[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		mSpinerPopWindow.refreshData(cityList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	private void initListeners() {
		ibt_title.setText("美食之旅");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The custom action bar's back area closes this screen.
				FoodsActivity.this.finish();
			}
		});
		ibt_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wt.Send(getString(R.string.MSZL), getString(R.string.CSXZ));
				showSpinWindow();
			}
		});
	}

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The popup takes the width of the city text it drops under.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}

	@Override
	public void onItemClick(int pos) {
		// Shows the dialog and restarts paging at 1; position_data is stored so later load-more
		// fetches use the same city.
		setHero(pos);
		progressDialog.show();
		pageNum = 1;
		position_data=pos;
		new Thread(new Runnable() {
			public void run() {
				DataDownload d = new DataDownload();
				if (!cityids[position_data].equals(" ")) {
					d.addKey("c", cityids[position_data]);
				}
				d.addKey("p", ""+pageNum);
				// A null reply still posts SWITCHED_CITY; mhandler checks for null first and takes
				// its error branch, which dismisses the dialog.
				String result = d.initpost(UrlConstants.FOODLISTURL);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("value", result);
				msg.what = SWITCHED_CITY;
				msg.setData(b);
				mhandler.sendMessage(msg);
			}
		}).start();
		// Analytics event naming the chosen city.
		wt.Send(getString(R.string.MSZL), getString(R.string.CSXZ)+":"+cityList.get(pos));
	}

	/**
	 * 给ibt_value赋值，切换城市
	 * 
	 * @param pos
	 */
	private void setHero(int pos) {
		// Writes the chosen city's name into the action bar's value text.
		if (pos >= 0 && pos <= cityList.size()) {
			String value = cityList.get(pos);
			ibt_value.setText(value);
		}
	}
	
	/**
	 * Replaces all ten restaurant lists with new empty ones; both click paths call it before
	 * filling them.
	 */
	public void arraylist(){
		restNameList=new ArrayList<String>();
		restImageList=new ArrayList<String>();
		restshareUrlList=new ArrayList<String>();
		reIdList=new ArrayList<String>();
		restLonList=new ArrayList<String>();
		restLatList=new ArrayList<String>();
		restLocationList=new ArrayList<String>();
		restcommentCountList=new ArrayList<String>();
		restuserGradeList=new ArrayList<String>();
		restImagesList=new ArrayList<String>();
	}
	

	/**
	 * 结束上拉加载
	 */
	private void onLoad() {
		// Hides the footer's loading state; called after every reply and by the Timer when nothing
		// is pending.
		xListViewNoRefresh.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Offline, nothing is fetched, but the Timer below still clears the footer.
		if (CheckNetConnect.isNetworkConnected(getApplicationContext())) {
			// isLoading allows only one page fetch at a time. The handler sets it back to 0 after
			// any reply or a null result.
			if (isLoading == 0) {
				new Thread(runnable).start();
				isLoading = 1;
			} else {
				Toast.makeText(getApplicationContext(), "亲，正努力加载中...", Toast.LENGTH_SHORT).show();
			}
		}
		// Each pull cancels the previous Timer and makes a fresh one. StartLockWindowTimer
		// replaces any pending task on it.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		StartLockWindowTimer();
	}

	/**
	 * Schedules a one-shot task 1 s later that posts to Timerhandler; any earlier pending task is
	 * cancelled first.
	 */
	public void StartLockWindowTimer() {
		if (timer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			timer.schedule(mTimerTask, 1000);
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread and reads pageNum and position_data at run time, so a city
			// switch in between changes what is fetched.
			DataDownload d = new DataDownload();
			String curPageNum = Integer.valueOf(pageNum).toString();
			if(!cityids[position_data].equals(" ")){
				d.addKey("c",cityids[position_data]);
			}
			d.addKey("p", curPageNum);
			String result = d.initpost(UrlConstants.FOODLISTURL);
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("value", result);
			// A null reply becomes LOAD_ERROR; otherwise isInitData picks the type. This thread
			// never advances pageNum, so a failed page is requested again on the next pull.
			if (result != null) {
				if (isInitData) {
					msg.what = INIT_DATA;
				} else {
					msg.what = LOAD_MORE;
				}
			} else {
				msg.what = LOAD_ERROR;
			}
			msg.setData(b);
			mhandler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Main-thread half of auto-scroll: moves the pager to the currPage set by
			// ViewPagerTask.
			viewPager.setCurrentItem(currPage);
		}
	};

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Decodes a reply on the main thread; only the replies it handles change the list, the
			// footer, isLoading or the dialog.
			super.handleMessage(msg);
			ArrayList<Food_Data> foodList = new ArrayList<Food_Data>();
			String result = msg.getData().getString("value");
			if (result != null) {
				if (msg.what == SWITCHED_CITY) {
					// Only a reply whose dJson.STATE equals "成功" is decoded.
					if (dJson.STATE(result).equals("成功")) {
						foodList = new ArrayList<Food_Data>();
						// 1→2, so the next pull asks for page 2 of the new city; this also happens
						// when the page turns out empty.
						pageNum++;
						ArrayList<Food_Data> newList = dJson
								.FoodDecode(result);
						if (newList.size() > 0) {
							// Replaces the contents of foodDataList in place, then sets a new
							// adapter over it.
							foodDataList.clear();
							if (fadapter != null)
								fadapter.removeall();
							foodDataList.addAll(newList);
							fadapter = new FoodTravelAdapter(
									getApplicationContext(), foodDataList);
							fadapter.notifyDataSetChanged();
							xListViewNoRefresh.setAdapter(fadapter);
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "未找到相匹配...", Toast.LENGTH_LONG).show();
						}
					} else {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "服务器数据异常",
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.what == INIT_DATA) {
					// Clears the fetch gate; this branch does not advance pageNum.
					isLoading = 0;
					onLoad();
					newfoodDataList = dJson.FoodDecode(result);
					if (newfoodDataList.size() != 0) {
						// The lists count as unchanged only when their sizes match and each of the
						// first five entries has the same lastModifyTime and name.
						NEW_DATE = foodDataList.size() == newfoodDataList.size();
						// Compares at most the first five entries; once NEW_DATE is false it stays
						// false. Example: both lists have 20 items but item 2's name differs, so
						// NEW_DATE ends false.
						for (int i = 0; i < 5 && i < foodDataList.size() && i < newfoodDataList.size(); i++) {
							if (NEW_DATE && foodDataList.get(i).getLastModifyTime()
									.equals(newfoodDataList.get(i)
											.getLastModifyTime())
									&& foodDataList.get(i).getName().equals(newfoodDataList.get(i).getName())) {
								NEW_DATE = true;
							} else {
								NEW_DATE = false;
							}
						}
						// Only changed data replaces the adapter, turns isInitData off and saves
						// the raw reply as "foodList". Unchanged data leaves isInitData true, so
						// the next pull is INIT_DATA for page 1 again.
						if (!NEW_DATE) {
							if (newfoodDataList.size() > 0) {
								fadapter = new FoodTravelAdapter(
										getApplicationContext(),
										newfoodDataList);
								fadapter.notifyDataSetChanged();
								xListViewNoRefresh.setAdapter(fadapter);
								isInitData = false;
								try {
									fileService.save("foodList", result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (msg.what == LOAD_MORE) {
					foodList = new ArrayList<Food_Data>();
					// Appends through the adapter; pageNum grows only when items came back, e.g.
					// an empty page 3 leaves it at 3.
					List<Food_Data> foods = dJson.FoodDecode(result);
					isLoading = 0;
					onLoad();
					if (foods.size() > 0) {
						fadapter.loadMore(foods);
						fadapter.notifyDataSetChanged();
						pageNum++;
					} else {
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Reached by a null reply from any fetch; it resets the gate, footer and dialog
				// together.
				isLoading = 0;
				onLoad();
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.data_error, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Going to page 1 first makes the move to page 0 a change, so onPageSelected runs for page
		// 0 and refreshes its texts and dot.
		viewPager.setCurrentItem(1);
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops auto-scroll ticks and any pending footer task.
		ses.shutdownNow();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 实现图片轮播效果
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (rolleDataList.size() != 0) {
				// The label gets the featured item's name. The loop leaves the title on the last
				// restaurant's name, e.g. the third of three. navigate is shown only if at least
				// one restaurant exists.
				label.setText(rolleDataList.get(position).getName());
				title.setText("");
				navigate.setVisibility(View.GONE);
				for (int i = 0; i < rolleDataList.get(position)
						.getRestaurantList().size(); i++) {
					title.setText(rolleDataList.get(position)
							.getRestaurantList().get(i).getRestName());
					navigate.setVisibility(View.VISIBLE);
				}
			} else {
				label.setText("loading...");
				title.setText("loading...");
				navigate.setVisibility(View.GONE);
			}
			// Highlights the new dot and resets the one recorded for the previous page.
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
			oldPage = position;
			// Syncing currPage lets auto-scroll continue from a page the user swiped to.
			currPage = position;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			System.out.println("getCount");
			// One page per featured entry.
			return rolleDataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			System.out.println("isViewFromObject");
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("destroyItem==" + position);
			// Detaches the cached view; imageSource keeps it for reuse, so pages are never
			// rebuilt.
			container.removeView(imageSource.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageSource.get(position));
			View view = imageSource.get(position);
			// The click listener is attached again each time the page is instantiated; it fills
			// the same extras as a list-row tap.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CheckNetConnect
							.isNetworkConnected(getApplicationContext())) {
						if (rolleDataList.size() > 0) {
							arraylist();
							Intent intent = new Intent();
							dataIntent = new DataIntent();
							intent.setClass(getApplicationContext(), FoodActivity_Detailspage.class);
							dataIntent.FoodIntent(intent,
									rolleDataList.get(position));
							for(int i=0;i<rolleDataList.get(position).getRestaurantList().size();i++){
								restNameList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestName());
								restImageList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestImage());
								restshareUrlList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestshareUrl());
								reIdList.add(rolleDataList.get(position).getRestaurantList().get(i).getReId());
								restLonList.add(rolleDataList.get(position).getRestaurantList().get(i).getLon());
								restLatList.add(rolleDataList.get(position).getRestaurantList().get(i).getLat());
								restLocationList.add(rolleDataList.get(position).getRestaurantList().get(i).getLocation());
								restcommentCountList.add(rolleDataList.get(position).getRestaurantList().get(i).getCommentCount());
								restuserGradeList.add(rolleDataList.get(position).getRestaurantList().get(i).getUserGrade());
								restImagesList.add(rolleDataList.get(position).getRestaurantList().get(i).getImageList());
							}
							intent.putExtra("restNameList", restNameList);
							intent.putExtra("restImageList", restImageList);
							intent.putExtra("restshareUrlList", restshareUrlList);
							intent.putExtra("reIdList", reIdList);
							intent.putExtra("restLonList", restLonList);
							intent.putExtra("restLatList", restLatList);
							intent.putExtra("restLocationList", restLocationList);
							intent.putExtra("restcommentCountList", restcommentCountList);
							intent.putExtra("restuserGradeList", restuserGradeList);
							intent.putExtra("plateName", "美食之旅");
							intent.putExtra("imageList", restImagesList);
							startActivity(intent);
						} else {
							// A duration of 1 equals Toast.LENGTH_LONG.
							Toast.makeText(getApplicationContext(),
									R.string.data_error, 1).show();
						}
						wt.Send(getString(R.string.MSZL), rolleDataList.get(position).getName());
					} else {
						Toast.makeText(getApplicationContext(),
								"亲，请检查好你的网络", 1).show();
					}
				}
			});
			return imageSource.get(position);
		}
	}

	/**
	 * 每隔2s自动切换下一页
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Wraps around: with 3 entries, currPage 2 becomes 0. It runs off the main thread, so
			// it only posts to `handler`.
			currPage = (currPage + 1) % rolleDataList.size();
			handler.sendEmptyMessage(0);
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			// Timerhandler does not inspect `what`.
			message.what = 0;
			Timerhandler.sendMessage(message);
		}
	}

	Handler Timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the footer only when no fetch is pending; otherwise the reply's own onLoad
			// call does it.
			if (isLoading == 0)
				onLoad();
		}
	};
}
