// Stand-in for the Baidu Map SDK (com.baidu.mapapi.model), which no registry serves: a plain coordinate pair.
package com.baidu.mapapi.model;

/**
 * A geographic point in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng[" + latitude + "," + longitude + "]";
    }
}
