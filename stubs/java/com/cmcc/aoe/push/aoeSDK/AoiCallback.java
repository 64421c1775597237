// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: the app's receiver of push events.
package com.cmcc.aoe.push.aoeSDK;

/**
 * Receives the push SDK's events; error 0 means success.
 */
public interface AoiCallback {

    /** Registration finished; token identifies this device for pushes. */
    void onInit(int error, String token);

    /** Data pushed down from the server. */
    void onNotifyData(int error, byte[] data);

    void onPostData(int error, byte[] data);

    void onUnregister(int error);

    void onSetPushState(int error);

    void onSetTags(int error);
}
