// Stand-in for the China Mobile sign-in SDK (com.cmcc.hysso.sdk.auth), which no registry serves: the receiver of AuthnHelper's answers.
package com.cmcc.hysso.sdk.auth;

import org.json.JSONObject;

/**
 * Receives the answer of an {@link AuthnHelper} call, on the main thread. The answer holds
 * "resultCode" (int) and, for a sign-in, "token".
 */
public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
