// Replacement for the VR vendor's small HTTP/JSON client (com.ta.net, shipped obfuscated), which no registry serves: the error of a failed request.
package com.ta.net;

/**
 * A request failed: the server answered with an error status, or the transfer broke off.
 */
public class NetException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NetException(String message) {
        super(message);
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
