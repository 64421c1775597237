// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the callback of a request answered with text.
package com.ta.net;

/**
 * Callback of a request: the response body on success, the cause on failure. Called on the main
 * thread.
 */
public abstract class c {

    /** Success: the response body. */
    public abstract void a(String response);

    /** Failure: a network error, or a {@link NetException} for an HTTP error status. */
    public abstract void a(Throwable error);
}
