// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the callback of a request answered with a JSON object.
package com.ta.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of a request whose answer is a JSON object; a failure, or a body that is no JSON
 * object, is only logged unless {@link #a(Throwable)} is overridden. Called on the main thread.
 */
public abstract class i extends c {

    /** Success: the response body as a JSON object. */
    public abstract void a(JSONObject response);

    @Override
    public void a(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            a((Throwable) e);
            return;
        }
        a(json);
    }

    @Override
    public void a(Throwable error) {
        n.a("net", "request failed: " + error);
    }
}
