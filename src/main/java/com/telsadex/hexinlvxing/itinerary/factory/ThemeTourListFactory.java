/*
 * Supplies the paged rows of an itinerary list screen, loading every page with a form POST to the
 * same address. onActivityCreate must run first: it reads the trip type and the optional trip-id
 * pair from the launching intent and creates the page counter. getRequestEntity then advances that
 * counter and builds the request body. readItems parses the answer, sets the page total from the
 * server's last-page flag and wraps each itinerary in a row. Tapping a row opens that itinerary's
 * overview through ItineraryLanucher, and the title bar hides its collect and share buttons.
 */
package com.telsadex.hexinlvxing.itinerary.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarFactory;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.ItineraryTourEntity;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.loader.dataloader.ICacheableEntity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;

public class ThemeTourListFactory extends AbstractJsonListDataFactory implements BaseTitleBarFactory {
	private String mCityId;
	/**
	 * Shared state: getRequestEntity writes curPage, and readItems derives totalPage from it.
	 */
	private PageInfo mPageInfo;
	private static final int PAGE_SIZE = 15;
	private String mRequestTripType;
	/**
	 * Pair read from the intent, where index 0 is a form parameter name and index 1 its value;
	 * null when the intent carries none.
	 */
	private String[] mRequestTripId;
	private IViewDrawableLoader mDrawableLoader;

	
	public ThemeTourListFactory(Activity activity) {
		super(activity);
	}
	
