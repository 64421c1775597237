// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: the push service; there is no push server, so it only logs what its handlers hand it.
package com.cmcc.aoe.handler;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.cmcc.aoe.log.AoeLog;

/**
 * The push service that ServiceMessageHandler and TimerHandler report to. Without a push server
 * there is no connection to keep, so it logs what it is handed.
 */
public class AoeService extends Service {

    private static final String TAG = "AOESERVICES";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The server accepted (or refused) this device. */
    static void handleAuthResult(AoeService service, boolean success) {
        AoeLog.i(TAG, "auth result: " + success);
    }

    /** An event for the apps, e.g. 43 with "errorCode" and "appid". */
    static void dispatchEvent(AoeService service, int event, Bundle data) {
        AoeLog.i(TAG, "event " + event + ": " + data);
    }

    /** A boot or network-change timer ran out. */
    static void handleTimeout(AoeService service, Intent intent) {
        AoeLog.i(TAG, "timer out: " + intent);
    }
}
