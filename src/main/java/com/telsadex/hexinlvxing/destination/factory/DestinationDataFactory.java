/*
 * Builds the destination page's list rows from one JSON response for a single city. Each request
 * posts the city ID, latitude and longitude, and is cached under a key made of this factory's
 * class name plus that city ID, so each city keeps its own cached copy. readItems decodes the
 * response into one entity and turns it into a fixed order of rows: the top row, the option row,
 * then titled sections. A city switch can arrive two ways, through onActivityResult or through a
 * preference read in onActivityResume; both store the new ID and ask the hosting
 * ListBrowserActivity to reload in the background.
 */
package com.telsadex.hexinlvxing.destination.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.destination.item.BannerImageViewItem;
import com.telsadex.hexinlvxing.destination.item.DestinationBannerListItem;
import com.telsadex.hexinlvxing.destination.item.DestinationChildTitleItem;
import com.telsadex.hexinlvxing.destination.item.DestinationDoNotMissItem;
import com.telsadex.hexinlvxing.destination.item.DestinationFindEatItem;
import com.telsadex.hexinlvxing.destination.item.DestinationFindTravelItem;
import com.telsadex.hexinlvxing.destination.item.DestinationOptionItem;
import com.telsadex.hexinlvxing.destination.item.DestinationTopItem;
import com.telsadex.hexinlvxing.destination.item.DestinationTravelNoteItem;
import com.telsadex.hexinlvxing.destination.item.DestinationWhereToPlayItem;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.DestinationDetailListEntity;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;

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
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.UniformErrorException;
import elmero.util.UIUtil;

public class DestinationDataFactory extends AbstractJsonListDataFactory {

	/**
	 * Name shown in the top row's city label; it is passed to DestinationTopItem when rows are
	 * built and is updated by both city-switch paths.
	 */
	private String chooseCity; // 人为选中的城市名称
	/**
	 * When non-empty, this ID wins over the stored switchedCityId preference, both in the posted
	 * "city" value and in the cache key.
	 */
	private String cityId; // 咱去的城市
	private DestinationTopItem topItem;
	private DestinationDetailListEntity destinationEntity;

	public static final int SWITCHCITY = 1;

	/**
	 * Last switched city ID this factory has acted on; onActivityResume compares the preference
	 * against it so the same switch does not trigger a second reload.
	 */
	private String switchedCityId; //切换的城市ID

	/**
	 * Width-to-height ratio for images loaded through mImgLoader. With a 1080 px wide screen, the
	 * height is (int)(1080 / 2.43 + 0.5) = (int)444.94 = 444 px.
	 */
	private float ratio = 243.0f/100;

	protected IViewDrawableLoader mImgLoader;
	public DestinationDataFactory(Activity activity) {
		super(activity);
		init();

	}

	@SuppressWarnings("rawtypes")
	public DestinationDataFactory(Activity activity, Collection list) {
		super(activity, list);
		init();
	}

