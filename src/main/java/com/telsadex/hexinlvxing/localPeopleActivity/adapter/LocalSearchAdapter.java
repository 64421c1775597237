/*
 * Flattens a map from DataKind to result lists into one ListView and draws each entry with a
 * layout chosen by its category. The constructor reads the stored location coordinates. getData
 * then copies every map entry's list, in the map's iteration order, into dataList and keeps the
 * entries themselves in mapList. For each row, getItemViewType finds the entry that owns the item,
 * getView inflates that category's layout into the one shared MyViewHolder, and a
 * category-specific set method fills it, showing a group header only above the first item of its
 * category. Destination and strategy rows carry clickable labels that switch city or launch guide
 * pages, and rows reached while scrolling forward get an entry animation.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.ArtEntity;
import com.telsadex.hexinlvxing.entity.CultureEntity;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.NationEntity;
import com.telsadex.hexinlvxing.entity.RestaurantEntity;
import com.telsadex.hexinlvxing.entity.ShowEntity;
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalSearchResultActivity;
import com.telsadex.hexinlvxing.main.factory.NeoTravelMainFactory;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elmero.uiframe.util.LaunchUtil;

/**
 * Extends BaseAdapter, so the ListView drives it through getCount, getItem, getItemViewType and
 * getView, and each item's id is just its position.
 */
public class LocalSearchAdapter extends BaseAdapter {
	/**
	 * Every item of every category, concatenated in mapList order; the positions the ListView
	 * passes in index into this list.
	 */
	List dataList;
	/**
	 * The constructor's map, kept so each set method can fetch its own category's list and test
	 * whether an item is first in that group.
	 */
	Map<DataKind, List> dataMap;
	private ListView mLv;
	/**
	 * The map's entries in iteration order; getItemViewType returns an index into this list, and
	 * getView turns that index back into a DataKind.
	 */
	List mapList;
	/**
	 * Be used in Animation
	 */
	int currentitem = 0;

	/**
	 * One holder shared by all rows. Each getView call overwrites only the fields for its category
	 * and then fills them straight away, so inflate and fill must stay paired within the same
	 * call.
	 */
	MyViewHolder myViewHolder = new MyViewHolder();

	/**
	 * The category keys of the result map; getView switches on them twice, first to inflate and
	 * bind views, then to fill them.
	 */
	public enum DataKind {
		DESTINATION, STRATEGY, FOOD, RESTAURANT, VIEW, ART, CULTURE, NATION, SHOW, TRAVELNOTES
	};

	private Context mContext;
	LayoutInflater inflater;
	/** 定位城市经纬度 **/
	private String strlocalLatitude;
	/**
	 * Both coordinates are read once as strings in the constructor; setShowData parses them only
	 * when they are non-null and non-empty.
	 */
	private String strlocalLongitude;

