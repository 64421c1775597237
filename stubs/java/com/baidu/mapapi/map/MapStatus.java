// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What a map shows: the point in its centre and its zoom level.
 */
public class MapStatus {

    /** Centre of the map; null until a status update sets it. */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
