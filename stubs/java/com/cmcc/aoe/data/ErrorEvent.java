// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: an error reported for an app.
package com.cmcc.aoe.data;

/**
 * An error of the push service for one app.
 */
public class ErrorEvent {

    public int code;
    public String appId;
}
