// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: a marker kept on the stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker that a {@link BaiduMap} holds and draws.
 */
public class Marker {

    private final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    /** Where the marker stands. */
    public LatLng getPosition() {
        return position;
    }
}
