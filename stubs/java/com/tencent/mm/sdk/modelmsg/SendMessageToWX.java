// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sharing a message to a chat or to the moments timeline.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** The share request. */
    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        /** {@link #WXSceneSession} or {@link #WXSceneTimeline}. */
        public int scene;
    }
}
