// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: helpers of the Weibo SDK.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Helpers of the Weibo SDK.
 */
public class Utility {

    /** A new unique id. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
