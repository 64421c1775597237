// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a web page to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * Shares a web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
