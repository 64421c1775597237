/*
 * Shows search results for a keyword passed in the launching intent. Once the action bar is built,
 * the keyword is posted to the search URL on a background thread, and the raw response comes back
 * to the main thread through a handler message. The handler decodes each category found in the
 * response into an insertion-ordered map keyed by DataKind, then gives that map to the list
 * adapter. A click on an item flattens the map again in the same order, picks the category from
 * the adapter's view type, and opens a detail screen for the item. When the device is online, each
 * click also sends a tracking event.
 */
package com.telsadex.hexinlvxing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.Jsondata.Nation_Data;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.Jsondata.RestaurantList_Data;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.adapter.ActivityLocalSearchAdapter;
import com.telsadex.adapter.ActivityLocalSearchAdapter.DataKind;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.my.allactivity.Detailspage;
import com.telsadex.my.allactivity.FoodActivity_Detailspage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalSearchResult extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	protected final static String TAG = "LocalSearchResult";
	/**
	 * Set up in onCreate via Create(this), then used after each item click to send the SS string
	 * resource with the item's name, but only while online.
	 */
	private WebTrendUtils wt = new WebTrendUtils();
	private EditText mSearchKeyword;
	private Button mBtBackToSearch;
	private ActionBar actionBar;
	private ListView mLv;
	private ActivityLocalSearchAdapter searchAdapter;
	/**
	 * Category-to-results map, rebuilt for each search response; onItemClick depends on its
	 * insertion order to map view types and positions back to items.
	 */
	private Map<DataKind, List> map;
	private List<Restaurant_Data> restaurantList;
	private List<Food_Data> foodList;
	private List<Nation_Data> nationList;
	private List<Performace_Data> performenceList;
	private List<Attraction_Data> attractionList;
	private List<Nation_Data> artList;
	private List<Nation_Data> cultureHolidyList;
	private List<TravelNote_Data> traveNoteList;
	/**
	 * Shown when the search thread starts and dismissed in every branch of GETSEARCHRESULT
	 * handling, whether or not results were found.
	 */
	private Dialog progressDialog;
	/**
	 * Message code shared by the search runnable and the handler, so the handler can tell a search
	 * result apart from other messages.
	 */
	protected static final int GETSEARCHRESULT = 10;

	@Override
	protected void onCreate(Bundle savedBundelInstance) {
		super.onCreate(savedBundelInstance);
		setContentView(R.layout.activity_search_result);
		initProgressDialog();
		initViews();
		wt.Create(this);

	}

	private void initViews() {

		mLv = (ListView) findViewById(android.R.id.list);
		mLv.setOnItemClickListener(this);

	}

	private void initProgressDialog() {
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Back can dismiss the dialog but an outside touch cannot; dismissing it does not stop the
		// thread, so a late result still fills the list.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力搜索...");
	}

	/**
	 * The search starts here rather than in onCreate because the keyword field lives in the custom
	 * action bar view, which exists only after setCustomView.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_to_hot_search);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		initActionBarViews();
		setActionBarViews();

		return super.onCreateOptionsMenu(menu);
	}

	private void initActionBarViews() {
		mSearchKeyword = (EditText) FindViewByActionBar.findViewByActionBar(
				actionBar, R.id.search_keyword);
		mBtBackToSearch = (Button) FindViewByActionBar.findViewByActionBar(
				actionBar, R.id.mBtToSearch);
	}

	private void setActionBarViews() {

		mBtBackToSearch.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Falls back to an empty keyword when the intent carries no "search_keyword" extra.
		String search_keyword = b.getString("search_keyword", "");
		mSearchKeyword.setText(search_keyword);
		String input = getInputText();
		// An empty or whitespace-only keyword starts no search and shows no dialog, so the list
		// stays empty.
		if (input.length() > 0) {
			if (CheckNetConnect.isNetworkConnected(this)) {
				// Show always comes before dismiss: the handler runs on the main thread, so the
				// result message cannot be handled until this method returns.
				new Thread(runnable).start();
				progressDialog.show();

			} else {
				Toast.makeText(LocalSearchResult.this, "亲，请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}
		// A tap on the keyword field, like a tap on the back button, finishes this activity and
		// returns to the screen that launched it.
		mSearchKeyword.setOnClickListener(this);// 点击搜索输入栏后跳转至搜索页面

	}

	/**
	 * Returns the field's text trimmed, or "" when nothing is left after trimming; for example "
	 * tea " gives "tea". The search thread also calls it, so the keyword is read at the moment the
	 * request is built.
	 */
	public String getInputText() {
		String inputText = "";
		inputText = TextUtils.isEmpty(mSearchKeyword.getText().toString()
				.trim()) ? "" : mSearchKeyword.getText().toString().trim();
		return inputText;
	}

	/**
	 * Runs off the main thread because initpost makes a blocking network request; the raw response
	 * string goes to the handler under the bundle key "result".
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			DataDownload dataDownload = new DataDownload();
			dataDownload.addKey("k", getInputText());
			String result = dataDownload.initpost(UrlConstants.SEARCHURL);

			Message msg = new Message();
			msg.what = GETSEARCHRESULT;
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);

		}
	};
	/**
	 * Created during field initialization on the main thread, so the no-argument Handler binds to
	 * the main looper and its UI updates run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSEARCHRESULT:
				DecodeJson decodeJson = new DecodeJson(LocalSearchResult.this);

				Bundle bundle = msg.getData();
				String result = bundle.getString("result", "");
				// A fresh map for each response, so results from an earlier search are replaced
				// rather than merged.
				map = new LinkedHashMap<DataKind, List>();

				// 判断搜索的关键字是否同适应的模块对应
				if (result.contains(getInputText())) {

					// Each category is decoded only if its key name appears anywhere in the
					// response. The order of these checks (FOOD, RESTAURANT, VIEW, ART, CULTURE,
					// NATION, SHOW, TRAVELNOTES) fixes the map's iteration order.
					if (result.contains("foodList")) {
						foodList = decodeJson.FoodDecode(result.toString());
						map.put(DataKind.FOOD, foodList);
					}
					if (result.contains("restaurantList")) {
						restaurantList = decodeJson.RestaurantDecode(result
								.toString());
						map.put(DataKind.RESTAURANT, restaurantList);

					}

					if (result.contains("viewList")) {
						attractionList = decodeJson
								.ViewDecode(result.toString());
						map.put(DataKind.VIEW, attractionList);
					}
					if (result.contains("artList")) {
						artList = decodeJson.ArtDecode(result.toString());
						map.put(DataKind.ART, artList);
					}
					if (result.contains("cultureList")) {
						cultureHolidyList = decodeJson.CultureDecode(result
								.toString());
						map.put(DataKind.CULTURE, cultureHolidyList);
					}
					if (result.contains("nationList")) {
						nationList = decodeJson.NationDecode(result.toString());
						map.put(DataKind.NATION, nationList);
					}
					if (result.contains("showList")) {
						performenceList = decodeJson.PerformaceDecode(result
								.toString());
						map.put(DataKind.SHOW, performenceList);
					}
					if (result.contains("travelNotesList")) {
						traveNoteList = decodeJson.TravelNoteDecode(result);
						map.put(DataKind.TRAVELNOTES, traveNoteList);
					}

					// Flattens all category lists only to count the items; the adapter receives
					// the map itself.
					List mapList = new ArrayList(map.entrySet());
					List dataList = new ArrayList();
					for (int i = 0; i < mapList.size(); i++) {
						Map.Entry set = (Map.Entry) mapList.get(i);
						List l = (List) set.getValue();
						dataList.addAll(l);
					}
					// If every decoded list is empty, the empty-result toast is shown, even though
					// the response passed the keyword check.
					if (dataList.size() > 0) {

						searchAdapter = new ActivityLocalSearchAdapter(
								LocalSearchResult.this, map);
						mLv.setAdapter(searchAdapter);

						progressDialog.dismiss();

					} else {
						progressDialog.dismiss();
						Toast.makeText(LocalSearchResult.this, "对不起，没有搜到相关数据",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(LocalSearchResult.this, "对不起，没有搜到相关数据",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_keyword:
			finish();
			break;
		case R.id.mBtToSearch:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds the same flattened list in map order and indexes it by the adapter position, which
	 * relies on the adapter listing one row per item in that same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  List mapList = new ArrayList(map.entrySet());
		  List dataList = new ArrayList();
		  for (int i = 0; i < mapList.size(); i++) {
			  Map.Entry set = (Map.Entry) mapList.get(i);
			  List l = (List) set.getValue();
			  dataList.addAll(l);
		  }
		  // The view type is used as an index into the map's entries to find the category; for
		  // example, with FOOD and VIEW present, type 1 selects VIEW.
		  int index = searchAdapter.getItemViewType(position);

			
		Map.Entry set = (Map.Entry) mapList.get(index);
		DataKind type = (DataKind) set.getKey();
		switch (type) {

		// Attractions open DetailActivity; the tracking event is sent after the detail screen
		// starts, and only when a network is available.
		case VIEW:
			Intent attractionIntent = new Intent();
			attractionIntent.setClass(this, DetailActivity.class);
			attractionIntent = new DataIntent().AttactionIntent(
					attractionIntent, (Attraction_Data) dataList.get(position));
			startActivity(attractionIntent);
			
			if (CheckNetConnect.isNetworkConnected(this)) {
				Attraction_Data attraction_Data = (Attraction_Data) dataList
						.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						attraction_Data.getName());
			}
			break;
		case RESTAURANT:
			// Restaurants open Detailspage through the application context, with a fixed TYPE
			// label added to the data that DataIntent fills in.
			Intent restaurantIntent = new Intent(getApplicationContext(),
					Detailspage.class);
			restaurantIntent = new DataIntent().RestaurantIntent(
					restaurantIntent, (Restaurant_Data) dataList.get(position));
			restaurantIntent.putExtra("TYPE", "本地人美食");

			startActivity(restaurantIntent);
			if (CheckNetConnect.isNetworkConnected(this)) {
				Restaurant_Data restaurant_Data = (Restaurant_Data) dataList
						.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						restaurant_Data.getReName());
			}

			break;

		// The CULTURE, NATION and ART branches are identical: each casts the item to Nation_Data,
		// builds it with cultureIntent, and sends a blank TYPE.
		case CULTURE:
			Intent cultureIntent = new Intent(this, Detailspage.class);

			cultureIntent = new DataIntent().cultureIntent(cultureIntent,
					(Nation_Data) dataList.get(position));
			cultureIntent.putExtra("TYPE", " ");
			startActivity(cultureIntent);

			if (CheckNetConnect.isNetworkConnected(this)) {
				Nation_Data data = (Nation_Data) dataList.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						data.getName());
			}
			break;
		case NATION:
			Intent nationIntent = new Intent(this, Detailspage.class);
			nationIntent = new DataIntent().cultureIntent(nationIntent,
					(Nation_Data) dataList.get(position));
			nationIntent.putExtra("TYPE", " ");
			startActivity(nationIntent);
			if (CheckNetConnect.isNetworkConnected(this)) {
				Nation_Data data = (Nation_Data) dataList.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						data.getName());
			}
			break;
		case ART:
			Intent artIntent = new Intent(this, Detailspage.class);
			artIntent = new DataIntent().cultureIntent(artIntent,
					(Nation_Data) dataList.get(position));
			artIntent.putExtra("TYPE", " ");
			startActivity(artIntent);

			if (CheckNetConnect.isNetworkConnected(this)) {
				Nation_Data data = (Nation_Data) dataList.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						data.getName());
			}
			break;
		// Performances open DetailActivity, as attractions do, using the PerformaceIntent builder.
		case SHOW:
			Intent showIntent = new Intent(this, DetailActivity.class);
			showIntent = new DataIntent().PerformaceIntent(showIntent,
					(Performace_Data) dataList.get(position));
			startActivity(showIntent);

			if (CheckNetConnect.isNetworkConnected(this)) {
				Performace_Data data = (Performace_Data) dataList
						.get(position);
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						data.getName());
			}
			break;

		// Travel notes pass the note id and a plate name as well as the DataIntent fields, and the
		// view count is bumped locally before the detail opens.
		case TRAVELNOTES:
			Intent travelIntent = new Intent(this, Detailspage.class);
			TravelNote_Data mData = (TravelNote_Data) dataList.get(position);
			travelIntent = new DataIntent().TravelNoteIntent(travelIntent,
					mData);
			travelIntent.putExtra("plateName", "风景之旅游记");
			travelIntent.putExtra("TYPE", " ");
			travelIntent.putExtra("noteDataId", mData.getId());
			String count = mData.getScanCount();
			searchAdapter.setListView(mLv);
			// An empty or "null" count shows a toast but still opens the note. Otherwise the count
			// is incremented and pushed to the adapter, so "41" becomes "42"; any other
			// non-numeric text makes parseInt throw NumberFormatException.
			if (count.length() > 0 && !"null".equals(count)) {
				int countInt = Integer.parseInt(count);
				countInt++;
				mData.setScanCount(Integer.valueOf(countInt).toString());
				searchAdapter.updateItemData(mData);
			} else {
				Toast.makeText(getApplicationContext(), "浏览数据不正确",
						Toast.LENGTH_SHORT).show();
			}

			startActivity(travelIntent);

			if (CheckNetConnect.isNetworkConnected(this)) {
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						mData.getName());
			}
			break;
		// Unpacks each restaurant of the food into parallel string lists, so index i in every list
		// describes the same restaurant. A food with no restaurants still opens, with all lists
		// empty.
		case FOOD:
			ArrayList<String> restNameList = new ArrayList<String>();
			ArrayList<String> restImageList = new ArrayList<String>();
			ArrayList<String> restshareUrlList = new ArrayList<String>();
			ArrayList<String> reIdList = new ArrayList<String>();
			ArrayList<String> restLonList = new ArrayList<String>();
			ArrayList<String> restLatList = new ArrayList<String>();
			ArrayList<String> restLocationList = new ArrayList<String>();
			ArrayList<String> restcommentCountList = new ArrayList<String>();
			ArrayList<String> restresumeList = new ArrayList<String>();
			ArrayList<String> restuserGradeList = new ArrayList<String>();
			ArrayList<String> restImagesList = new ArrayList<String>();
			Food_Data food = (Food_Data) dataList.get(position);
			ArrayList<RestaurantList_Data> restaurantList = food
					.getRestaurantList();
			if (restaurantList.size() > 0) {
				for (int i = 0; i < restaurantList.size(); i++) {
					RestaurantList_Data restaurantData = restaurantList.get(i);
					restNameList.add(restaurantData.getRestName());
					restImageList.add(restaurantData.getRestImage());
					restshareUrlList.add(restaurantData.getRestshareUrl());
					reIdList.add(restaurantData.getReId());
					restLonList.add(restaurantData.getLon());
					restLatList.add(restaurantData.getLat());
					restLocationList.add(restaurantData.getLocation());
					restcommentCountList.add(restaurantData.getCommentCount());
					restresumeList.add(restaurantData.getResume());
					restuserGradeList.add(restaurantData.getUserGrade());
					restImagesList.add(restaurantData.getImageList());

				}
			}

			Intent foodIntent = new Intent();
			foodIntent.setClass(getApplicationContext(),
					FoodActivity_Detailspage.class);

			Bundle bundle = new Bundle();
			bundle.putString("name", food.getName());
			bundle.putString("shareUrl", food.getShareUrl());
			bundle.putString("id", food.getId());
			bundle.putString("info", food.getInfo());
			bundle.putString("titleImage", food.getImage());
			// 创建一个type参数，给详情页判断是哪个界面进入，根据不同的type决定分享内容
			bundle.putString("type", "food");
			bundle.putStringArrayList("restNameList", restNameList);
			bundle.putStringArrayList("restImageList", restImageList);
			bundle.putStringArrayList("restshareUrlList", restshareUrlList);
			bundle.putStringArrayList("reIdList", reIdList);
			bundle.putStringArrayList("restLonList", restLonList);
			bundle.putStringArrayList("restLatList", restLatList);
			bundle.putStringArrayList("restLocationList", restLocationList);
			bundle.putStringArrayList("restcommentCountList", restcommentCountList);
			// The resume values travel under the key "restIntroductionList", not a key named after
			// resume.
			bundle.putStringArrayList("restIntroductionList", restresumeList);
			bundle.putStringArrayList("restuserGradeList", restuserGradeList);

			foodIntent.putExtras(bundle);
			// The image list is added as a separate extra after the bundle, but it ends up in the
			// same extras as the bundle keys.
			foodIntent.putExtra("imageList", restImagesList);
			foodIntent.putExtra("plateName", "美食之旅");
			// Unlike the other branches, the tracking event here is sent before the detail
			// activity starts.
			if (CheckNetConnect.isNetworkConnected(this)) {
				wt.Send(LocalSearchResult.this.getString(R.string.SS),
						food.getName());
			}
			startActivity(foodIntent);

			break;
		}
	 
	}
}
