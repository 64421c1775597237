/*
 * Supplies paged food listings to a list-browsing activity. getRequestEntity builds a form-encoded
 * body from the page number, page size, chosen filters, a city id picked by the stored food type,
 * the routeId extra and stored coordinates, and readItems turns the JSON reply into list rows.
 * Each reply also carries three filter option lists, which initData loads into three dropdown
 * popups. Picking an option stores it in whole, type or taste and asks the activity to refresh, so
 * the next request carries it. onActivityCreate binds the views and builds the popups, so it must
 * run before readItems or any filter click.
 */
package com.telsadex.hexinlvxing.local.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.entity.LocalFoodInfoListEntity;
import com.telsadex.hexinlvxing.local.item.LocalFoodBannerListNewOptionItem;
import com.telsadex.hexinlvxing.local.item.LocalFoodListItemData;
import com.telsadex.hexinlvxing.local.item.LocalFoodRollItem;
import com.telsadex.hexinlvxing.travelnationmusic.adapter.MusicSortAdapter;
import com.telsadex.hexinlvxing.ui.Theme;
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
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;

public class LocalFoodPageDataFactory extends AbstractJsonListDataFactory
		implements View.OnClickListener {
	/**
	 * One image loader is shared by the banner and every food row built in readItems.
	 */
	protected IViewDrawableLoader mImgLoader;
	/**
	 * Reused across pages so totals set on an earlier page persist; onRefresh clears it so a new
	 * load starts from fresh page info.
	 */
	protected PageInfo mPageInfo = null;
	/**
	 * The 1-based page number of the last request; getRequestEntity sets it and readItems reads it
	 * back when filling page info.
	 */
	private int cur_page = 0;
	/**
	 * Rows requested per page, sent as the "l" parameter and used to estimate totalRows.
	 */
	private int page_size = 5;
	private LocalFoodRollItem localFoodRollItem;
	private LocalFoodBannerListNewOptionItem localFoodBannerListNewOptionItem;
	private CheckedTextView asWhole;// 全部
	private CheckedTextView asType;// 按类型
	private CheckedTextView asTaste;// 按口味

	private LinearLayout llFilter;
	private int screenWidth;

	public LocalFoodPageDataFactory(Activity activity) {
		super(activity);
		init();
	}
	public LocalFoodPageDataFactory(Activity activity,Collection<?> results) {
		super(activity,results);
		init();
	}
	protected void init() {
		mImgLoader = new ViewDrawableLoader(mCallerActivity);
	}
	private String mobileNo;//手机号
	
	/**
	 * Reads the stored mobile number handed to each row, binds the three filter tabs to this
	 * listener and starts with the "all" tab in bold.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		mobileNo = UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_mobileno);
		llFilter = (LinearLayout) mCallerActivity.findViewById(R.id.rg_foodFilter);
		// 获取屏幕的宽度
		screenWidth = mCallerActivity.getWindowManager().getDefaultDisplay().getWidth();

		// 全部
		asWhole = (CheckedTextView) mCallerActivity.findViewById(R.id.asWhole);
		// 类型
		asType = (CheckedTextView) mCallerActivity.findViewById(R.id.asType);
		// 口味
		asTaste = (CheckedTextView) mCallerActivity.findViewById(R.id.asTaste);

		asWhole.setOnClickListener(this);
		asType.setOnClickListener(this);
		asTaste.setOnClickListener(this);
		
		asWhole.getPaint().setFakeBoldText(true);
		
		// 弹出框初始化
		initPop();
		// 页面跳转的数据获取
		Intent intent = mCallerActivity.getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        String routeId = intent.getExtras().getString("routeId");
        String foodtype = UserPreference.getSettingString(mCallerActivity, UserPreference.foodSwitchedCityType);
		// The header with a back button appears only when opened from a route guide (routeId
		// present) or when the stored food type is "1".
		if (routeId != null || foodtype.equals("1")) {// 美食跳出头部
			initTitle();
		}
	}

	/**
	 * 从路线攻略跳到美食 添加头部返回按钮(非切换模式)
	 */
	private void initTitle() {
		// Shows the hidden action bar, sizes the title and back icon through Theme, and makes the
		// back area finish the activity.
		RelativeLayout mRlFoodActionBar = (RelativeLayout) mCallerActivity.findViewById(R.id.mRlFoodActionBar);
		mRlFoodActionBar.setVisibility(View.VISIBLE);
		RelativeLayout rel_back_title = (RelativeLayout) mCallerActivity.findViewById(R.id.rel_back_title);
		RelativeLayout back = (RelativeLayout) mCallerActivity.findViewById(R.id.ibt_rel_back);
		ImageView ImgBack = (ImageView) mCallerActivity.findViewById(R.id.ibt_back);
		TextView tvTitle = (TextView) mCallerActivity.findViewById(R.id.ibt_title);
		Theme.setTextSize(tvTitle, Theme.size40);
		Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
		Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT,
				Theme.pix(90));
		tvTitle.setText("美食");
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mCallerActivity.finish();
			}
		});
	}

	@Override
	public PageInfo getPageInfo() {
		return mPageInfo;
	}

	@Override
	public String getNextPageUrl(String baseUrl, int curpageno,
			int totalrows_perpage) {
		// Paging is carried in the POST body, not the URL, so every page uses the base URL
		// unchanged.
		return baseUrl.toString();
	}

	@Override
	public HttpEntity getRequestEntity(String url, int curpageno) {
		HttpEntity requestHttpEntity = null;
		try {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			cur_page = curpageno + 1;
			pairList.add(new BasicNameValuePair("p", Integer.toString(cur_page)));
			pairList.add(new BasicNameValuePair("l", Integer.toString(page_size)));
			if(whole != null){
				pairList.add(new BasicNameValuePair("recomm", whole));
			}
			if(type != null){
				pairList.add(new BasicNameValuePair("type", type));
			}
			if(taste != null){
				pairList.add(new BasicNameValuePair("taste", taste));
			}
			latitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Latitude);
			longitude = UserPreference.getSettingString(mCallerActivity, UserPreference.loc_Longitude);
			// The stored food type picks which saved city id is sent as "c": "2" uses
			// switchedCityId, "1" uses viewSwitchedCityId, "3" uses webFoodSwitchedCityId. Any
			// other value sends no city.
			String foodtype = UserPreference.getSettingString(mCallerActivity, UserPreference.foodSwitchedCityType);
			if(foodtype.equals("2")){//美食切换
			switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.switchedCityId);
			if (!switchedCityId.equals("")) {
				pairList.add(new BasicNameValuePair("c", switchedCityId));
			}
			}else if(foodtype.equals("1")){//路线攻略=美食
				switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.viewSwitchedCityId);
				if (!switchedCityId.equals("")) {
					pairList.add(new BasicNameValuePair("c", switchedCityId));
				}
			}else if(foodtype.equals("3")){//webView 建议=美食
				switchedCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.webFoodSwitchedCityId);
				// Unlike the other two branches, this one adds "c" even when the stored id is an
				// empty string.
				pairList.add(new BasicNameValuePair("c", switchedCityId));
			}
			// 从路线攻略页面跳转过来标志
			Intent intent = mCallerActivity.getIntent();
	        String routeId = intent.getExtras().getString("routeId");
	        if(routeId != null){
	        	pairList.add(new BasicNameValuePair("routeId", routeId));
	        }
			
			// 经纬度
			pairList.add(new BasicNameValuePair("lat", latitude));
			pairList.add(new BasicNameValuePair("lon", longitude));
			requestHttpEntity = new UrlEncodedFormEntity(pairList, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestHttpEntity;
	}
