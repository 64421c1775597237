/*
 * Supplies the paged, filterable list of audio tour titles for a list browser screen, and runs the
 * three filter drop-downs (area, rating, type) above it. getRequestEntity posts the page number,
 * page size and any chosen filters. readItems parses the response into grid items, refreshes the
 * filter options from that same response, and updates mPageInfo from the server's last flag.
 * Choosing a filter entry stores it in curArea, curStar or curType, clears totalPage and asks the
 * activity to refresh, which sends a new request with the new filters. onActivityCreate must run
 * before the first readItems, because readItems fills adapters that only initPop creates.
 */
package com.telsadex.hexinlvxing.travel.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.AudioTourTitleBean;
import com.telsadex.hexinlvxing.entity.AudioTourTitleListBeanNew;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.travel.item.TourGuideGridItemData;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.utils.ViewUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.imageloader.ListViewDrawableListener;
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.util.UIUtil;

/** @function 第一个tab页面的factory 
 * 
 *
 */
public class TourGuidePageDataFactory extends AbstractJsonListDataFactory implements View.OnClickListener {
	/**
	 * Loads item images for the grid, sized by init to a square a third of the screen width per
	 * side.
	 */
	protected IViewDrawableLoader mImgLoader;

	/**
	 * Stays null until the first readItems builds it; after that, each response rewrites its
	 * current page, total page and row counts.
	 */
	protected PageInfo mPageInfo = null;
	
	private ListView listView;
	private ListView starListView;
	private ListView typeListView;
	private PopupWindow popupWindow;
	private PopupWindow starPopupWindow;
	private PopupWindow typePopupWindow;
	private int screenWidth;
	private CheckedTextView asDistict;
	private CheckedTextView asRank;
	private CheckedTextView asType;
	private LinearLayout llFilter;
	private MusicSortAdapter adapter;
	private MusicSortAdapter starAdapter;
	private MusicSortAdapter typeAdapter;
	
	private String cityName;
	private String starName;
	private String typeName;
	/**
	 * One-based page number of the latest request; getRequestEntity sets it, and readItems and the
	 * cache entity read it.
	 */
	private int cur_page =0;
	/**
	 * Rows requested per page, sent as the l parameter and used for the row estimate in readItems.
	 */
	private int page_size = 12;
	
	private View rootView;
	private View starRootView;
	private View typeRootView;
	private View transparentView;
	private View starTransparentView;
	private View typeTransparentView;
	private String mobileNo;
	
	private View view_bottom_tag_for_area;
	private View view_bottom_tag_for_star;
	private View view_bottom_tag_for_type;
	
	/**
	 * Active filters, where null means no filter: the parameter is then left out of the request
	 * and shows as null in the cache key. The popup item listeners set them, and position 0 (全部)
	 * resets them.
	 */
	private String curArea = null;
	private String curStar = null;
	private String curType = null;
	
	/**
	 * Filter option lists, replaced by each readItems; after initData each one starts with the 全部
	 * entry. cityList then holds display names one place ahead of the raw area ids in areaList, so
	 * the city at position p matches areaList at p-1.
	 */
	private List<String> starList = new ArrayList<String>();
	private List<String> typeList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	private List<String> areaList = new ArrayList<String>();
	
	/***
	 * @function 构造函数
	 * @param activity
	 */
	public TourGuidePageDataFactory(Activity activity) {
		super(activity);
		init();
	}

	public TourGuidePageDataFactory(Activity activity, Collection<?> enumeration) {
		super(activity, enumeration);
		init();
	}

	/***
	 * @function 初始化图片缓存类
	 */
	protected void init() {
		// The image loader targets one third of the screen width per side; for example, a 1080 px
		// wide screen gives 360 by 360.
		DisplayMetrics metrics = UIUtil.getDisplayMetric(mCallerActivity);
		int width = metrics.widthPixels;

		mImgLoader = new ViewDrawableLoader(mCallerActivity,
					new ListViewDrawableListener(width/3, width/3));
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// The mobile number read from user preferences is handed to every grid item that readItems
		// builds.
		mobileNo = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_mobileno);
		
		llFilter = (LinearLayout) mCallerActivity.findViewById(R.id.rg_guideFilter);
		screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay().getWidth();
		asDistict = (CheckedTextView) mCallerActivity.findViewById(R.id.asDistrict);
		asRank = (CheckedTextView) mCallerActivity.findViewById(R.id.asRank);
		asType = (CheckedTextView) mCallerActivity.findViewById(R.id.asType);
		asDistict.setOnClickListener(this);
		// The area header starts out bold; onClick later moves the bold style to whichever header
		// is tapped.
		asDistict.getPaint().setFakeBoldText(true); 
		asRank.setOnClickListener(this);
		asType.setOnClickListener(this);
		
