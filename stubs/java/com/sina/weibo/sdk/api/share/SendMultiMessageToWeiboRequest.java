// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the request that posts a message with text, image and web page.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Posts a {@link WeiboMultiMessage}.
 */
public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
