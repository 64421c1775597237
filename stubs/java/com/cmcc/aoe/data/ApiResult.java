// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: the result of a call to the push server.
package com.cmcc.aoe.data;

/**
 * The result of a call to the push server; code 200 is success.
 */
public class ApiResult {

    public int code;
}