		// Popups are built after the header views are found, since their item listeners write
		// labels into those headers.
		initPop();
	}
	
	@Override
	public PageInfo getPageInfo() {
		return mPageInfo;
	}
	
	@Override
	public String getNextPageUrl(String baseUrl, int curpageno,
			int totalrows_perpage) {
		// The URL is the same for every page; the page number and filters travel in the POST body
		// built by getRequestEntity.
		return baseUrl.toString();
	}
	
	@Override
	public HttpEntity getRequestEntity(String url, int curpageno) {
		HttpEntity requestHttpEntity = null;

		try {
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// The framework's page counter is incremented before use, so curpageno 0 is sent as
			// p=1 and stored in cur_page as 1.
			nvp.add(new BasicNameValuePair("p", String.valueOf(++curpageno)));
			cur_page = curpageno;
			nvp.add(new BasicNameValuePair("l", String.valueOf(page_size)));
			
			// Only filters that are set are sent; a missing parameter means all values.
			if (curArea != null) {
				nvp.add(new BasicNameValuePair("area", curArea));
			}
			
			if (curStar != null) {
				nvp.add(new BasicNameValuePair("star", curStar));
			}
			
			if (curType != null) {
				nvp.add(new BasicNameValuePair("type", curType));
			}
			
			// The entity captures the current filters when it is built, so its cache key matches
			// the request it carries.
			MyCacheableEntity entity = new MyCacheableEntity(cur_page, this, nvp, "utf-8");
			requestHttpEntity = entity;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return requestHttpEntity;
	}
	
	/**
	 * Form body that also supplies a cache key, so cached pages are kept apart by filter set as
	 * well as by page. Its constructors read the outer factory's curArea, curStar and curType, and
	 * string concatenation turns a null filter into the text null: with no filters and page 1, the
	 * key is the factory class name followed by _null_null_null_1.
	 */
	class MyCacheableEntity extends UrlEncodedFormEntity implements ICacheableEntity {
		private AbstractJsonListDataFactory mFactory;
		private int cur_page;
		private String mFilterKey;

		public MyCacheableEntity(int cur_page, AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String charset)
				throws UnsupportedEncodingException {
			super(parameters, charset);
			this.mFactory = factory;
			this.cur_page = cur_page;
			this.mFilterKey = "_" + curArea + "_" + curStar + "_" + curType + "_";
		}

		public MyCacheableEntity(int cur_page, AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters)
				throws UnsupportedEncodingException {
			super(parameters);
			this.mFactory = factory;
			this.cur_page = cur_page;
			this.mFilterKey = "_" + curArea + "_" + curStar + "_" + curType + "_";
		}

		@Override
		public String getCacheKey() {
			// The key is the factory's class name, the area, star and type filters taken when the
			// request was built, and the page number.
			return mFactory.getClass().getName() + mFilterKey + cur_page;
		}

	}
	
	/**
	 * The three popups share one shape: a list, a bottom tag view and a see-through area below the
	 * list, and a tap on any of them closes the popup.
	 */
	private void initPop() {
		initListView();
		initStarListView();
		initTypeListView();
	}
	
	private void initListView(){
		rootView = View.inflate(mCallerActivity, R.layout.filter_layout_for_area, null);
		view_bottom_tag_for_area = rootView.findViewById(R.id.view_bottom_tag_for_area);
		view_bottom_tag_for_area.setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.lv_Filter);
		adapter = new MusicSortAdapter(mCallerActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Picking an entry closes the popup, marks the entry as selected, clears totalPage
				// and reloads the list with the new area.
				popupWindow.dismiss();
				adapter.setCurrentItem(position);
				mPageInfo.totalPage = 0;
				// Position 0 is the 全部 entry added by initData, so it clears the filter and
				// restores the header's default label.
				if(position==0){
					curArea = null;
					asDistict.setText("按地区");
				}else {
					// cityList shows display names while the request needs the raw id; areaList
					// has no 全部 entry, which is why it is read at position-1.
					cityName = cityList.get(position);
					asDistict.setText(cityName);
					curArea = areaList.get(position-1);
				}
				((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		transparentView = rootView.findViewById(R.id.view_occupy);
	}
	
	private void initStarListView(){
		starRootView = View.inflate(mCallerActivity, R.layout.filter_layout_for_star, null);
		starListView = (ListView) starRootView.findViewById(R.id.lv_Filter);
		view_bottom_tag_for_star = starRootView.findViewById(R.id.view_bottom_tag_for_star);
		view_bottom_tag_for_star.setOnClickListener(this);
		
		starAdapter = new MusicSortAdapter(mCallerActivity);
		starListView.setAdapter(starAdapter);
		starListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				starPopupWindow.dismiss();
				starAdapter.setCurrentItem(position);
				mPageInfo.totalPage = 0;
				if(position==0){
					asRank.setText("按评级");
					curStar = null;
				}else {
					// The rating list shows the server's values directly, so the chosen text
					// itself is sent as the star filter.
					starName = (String)parent.getItemAtPosition(position);
					asRank.setText(starName);
					curStar = starName;
				}
				((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		// Fixes the list height to the measured height of its rows so it sizes correctly inside a
		// WRAP_CONTENT popup; initData measures again once data arrives.
		int m = ViewUtils.setListViewHeightBasedOnChildren(starListView);
		ViewGroup.LayoutParams p = starListView.getLayoutParams(); 
		p.height = m; 
		starListView.setLayoutParams(p);
		starTransparentView = starRootView.findViewById(R.id.view_occupy);
	}
	
	private void initTypeListView(){
		typeRootView = View.inflate(mCallerActivity, R.layout.filter_layout_for_type, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		view_bottom_tag_for_type = typeRootView.findViewById(R.id.view_bottom_tag_for_type);
		view_bottom_tag_for_type.setOnClickListener(this);

		typeAdapter = new MusicSortAdapter(mCallerActivity);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				mPageInfo.totalPage = 0;
				if(position==0){
					asType.setText("按类型");
					curType = null;
				}else {
					// As with ratings, the shown text is the value sent as the type filter.
					typeName = (String)parent.getItemAtPosition(position);
					asType.setText(typeName);
					curType = typeName;
				}
				((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
		int m = ViewUtils.setListViewHeightBasedOnChildren(typeListView);
		ViewGroup.LayoutParams p = typeListView.getLayoutParams(); 
		p.height = m; 
		typeListView.setLayoutParams(p);
	}
	
	/**
	 * Puts 全部 at index 0 of each option list, hands the lists to the popup adapters and remeasures
	 * each list for its new row count. readItems has just replaced the lists, so 全部 is added once
	 * per response rather than piling up.
	 */
	private void initData() {
		if (null != cityList) {
			cityList.add(0, "全部");
		}
		if (null != starList) {
			starList.add(0, "全部");
		}
		if (null != typeList) {
			typeList.add(0, "全部");
		}
		adapter.setList(cityList);
		typeAdapter.setList(typeList);
		starAdapter.setList(starList);
		
	    adapter.notifyDataSetChanged();
	    // 重新计算listview高度
	    ViewUtils.calcListViewHeight(listView);

	    starAdapter.notifyDataSetChanged();
	    ViewUtils.calcListViewHeight(starListView);
	    
	    typeAdapter.notifyDataSetChanged();
	    ViewUtils.calcListViewHeight(typeListView);
	}
	
	/* 
	 * @func 获取列表数据
	 */

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
    	// No messages are handled here; readItems only uses this handler to post the empty-result
    	// toast onto the looper of the thread that created the factory.
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    	}
    };
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader jsonPageReader)
			throws UniformErrorException, IOException, Exception {
		// Parses the whole page into one bean that carries the titles, the filter options and the
		// last-page flag.
		AudioTourTitleListBeanNew audioTourTitleBeanList = new AudioTourTitleListBeanNew();

		jsonPageReader.readObject(audioTourTitleBeanList);
		
		AudioTourTitleBean[] tourTitles = audioTourTitleBeanList.audioTourTitleList;
		// Filter options are read from every response, so they follow the server's current values.
		// areaList is emptied before getCityList, which refills it in step with the display names.
		starList = audioTourTitleBeanList.starParams;
		typeList = audioTourTitleBeanList.typeParams;
		areaList = new ArrayList<String>();
		cityList = getCityList(audioTourTitleBeanList.areaParams);
		
		JsonObjectWriter.writeObjectAsString(audioTourTitleBeanList);
		Log.d("islast", audioTourTitleBeanList.last+"");
		if(null == mPageInfo){
			mPageInfo = new PageInfo();
		}
		mPageInfo.curPage = cur_page;
		// When the page is not the last, the page count is kept one ahead so the browser asks for
		// more: cur_page 2 gives totalPage 3 and totalRows 12*2-1 = 23. On the last page,
		// totalPage equals cur_page.
		if(!audioTourTitleBeanList.last){
			mPageInfo.totalPage = cur_page + 1;
			mPageInfo.totalRows = page_size*cur_page - 1;
		}else{
			mPageInfo.totalPage = cur_page;
		}
		
		// Must run after the option lists above are replaced, and it uses the adapters created in
		// initPop.
		initData();
	
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		if(null!=tourTitles){
			for (AudioTourTitleBean tourTitle : tourTitles) {
				datalist.add(new TourGuideGridItemData(mCallerActivity, tourTitle, mImgLoader, mobileNo));
			}
		}
		// Only an empty first page shows the no-match item and a toast; an empty later page simply
		// adds nothing.
		if (cur_page==1 && 0 == datalist.size()) {
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mCallerActivity, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
			});
			
		}
				
		return datalist;
	}

	@Override
	public void onClick(View v) {
		// A bottom tag closes its own popup. A header tap checks and bolds only the tapped header,
		// then opens that header's popup.
		switch (v.getId()) {
		case R.id.view_bottom_tag_for_area:
			if(popupWindow !=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.view_bottom_tag_for_star:
			if(starPopupWindow !=null && starPopupWindow.isShowing()){
				starPopupWindow.dismiss();
			}
			break;
		case R.id.view_bottom_tag_for_type:
			if(typePopupWindow !=null && typePopupWindow.isShowing()){
				typePopupWindow.dismiss();
			}
			break;
		case R.id.asType:
			asType.setChecked(true);
			asDistict.setChecked(false);
			asRank.setChecked(false);
			asDistict.getPaint().setFakeBoldText(false); 
			asRank.getPaint().setFakeBoldText(false); 
			asType.getPaint().setFakeBoldText(true); 
			showTypeList();
			break;

		case R.id.asDistrict:
			asDistict.setChecked(true);
			asRank.setChecked(false);
			asType.setChecked(false);
			asDistict.getPaint().setFakeBoldText(true); 
			asRank.getPaint().setFakeBoldText(false); 
			asType.getPaint().setFakeBoldText(false); 
			showInfoList();
			break;
		case R.id.asRank:
			asRank.setChecked(true);
			asDistict.setChecked(false);
			asType.setChecked(false);
			asDistict.getPaint().setFakeBoldText(false); 
			asRank.getPaint().setFakeBoldText(true); 
			asType.getPaint().setFakeBoldText(false); 
			showStarList();
			break;
		default:
			break;
		}
		
	}
	
	private void showInfoList(){
		// The popup is built once and reused; each show sets it up again, dims the window to 0.7
		// and restores full opacity on dismiss.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(rootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		// With a background set and outside touches enabled, a tap outside the popup closes it,
		// which runs the dismiss listener and undoes the dimming.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		
		// The see-through area under the list closes the popup when tapped.
		transparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	private void showStarList(){
		if (starPopupWindow == null) {
			starPopupWindow = new PopupWindow(starRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		starPopupWindow.setFocusable(true);
		starPopupWindow.setBackgroundDrawable(new ColorDrawable());
		starPopupWindow.setOutsideTouchable(true);
		starPopupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		starPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		
		starTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				starPopupWindow.dismiss();
			}
		});
	}
	
	private void showTypeList(){
		if (typePopupWindow == null) {
			typePopupWindow = new PopupWindow(typeRootView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		typePopupWindow.setFocusable(true);
		typePopupWindow.setBackgroundDrawable(new ColorDrawable());
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.showAsDropDown(llFilter, 0, 0);
		backgroundAlpha(0.7f);
		typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		
		typeTransparentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typePopupWindow.dismiss();
			}
		});
	}
	
	@Override
	public boolean canReplaceCache() {
		return true;
	}
	
	/**
	 * Sets the alpha of the activity window; the popups pass 0.7 when shown and 1 when dismissed.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mCallerActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mCallerActivity.getWindow().setAttributes(lp);
	}
	
	/**
	 * This maps area ids to display names through the parallel resource arrays cityId and
	 * cityName, matched by index. The output follows the order of the input ids. An id with no
	 * match is skipped, so the result can be shorter than the input. Each matched id is added to
	 * areaList so that areaList stays in step with the result. An empty input returns null.
	 */
	private ArrayList<String> getCityList(List<String> list){
		// Pairs the two resource arrays by index, so cityId must have at least as many entries as
		// cityName.
		List<CityEntity> cl= new ArrayList<CityEntity>();
		String[] cityNameList = mCallerActivity.getResources().getStringArray(R.array.cityName);
		String[] cityIdList = mCallerActivity.getResources().getStringArray(R.array.cityId);
		for (int i =0 ; i < cityNameList.length ; i++) {
			CityEntity ce = new CityEntity();
			ce.setCityId(cityIdList[i]);
			ce.setCityName(cityNameList[i]);
			cl.add(ce);
		}
		ArrayList<String> list2 = new ArrayList<String>();
		if (list.size()>0) {
			for (int i =0 ; i < list.size() ; i++) {
				// Every resource entry with an equal id adds a name, so an id listed twice in
				// cityId would add two names and two areaList entries.
				for (int j=0; j<cl.size(); j++) {
					if (list.get(i).equals(cl.get(j).getCityId())) {
						list2.add(cl.get(j).getCityName());
						areaList.add(list.get(i));
					}
				}
			}
		}else{
			return null;
		}
		return list2;
	}
}
