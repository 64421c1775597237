package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.utils.BaseToast;

/**
 * 地图导航: shows the target on a map and offers a walking or a public-transport route from the
 * stored location to it. The route is planned by the map app installed on the device.
 */
public class NavigateActivity extends BaseActivity {
    /**
     * actionStart and onCreate must use the same extra keys; otherwise the target falls back to 0,
     * 0.
     */
    private static final String EXTRA_LAT = "lat";
    private static final String EXTRA_LON = "lon";

    private TextureMapView mapView;
    private double targetLa;
    private double targetLo;

    /**
     * Opens the navigation screen for the target at lat, lon.
     */
    public static void actionStart(Context context, double lat, double lon) {
        Intent intent = new Intent(context, NavigateActivity.class);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LON, lon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.navigate_layout, BaseActivity.BackTitle,
                getResources().getString(R.string.map_navigate));
        // A missing extra gives 0, so the marker and destination land at latitude 0, longitude 0
        // instead of failing.
        targetLa = getIntent().getDoubleExtra(EXTRA_LAT, 0);
        targetLo = getIntent().getDoubleExtra(EXTRA_LON, 0);

        mapView = (TextureMapView) findViewById(R.id.map);
        BaiduMap baiduMap = mapView.getMap();
        LatLng point = new LatLng(targetLa, targetLo);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(17);
        baiduMap.addOverlay(option);
        // Centres the map on the target without changing the zoom level.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

        // Both buttons use this activity as listener; onClick dispatches by view id.
        findViewById(R.id.walk).setOnClickListener(this);
        findViewById(R.id.transit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.walk:
            startRoute("walking");
            break;
        case R.id.transit:
            startRoute("transit");
            break;
        default:
            break;
        }
    }

    /**
     * Hands the route from the stored location to the target to the map app. The origin is left
     * out when no location has been stored, and the map app then starts from its own position.
     */
    private void startRoute(String mode) {
        String lat = UserPreference.getSettingString(this, UserPreference.loc_Latitude);
        String lon = UserPreference.getSettingString(this, UserPreference.loc_Longitude);
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // An origin is added only when both stored values are non-empty; they are inserted as
        // stored text, without parsing.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            // The trailing '&' separates origin from destination; without an origin, the query
            // starts directly at destination.
            uri.append("origin=latlng:").append(lat).append(',').append(lon).append("|name:")
                    .append(Uri.encode("我的位置")).append('&');
        }
        uri.append("destination=latlng:").append(targetLa).append(',').append(targetLo).append("|name:")
                .append(Uri.encode("目的地"));
        // coord_type=gcj02 tells the map app how to read both points, so the stored and target
        // coordinates are taken in that system.
        uri.append("&mode=").append(mode).append("&coord_type=gcj02");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // resolveActivity returns null when no installed app handles the URI, so the toast is
        // shown instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            BaseToast.makeShortToast(this, getResources().getString(R.string.routeline_nodata));
        }
    }

    @Override
    public void backButton() {
        // Back in the title bar just closes the screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextureMapView needs the activity's resume, pause and destroy calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
