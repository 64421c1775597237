// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: the description of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Builder of a marker: where it stands, its image and its stacking order.
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Marker createOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("marker position must be set");
        }
        return new Marker(position, icon, zIndex);
    }
}
