/*
 * Builds a food-tour screen with an auto-advancing image carousel on top, a list of food entries
 * below, and a city drop-down in the action bar that reloads the list. Worker threads download
 * JSON and post the raw text to mhandler under a what code: INIT_DATA for the first list,
 * SWITCHED_CITY for a city change, and 3 for the carousel. On the main thread, mhandler decodes
 * the text with DecodeJson and builds Users rows for FoodTrail_BaseAdapter. foodDataList and
 * rolleDataList hold the decoded entries, and the click listeners index them by position. A click
 * copies the chosen entry and its restaurant fields into an Intent for FoodActivity_Detailspage,
 * while a single-thread scheduler advances currPage every two seconds through handler.
 */
package com.telsadex.hexinlvxing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.telsadex.Jsondata.RestaurantList_Data;
import com.telsadex.adapter.FoodTrail_BaseAdapter;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.AbstractSpinerAdapter;
import com.telsadex.hexinlvxing.ui.SpinerPopWindow;
import com.telsadex.install.Users;
import com.telsadex.my.allactivity.FoodActivity_Detailspage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FoodActivity extends Activity implements AbstractSpinerAdapter.IOnItemSelectListener{
	/**
	 * Action-bar views found in initViews; they stay null until onCreateOptionsMenu has run once.
	 */
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title,ibt_value;
	private RelativeLayout ibt_layout;
	private String result;
	/**
	 * Rows shown by the list adapter; rebuilt from scratch on INIT_DATA and appended to by
	 * updataViewList on a city switch.
	 */
	private List<Users> jsondata;
	private DataDownload dataDownload;
	private ImageDownload imageDownLoad;
	private DataIntent dataIntent;
	private ListViewForScrollView  listView_food;
	private FoodTrail_BaseAdapter fadapter;
	private DecodeJson dJson;
	/**
	 * Decoded food entries in the same order as the list rows, so a clicked row position indexes
	 * this list directly.
	 */
	private ArrayList<Food_Data> foodDataList;
	/**
	 * Carousel entries; null until the what-3 message arrives, and getCount and ViewPagerTask both
	 * read it to size the pager.
	 */
	private ArrayList<Food_Data> rolleDataList;
	/**
	 * Message codes for mhandler; the carousel reply uses the literal 3.
	 */
	private static final int SWITCHED_CITY = 2 ;
	private static final int INIT_DATA = 1 ;
	private ActionBar actionBar;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Drop-down city names; entry i pairs with cityidss[i], and both arrays hold 17 entries.
	 */
	private static final String[] city={"云南","昆明","大理","丽江"
		,"西双版纳","楚雄","迪庆","文山","怒江","普洱","玉溪","保山","临沧","德宏","昭通","曲靖","红河"};
	private List<String> cityList = new ArrayList<String>();
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	private int[] viewpager_images={
			R.drawable.viewpager_food1, R.drawable.viewpager_food2,
			R.drawable.viewpager_food3 };
	/**
	 * One ImageView per carousel page, indexed by page position; the pager adapter adds and
	 * removes these same view objects.
	 */
	private ArrayList<ImageView> imageSource = new ArrayList<ImageView>();
	/**
	 * Page indicator dots, one per page at the same index; the what-3 handler only ever grows this
	 * list.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	private TextView title=null;
	private TextView label=null;
	/**
	 * Page the scheduler thread advances to next; onPageSelected also sets it so auto-advance
	 * resumes from a page the user swiped to.
	 */
	private int currPage = 0;
	/**
	 * Page whose dot onPageSelected resets to the normal drawable.
	 */
	private int oldPage = 0;
	/**
	 * Parallel lists filled per click, where index i in each describes the same restaurant;
	 * arraylist() replaces them before every fill.
	 */
	private  ArrayList<String> restNameList=null;
	private  ArrayList<String> restImageList=null;
	private  ArrayList<String> restshareUrlList=null;
	private  ArrayList<String> reIdList=null;
	private  ArrayList<String> restLonList=null;
	private  ArrayList<String> restLatList=null;
	private  ArrayList<String> restLocationList=null;
	private  ArrayList<String> restcommentCountList=null;
	private  ArrayList<String> restresumeList=null;
	private  ArrayList<String> restuserGradeList=null;
	/**
	 * Runs ViewPagerTask; created in init and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduled;
	/**
	 * City ids sent as the "c" parameter, chosen by the drop-down position.
	 */
	String[] cityidss={
			" ","55d80495673cff223893032a","55d817be673cff223893032b",
			"55d817f1673cff223893032c","55d819b2673cff2e28f5e597",
			"55ee8e168bbdb79328089a3b","55f135608bbdb7b5c06ea038",
			"55f22b7e8bbdb7cccc013fb0","55f22dab8bbdb7cccc013fb1",
			"55f230338bbdb7cccc013fb2","55f236b78bbdb7cccc013fb3",
			"55f23a698bbdb7cccc013fb4","55f23e858bbdb7cccc013fb5",
			"55f240e28bbdb7cccc013fb6","55f245578bbdb7cccc013fb7",
			"55f24b7b8bbdb7cccc013fb8","55f264f98bbdb7cccc013fb9"
			};
	/**
	 * The scheduler thread only changes currPage and posts here, because the ViewPager must be
	 * moved on the main thread that owns this Handler.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currPage);
		};
	};
	/**
	 * Receives every download result on the main thread and dispatches on msg.what; each worker
	 * puts its text under the key "value".
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A null result falls through to the data_error toast whatever the code was.
			String result = msg.getData().getString("value");
			if (result != null) {
				// City switch: the reply must parse as an object whose "state" is "ok"; any other
				// state is ignored, and a parse failure is only logged.
				if(msg.what==SWITCHED_CITY){
					JSONObject switchedCity;
					try {
						switchedCity = new JSONObject(result);
						String status = switchedCity.getString("state");
						if(status.equals("ok")){
							ArrayList<Food_Data> updataList=new ArrayList<Food_Data>();
							if(foodDataList==null){
								foodDataList=new ArrayList<Food_Data>();
							}
							if(jsondata==null){
								jsondata=new ArrayList<Users>();
							}
							// Cleared first because updataViewList appends the new entries, so
							// afterwards foodDataList holds only this city's entries, aligned with
							// the new adapter's rows.
							foodDataList.clear();
							ArrayList<Users> newList = updataViewList(result);
							// An empty result keeps the previous adapter on screen and only shows
							// the no-match toast.
							if(foodDataList.size()>0){
								if(fadapter!=null){
									fadapter.removeall();
								}
								// The adapter gets newList, just this batch's rows, rather than
								// the accumulated jsondata.
								fadapter=new FoodTrail_BaseAdapter(getApplicationContext(), newList);
								fadapter.notifyDataSetChanged();
								listView_food.setAdapter(fadapter);
							}else{
								Toast.makeText(getApplicationContext(), "未找到相匹配...", Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what==INIT_DATA){
					// First load: replaces foodDataList and rebuilds jsondata; the adapter is set
					// even when nothing decoded, which shows an empty list.
					foodDataList = dJson.FoodDecode(result);
					jsondata=new ArrayList<Users>();
					if(foodDataList!=null&&foodDataList.size()!=0){
						for (int i = 0; i < foodDataList.size(); i++) {
							Users users = new Users();
							users.setTitle(foodDataList.get(i).getName());
							users.setImageString(foodDataList.get(i).getImage());
							users.setContent(foodDataList.get(i).getLaber());
							users.setLocalperson("yes");
							jsondata.add(users);
						}
					}
					fadapter=new FoodTrail_BaseAdapter(getApplicationContext(), jsondata);
					fadapter.notifyDataSetChanged();
					listView_food.setAdapter(fadapter);
				}else if(msg.what==3){
					// Carousel reply: the decoded entries replace the placeholder pages made in
					// init.
					rolleDataList=dJson.RolleDecode(result);
					if(rolleDataList.size()!=0){
						// Cleared and refilled so imageSource index i matches rolleDataList index
						// i, as the pager adapter and click listener assume.
						imageSource.clear();
						for (int i = 0; i< rolleDataList.size(); i++) {
							ImageView image = new ImageView(FoodActivity.this);
							//设置图片的拉伸
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							imageDownLoad = new ImageDownload();
							String path = rolleDataList.get(i).getImage();
									// The view carries its image path as its tag when
									// ImageDownload.getImage receives it.
									image.setTag(path);
							imageDownLoad.getImage(FoodActivity.this, image, path, 0);
							imageSource.add(image);
							// Dots are only added when there are more pages than dots; with the
							// three placeholder dots and five entries, two dots are added, but
							// with two entries all three stay.
							if(i>=dots.size()){
								ImageView dot = new ImageView(FoodActivity.this);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
								lp.leftMargin = 5;
								dot.setLayoutParams(lp);
								dot.setBackgroundResource(R.drawable.dot_normal);
								((LinearLayout) findViewById(R.id.dynamic_num)).addView(dot);
								dots.add(dot);
							}
						}
					}
					// Makes the ViewPager re-read getCount, which now returns rolleDataList.size()
					// instead of 0.
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.data_error, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 滚动轮
	 */
	Runnable runnable_rolle=new Runnable() {
		// Runs on a worker thread; posts the downloaded carousel text with what 3.
		public void run() {
			DataDownload dataDownload = new DataDownload();
			String result = dataDownload.initpost(UrlConstants.ROLLLISTURL);
			Message msg = new Message();
			Bundle d = new Bundle();
			d.putString("value", result);
			msg.what=3; 
			msg.setData(d);
			mhandler.sendMessage(msg);
		}
	};
	
	/**
	 * 美食列表
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread; posts the downloaded food-list text with what INIT_DATA.
			DataDownload dataDownload = new DataDownload();
			String result = dataDownload.initpost(UrlConstants.FOODLISTURL);
			Message msg = new Message();
			Bundle d = new Bundle();
			d.putString("value", result);
			msg.what=INIT_DATA; 
			msg.setData(d);
			mhandler.sendMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		// Views, downloads, listeners and the scheduler are all set up here.
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the two-second task so it no longer posts page changes to handler once the
		// activity is gone.
		if(scheduled!=null){
			scheduled.shutdownNow();
		}
	}
	/**
	 * 初始化数据
	 */
	public void init() {
		// Created before any download thread starts, since mhandler decodes with it.
		dJson = new DecodeJson(getApplicationContext());
		title= (TextView) findViewById(R.id.title);
		label= (TextView) findViewById(R.id.laber);
		viewPager = (ViewPager)findViewById(R.id.vp);
		//初始化滚动轮
		if(CheckNetConnect.isNetworkConnected(getApplicationContext())){
			// The reply is handled later on this same main thread, so when init runs from
			// onCreate, rolleDataList is still null at the next check and the else branch builds
			// placeholders.
			new Thread(runnable_rolle).start();
			LinearLayout llLayout = (LinearLayout) findViewById(R.id.dynamic_num);
			if(rolleDataList!=null&&rolleDataList.size()>0){
				ImageView[] imageViews = new ImageView[rolleDataList.size()];
				for (int i = 0; i < rolleDataList.size(); i++) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(9, 9);
					lp.leftMargin = 5;
					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;
					imageView.setBackgroundResource(R.drawable.dot_normal);
					llLayout.addView(imageView);
					dots.add(imageView);
				}
			}else{
				// Three placeholder pages and three dots exist so indexes 0 to 2 are valid before
				// carousel data arrives.
				for (int i = 0; i < 3; i++) {
					ImageView image = new ImageView(FoodActivity.this);
					//设置图片的拉伸
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					imageSource.add(image);
				}	
				title.setText("");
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
		}else{
			/**
			 * 无网络
			 */
			LinearLayout llLayout = (LinearLayout) findViewById(R.id.dynamic_num);
			// Offline: the same three placeholder pages and dots, with no carousel download.
			for (int i = 0; i< 3; i++) {
				ImageView image = new ImageView(FoodActivity.this);
				//设置图片的拉伸
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				imageSource.add(image);
			}
			title.setText("");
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
		// Until carousel data arrives, getCount returns 0 and no page is instantiated.
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		
		listView_food = (ListViewForScrollView) findViewById(R.id.listview_food);
		listView_food.setFocusable(false);
		// Offline: five placeholder rows; foodDataList stays null, so a row click takes the toast
		// branch.
		if (!CheckNetConnect.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					"亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			jsondata=new ArrayList<Users>();
			for (int i = 0; i < 5; i++) {
				Users users = new Users();
				users.setTitle("暂无显示");
				users.setContent("暂无显示");
				users.setLocalperson("yes");
				jsondata.add(users);
			}
			fadapter=new FoodTrail_BaseAdapter(getApplicationContext(), jsondata);
			listView_food.setAdapter(fadapter);
		} else {
			new Thread(runnable).start();
		}
		// The row position indexes foodDataList, which matches the adapter rows after both the
		// first load and a city switch.
		listView_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), FoodActivity_Detailspage.class);
						if (foodDataList != null&&foodDataList.size()!=0) {
							// Fresh lists for every click, so restaurants from an earlier click
							// don't accumulate in the extras.
							arraylist();
							dataIntent = new DataIntent();
							dataIntent.FoodIntent(intent, foodDataList.get(position));
							for(int i=0;i<foodDataList.get(position).getRestaurantList().size();i++){
								restNameList.add(foodDataList.get(position).getRestaurantList().get(i).getRestName());
								restImageList.add(foodDataList.get(position).getRestaurantList().get(i).getRestImage());
								restshareUrlList.add(foodDataList.get(position).getRestaurantList().get(i).getRestshareUrl());
								reIdList.add(foodDataList.get(position).getRestaurantList().get(i).getReId());
								restLonList.add(foodDataList.get(position).getRestaurantList().get(i).getLon());
								restLatList.add(foodDataList.get(position).getRestaurantList().get(i).getLat());
								restLocationList.add(foodDataList.get(position).getRestaurantList().get(i).getLocation());
								restcommentCountList.add(foodDataList.get(position).getRestaurantList().get(i).getCommentCount());
								restresumeList.add(foodDataList.get(position).getRestaurantList().get(i).getResume());
								restuserGradeList.add(foodDataList.get(position).getRestaurantList().get(i).getUserGrade());
							}
							// Each list goes in as a separate extra; the resume values use the key
							// "restIntroductionList".
							intent.putExtra("restNameList", restNameList);
							intent.putExtra("restImageList", restImageList);
							intent.putExtra("restshareUrlList", restshareUrlList);
							intent.putExtra("reIdList", reIdList);
							intent.putExtra("restLonList", restLonList);
							intent.putExtra("restLatList", restLatList);
							intent.putExtra("restLocationList", restLocationList);
							intent.putExtra("restcommentCountList", restcommentCountList);
							intent.putExtra("restIntroductionList", restresumeList);
							intent.putExtra("restuserGradeList", restuserGradeList);
							intent.putExtra("plateName", "美食之旅");
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "亲，请检查你的网络",
									Toast.LENGTH_LONG).show();
						}
					}
		});
		MyPageChangeListener listener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		
		// First run after two seconds, then every two seconds, on the scheduler's own thread.
		scheduled= Executors.newSingleThreadScheduledExecutor();
		ViewPagerTask pagerTask = new ViewPagerTask();
		scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar views exist only after setCustomView, so initViews and initListeners run
		// here rather than in onCreate.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title_scan);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}
	public void initViews() {
		ibt_rlayout=(RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_rlayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
		ibt_value = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_value);
		ibt_layout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.ibt_layout);
		// cityList backs the popup; refreshData shows it with index 0 selected.
		for (int i = 0; i < city.length; i++) {
			cityList.add(city[i]);
		}
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		mSpinerPopWindow.refreshData(cityList, 0);
		// Selections come back through this activity's onItemClick.
		mSpinerPopWindow.setItemListener(this);
	}
	private void initListeners() {
		ibt_title.setText("美食之旅");
		ibt_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibt_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinWindow();
			}
		});
	}
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The popup is sized to ibt_value's current width and dropped below it.
		mSpinerPopWindow.setWidth(ibt_value.getWidth());
		mSpinerPopWindow.showAsDropDown(ibt_value);
	}
	@Override
	public void onItemClick(final int pos) {
		setHero(pos);
		final  int dataposition=pos;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url="http://api.example/foodApi/foodList/";
				DataDownload dataDownload=new DataDownload();
				// The popup position picks the city id, so the popup order must match cityidss.
				dataDownload.addKey("c", cityidss[dataposition]);
				String result = dataDownload.initpost(url);
				Message msg = new Message();
				Bundle d = new Bundle();
				d.putString("value", result);
				msg.what=SWITCHED_CITY; 
				msg.setData(d);
				mhandler.sendMessage(msg);
			}
		}).start();
	}
	private void setHero(int pos) {
		// Rejects negative positions before reading cityList.
		if (pos>= 0 && pos <= cityList.size()){
			String value = cityList.get(pos);
			ibt_value.setText(value);
		}
	}
	/**
	 * Decodes a food list, adds a row per entry to both jsondata and the returned list, then
	 * appends the decoded entries to foodDataList; the caller clears foodDataList beforehand.
	 */
	ArrayList<Users> updataViewList(String result){
		ArrayList<Users> newList = new ArrayList<Users>();
		ArrayList<Food_Data> updataList = dJson.FoodDecode(result);
		if(updataList!=null&&updataList.size()!=0){
			for (int i = 0; i < updataList.size(); i++) {
				Users users = new Users();
				users.setTitle(updataList.get(i).getName());
				users.setImageString(updataList.get(i).getImage());
				users.setContent(updataList.get(i).getLaber());
				users.setLocalperson("yes");
				jsondata.add(users);
				newList.add(users);
			}
		}
		foodDataList.addAll(updataList);
		return newList;
	}
	/**
	 * Replaces all ten restaurant lists with new empty ones; lists already placed in an earlier
	 * Intent keep their contents.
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
		restresumeList=new ArrayList<String>();
		restuserGradeList = new ArrayList<String>();
	}
	/**
	 * 滚动轮
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * imageSource must hold at least this many views; the what-3 handler refills it to
		 * rolleDataList's size before calling notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			System.out.println("getCount");
			// 滚动轮数据未加载时没有页面
			if(rolleDataList==null){
				return 0;
			}
			return rolleDataList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			System.out.println("isViewFromObject");
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("destroyItem=="+position);
			// Removes the stored view for this position rather than the passed object, which is
			// the same view.
			container.removeView(imageSource.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the stored view and attaches a click listener bound to this position, which
			// opens the detail page for rolleDataList.get(position).
			container.addView(imageSource.get(position));
			View view=imageSource.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(rolleDataList.size()>0){
						// Same Intent packing as the list click, but from the carousel entry.
						arraylist();
						Intent intent = new Intent();
						dataIntent = new DataIntent();
						intent.setClass(getApplicationContext(), FoodActivity_Detailspage.class);
						dataIntent.FoodIntent(intent, rolleDataList.get(position));
						for(int i=0;i<rolleDataList.get(position).getRestaurantList().size();i++){
							restNameList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestName());
							restImageList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestImage());
							restshareUrlList.add(rolleDataList.get(position).getRestaurantList().get(i).getRestshareUrl());
							reIdList.add(rolleDataList.get(position).getRestaurantList().get(i).getReId());
							restLonList.add(rolleDataList.get(position).getRestaurantList().get(i).getLon());
							restLatList.add(rolleDataList.get(position).getRestaurantList().get(i).getLat());
							restLocationList.add(rolleDataList.get(position).getRestaurantList().get(i).getLocation());
							restcommentCountList.add(rolleDataList.get(position).getRestaurantList().get(i).getCommentCount());
							restresumeList.add(rolleDataList.get(position).getRestaurantList().get(i).getResume());
							restuserGradeList.add(rolleDataList.get(position).getRestaurantList().get(i).getUserGrade());
						}
						intent.putExtra("restNameList", restNameList);
						intent.putExtra("restImageList", restImageList);
						intent.putExtra("restshareUrlList", restshareUrlList);
						intent.putExtra("reIdList", reIdList);
						intent.putExtra("restLonList", restLonList);
						intent.putExtra("restLatList", restLatList);
						intent.putExtra("restLocationList", restLocationList);
						intent.putExtra("restcommentCountList", restcommentCountList);
						intent.putExtra("restIntroductionList", restresumeList);
						intent.putExtra("restuserGradeList", restuserGradeList);
						intent.putExtra("plateName", "美食之旅");
						startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), R.string.data_error, Toast.LENGTH_LONG).show();
					}
				}
			});
			return imageSource.get(position);
		}
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// The label shows the entry name; the loop rewrites title once per restaurant, so it
			// ends with the last restaurant's name and is left unchanged when the list is empty.
			if(rolleDataList.size()!=0){
				label.setText(rolleDataList.get(position).getName());
				for(int i=0;i<rolleDataList.get(position).getRestaurantList().size();i++){
					title.setText(rolleDataList.get(position).getRestaurantList().get(i).getRestName());
				}
			}else{
				label.setText("loading...");
				title.setText("loading...");
			}
			// Highlights the new dot and resets the previous one, tracked by oldPage.
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
			oldPage = position;
			// Keeps auto-advance in step with manual swipes.
			currPage = position;
		}
	}
	/**
	 * Runs on the scheduler thread and only computes the next page; the ViewPager itself moves in
	 * handler.
	 */
	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// 数据未加载时跳过，避免定时任务异常终止
			if(rolleDataList==null||rolleDataList.size()==0){
				return;
			}
			// Wraps around the entry count; with three entries the sequence is 0, 1, 2, 0.
			currPage = (currPage + 1) % rolleDataList.size();
			handler.sendEmptyMessage(0);
		}
	}
}
