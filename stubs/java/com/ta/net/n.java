// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the client's log.
package com.ta.net;

import android.util.Log;

/**
 * The client's log.
 */
public class n {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
