/*
 * Builds a WeChat SendMessageToWX request from the share fields and sends it through the given
 * IWXAPI. toShare picks the media by precedence: the big image bytes, then the target URL, then
 * text. Title and summary go on the message in every case, and bm, when set, becomes the thumbnail
 * through thumbBytes. isTimelineCb must be set before toShare is called.
 */
package com.telsadex.hexinlvxing.wxapi.bean.wx;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.telsadex.hexinlvxing.share.ShareInfo;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享接口。<br/>
 * A share to a WeChat chat (isTimelineCb 0) or to the moments (1): the big picture when one is
 * set, otherwise the web page of targetUrl, otherwise the summary as text.
 */
public class WxShareInfo extends ShareInfo {

    private static final long serialVersionUID = 3218561250817469427L;
    /** WeChat limits the thumbnail to 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Edge of the thumbnail in pixels; thumbBytes scales any source to 100 x 100, so pictures that
     * are not square are stretched.
     */
    private static final int THUMB_SIZE = 100;

    /** 0 shares to a chat, 1 to the moments. */
    public int isTimelineCb;

    public WxShareInfo(String targetUrl, String title) {
        super(targetUrl, title);
    }

    /**
     * 传参给微信来分享
     */
    public void toShare(IWXAPI api) {
        // Without an API object nothing is sent; the call only logs.
        if (api == null) {
            Log.d("share_to_wx", "api is null");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        String type;
        if (mBigBmpBytes != null) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = mBigBmpBytes;
            msg.mediaObject = imageObject;
            type = "img";
        } else if (targetUrl != null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            msg.mediaObject = webpage;
            type = "webpage";
        } else {
            WXTextObject text = new WXTextObject();
            // A text share falls back to the title when there is no summary.
            text.text = summary != null ? summary : title;
            msg.mediaObject = text;
            type = "text";
        }
        msg.title = title;
        msg.description = summary;
        if (bm != null) {
            msg.thumbData = thumbBytes(bm);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with its kind and the send time, e.g. "webpage" followed by the current
        // milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 picks the moments; 0 or any other value shares to a chat.
        req.scene = isTimelineCb == 1 ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** The bitmap scaled to a small JPEG under WeChat's thumbnail limit. */
    private static byte[] thumbBytes(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 90;
        byte[] data;
        // Quality steps through 90, 70, 50, 30 and 10, stopping once the JPEG fits in 32 KB. After
        // the try at 10 the loop ends anyway, so the result can still be over the limit.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > THUMB_MAX_BYTES && quality > 0);
        // createScaledBitmap can return the source itself when it is already 100 x 100; this check
        // keeps the caller's bitmap from being recycled.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return data;
    }
}
