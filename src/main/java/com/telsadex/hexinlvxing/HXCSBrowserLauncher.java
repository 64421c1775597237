/*
 * Maps the path names of hexin links to a launcher class for each screen, so HXBrowserLauncher can
 * hand a hexin URL here and PathBrowserLauncher can pick the screen from its path. The table is
 * filled once, in a static initializer that runs when the class is loaded, before any instance
 * exists.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;

import com.telsadex.hexinlvxing.destination.launcher.DestinationLauncher;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.local.launcher.LocalAttactionLauncher;
import com.telsadex.hexinlvxing.local.launcher.LocalFoodLauncher;
import com.telsadex.hexinlvxing.local.launcher.LocalPersonLauncher;
import com.telsadex.hexinlvxing.local.launcher.LocalRestaurantFoodLauncher;
import com.telsadex.hexinlvxing.local.launcher.LocalRestaurantLauncher;
import com.telsadex.hexinlvxing.photogarlley.launcher.PhotoStraggedLanucher;
import com.telsadex.hexinlvxing.photogarlley.launcher.PhotoWallLanucher;
import com.telsadex.hexinlvxing.searchattraction.launcher.FoodDetailLauncher;
import com.telsadex.hexinlvxing.searchattraction.launcher.RestaurantDetailLauncher;
import com.telsadex.hexinlvxing.searchattraction.launcher.SearchShopDetailLauncher;
import com.telsadex.hexinlvxing.searchattraction.launcher.SearchViewLauncher;
import com.telsadex.hexinlvxing.searchgonglue.launcher.SearchCityGongLueLauncher;
import com.telsadex.hexinlvxing.searchgonglue.launcher.SearchViewGongLueLauncher;
import com.telsadex.hexinlvxing.topic.launcher.TopicLauncher;
import com.telsadex.hexinlvxing.travel.launcher.PanoramaTourGuideLauncher;
import com.telsadex.hexinlvxing.travel.launcher.TourGuideLauncher;
import com.telsadex.hexinlvxing.travel.launcher.TourListenLauncher;
import com.telsadex.hexinlvxing.travel.launcher.TravelLauncher;

import elmero.uiframe.activity.PathBrowserLauncher;

public class HXCSBrowserLauncher extends PathBrowserLauncher
{

    /**
     * The strings are the lookup keys exactly as written, including spellings such as traverl and
     * localattaction. Changing one changes which link text reaches its screen, and a new screen
     * needs its own registerPath line here.
     */
    static
    {

        // travelmaincontainer and main both open TravelMainContainerLauncher, so either path shows
        // the same screen.
        registerPath("travelmaincontainer", TravelMainContainerLauncher.class);

        // The "me" menu's back arrow links to "main": the main screen again.
        registerPath("main", TravelMainContainerLauncher.class);

        registerPath("itinerary", ItineraryLanucher.class);

        registerPath("localPerson", LocalPersonLauncher.class);

        registerPath("traverl", TravelLauncher.class);

        registerPath("topic", TopicLauncher.class);

        registerPath("destination", DestinationLauncher.class);

        registerPath("photoSta", PhotoStraggedLanucher.class);

        registerPath("photoWall", PhotoWallLanucher.class);

        registerPath("tourguide", TourGuideLauncher.class);

        registerPath("tourlisten", TourListenLauncher.class);

        registerPath("panoramaTourGuide", PanoramaTourGuideLauncher.class);

        registerPath("localattaction", LocalAttactionLauncher.class);

        // localrestaurantfood, localrestaurant and localfood are three separate entries mapped to
        // three different launchers.
        registerPath("localrestaurantfood", LocalRestaurantFoodLauncher.class);

        registerPath("localrestaurant", LocalRestaurantLauncher.class);
        registerPath("localfood", LocalFoodLauncher.class);

        registerPath("searchviewdetail", SearchViewLauncher.class);
        registerPath("searchcitygonglue", SearchCityGongLueLauncher.class);
        registerPath("searchviewgonglue", SearchViewGongLueLauncher.class);

        // searchShopDetail, restaurantDetail and foodDetail open the detail launchers from the
        // searchattraction package.
        registerPath("searchShopDetail", SearchShopDetailLauncher.class);

        registerPath("restaurantDetail", RestaurantDetailLauncher.class);

        registerPath("foodDetail", FoodDetailLauncher.class);

    }

    /**
     * Only passes the Context on; all routing comes from the table above.
     */
    public HXCSBrowserLauncher(Context context)
    {
        super(context);
    }

}
