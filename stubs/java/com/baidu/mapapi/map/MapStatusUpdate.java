// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to apply with {@link BaiduMap#setMapStatus}: here, a new centre.
 */
public class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
