// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a piece of music to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * Shares a piece of music.
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
}
