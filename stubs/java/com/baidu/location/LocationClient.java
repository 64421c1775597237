// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: reports the position Android's LocationManager holds.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Location client. It reports the newest last known location that Android's LocationManager
 * holds for the gps, network or fused provider (tests set it through Robolectric's
 * ShadowLocationManager) to the registered listeners, on the main thread: once on
 * {@link #start()}, once per {@link #requestLocation()}, and while started every scan span
 * milliseconds when the span is at least 1000. The city and address come from
 * android.location.Geocoder when it is present and finds an address; otherwise from the
 * Location's extras Bundle, keys "city" and "address" (tests put them there). While no provider
 * holds a location, nothing is reported. Coordinates are reported as the device gives them, with
 * no conversion to the coordinate type of the option.
 */
public class LocationClient {

    private static final String TAG = "BaiduLocationStandIn";
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER };

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /** Starts locating: the first fix comes at once, then one per scan span (span >= 1000). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    /** Stops the repeated fixes. */
    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    /** Asks for one more fix while started. */
    public void requestLocation() {
        if (started) {
            handler.post(once);
        }
    }

    private void report() {
        Location location = lastKnownLocation();
        if (location == null) {
            Log.d(TAG, "no location known to the device; nothing reported");
            return;
        }
        String[] place = placeOf(location);
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), place[0], place[1]);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    /** The newest location any of the providers holds, or null. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for provider " + provider);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
            }
        }
        return best;
    }

    /** City and address line of a location: from the Geocoder, else from the location's extras. */
    private String[] placeOf(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    String city = a.getLocality() != null ? a.getLocality()
                            : (a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea());
                    String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    if (city != null) {
                        return new String[] { city, line };
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "geocoder failed: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "geocoder refused the position: " + e.getMessage());
            }
        }
        Bundle extras = location.getExtras();
        if (extras == null) {
            return new String[] { null, null };
        }
        return new String[] { extras.getString("city"), extras.getString("address") };
    }
}
