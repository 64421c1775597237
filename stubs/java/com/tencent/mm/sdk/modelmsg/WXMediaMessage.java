// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the message a share request carries.
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and the shared object.
 */
public class WXMediaMessage {

    /** What a message can carry: text, web page, music, video or image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** JPEG bytes of the thumbnail. */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
