/*
 * Checks the splash's start-up work without a backend server. On first start it stores a default
 * located city and a fixed switched city, then after about three seconds finishes and starts
 * TabBrowserActivity. With a last known position from LocationManager, it stores the coordinates
 * and address. A located city in the province is kept with its id, while a city outside it leaves
 * the default city in place. City names and ids come from two parallel resource arrays.
 */
package com.telsadex.hexinlvxing.startup;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import elmero.uiframe.activity.TabBrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen sets up the city and position, then hands over to the main container. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Verifies that the manifest's launcher is WelcomeActivity before building it with the
     * launcher intent.
     */
    private ActivityController<WelcomeActivity> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        String launcher = context().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(WelcomeActivity.class.getName(), launcher);
        return Robolectric.buildActivity(WelcomeActivity.class, main).setup();
    }

    @Test
    public void firstStartWritesDefaultCityAndFixedSwitchedCityThenOpensMainContainer() {
        String[] names = context().getResources().getStringArray(R.array.cityName);
        String[] ids = context().getResources().getStringArray(R.array.cityId);
        // The name and id arrays are parallel, so index i of one matches index i of the other.
        assertTrue(names.length >= 16);
        assertEquals(names.length, ids.length);

        ActivityController<WelcomeActivity> controller = launch();
        // The default city is at index 1 of the arrays, not index 0.
        assertEquals(names[1], UserPreference.getSettingString(context(), UserPreference.loc_city));
        assertEquals(ids[1], UserPreference.getSettingString(context(), UserPreference.loc_cityId));
        assertEquals("579f1227a88b7a6e2058bd0b",
                UserPreference.getSettingString(context(), UserPreference.switchedCityId));
        assertEquals("云南", UserPreference.getSettingString(context(), UserPreference.switchedCity));

        // The hand-off falls between 2.9 and 3.1 s: the activity is not finishing after 2900 ms of
        // looper time but is after another 200 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(controller.get().isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        // Returns the first activity started, which must be the main container.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TabBrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void locatedCityOfTheProvinceIsStoredWithItsIdAndPosition() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.04);
        location.setLongitude(102.71);
        Bundle extras = new Bundle();
        extras.putString("city", "昆明市");
        extras.putString("address", "云南省昆明市五华区");
        // The city and address travel in the Location's extras bundle, which is where the activity
        // reads them.
        location.setExtras(extras);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        launch();
        // 100 ms of looper time lets the location result be handled before the preferences are
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("昆明市", UserPreference.getSettingString(context(), UserPreference.loc_city));
        assertEquals("55d80495673cff223893032a", UserPreference.getSettingString(context(), UserPreference.loc_cityId));
        // Coordinates are stored as decimal strings of the doubles, so 25.04 becomes "25.04".
        assertEquals("25.04", UserPreference.getSettingString(context(), UserPreference.loc_Latitude));
        assertEquals("102.71", UserPreference.getSettingString(context(), UserPreference.loc_Longitude));
        assertEquals("云南省昆明市五华区", UserPreference.getSettingString(context(), UserPreference.loc_address));
    }

    @Test
    public void cityOutsideTheProvinceKeepsTheDefaultCityWithItsId() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        Bundle extras = new Bundle();
        extras.putString("city", "北京市");
        extras.putString("address", "北京市东城区");
        location.setExtras(extras);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        launch();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        String[] names = context().getResources().getStringArray(R.array.cityName);
        String[] ids = context().getResources().getStringArray(R.array.cityId);
        // The Beijing result falls back to names[1] and ids[1].
        assertEquals(names[1], UserPreference.getSettingString(context(), UserPreference.loc_city));
        assertEquals(ids[1], UserPreference.getSettingString(context(), UserPreference.loc_cityId));
        // The latitude is stored even though the located city was not taken.
        assertEquals("39.9", UserPreference.getSettingString(context(), UserPreference.loc_Latitude));
    }
}
