// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a text to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * Shares a text.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
