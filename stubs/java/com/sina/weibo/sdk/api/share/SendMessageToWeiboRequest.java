// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the request that posts a single-object message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Posts a {@link WeiboMessage}.
 */
public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