	public ThemeTourListFactory(Activity activity, Collection initialCollection) {
		super(activity, initialCollection);
	}
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);

		// Every row of this factory loads its image through this loader.
		mDrawableLoader = new ViewDrawableLoader(mCallerActivity);
		
		mPageInfo = new PageInfo();
		mPageInfo.curPage = 0;
		mPageInfo.totalPage = 0;
		mPageInfo.totalRows = 0;
		mCityId = UserPreference.getEncrpSettingString(mCallerActivity,
				UserPreference.loc_cityId);
		
		// Requires the launching intent to carry extras. Without "trip-type" the default MY_TRIP
		// is used, so "4" is sent as the nt parameter.
		this.mRequestTripType = String.valueOf(mCallerActivity.getIntent().getExtras().getInt("trip-type", ItineraryLanucher.MY_TRIP));
		this.mRequestTripId = (String[]) mCallerActivity.getIntent().getExtras().getSerializable("trip-id");
		Log.d("xingcheng", "mRequestTripType:"+mRequestTripType);
	}
	
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {
		ItineraryTourEntity entity = new ItineraryTourEntity();
		reader.readObject(entity);
		entity.refresh();
		// The total stays one ahead of the current page until the server marks the last page. For
		// example, curPage 2 with last false gives totalPage 3, while last true gives totalPage 2,
		// which ends paging.
		if(!entity.last){
			mPageInfo.totalPage = mPageInfo.curPage + 1;
		}else {
			mPageInfo.totalPage = mPageInfo.curPage;
		}
		List<AbstractListItemData> lists = new ArrayList<AbstractListItemData>();
		
		if(entity.entities != null && entity.entities.length > 0){
			for(ItineraryEntity t : entity.entities){
				lists.add(new ThemeTourListData(t));
			}
		}
		// An empty first page gets one placeholder row; an empty later page adds no row.
		if(lists.size() == 0 && mPageInfo.curPage <= 1){
			lists.add(new NoMatchPackageListItemData(mCallerActivity));
		}
		
		return lists;
	}
	
	@Override
	public PageInfo getPageInfo() {
		return this.mPageInfo;
	}
	/**
	 * The address is the same for every page; the page number travels in the POST body built by
	 * getRequestEntity.
	 */
	@Override
	public String getNextPageUrl(String session, int curpageno,
			int totalrows_perpage) {
		return session;
	}

	
	/**
	 * Entries are cached per factory class, trip type, trip id and page number.
	 */
	class MyCacheableEntity extends UrlEncodedFormEntity implements
			ICacheableEntity {
		private AbstractJsonListDataFactory mFactory;
		private int cur_page;

		public MyCacheableEntity(int curpageno,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters, String charset)
				throws UnsupportedEncodingException {
			super(parameters, charset);
			this.mFactory = factory;
			this.cur_page = curpageno;
		}

		public MyCacheableEntity(int curpageno,
				AbstractJsonListDataFactory factory,
				List<? extends NameValuePair> parameters)
				throws UnsupportedEncodingException {
			super(parameters);
			this.mFactory = factory;
			this.cur_page = curpageno;
		}

		@Override
		public String getCacheKey() {
			// For trip type 4, no trip id and page 2, the key is the factory class name followed
			// by "_4__2". A trip-id pair adds "name=value" between the two middle underscores.
			String tripId = mRequestTripId != null ? mRequestTripId[0] + "=" + mRequestTripId[1] : "";
			return mFactory.getClass().getName() + "_" + mRequestTripType + "_" + tripId + "_" + cur_page;
		}
	}
    
	/**
	 * A fresh answer replaces the page shown from the cache.
	 */
	@Override
	public boolean canReplaceCache() {
		return true;
	}

	/**
	 * The incoming page index counts from zero, while the server's p counts from one: curpageno 0
	 * sends p=1 and stores 1 as the current page.
	 */
	@Override
	public HttpEntity getRequestEntity(String session, int curpageno) {
		HttpEntity e = null;
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("p", String.valueOf(++curpageno)));
			mPageInfo.curPage = curpageno;
			nvps.add(new BasicNameValuePair("l", String.valueOf(PAGE_SIZE)));
			nvps.add(new BasicNameValuePair("nt", mRequestTripType));
			// The optional trip id goes out as its own parameter, named by its first element.
			if(mRequestTripId != null){
				nvps.add(new BasicNameValuePair(mRequestTripId[0], mRequestTripId[1]));
			}
			// The page number passed to the entity feeds its cache key, so each page is cached
			// separately.
			e = new MyCacheableEntity(mPageInfo.curPage,this, nvps, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// The result stays null if the UTF-8 form encoding throws.
		return e;
	}
	
	/**
	 * One list row for one itinerary. getView inflates a fresh row and fills it through
	 * updateView, which also attaches the click handler.
	 */
	class ThemeTourListData extends AbstractListItemData{
		private ItineraryEntity mItineraryEntity;
		
		public ThemeTourListData(ItineraryEntity entity){
			this.mItineraryEntity = entity;
		}
		
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, ViewGroup parent) {
			View view = mCallerActivity.getLayoutInflater().inflate(R.layout.item_itinerary_list, null);
			updateView(view, position, parent);
			return view;
		}

		@SuppressLint("InflateParams")
		@Override
		public void updateView(View convertView, int position, ViewGroup parent) {
			View stageView = convertView.findViewById(R.id.stagView);
			// The stage view is hidden on the first row and shown on every later one.
			stageView.setVisibility(position > 0 ? View.VISIBLE :View.GONE);
			TextView tourTitle = (TextView) convertView.findViewById(R.id.title);
			TextView tourTime = (TextView) convertView.findViewById(R.id.tourTime);
			TextView tourViewCout = (TextView) convertView.findViewById(R.id.tourViewCout);
			TextView describe = (TextView) convertView.findViewById(R.id.describe);
			ImageView tourImage = (ImageView) convertView.findViewById(R.id.itemImage);
			tourTitle.setText(mItineraryEntity.name);
			tourTime.setText(mItineraryEntity.tripDays+"天");
			tourViewCout.setText(mItineraryEntity.visitPlaceCount+"个游览地");
			describe.setText(mItineraryEntity.recommendReason);
			// The entity holds only an image path, which is appended to a fixed host; the loading
			// drawable shows until the image arrives.
			Utils.displayNetworkImage(tourImage, mDrawableLoader, R.drawable.loading02, "http://www.travelguide.example"+mItineraryEntity.titleImage, null);
			// The entity is stored as the tag because the shared click listener reads it back from
			// the clicked view.
			convertView.setTag(mItineraryEntity);
			convertView.setOnClickListener(onItemClickListener);
		}
		
		private View.OnClickListener onItemClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ItineraryEntity entity = (ItineraryEntity) v.getTag();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("nt", "5");
				params.put(ItineraryLanucher.TRIP_ROUTE_ID, entity.id);
				Bundle bundle = new Bundle();
				// The bundle is filled in place, so the return value is not needed. The launch
				// code selects the overview screen, and the entity travels under ITINERARY_CHECK.
				ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_OVERVIEW, bundle);
				bundle.putSerializable(ItineraryLanucher.ITINERARY_CHECK, entity);
				LaunchUtil launchUtil = new LaunchUtil(mCallerActivity);
				launchUtil.launchBrowser(entity.getTripName(), "hexin://itinerary", bundle, true);
			}
		};
	}
	
	/**
	 * No bottom hint item is supplied for this list.
	 */
	@Override
	public ListDownToBottomHintItem createBottomHint() {
		return null;
	}

	@Override
	public boolean onCollectClick(View v) {
		return false;
	}

	@Override
	public boolean onShareClick(View v) {
		return false;
	}

	@Override
	public boolean onBackClick(View v) {
		return false;
	}

	@Override
	public void setTitleText(String url) {
	}

	/**
	 * Collect and share are hidden here, and their click callbacks above also return false.
	 */
	@Override
	public void onCreateTitleBar(TravelNormalTitleBar titlebar) {
		titlebar.getCollectView().setVisibility(View.GONE);
		titlebar.getShareView().setVisibility(View.GONE);
	}

}
