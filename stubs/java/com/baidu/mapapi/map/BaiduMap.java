// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: the map of a TextureMapView, keeping its markers and status.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map shown by a {@link TextureMapView}: it keeps the markers added to it and its status
 * (centre and zoom), and redraws the view when they change.
 */
public class BaiduMap {

    /** Zoom level of a new map (street level). */
    static final float DEFAULT_ZOOM = 15f;

    private final View view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus status = new MapStatus(null, DEFAULT_ZOOM);

    BaiduMap(View view) {
        this.view = view;
    }

    /** Adds the described overlay (a marker) and returns it. */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.createOverlay();
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Applies a status change, e.g. a new centre. */
    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target, status.zoom);
        view.invalidate();
    }

    /** The current centre and zoom. */
    public MapStatus getMapStatus() {
        return status;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Removes every overlay. */
    void clear() {
        markers.clear();
        view.invalidate();
    }
}
