// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a video to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * Shares a video.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
}
