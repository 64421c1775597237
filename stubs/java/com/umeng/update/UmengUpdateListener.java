// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: receives the result of an update check.
package com.umeng.update;

/**
 * Receives the result of an update check: status 0 update found, 1 none, 2 no Wi-Fi, 3 time-out.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