	/**
	 * Location strings are captured before getData runs, so later changes to the stored
	 * coordinates do not reach this adapter's distance text.
	 */
	public LocalSearchAdapter(Context mContext, Map<DataKind, List> data) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		/*
		 * 当前位置经纬度
		 */
		strlocalLatitude = UserPreference.getSettingString(mContext, UserPreference.loc_Latitude);
		strlocalLongitude = UserPreference.getSettingString(mContext, UserPreference.loc_Longitude);
		// Must run before the ListView asks for rows, because dataList and mapList stay null until
		// this call.
		this.getData(data);
	}

	/**
	 * Keeps the map, takes a snapshot of its entries into mapList and appends each entry's list to
	 * dataList. For example, entries FOOD [a, b] then VIEW [c] give dataList [a, b, c] with
	 * positions 0 to 2. The return value is the same dataList field.
	 */
	private List getData(Map<DataKind, List> mapdata) {
		this.dataMap = mapdata;
		this.mapList = new ArrayList<Map.Entry<DataKind, List>>(mapdata.entrySet());
		this.dataList = new ArrayList();
		for (int i = 0; i < mapList.size(); i++) {
			List l = ((Map.Entry<DataKind, List>) mapList.get(i)).getValue();
			this.dataList.addAll(l);
		}
		return dataList;
	}

	@Override
	public int getCount() {

		// The null check covers calls made before dataList exists; an empty map gives zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// item is the index of the map entry whose list holds this position's object, so for
		// position 2 in the FOOD/VIEW example it is 1, and mapList.get(1) yields VIEW.
		int item = getItemViewType(position);
		DataKind dataKind = ((Map.Entry<DataKind, List>) mapList.get(item)).getKey();
		switch (dataKind) {
		// ART, CULTURE and NATION inflate the same layout and ids but bind separate holder fields,
		// so each of their set methods writes only its own fields.
		case ART:
			// The passed convertView is not reused; each call inflates a new row and binds the
			// holder to it.
			convertView = inflater.inflate(R.layout.culture_layout, null);
			myViewHolder.mIv_art = (ImageView) convertView.findViewById(R.id.iv_image);
			myViewHolder.mTvName_art = (TextView) convertView.findViewById(R.id.tv_image);
			myViewHolder.mTvDescription_art = (TextView) convertView.findViewById(R.id.tv_introduce);
			break;
		case CULTURE:
			convertView = inflater.inflate(R.layout.culture_layout, null);
			myViewHolder.mIv_ho = (ImageView) convertView.findViewById(R.id.iv_image);
			myViewHolder.mTvName_ho = (TextView) convertView.findViewById(R.id.tv_image);
			myViewHolder.mTvDescription_ho = (TextView) convertView.findViewById(R.id.tv_introduce);
			break;

		case NATION:
			convertView = inflater.inflate(R.layout.culture_layout, null);
			myViewHolder.mIv_na = (ImageView) convertView.findViewById(R.id.iv_image);
			myViewHolder.mTvName_na = (TextView) convertView.findViewById(R.id.tv_image);
			myViewHolder.mTvDescription_na = (TextView) convertView.findViewById(R.id.tv_introduce);
			break;

		// DESTINATION and STRATEGY share one layout: a title view plus a container that the set
		// methods fill with label views.
		case DESTINATION:
			convertView = inflater.inflate(R.layout.search_destination_strategy_item, null);

			myViewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			myViewHolder.ll_item_name = (LinearLayout) convertView.findViewById(R.id.ll_item_name);

			break;
		case FOOD:
			convertView = inflater.inflate(R.layout.activity_fooditem, null);
			myViewHolder.contextTextView1 = (TextView) convertView.findViewById(R.id.fooditem_title);
			myViewHolder.mTagListView = (TagListView) convertView.findViewById(R.id.tagview);
			myViewHolder.contextimageImageView = (ImageView) convertView.findViewById(R.id.foootitem_images);
			break;

		case STRATEGY:
			convertView = inflater.inflate(R.layout.search_destination_strategy_item, null);

			myViewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);

			myViewHolder.ll_item_name = (LinearLayout) convertView.findViewById(R.id.ll_item_name);
			break;
		case RESTAURANT:
			convertView = inflater.inflate(R.layout.list_food_item, null);
			// Only restaurant rows get 10-pixel padding on the left and right; top and bottom stay
			// zero.
			convertView.setPadding(10, 0, 10, 0);

			myViewHolder.mCiPassengerImg = (CircleImageView) convertView.findViewById(R.id.mCiPassengerImg);
			myViewHolder.mTvPassengerNickname = (TextView) convertView.findViewById(R.id.mTvPassengerNickname);
			myViewHolder.mTvLv = (TextView) convertView.findViewById(R.id.mTvLv);
			myViewHolder.mTvFromProv = (TextView) convertView.findViewById(R.id.mTvFromProv);
			myViewHolder.mIvIsLocal = (ImageView) convertView.findViewById(R.id.mIvIsLocal);
			myViewHolder.mTvPubTime = (TextView) convertView.findViewById(R.id.mTvPubTime);
			myViewHolder.mIvLocalFoodImg = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImg);
			myViewHolder.mTvFoodName = (TextView) convertView.findViewById(R.id.mTvFoodName);
			myViewHolder.mTvFoodAddress = (TextView) convertView.findViewById(R.id.mTvFoodAddress);
			myViewHolder.mTagList = (TagListView) convertView.findViewById(R.id.mTagList);

			break;
		case SHOW:
			convertView = inflater.inflate(R.layout.list_performance_item, null);
			myViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			myViewHolder.mIvPerImg = (ImageView) convertView.findViewById(R.id.mIvPerImg);
			myViewHolder.mTvPerTitle = (TextView) convertView.findViewById(R.id.mTvPerTitle);
			myViewHolder.mRbPerRating = (RatingBar) convertView.findViewById(R.id.mRbPerRating);
			myViewHolder.mTvPerEvaluateCount = (TextView) convertView.findViewById(R.id.mTvPerEvaluateCount);
			myViewHolder.mTvPerTime = (TextView) convertView.findViewById(R.id.mTvPerTime);
			myViewHolder.mTvPerLocation = (TextView) convertView.findViewById(R.id.mTvPerLocation);
			myViewHolder.mTvDistance = (TextView) convertView.findViewById(R.id.mTvDistance);
			myViewHolder.mTvPerPrice = (TextView) convertView.findViewById(R.id.mTvPerPrice);
			break;
		case TRAVELNOTES:
			convertView = inflater.inflate(R.layout.item_destination_travel_note, null);

			myViewHolder.mIvTravelImg = (ImageView) convertView.findViewById(R.id.iv_travel_note_outer);
			myViewHolder.mTvTravelTitle = (TextView) convertView.findViewById(R.id.tv_note_desc);
			myViewHolder.mTvTravelTime = (TextView) convertView.findViewById(R.id.tv_note_date);
			myViewHolder.mTvTravelDuration = (TextView) convertView.findViewById(R.id.mTvTravelDuration);
			myViewHolder.mTvScanTimes = (TextView) convertView.findViewById(R.id.tv_scan_count);
			myViewHolder.mCiUserImg = (CircleImageView) convertView.findViewById(R.id.iv_author_icon);
			myViewHolder.mTvByUser = (TextView) convertView.findViewById(R.id.tv_author);
			break;
		case VIEW:
			convertView = inflater.inflate(R.layout.attraction_item, null);
			myViewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);
			myViewHolder.mTvAttraName = (TextView) convertView.findViewById(R.id.mTvAttraName);
			myViewHolder.mTvAttraDesc = (TextView) convertView.findViewById(R.id.mTvAttraDesc);
			myViewHolder.shadow = (ImageView) convertView.findViewById(R.id.shadow);
			break;
		default:
			break;
		}
		// Each fill method receives the group-header view found in the freshly inflated row by a
		// category-specific id. DESTINATION and STRATEGY take no header because they set their own
		// title.
		switch (dataKind) {
		case DESTINATION:
			setDestinationData(myViewHolder);
			break;
		case STRATEGY:
			setStrategyData(myViewHolder);
			break;
		case FOOD:
			// The position is passed so the method can read the item from dataList and find its
			// index within the FOOD list.
			setFoodData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupFood));
			break;
		case RESTAURANT:
			setLocalFoodData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupRestaurant));
			break;
		case VIEW:
			setAttractionData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupView));
			break;
		case ART:
			setArtData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupCulture));
			break;
		case CULTURE:
			setHolidayData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupCulture));
			break;
		case NATION:
			setNationData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupCulture));
			break;
		case SHOW:
			setShowData(position, myViewHolder, convertView.findViewById(R.id.mTvGroupShow));
			break;
		case TRAVELNOTES:
			setTravelNote(position, myViewHolder, convertView.findViewById(R.id.mTvGroupTravelNote));
			break;
		default:
			break;
		}
		// currentitem remembers the last position drawn, and a row animates only when its position
		// is above that, i.e. while scrolling forward. For example, drawing 3 after 2 animates;
		// drawing 1 after 3 does not, and currentitem becomes 1. Position 0 resets the tracking
		// without animating.
		if (position == 0) {
			currentitem = 0;
		} else {// 动画中，怎样滑动控制动画
			if (position > currentitem) {
				CheckAnimation animation = new CheckAnimation();
				animation.checkAnimation(convertView);
			}
			currentitem = position;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Linear search that returns the first entry whose list contains the object, comparing
		// with equals; it returns -1 when no list holds it. If equal objects sit in two
		// categories, the earlier entry wins.
		int item = -1;
		Object o = dataList.get(position);
		for (int i = 0; i < mapList.size(); i++) {
			List l = ((Map.Entry<DataKind, List>) mapList.get(i)).getValue();
			if (l.contains(o)) {
				item = i;
				return item;
			}
		}
		return item;
	}

	/**
	 * Keeps separate fields per category even where layouts share ids, so the single shared
	 * instance can serve every kind of row.
	 */
	static class MyViewHolder {
		LinearLayout ll_item_name;// 目的地标相关

		TextView tv_item_title;// 目的地标题

		ImageView contextimageImageView, mIv_art, mIv_ho, mIv_na;
		TextView contextTextView1, contextTextView2, mTvName_art, mTvDescription_art, mTvName_ho, mTvDescription_ho,
				mTvName_na, mTvDescription_na;
		ImageView mIvPerImg, mIvAttrImg, mIvTravelImg, shadow, shadow_yj;
		TextView localperson, mTvPerTitle, mTvPerEvaluateCount, mTvPerTime, mTvPerLocation, mTvDistance,
				mTvPerPrice;
		RatingBar mRbPerRating;
		LinearLayout layout;
		/**
		 * 餐饮相关
		 */
		CircleImageView mCiPassengerImg, mCiUserImg;
		TextView mTvPassengerNickname, mTvLv, mTvFromProv, mTvPubTime, mTvFoodName, mTvFoodAddress,
				mTvScanTimes, mTvTravelTitle, mTvTravelTime, mTvTravelDuration, mTvByUser, mTvAttraName, mTvAttraDesc;
		ImageView mIvIsLocal, mIvLocalFoodImg;
		// 当地美食 标签
		TagListView mTagList;
		/**
		 * 美食标签
		 */
		TagListView mTagListView;
	}

	/**
	 * Uses only element 0 of the DESTINATION list, an ObjectInfoList whose parallel lists types,
	 * cityNames and cityIds are read at the same index. The size of types decides how many labels
	 * are built.
	 */
	private void setDestinationData(MyViewHolder myViewHolder) {
		List list = dataMap.get(DataKind.DESTINATION);
		LocalSearchResultActivity.ObjectInfoList objectInfoLists = (LocalSearchResultActivity.ObjectInfoList) list
				.get(0);
		// No types means nothing to show, so both the title and the label container are hidden.
		if (objectInfoLists.types.size() == 0) {
			myViewHolder.tv_item_title.setVisibility(View.GONE);
			myViewHolder.ll_item_name.setVisibility(View.GONE);

		} else {
			myViewHolder.tv_item_title.setText("目的地");
			for (int i = 0; i < objectInfoLists.types.size(); i++) {
				final String item_cityName = objectInfoLists.cityNames.get(i);
				final String item_cityId = objectInfoLists.cityIds.get(i);
				// attachToRoot is false, so the label is added explicitly on the next line;
				// getChildAt(i) then finds this label only if the container held no children
				// before the loop.
				TextView textView = (TextView) inflater.inflate(R.layout.hot_search_label, myViewHolder.ll_item_name,
						false);
				textView.setText(item_cityName);
				myViewHolder.ll_item_name.addView(textView);
				// Each listener captures its own final city name and id, so clicking any label
				// uses the values of that label rather than of the last one.
				myViewHolder.ll_item_name.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LaunchUtil launchUtil = new LaunchUtil(mContext);
						Bundle bundle = new Bundle();
						// Stores the chosen city id and name plus a switch flag in preferences
						// before sendHome is called with 3 and a bundle holding the same name and
						// id.
						UserPreference.setSettingString(mContext, UserPreference.switchedCityId, item_cityId);
						UserPreference.setSettingString(mContext, UserPreference.switchedCity, item_cityName);
						UserPreference.setSettingBoolean(mContext, UserPreference.Search_Switch_City, true);
						Bundle bundle_s = new Bundle();
						bundle_s.putString("customCity", item_cityName);
						bundle_s.putString("customCityId", item_cityId);
						NeoTravelMainFactory.sendHome(mContext, 3, bundle_s);

					}
				});
			}
		}
	}

	/**
	 * Broadcasts the action travel-main_filter. The toggle extra is added only when toggle is
	 * true, and the tab extra only for positions above zero, so 0 or a negative value sends no tab
	 * change.
	 */
	public void sendToMainLaunch(boolean toggle, int position) {
		Intent i = new Intent();
		i.setAction("travel-main_filter");
		if (toggle) {
			i.putExtra("travel-main-toggle", true);
		}

		if (position > 0)
			i.putExtra("travel-tab-change", position);
		mContext.sendBroadcast(i);
	}

	/**
	 * Same ObjectInfoList as destinations, with viewIds and viewNames added. Type "1" labels show
	 * and pass a city name and id; type "2" labels show and pass a view name and id. Any other
	 * type adds a label with no text whose click does nothing.
	 */
	private void setStrategyData(MyViewHolder myViewHolder) {
		List lists = dataMap.get(DataKind.STRATEGY);
		LocalSearchResultActivity.ObjectInfoList objectInfoLists = (LocalSearchResultActivity.ObjectInfoList) lists
				.get(0);
		if (objectInfoLists.types.size() == 0) {
			myViewHolder.tv_item_title.setVisibility(View.GONE);
			myViewHolder.ll_item_name.setVisibility(View.GONE);

		} else {
			myViewHolder.tv_item_title.setText("攻略");
			for (int i = 0; i < objectInfoLists.types.size(); i++) {
				TextView textView = (TextView) inflater.inflate(R.layout.hot_search_label, myViewHolder.ll_item_name,
						false);
				final String type = objectInfoLists.types.get(i);
				final String cityName = objectInfoLists.cityNames.get(i);
				final String cityId = objectInfoLists.cityIds.get(i);
				// All five parallel lists are read at i before the type is checked, so each must
				// be at least as long as types.
				final String viewId = objectInfoLists.viewIds.get(i);
				final String viewName = objectInfoLists.viewNames.get(i);
				if (type.equals("1")) {
					textView.setText(objectInfoLists.cityNames.get(i));
				} else if (type.equals("2")) {
					textView.setText(objectInfoLists.viewNames.get(i));
				}

				myViewHolder.ll_item_name.addView(textView);

				myViewHolder.ll_item_name.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (type.equals("1")) {
							Bundle goncendgonlue = new Bundle();
							goncendgonlue.putString("choosedCity", cityName);
							goncendgonlue.putString("choosedCityId", cityId);
							// Passes the chosen city name and id to launchBrowser with a fixed
							// guide target and false as the last argument.
							new LaunchUtil(mContext).launchBrowser("", "hexin://searchcitygonglue",
									goncendgonlue, false);
						} else if (type.equals("2")) {
							LaunchUtil launchUtil = new LaunchUtil(mContext);
							Bundle bundle = new Bundle();
							bundle.putString("viewName", viewName);
							bundle.putString("viewId", viewId);

							launchUtil.launchBrowser("", "hexin://searchviewgonglue", bundle, false);
						}
					}
				});

			}
		}
	}

	/**
	 * The header shows only when the item's indexOf in the FOOD list is 0. indexOf compares by
	 * equals, so an item equal to the first one also gets the header.
	 */
	private void setFoodData(int pos, MyViewHolder myViewHolder, View view) {
		FoodEntity data = (FoodEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.FOOD);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("美食");
		} else {
			view.setVisibility(View.GONE);
		}

		String FoodName = data.getName();
		if (FoodName != null) {
			myViewHolder.contextTextView1.setText(FoodName);
		}

		String foodlabel = data.getLabel();
		if (foodlabel != null) {
			List<Tag> mTags = new ArrayList<Tag>();
			// A label of the literal text "null" is skipped. Spaces and full-width commas become
			// commas before splitting, so "a b，c" becomes "a,b,c" and yields three yellow tags
			// with ids 0 to 2. Adjacent separators leave an empty title, because split keeps inner
			// empty strings.
			if (foodlabel.length() > 0 && !"null".equals(foodlabel)) {
				if (foodlabel.contains(" ")) {
					foodlabel = foodlabel.replace(" ", ",");
				}

				if (foodlabel.contains("，")) {
					foodlabel = foodlabel.replace("，", ",");
				}

				String[] labels = foodlabel.split(",");
				for (int j = 0; j < labels.length; j++) {
					Tag tag1 = new Tag();
					tag1.setId(j);
					tag1.setTitle(labels[j]);
					tag1.setBackgroundResId(R.drawable.tag_yellow_bg);
					mTags.add(tag1);
				}

				myViewHolder.mTagListView.setTags(mTags);
			}

		}

		String picUrl = data.getTitleImage();
		if (picUrl != null) {
			// The view's tag keeps the relative path, while the image is loaded from the fixed
			// host prefix joined to that path, with loading01 as the placeholder.
			myViewHolder.contextimageImageView.setTag(picUrl);
			ImageLoader.getInstance()
					.displayImage("http://www.travelsite.example" + picUrl, myViewHolder.contextimageImageView,
							new ImageLoaderOption().getOption(R.drawable.loading01));
		}
	}

	/**
	 * Reads the itinerary's fields directly. A scan count of zero or less is shown as "0", and a
	 * user name that is null, empty or "null" is shown as the anonymous-visitor text.
	 */
	private void setTravelNote(int pos, MyViewHolder myViewHolder, View view) {
		ItineraryEntity data = (ItineraryEntity) dataList.get(pos);

		List list = dataMap.get(DataKind.TRAVELNOTES);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("游记");
		} else {
			view.setVisibility(View.GONE);
		}

		String travelLogImgUrl = data.titleImage;
		if (travelLogImgUrl != null) {
			myViewHolder.mIvTravelImg.setTag(travelLogImgUrl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + travelLogImgUrl,
					myViewHolder.mIvTravelImg, new ImageLoaderOption().getOption(R.drawable.loading01));
		}

		String travelLogTitle = data.name;
		if (travelLogTitle != null) {
			myViewHolder.mTvTravelTitle.setText(travelLogTitle);
		}

		String travelTime = data.tripDate;
		if (travelTime != null) {
			myViewHolder.mTvTravelTime.setText(travelTime);
		}

		String travleDays = data.tripDays;
		if (travleDays != null) {
			myViewHolder.mTvTravelDuration.setText(travleDays);
		}

		int scanCounts = data.count;
		if (scanCounts > 0) {
			myViewHolder.mTvScanTimes.setText(String.valueOf(scanCounts));
		} else {
			myViewHolder.mTvScanTimes.setText("0");
		}

		String passengerImg = data.userImage;
		if (passengerImg != null) {
			myViewHolder.mCiUserImg.setTag(passengerImg);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + passengerImg,
					myViewHolder.mCiUserImg, new ImageLoaderOption().getOption(R.drawable.loading01));
		}
		String nickname = data.userName;
		if (nickname != null) {
			if (nickname.length() > 0 && !"null".equals(nickname)) {
				myViewHolder.mTvByUser.setText(nickname);
			} else {
				myViewHolder.mTvByUser.setText("匿名游客");
			}
		} else {
			myViewHolder.mTvByUser.setText("匿名游客");
		}

	}

	/**
	 * The layout's tag stores the row position. The image URL is built before the null check, but
	 * the loader runs only when titleImage is not null.
	 */
	private void setShowData(int pos, MyViewHolder myViewHolder, View view) {
		ShowEntity data = (ShowEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.SHOW);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("演出");
		} else {
			view.setVisibility(View.GONE);
		}

		myViewHolder.layout.setTag(pos);

		String titleImage = data.getTitleImage();
		String picUrl = "http://www.travelsite.example" + titleImage;

		if (titleImage != null) {
			myViewHolder.mIvPerImg.setTag(titleImage);
			ImageLoader.getInstance().displayImage(picUrl, myViewHolder.mIvPerImg,
					new ImageLoaderOption().getOption(R.drawable.loading01));
		}

		String name = data.getName();
		if (name != null) {
			myViewHolder.mTvPerTitle.setText(name);
		}

		String evaluateCount = String.valueOf(data.getCommentCount());
		if (evaluateCount != null) {
			myViewHolder.mTvPerEvaluateCount.setText(evaluateCount);
		}

		// An empty show time is ignored just like null, leaving the view's existing text.
		String time = data.getShowTime();
		if (time != null) {
			if (time.length() > 0) {
				myViewHolder.mTvPerTime.setText(time);
			}
		}

		String location = data.getLocation();
		if (location != null) {
			myViewHolder.mTvPerLocation.setText(location);
		}

		String strLatitude = data.getLat();
		String strLongitude = data.getLon();

		// The distance appears only when both stored and item coordinates are non-null and
		// non-empty; any gap shows "未知". Values are parsed with Double.parseDouble, so a
		// non-numeric string throws NumberFormatException. The formatted result gets a "km"
		// suffix.
		if (strLatitude != null && strLongitude != null && strlocalLatitude != null && strlocalLongitude != null) {
			if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0) {
				if (strLatitude.length() > 0 && strLongitude.length() > 0) {

					Double localLatitude = Double.parseDouble(strlocalLatitude);
					Double localLongitude = Double.parseDouble(strlocalLongitude);
					Double lat = Double.parseDouble(strLatitude);
					Double lon = Double.parseDouble(strLongitude);

					Double distance = GetDistance.getDistance(localLatitude, localLongitude, lat, lon);

					String strDistance = GetDistance.parse2Km(distance);

					myViewHolder.mTvDistance.setText(strDistance + "km");
				} else {
					myViewHolder.mTvDistance.setText("未知");
				}

			} else {
				myViewHolder.mTvDistance.setText("未知");
			}

		} else {
			myViewHolder.mTvDistance.setText("未知");
		}

		String price = data.getTicket();
		if (price != null) {
			myViewHolder.mTvPerPrice.setText(price);
		}

	}

	/**
	 * Fills the nation row of the shared culture layout: header on the first NATION item, then
	 * image, name and introduction, each only when it is not null.
	 */
	private void setNationData(int pos, MyViewHolder myViewHolder, View view) {
		NationEntity data = (NationEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.NATION);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("民族");
		} else {
			view.setVisibility(View.GONE);
		}

		String Nationurl = data.getTitleImage();
		if (Nationurl != null) {
			myViewHolder.mIv_na.setTag(Nationurl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + Nationurl, myViewHolder.mIv_na,
					new ImageLoaderOption().getOption(R.drawable.loading01));
		}
		String name = data.getName();
		if (name != null) {
			myViewHolder.mTvName_na.setText(name);
		}

		String synopsis = data.getIntroduce();
		if (synopsis != null) {
			myViewHolder.mTvDescription_na.setText(synopsis);
		}
	}

	/**
	 * CULTURE items are filled here, with their own header text and holder fields, using the same
	 * first-item header rule as the other categories.
	 */
	private void setHolidayData(int pos, MyViewHolder myViewHolder, View view) {
		CultureEntity data = (CultureEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.CULTURE);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("节日");
		} else {
			view.setVisibility(View.GONE);
		}

		String Hourl = data.getTitleImage();
		if (Hourl != null) {
			myViewHolder.mIv_ho.setTag(Hourl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + Hourl, myViewHolder.mIv_ho,
					new ImageLoaderOption().getOption(R.drawable.loading01));
		}
		String name = data.getName();
		if (name != null) {
			myViewHolder.mTvName_ho.setText(name);
		}

		String synopsis = data.getIntroduce();
		if (synopsis != null) {
			myViewHolder.mTvDescription_ho.setText(synopsis);
		}
	}

	/**
	 * Fills the ART row; a null image path, name or introduction leaves that view as inflated.
	 */
	private void setArtData(int pos, MyViewHolder myViewHolder, View view) {
		ArtEntity data = (ArtEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.ART);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("艺术");
		} else {
			view.setVisibility(View.GONE);
		}

		String art = data.getTitleImage();
		if (art != null) {
			myViewHolder.mIv_art.setTag(art);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + art, myViewHolder.mIv_art,
					new ImageLoaderOption().getOption(R.drawable.loading01));
		}
		String name = data.getName();
		if (name != null) {
			myViewHolder.mTvName_art.setText(name);
		}

		String synopsis = data.getIntroduce();
		if (synopsis != null) {
			myViewHolder.mTvDescription_art.setText(synopsis);
		}
	}

	/**
	 * Fills the attraction row. The description is cleared to "" when it is null, empty or "null",
	 * so no stale text remains; the image loads only for a non-null path.
	 */
	private void setAttractionData(int pos, MyViewHolder myViewHolder, View view) {
		ViewEntity data = (ViewEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.VIEW);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("风景");
		} else {
			view.setVisibility(View.GONE);
		}

		String name = data.getName();
		if (name != null) {
			myViewHolder.mTvAttraName.setText(name);
		}

		String AttractionDesc = data.getResume();
		if (AttractionDesc != null) {
			if (AttractionDesc.length() > 0 && !"null".equals(AttractionDesc)) {
				myViewHolder.mTvAttraDesc.setText(AttractionDesc);
			} else {
				myViewHolder.mTvAttraDesc.setText("");
			}

		} else {
			myViewHolder.mTvAttraDesc.setText("");
		}
		String picUrl = data.getViewImage();
		if (picUrl != null) {
			myViewHolder.mIvAttrImg.setTag(picUrl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + picUrl, myViewHolder.mIvAttrImg,
					new ImageLoaderOption().getOption(R.drawable.loading01));
		}
	}

	/**
	 * Fills the local-food row in a fixed order. Nickname, level and origin each fall back to
	 * default text when null, empty or "null", while the publish time and food name are simply
	 * left unset in that case.
	 */
	private void setLocalFoodData(int pos, MyViewHolder myViewHolder, View view) {
		RestaurantEntity data = (RestaurantEntity) dataList.get(pos);
		List list = dataMap.get(DataKind.RESTAURANT);
		int index = list.indexOf(data);
		if (index == 0) {
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText("本地人美食");
		} else {
			view.setVisibility(View.GONE);
		}

		/**
		 * 发布攻略用户头像
		 */
		String LocalFoodguiderImgUrl = data.getUserImage();
		// The path is stored as the tag of the food image view, but the avatar is loaded into the
		// round passenger image.
		if (LocalFoodguiderImgUrl != null) {
			myViewHolder.mIvLocalFoodImg.setTag(LocalFoodguiderImgUrl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + LocalFoodguiderImgUrl,
					myViewHolder.mCiPassengerImg, new ImageLoaderOption().getOption(R.drawable.loading01));
		}

		/**
		 * 用户昵称
		 */
		String localFoodguiderName = data.getUsername();
		if (localFoodguiderName != null) {
			if (!"null".equals(localFoodguiderName)
					&& (!"".equals(localFoodguiderName) || localFoodguiderName == null)) {
				myViewHolder.mTvPassengerNickname.setText(localFoodguiderName);
			} else {
				myViewHolder.mTvPassengerNickname.setText("匿名游客");
			}
		} else {
			myViewHolder.mTvPassengerNickname.setText("匿名游客");
		}

		/**
		 * 发布者等级
		 */
		String levelguider = data.getUserGrade();
		if (levelguider != null) {
			if (!"null".equals(levelguider) && !"".equals(levelguider) && levelguider != null) {
				myViewHolder.mTvLv.setText(levelguider);

			} else {
				myViewHolder.mTvLv.setText("1");
			}
		} else {
			myViewHolder.mTvLv.setText("1");
		}
		/**
		 * 用户来源
		 */
		String AdrGuider = data.getUserLocate();
		if (AdrGuider != null) {
			if (!"null".equals(AdrGuider) && !"".equals(AdrGuider) && AdrGuider != null) {
				myViewHolder.mTvFromProv.setText(AdrGuider);

			} else {
				myViewHolder.mTvFromProv.setText("(未知)");
			}
		} else {
			myViewHolder.mTvFromProv.setText("(未知)");
		}
		/**
		 * 是否是土鳖
		 */
		String isLocal = data.getIsLocal();
		// When the user is local, the badge shows and the level text set just above is replaced
		// with localUserLevel, so this step must come after the grade fallback; otherwise the
		// badge is only made invisible and keeps its space.
		if ("1".equals(isLocal)) {
			myViewHolder.mIvIsLocal.setVisibility(View.VISIBLE);
			String localUserLevel = data.getLocalUserLevel();
			myViewHolder.mTvLv.setText(localUserLevel);
		} else {
			myViewHolder.mIvIsLocal.setVisibility(View.INVISIBLE);
		}

		/**
		 * 发布时间
		 */
		String pubTime = data.getCreateTime();
		if (pubTime != null && !"null".equals(pubTime) && !"".equals(pubTime) && pubTime != null) {
			myViewHolder.mTvPubTime.setText(pubTime);
		}

		/**
		 * 本地人推荐图片
		 */
		String LocalFoodImgUrl = data.getRestImage();
		if (LocalFoodImgUrl != null) {
			myViewHolder.mIvLocalFoodImg.setTag(LocalFoodImgUrl);
			ImageLoader.getInstance().displayImage("http://www.travelsite.example" + LocalFoodImgUrl,
					myViewHolder.mIvLocalFoodImg, new ImageLoaderOption().getOption(R.drawable.loading01));
		}

		/**
		 * 推荐名称
		 */
		String LocalFoodName = data.getRestName();
		if (LocalFoodName != null) {
			if (!"null".equals(LocalFoodName) && (!"".equals(LocalFoodName) || LocalFoodName == null)) {
				myViewHolder.mTvFoodName.setText(LocalFoodName);
			}
		}

		/**
		 * 推荐地址
		 */
		String locAdr = data.getLocation();
		if (locAdr != null) {
			if (!"null".equals(locAdr) && (!"".equals(locAdr) || locAdr == null)) {
				myViewHolder.mTvFoodAddress.setText(locAdr);
			} else {
				myViewHolder.mTvFoodAddress.setText("(未知)");
			}
		} else {
			myViewHolder.mTvFoodAddress.setText("(未知)");
		}

		/**
		 * 标签
		 */
		final List<Tag> locFoodTags = new ArrayList<Tag>();
		// getReLabel may not be a String, so toString supplies the text to split.
		String reLabel = data.getReLabel() == null ? null : data.getReLabel().toString();
		if (reLabel != null) {
			if (reLabel.length() > 0 && !"null".equals(reLabel)) {
				myViewHolder.mTagList.setVisibility(View.VISIBLE);

				myViewHolder.mTagList.setMinimumHeight(0);
				myViewHolder.mTagList.setMinimumWidth(0);
				// Full-width commas, enumeration commas and spaces all become commas. For example,
				// "a、b c" becomes "a,b,c" and yields three tags.
				if (reLabel.contains("，")) {
					reLabel = reLabel.replace("，", ",");
				}

				if (reLabel.contains("、")) {
					reLabel = reLabel.replace("、", ",");
				}

				if (reLabel.contains(" ")) {
					reLabel = reLabel.replace(" ", ",");
				}

				String[] locFoodlabel = reLabel.split(",");
				// The guard matters because a text made only of separators, such as ",,", splits
				// into an empty array and no tags are set.
				if (locFoodlabel.length > 0) {
					for (int i = 0; i < locFoodlabel.length; i++) {
						Tag locFoodTag = new Tag();
						// setChecked(false) is later overridden by setChecked(true), so every tag
						// ends checked. Titles are padded with a space on each side, and empty
						// pieces get the "未设标签" text.
						locFoodTag.setChecked(false);
						locFoodTag.setBackgroundResId(R.drawable.tag_normal_bg);
						locFoodTag.setId(i);
						locFoodTag.setChecked(true);
						if (!"".equals(locFoodlabel[i])) {
							locFoodTag.setTitle(" " + locFoodlabel[i] + " ");
						} else {
							locFoodTag.setTitle("未设标签");
						}
						locFoodTags.add(locFoodTag);
					}
					myViewHolder.mTagList.setTags(locFoodTags);
				}
			}
		}
	}

}