//=====================================弹出框开始======================================
	////////////////////////////////全部/////////////////////////////////
	private View wholeRootView;
	/**
	 * Area outside the list in the popup layout; clicking it dismisses the popup.
	 */
	private View wholeTransparentView;// 占位置的view
	private PopupWindow wholePopupWindow;
	private MusicSortAdapter wholeAdapter;
	private ListView listView;
	private List<String> wholeList;
	////////////////////////////////按类型/////////////////////////////////
	private View typeRootView;
	private View typeTransparentView;// 占位置的view
	private PopupWindow typePopupWindow;
	private MusicSortAdapter typeAdapter;
	private ListView typeListView;
	private List<String> typeList;
	////////////////////////////////按口味/////////////////////////////////
	private View tasteRootView;
	private View tasteTransparentView;// 占位置的view
	private PopupWindow tastePopupWindow;
	private MusicSortAdapter tasteAdapter;
	private ListView tasteListView;
	private List<String> tasteList;
	
	/**
	 * Current filter values. Null means no filter; they are set by the popup item clicks and read
	 * by getRequestEntity.
	 */
	String whole = null;
	String type = null;
	String taste = null;
	private String latitude;
	private String longitude;
	public String switchedCityId;
	/**
	 * Builds all three popup contents up front, so the adapters exist before initData fills them.
	 */
	private void initPop() {
		initWholeListView();
		initTypeListView();
		initTasteListView();
	}
	
	/**
	 * Sets the list's layout height to the total computed by ViewUtils from its children, so the
	 * wrap-content popup sizes to fit all options.
	 */
	private void calcListViewHeight(ListView mListView) {
		int height = ViewUtils.setListViewHeightBasedOnChildren(mListView);
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = height;
		mListView.setLayoutParams(params);
	}
	////////////////////////////全部/////////////////////////////////
	private void initWholeListView(){
		wholeRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
		listView = (ListView) wholeRootView.findViewById(R.id.lv_Filter);
		wholeAdapter = new MusicSortAdapter(mCallerActivity);
		listView.setAdapter(wholeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				wholePopupWindow.dismiss();
				wholeAdapter.setCurrentItem(position);
				// Row 0 is the "全部" entry inserted by initData, so it clears the filter and
				// restores the tab label. Any other row's text is used directly as the filter
				// value.
				if(position == 0){//全部
					whole = null;
					asWhole.setText("全部");
				}else{
					whole = wholeList.get(position);
					asWhole.setText(whole);
				}
			((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		wholeTransparentView = wholeRootView.findViewById(R.id.view_occupy);
	}
	////////////////////////////按类型/////////////////////////////////
	private void initTypeListView(){
		typeRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
		typeListView = (ListView) typeRootView.findViewById(R.id.lv_Filter);
		typeAdapter = new MusicSortAdapter(mCallerActivity);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				typePopupWindow.dismiss();
				typeAdapter.setCurrentItem(position);
				if(position == 0){//全部
					type = null;
					asType.setText("按类型");
				}else{
					type = typeList.get(position);
					asType.setText(type);
				}
			((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		typeTransparentView = typeRootView.findViewById(R.id.view_occupy);
	}
	////////////////////////////按口味/////////////////////////////////
	private void initTasteListView(){
		tasteRootView = View.inflate(mCallerActivity, R.layout.filter_layout, null);
			tasteListView = (ListView) tasteRootView.findViewById(R.id.lv_Filter);
		tasteAdapter = new MusicSortAdapter(mCallerActivity);
		tasteListView.setAdapter(tasteAdapter);
		tasteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tastePopupWindow.dismiss();
				tasteAdapter.setCurrentItem(position);
				if(position == 0){//全部
					taste = null;
					asTaste.setText("按口味");
				}else{
					taste = tasteList.get(position);
					asTaste.setText(taste);
				}
			((ListBrowserActivity)mCallerActivity).doRefresh();
			}
		});
		tasteTransparentView = tasteRootView.findViewById(R.id.view_occupy);
	}

	/**
	 * Puts "全部" at index 0 of each option list so popup row 0 means no filter. The lists are
	 * replaced on every readItems call, so each fresh list gets exactly one such entry. A null
	 * list is still handed to its adapter. Heights are recomputed after each notify so the popups
	 * match the new option count.
	 */
	private void initData() {
		if(wholeList!= null){
			wholeList.add(0, "全部");
		}
		if(typeList!= null){
			typeList.add(0, "全部");
		}
		if(tasteList!= null){
			tasteList.add(0, "全部");
		}
		wholeAdapter.setList(wholeList);
		typeAdapter.setList(typeList);
		tasteAdapter.setList(tasteList);
		
		wholeAdapter.notifyDataSetChanged();
		calcListViewHeight(listView);
		typeAdapter.notifyDataSetChanged();
		calcListViewHeight(typeListView);
		tasteAdapter.notifyDataSetChanged();
		calcListViewHeight(tasteListView);
	}
//#############################弹出框结束#############################
	@Override
	public void onRefresh(){
		// Dropping the page info and banner lets the next first page rebuild both from scratch.
		super.onRefresh();
		if(mPageInfo!=null)
			mPageInfo = null;
		if(localFoodBannerListNewOptionItem!=null)
			localFoodBannerListNewOptionItem =null;
	}
	@Override
	public ListDownToBottomHintItem createBottomHint() {
		// Returning null means no bottom hint row is added.
		return null;
	}
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		LocalFoodInfoListEntity localFoodInfoListEntity = new LocalFoodInfoListEntity();

		reader.readObject( localFoodInfoListEntity);
		JsonObjectWriter.writeObjectAsString(localFoodInfoListEntity);
		List<FoodInfoEntity> localFoodInfoEntities = localFoodInfoListEntity.getEntities();
		wholeList = localFoodInfoListEntity.getRecommParams();
		typeList = localFoodInfoListEntity.getTypeParams();
		tasteList = localFoodInfoListEntity.getTasteParams();
		
		if (mPageInfo == null) {
			mPageInfo = new PageInfo();
		}
		mPageInfo.curPage = cur_page;
		
		// While more pages remain, claims exactly one more: at cur_page 2 totalPage becomes 3 and
		// totalRows 5*2-1 = 9. On the last page these are left as the previous page set them.
		if(!localFoodInfoListEntity.last){
			mPageInfo.totalPage = cur_page + 1;
			mPageInfo.totalRows = page_size * cur_page - 1;
		}
		// Runs on every page, so the popups always show the options from the latest reply.
		initData();
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		
		Intent intent = mCallerActivity.getIntent();
        intent.getExtras().getString("routeId");
        String foodtype = UserPreference.getSettingString(mCallerActivity, UserPreference.foodSwitchedCityType);
        Log.d("foodtype","type:"+foodtype);
		if (foodtype.equals("2") && mPageInfo.curPage == 1){
			// Banner created with 2000 and given a height-to-width ratio of 0.5.
			localFoodBannerListNewOptionItem = new LocalFoodBannerListNewOptionItem(mCallerActivity, 2000,mImgLoader);
			localFoodBannerListNewOptionItem.setHeightWidthRation(0.5f);
			datalist.add(localFoodBannerListNewOptionItem);
		}
		if (localFoodInfoEntities != null) {
			
			for (FoodInfoEntity localFoodInfoEntity : localFoodInfoEntities) {
				LocalFoodListItemData item = new LocalFoodListItemData(mCallerActivity, localFoodInfoEntity, mImgLoader,mobileNo);
				datalist.add(item);
			}
		}
		// An empty first page, with no banner and no entries, shows a single no-match row instead;
		// an empty later page adds no row.
		if (datalist.size() == 0 && cur_page <= 1) {
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
		}
		
		return datalist;
	}

	@Override
	public void onClick(View v) {
		// Checks and bolds the tapped tab, unchecks and unbolds the other two, then opens that
		// tab's popup.
		switch (v.getId()) {
		case R.id.asWhole:
			asWhole.setChecked(true);
			asType.setChecked(false);
			asTaste.setChecked(false);
			asWhole.getPaint().setFakeBoldText(true);
			asType.getPaint().setFakeBoldText(false);
			asTaste.getPaint().setFakeBoldText(false);
			showWholeList();
			break;
		case R.id.asType:
			asType.setChecked(true);
			asWhole.setChecked(false);
			asTaste.setChecked(false);
			asWhole.getPaint().setFakeBoldText(false);
			asType.getPaint().setFakeBoldText(true);
			asTaste.getPaint().setFakeBoldText(false);
			showTypeList();
			break;
		case R.id.asTaste:
			asTaste.setChecked(true);
			asWhole.setChecked(false);
			asType.setChecked(false);
			asWhole.getPaint().setFakeBoldText(false);
			asType.getPaint().setFakeBoldText(false);
			asTaste.getPaint().setFakeBoldText(true);
			showTasteList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示全部筛选
	 */
	private void showWholeList(){

		// The popup is created once, spanning the full screen width, and reused on later taps.
		if(wholePopupWindow == null){
			
			wholePopupWindow = new PopupWindow(wholeRootView,
					screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		wholePopupWindow.setFocusable(true);
		// An empty background drawable is set so that, together with outside-touchable, a touch
		// outside the popup dismisses it.
		wholePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		wholePopupWindow.setOutsideTouchable(true);
		wholePopupWindow.showAsDropDown(llFilter, 0, 0);

		// 是PopupWindow的透明度改变背景也跟着改变
		backgroundAlpha(0.7f); // 0.0-1.0
		wholePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		wholeTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wholePopupWindow.dismiss();
			
			}
		});
	
	}
	/**
	 * 显示类型筛选
	 */
	private void showTypeList(){

		// Same lazy, full-width creation as the "all" popup, but holding the type list.
		if(typePopupWindow == null){
			
			typePopupWindow = new PopupWindow(typeRootView,
					screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		typePopupWindow.setFocusable(true);
		typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.showAsDropDown(llFilter, 0, 0);

		// 是PopupWindow的透明度改变背景也跟着改变
		backgroundAlpha(0.7f); // 0.0-1.0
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
	/**
	 * 显示口味筛选
	 */
	private void showTasteList(){

		// Same lazy, full-width creation, holding the taste list.
		if(tastePopupWindow == null){
			
			tastePopupWindow = new PopupWindow(tasteRootView,
					screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		tastePopupWindow.setFocusable(true);
		tastePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		tastePopupWindow.setOutsideTouchable(true);
		tastePopupWindow.showAsDropDown(llFilter, 0, 0);

		// 是PopupWindow的透明度改变背景也跟着改变
		backgroundAlpha(0.7f); // 0.0-1.0
		tastePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		tasteTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tastePopupWindow.dismiss();
			
			}
		});
	}
	
	/**
	 * Changes alpha in the activity window's attributes, which applies to the entire window, not a
	 * single view.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams params = mCallerActivity.getWindow().getAttributes();
		params.alpha = bgAlpha;
		mCallerActivity.getWindow().setAttributes(params);
	}

	/**
	 * A form entity that also provides a cache key built from the factory class name plus the page
	 * number. For page 1 of this factory the key is the class name followed by "1".
	 */
	class MyCacheableEntity extends UrlEncodedFormEntity implements
			ICacheableEntity {
		private AbstractJsonListDataFactory mFactory;
		private int cur_page;

		public MyCacheableEntity(int curpageno,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String encoding)
				throws UnsupportedEncodingException {
			super(parameters, encoding);
			mFactory = factory;
			cur_page = curpageno;
		}

		public MyCacheableEntity(int curpageno,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> nameValuePairs)
				throws UnsupportedEncodingException {
			super(nameValuePairs);
			mFactory = factory;
			cur_page = curpageno;
		}

		@Override
		public String getCacheKey() {
			// Concatenates the page number directly, with no separator, after the fully qualified
			// class name.
			return mFactory.getClass().getName() + cur_page;
		}
	}
	@Override
	public boolean canReplaceCache() {
		// Lets freshly loaded data overwrite cached entries.
		return true;
	}
}
