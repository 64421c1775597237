/*
 * Turns a launch code stored in a Bundle into an Intent for one of the itinerary screens, then
 * starts it. Callers mark the bundle with launcheWhat and, when they want a result, with
 * launchForResult. launchMe asks getLaunchIntent for the intent, sets the title, merges the bundle
 * into the extras, and chooses startActivity or startActivityForResult from the stored request
 * code. A null bundle or an unknown code yields no intent, so launchMe then starts nothing.
 */
package com.telsadex.hexinlvxing.itinerary.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarListActivity;
import com.telsadex.hexinlvxing.itinerary.activity.MyTripActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripDetailActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripEditActivity;
import com.telsadex.hexinlvxing.itinerary.activity.TripOverViewActivity;
import com.telsadex.hexinlvxing.itinerary.decorator.TripDetailDecortor;
import com.telsadex.hexinlvxing.itinerary.factory.MyTripFactory;
import com.telsadex.hexinlvxing.itinerary.factory.ShoppingListFactory;
import com.telsadex.hexinlvxing.itinerary.factory.ThemeTourListFactory;

import java.util.HashMap;

import elmero.download.util.IntentUtil;
import elmero.uiframe.activity.AbsLauncher;

public class ItineraryLanucher extends AbsLauncher{
	public static final String ITINERARY_CHECK = "itinerary-check";
	public static final String ITINERARY_PARAMS = "itinerary-params";
	
	/**
	 * These launch codes are stored under "itinerary-launch"; getLaunchCode falls back to
	 * THEME_TOUR_LIST when the key is absent.
	 */
	public static final int THEME_TOUR_LIST = 0x01;
	public static final int TRIP_DETAIL = 0x02;
	public static final int TRIP_OVERVIEW = 0x03;
	public static final int MY_TRIP = 0x04;
	public static final int TRIP_EDIT = 0x05;
	public static final int SHOP_LIST = 0x66;
	
	/**
	 * These values sit under the separate TRIP_DETAIL_STATE key, so sharing numbers with the
	 * launch codes causes no clash.
	 */
	public static final int TRIP_DETAIL_NORMAL = 0x01;
	public static final int TRIP_DETAIL_MINE = 0x02;
	public static final String TRIP_DETAIL_STATE = "trip-detail-state";
	public static final String TRIP_ROUTE_ID = "routeId";
	/**
	 * Sentinel meaning "start without a result"; a caller that stores this same number as its
	 * request code gets a plain start.
	 */
	private static final int NO_FORRESULT = -65535;
	public ItineraryLanucher(Context context) {
		super(context);
	}

	@Override
	public void launchMe(String title, String baseurl, Bundle bundle,
			boolean useTitleBar) {
		Intent intent = getLaunchIntent(title, baseurl, bundle,useTitleBar);
		if(intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The title is set only if the built intent has none yet.
			if (title != null && elmero.uiframe.util.IntentUtil.getTitle(intent) == null) {
				elmero.uiframe.util.IntentUtil.setTitle(intent, title);
			}
			int requestCode = getLaunchRequestCode(bundle);
			// The caller's bundle is merged after getLaunchIntent, so its keys overwrite any
			// extras of the same name already on the intent.
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Android cancels the result at once for an activity started into a new task, so
			// NEW_TASK is cleared first. The cast requires mContext to be an Activity whenever a
			// request code is set.
			if(requestCode != NO_FORRESULT){
				intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
				((Activity) mContext).startActivityForResult(intent, requestCode);
			} else {
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public Intent getLaunchIntent(String title, String baseurl, Bundle bundle,
			boolean useTitleBar) {
		Intent intent = null;
		// A null bundle gives code 0, which matches no case, so null is returned.
		switch (getLaunchCode(bundle)) {
		case THEME_TOUR_LIST:
			// Trip type 5 goes straight to the route overview instead of the list
			if(bundle.getInt("trip-type", MY_TRIP) == 5){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("nt", "5");
				String [] tripId = (String[]) bundle.getSerializable("trip-id");
				// The bundle must hold "trip-id" as a String array of at least two elements here,
				// or this line throws.
				params.put(tripId[0], tripId[1]);
				Bundle eBundle = new Bundle();
				launcheWhat(TRIP_OVERVIEW, eBundle);
				eBundle.putSerializable(ITINERARY_CHECK, params);
				// Recursing with the new bundle's TRIP_OVERVIEW code returns the overview intent,
				// which carries the parameter map.
				intent = getLaunchIntent("\u8def\u7ebf\u4fe1\u606f", baseurl, eBundle, useTitleBar);
				break;
			}
			intent = BaseTitleBarListActivity.getLaunchMeIntent(mContext,
					"http://www.travelguide.example/api/itineraryApi/itineraryList",
					ThemeTourListFactory.class.getName());
			IntentUtil.setLayoutID(intent, R.layout.activity_normal_list);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			break;
		case SHOP_LIST:
			intent = BaseTitleBarListActivity.getLaunchMeIntent(mContext,
					"http://www.travelguide.example/api/shopApi/shopList",
					ShoppingListFactory.class.getName());
			IntentUtil.setLayoutID(intent, R.layout.launcher_pullrefresh_listview_shop_layout);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			break;
		case TRIP_DETAIL:
			intent = new Intent(mContext, TripDetailActivity.class);
			IntentUtil.setLayoutID(intent, R.layout.activity_trip_detail);
			intent.putExtras(bundle);
			IntentUtil.setWapBrowserDecorator(intent, TripDetailDecortor.class);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			break;
		case TRIP_OVERVIEW:
			intent = new Intent(mContext, TripOverViewActivity.class);
			intent.putExtras(bundle);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			break;
		case MY_TRIP:
			intent = MyTripActivity.getLaunchMyTripIntent(mContext,
					"http://www.travelguide.example/api/itineraryApi/itineraryList",
					MyTripFactory.class.getName());
			IntentUtil.setLayoutID(intent, R.layout.activity_my_trip);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			break;
		case TRIP_EDIT:
			intent = new Intent(mContext, TripEditActivity.class);
			IntentUtil.setLayoutID(intent, R.layout.activity_trip_edit);
			IntentUtil.setTheme(intent, R.style.Travel_Theme);
			// Unlike the other screens, the edit screen receives the whole bundle nested under
			// ITINERARY_CHECK; launchMe still merges it flat as well.
			intent.putExtra(ITINERARY_CHECK, bundle);
			break;
		}
		return intent;
	}

	/**
	 * Creates the bundle when given null, so callers may pass null and use the return value; an
	 * existing bundle is changed in place.
	 */
	public static Bundle launcheWhat(int index, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("itinerary-launch", index);
		return bundle;
	}

	private int getLaunchCode(Bundle bundle) {
		int code = 0;
		if (bundle != null) {
			code = bundle.getInt("itinerary-launch", THEME_TOUR_LIST);
		}

		return code;
	}

	/**
	 * Works like launcheWhat but stores the request code that launchMe reads back.
	 */
	public static Bundle launchForResult(Bundle bundle, int requestCode) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("itinerary-result", requestCode);
		return bundle;
	}

	/**
	 * Returns NO_FORRESULT when the bundle is null or lacks the key.
	 */
	private static int getLaunchRequestCode(Bundle bundle) {
		int requestCode = NO_FORRESULT;
		if (bundle != null) {
			requestCode = bundle.getInt("itinerary-result", requestCode);
		}
		return requestCode;
	}
}