	/**
	 * Both constructors call this, so mImgLoader exists before readItems passes it to the rows.
	 */
	private void init(){
		int width = UIUtil.getDisplayMetric(mCallerActivity).widthPixels;
		mImgLoader = new ViewDrawableLoader(mCallerActivity,
				new ListViewDrawableListener(width, (int)(width / ratio + 0.5f)));
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {

		super.onActivityCreate(savedInstanceState);

	}

	@Override
	public void onActivityResume() {

		String tempCityId = UserPreference.getSettingString(mCallerActivity, UserPreference.switchedCityId); // 新的城市ID
		String temCity = UserPreference.getSettingString(mCallerActivity, UserPreference.switchedCity); // 新的城市
		// Reload only when a non-empty ID differs from the one already handled. After
		// onActivityResult has stored the same ID in both places, this test is false and no second
		// refresh runs.
		if (!TextUtils.isEmpty(tempCityId) && !tempCityId.equals(switchedCityId)) {
			switchedCityId = tempCityId;
			if(!TextUtils.isEmpty(temCity)){
				chooseCity = temCity;
			}
			((ListBrowserActivity) mCallerActivity).doRefreshBackground();
			if (UserPreference.getSettingBoolean(mCallerActivity, UserPreference.Search_Switch_City)) {
				// The Search_Switch_City flag is cleared only on a resume that actually changed
				// the city.
				UserPreference.ClearSettingString(mCallerActivity, UserPreference.Search_Switch_City);
			}
		}
		super.onActivityResume();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
	}
	
	//自定义一个类，继承UrlEncodedFormEntity，实现ICacheableEntity接口;
	class DestiPageCacheableEntity extends UrlEncodedFormEntity implements ICacheableEntity
	{

		//必须重写构造函数，否则会初始化不了;
		public DestiPageCacheableEntity(AbstractJsonListDataFactory factory,List<? extends NameValuePair> parameters,String encoding) throws UnsupportedEncodingException 
		{
			// Java runs the mCity field initializer after this super call, so mCity captures the
			// factory's city at construction time, not when the key is read.
			super(parameters,encoding);
			mFactory = factory;
		}
		public DestiPageCacheableEntity(AbstractJsonListDataFactory factory,List<? extends NameValuePair> parameters) throws UnsupportedEncodingException 
		{
			super(parameters);
			mFactory = factory;
		}

		private AbstractJsonListDataFactory mFactory;
		// 构建请求时所发送的城市ID
		private String mCity = !TextUtils.isEmpty(cityId) ? cityId : UserPreference
				.getSettingString(mCallerActivity, UserPreference.switchedCityId);

		//返回数据工厂类的名字加上所请求的城市ID，每个城市的数据分别缓存;
		@Override
		public String getCacheKey() {
			// Requests for different cities get different keys and do not overwrite each other's
			// cache, while repeated requests for the same city share one entry.
			return mFactory.getClass().getName() + mCity;
		}

	}

	@Override
	public HttpEntity getRequestEntity(String url, int curpageno) {

		HttpEntity requestHttpEntity = null;
		try {

			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			// 当人为改变城市时，以改变后的城市为准，否则以系统默认地点所在城市为准
			if(!TextUtils.isEmpty(cityId)){
				// The same choice between cityId and the switchedCityId preference is made in
				// DestiPageCacheableEntity.mCity, so the posted city and the cache key match.
				pairList.add(new BasicNameValuePair("city", cityId));
			}else{
				pairList.add(new BasicNameValuePair("city", UserPreference
						.getSettingString(mCallerActivity, UserPreference.switchedCityId)));
			}

			pairList.add(new BasicNameValuePair("lat", UserPreference.getSettingString(
					mCallerActivity, UserPreference.loc_Latitude)));
			pairList.add(new BasicNameValuePair("lon", UserPreference.getSettingString(
					mCallerActivity, UserPreference.loc_Longitude)));
			// If building the entity throws UnsupportedEncodingException, the trace is printed and
			// the method returns null.
			requestHttpEntity = new DestiPageCacheableEntity(this,pairList);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return requestHttpEntity;
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader)
			throws UniformErrorException, IOException, Exception {

		// A fresh entity is decoded on every load and kept in a field, replacing the previous
		// response.
		destinationEntity = new DestinationDetailListEntity();
		reader.readObject(destinationEntity);
		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		if (destinationEntity != null) {
			
			// Runs before getImageUrls() is read for the top row.
			destinationEntity.splitImageList();
			// 目的地第一行
			topItem = new DestinationTopItem(mCallerActivity, mImgLoader, destinationEntity.cityImage,
					destinationEntity.getImageUrls(), destinationEntity.temperature,
					destinationEntity.todayWeather, destinationEntity.tomorrowWeather, chooseCity);
			// topItem is kept in a field so onActivityResult can update its city label without
			// rebuilding the list.
			datalist.add(topItem);
			// 分别是带宝贝玩， 这些都去哪儿 tab 选择
			DestinationOptionItem optionItem = new DestinationOptionItem(mCallerActivity, mImgLoader);

			datalist.add(optionItem);
			if (null != destinationEntity.goViewsList) {
				// The number passed to DestinationChildTitleItem selects which section heading is
				// shown. This file uses 1 through 5, and eatFoodList below adds its rows with no
				// title of its own.
				DestinationChildTitleItem titleItem1 = new DestinationChildTitleItem(mCallerActivity, 1);
				datalist.add(titleItem1);
				List<ViewInfoEntity> goViewsList = destinationEntity.goViewsList;
				for (ViewInfoEntity viewInfoEntity : goViewsList) {
					DestinationFindTravelItem destinationFindTravelItem = new DestinationFindTravelItem(mCallerActivity,
							viewInfoEntity, mImgLoader);
					datalist.add(destinationFindTravelItem);
				}
			}
			if (null != destinationEntity.eatFoodList) {
				List<FoodInfoEntity> eatFoodList = destinationEntity.eatFoodList;
				for (FoodInfoEntity foodInfoEntity : eatFoodList) {
					DestinationFindEatItem item = new DestinationFindEatItem(mCallerActivity, foodInfoEntity, mImgLoader);
					datalist.add(item);
				}
			}
			// 游记列表
			if (null != destinationEntity.travelnotesList) {
				DestinationChildTitleItem titleItem1 = new DestinationChildTitleItem(mCallerActivity, 2);
				datalist.add(titleItem1);
				List<ItineraryEntity> travelnotes = destinationEntity.travelnotesList;
				for (ItineraryEntity itineraryInfoEntity : travelnotes) {
					DestinationTravelNoteItem item = new DestinationTravelNoteItem(mCallerActivity,
							itineraryInfoEntity);
					datalist.add(item);
				}
			}
			// 这里都去哪儿的数据
			if (null != destinationEntity.viewsList) {
				DestinationChildTitleItem titleItem1 = new DestinationChildTitleItem(mCallerActivity, 3);
				datalist.add(titleItem1);
				List<DestinationDetailListEntity.GoWhereInfoEntity> viewsList = destinationEntity.viewsList;
				for (DestinationDetailListEntity.GoWhereInfoEntity goWhereInfoEntity : viewsList) {
					DestinationWhereToPlayItem item = new DestinationWhereToPlayItem(mCallerActivity, mImgLoader,
							goWhereInfoEntity);
					datalist.add(item);
				}
			}

			if (null != destinationEntity.dnMissList) {
				DestinationChildTitleItem titleItem1 = new DestinationChildTitleItem(mCallerActivity, 4);
				datalist.add(titleItem1);
				List<DestinationDetailListEntity.DnMissEntity> dnMissList = destinationEntity.dnMissList;
				for (DestinationDetailListEntity.DnMissEntity dnMissEntity : dnMissList) {
					DestinationDoNotMissItem donotMissItem = new DestinationDoNotMissItem(mCallerActivity, dnMissEntity, mImgLoader);
					datalist.add(donotMissItem);
				}
			}
			//  要吃货：最多显示 5 个
			if (null != destinationEntity.foodList && destinationEntity.foodList.size() > 0) {
				DestinationChildTitleItem titleItem1 = new DestinationChildTitleItem(mCallerActivity, 5);
				datalist.add(titleItem1);
				List<AbstractListItemData> bannerImageItems = new ArrayList<AbstractListItemData>();
				List<FoodInfoEntity> foodList = destinationEntity.foodList;
				// Only the first five foods become banner images. For example, a list of 8
				// produces items for indices 0–4, and a list of 3 produces all three.
				if (foodList.size() <= 5) {
					for (FoodInfoEntity foodInfoEntity : foodList) {
						BannerImageViewItem item = new BannerImageViewItem(mCallerActivity, mImgLoader, foodInfoEntity);
						bannerImageItems.add(item);
					}
				} else {
					for (int i = 0; i < 5; i++) {
						FoodInfoEntity foodInfoEntity = foodList.get(i);
						BannerImageViewItem item = new BannerImageViewItem(mCallerActivity, mImgLoader, foodInfoEntity);
						bannerImageItems.add(item);
					}
				}
				// All the food images go into one banner row instead of one row per food.
				DestinationBannerListItem bannerListItem = new DestinationBannerListItem(mCallerActivity, bannerImageItems);
				bannerListItem.setHeightWidthRation(0.5157593f);
				datalist.add(bannerListItem);
			}
		}
		return datalist;	
	}


	@Override
	public ListDownToBottomHintItem createBottomHint() {
		// No bottom hint row is supplied for this list.
		return null;
	}

	@Override
	public boolean canReplaceCache() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SWITCHCITY:// 切换城市回调
			// Nothing happens if the picker returns without data.
			if (data != null) {
				Bundle bundle = data.getExtras();
				switchedCityId = bundle.getString("choosedCityId");
				chooseCity = bundle.getString("choosedCity");
				if (!TextUtils.isEmpty(chooseCity)) {
					// Updates the label on the row already on screen, so the new name shows before
					// the background reload finishes.
					topItem.getTv_city().setText(chooseCity);
				}
				// Saving the ID makes it the fallback city for the next request and cache key. It
				// also matches switchedCityId, so onActivityResume will not refresh again for it.
				UserPreference.setSettingString(mCallerActivity, UserPreference.switchedCityId, switchedCityId);
				((ListBrowserActivity) mCallerActivity).doRefreshBackground();
			}
			break;
		}
	}

	/*
	 * 根据城市ID获取城市名称
	 */
	@SuppressWarnings("unused")
	private String getCityNameFromCityId(String cityId){
		// Pairs the cityName and cityId resource arrays by index, so both are assumed to have the
		// same order and at least as many IDs as names.
		List<CityEntity> city = new ArrayList<CityEntity>();
		String[] cityName = mCallerActivity.getResources().getStringArray(R.array.cityName);
		String[] cid = mCallerActivity.getResources().getStringArray(R.array.cityId);
		for (int i = 0; i < cityName.length; i++) {
			CityEntity entity = new CityEntity();
			entity.setCityId(cid[i]);
			entity.setCityName(cityName[i]);
			city.add(entity);
		}
		int cityListSize = city.size();
		// Linear search for the first matching ID. It returns null when the ID is not in the
		// array.
		for(int i=0;i<cityListSize;i++){
			if(cityId.equals(city.get(i).getCityId())){
				return city.get(i).getCityName();
			}
		}
		return null;
	}


}
