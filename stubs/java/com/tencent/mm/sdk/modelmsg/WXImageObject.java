// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: an image to share.
package com.tencent.mm.sdk.modelmsg;

/**
 * Shares an image.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    /** Address of the image, or the image itself in {@link #imageData}. */
    public String imageUrl;
    /** The image's bytes (JPEG or PNG). */
    public byte[] imageData;
}
