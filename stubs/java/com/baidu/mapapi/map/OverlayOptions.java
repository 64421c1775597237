// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry serves: what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

/**
 * Describes an overlay to add to a map; the map turns it into the overlay it draws.
 */
public abstract class OverlayOptions {

    abstract Marker createOverlay();
}
