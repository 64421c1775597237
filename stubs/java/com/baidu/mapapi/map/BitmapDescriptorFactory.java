// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: makes marker images.
package com.baidu.mapapi.map;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public class BitmapDescriptorFactory {

    /** A marker image from a drawable resource of the app. */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
