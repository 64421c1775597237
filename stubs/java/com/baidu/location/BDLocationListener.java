// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the receiver of location fixes.
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
