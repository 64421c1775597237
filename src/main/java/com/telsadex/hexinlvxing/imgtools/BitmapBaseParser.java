/*
 * Turns an image payload into a Bitmap and/or Drawable and reports the outcome through two
 * abstract callbacks that subclasses implement. doParse sends a live HTTP response through status
 * and header checks, optional gzip or WMLC unwrapping, a full read into bytes, the save callback
 * and then decoding. A null response means the stream holds cached data, which is decoded from the
 * stream itself when it supports mark, or else after reading it fully into bytes. Each path tries
 * GIF first as a Drawable and falls back to a plain bitmap decode at the desired size. mBeCancel
 * is reset by onPrepare and set by cancel.
 */
package com.telsadex.hexinlvxing.imgtools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.kxml2.wap.wml.WmlcInputStream;

import elmero.imageloader.BitmapLoader;
import elmero.imageloader.DisturbCodeOutputStream;
import elmero.imageloader.GifDecoder;
import elmero.internal.util.IoUtils;
import elmero.loader.dataloader.AbstractDataParser;
import elmero.util.AspLog;
import elmero.util.StreamUtil;

public abstract class BitmapBaseParser extends AbstractDataParser {

    private final String TAG = "BitmapBaseParser";
    /**
     * Holds the whole payload between reading and decoding; each byte-based path sets it back to
     * null afterwards so the buffer can be freed.
     */
    protected byte[] mBitmapData;
    protected boolean mBeCancel = false;
    /**
     * Passed to BitmapLoader.Size on every decode; both stay 0 unless setDesiredSize is called
     * before parsing.
     */
    protected int mDesiredWidth, mDesiredHeight;
    private int mMaxWidth, mMaxHeight;
    private Context mContext;

    /**
     * Reads the display size in pixels once, at construction, from the given context's resources.
     */
    public BitmapBaseParser(Context context) {
        mContext = context;

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        mMaxWidth = dm.widthPixels;
        mMaxHeight = dm.heightPixels;
    }

    public void setDesiredSize(int width, int height) {
        mDesiredWidth = width;
        mDesiredHeight = height;
    }

    protected byte[] getBitmapData() {
        return mBitmapData;
    }

    public abstract void onBitmapSave(String aUrl, byte[] aBitmap,
            String aErrReason, boolean aIsFailedPacket);

    public abstract void onBitmapLoad(Bitmap aBitmap, Drawable aDrawable,
            String aErrReason, boolean aIsFailedPacket);

    @Override
    public void onPrepare() {
        super.onPrepare();
        mBeCancel = false;
    }

    @Override
    public void cancel() {
        super.cancel();
        mBeCancel = true;
    }

    /**
     * Any Exception or Error thrown by either path ends here and is reported as a failure through
     * onBitmapLoad with null results. Every Error is reported as "Out of memory", whatever its
     * type, after requesting a garbage collection.
     */
    @Override
    public void doParse(String apUrl, HttpResponse apResponse,
            InputStream apInputStream, String apPostfix) {
        try {
            if (apResponse != null) {
                handleHttpResp(apUrl, apResponse, apInputStream, apPostfix);
            } else {
                handleCacheData(apInputStream);
            }

        } catch (Exception e) {
            System.gc();
            e.printStackTrace();
            String reason = e.toString();
            onBitmapLoad(null, null, reason, false);
        } catch (Error e) {
            System.gc();
            e.printStackTrace();
            String reason = "Out of memory";
            onBitmapLoad(null, null, reason, false);
        }
    }

    /**
     * A successful response is read fully and passed to onBitmapSave before decoding, so
     * subclasses receive the raw bytes even when decoding fails. Every failure still calls
     * onBitmapLoad, so callers always get a result callback.
     */
    private void handleHttpResp(String apUrl, HttpResponse apResponse,
            InputStream apInputStream, String apPostfix) {

        boolean isRespOK = false;
        String reason = null;
        boolean beCreateNewStream = false;

        StatusLine status = apResponse.getStatusLine();

        // The loop runs once; each break leaves it with reason set, which acts as an early exit
        // from the validation checks.
        do {
            // check is InputStream ok
            if (apInputStream == null || status == null) {
                reason = getErrorString();
                if (apInputStream == null) {
                    if (reason == null || reason.length() == 0)
                        reason = "InputStream is null1";
                    break;
                }
                if (status == null) {
                    reason = "Http StatusLine is null";
                    break;
                }
            }

            // check is resp ok
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                reason = "Http Status=" + status.getReasonPhrase();
                break;
            }

            isRespOK = true;
            break;

        } while (true);

        if (isRespOK) {

            Header encodeHeader = null;
            String encodetype = "";
            encodeHeader = apResponse.getFirstHeader("Content-Encoding");
            if (encodeHeader != null) {
                encodetype = encodeHeader.getValue();
            }

            String contenttype = "";
            encodeHeader = apResponse.getFirstHeader("Content-Type");
            if (encodeHeader != null) {
                contenttype = encodeHeader.getValue();
            }

            // check the compress type
            if (encodetype.lastIndexOf("gzip") > -1) {
                // GZIPInputStream reads the gzip header in its constructor, so a body that is not
                // gzip fails here; the resulting reason skips decoding below.
                try {
                    apInputStream = new GZIPInputStream(apInputStream);
                    beCreateNewStream = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    reason = e.getMessage();
                }
            } else if (contenttype.lastIndexOf("application/vnd.wap.wmlc") > -1) {
                try {
                    apInputStream = new WmlcInputStream(apInputStream);
                    beCreateNewStream = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    reason = e.getMessage();
                }
            }

            try {
                if (reason == null) {
                    mBitmapData = StreamUtil
                            .getInputStreamBytes(apInputStream);

                    onBitmapSave(apUrl, mBitmapData, reason, false);

                    BitmapLoader.Size size = new BitmapLoader.Size(mDesiredWidth, mDesiredHeight);
                    Drawable drawable = null;
                    // GIF data is tried first, from offset 0, and only a read() result of 0
                    // produces a Drawable. Otherwise decoding falls through to the bitmap decoder.
                    if (GifDecoder.isGif(mBitmapData, 0)){
                        GifDecoder loader = new GifDecoder();
                        if (loader.read(mBitmapData, 0) == 0){
                        	drawable = loader.getDrawable(mContext);
                        }
                    }
                    if (drawable == null){
                        Bitmap bitmap = BitmapLoader.decodeBitmap(mBitmapData, size, null, false);
                        if (bitmap == null){
                            // On decode failure the raw bytes are turned into text with the
                            // platform default charset and appended to the reason.
                            String rawdata = null;
                            try{
                                rawdata = new String(mBitmapData);
                            }catch (Exception e){
                            }

                            reason = "decode1 fail, rawdata=" + rawdata;
                            if (true == AspLog.isPrintLog) {
                                AspLog.h(TAG, "RespHeader1", apResponse.getAllHeaders());
                            }
                        }
                        onBitmapLoad(bitmap, null, reason, false);
                    }
                    else{
                        // For an AnimationDrawable the first frame's bitmap is also passed on, so
                        // callers get a still image. Any other drawable type is passed with a null
                        // bitmap.
                        Bitmap bitmap = null;
                        if (drawable instanceof AnimationDrawable){
                            AnimationDrawable da = (AnimationDrawable)drawable;
                            Drawable dd = da.getFrame(0);
                            if (dd != null && dd instanceof BitmapDrawable){
                                bitmap = ((BitmapDrawable)dd).getBitmap();
                            }
                        }
                        onBitmapLoad(bitmap, drawable, reason, false);
                    }
                } else {
                    onBitmapSave(apUrl, null, reason, false);
                    onBitmapLoad(null, null, reason, false);
                }
            } catch (Exception e) {
                reason = e.getMessage();
                onBitmapLoad(null, null, reason, false);
            } catch (Error e) {
                reason = e.getMessage();
                onBitmapLoad(null, null, reason, false);
            } finally {
                if (beCreateNewStream) {
                    IoUtils.closeQuietly(apInputStream);
                }
                mBitmapData = null;
            }

        } else {
            // For a failed response, both callbacks get null data and the reason.
            onBitmapSave(apUrl, null, reason, false);
            onBitmapLoad(null, null, reason, false);
            if (true == AspLog.isPrintLog) {
                AspLog.w(TAG, "doParse fail,ur=" + apUrl + ",reason=" + reason);
            }
        }

    }
    
    /**
     * Cached data has no headers, so no decompression is tried. Streams that support mark are
     * decoded directly, and all others are buffered first.
     */
    private void handleCacheData(InputStream apInputStream){
        String reason = null;
        if (apInputStream == null) {
            reason = getErrorString();
            if (reason == null || reason.length() == 0)
                reason = "InputStream2 is null";
            onBitmapLoad(null, null, reason, false);
        } else {
            if (apInputStream.markSupported()){
                handleMarkInputStream(apInputStream);
            }
            else{
                handleNonMarkInputStream(apInputStream);
            }
        }
    }

    /**
     * The payload may start with a disturb-code prefix. When it is detected, its length becomes
     * the offset at which GIF detection and reading start. Example: with a matched prefix of
     * length n, isGif checks bytes from index n.
     */
    private void handleNonMarkInputStream(InputStream ais){
        String reason = null;
        mBitmapData = StreamUtil.getInputStreamBytes(ais);

        BitmapLoader.Size size = new BitmapLoader.Size(mDesiredWidth, mDesiredHeight);
        Drawable drawable = null;
        
        int dislen = 0;
        boolean bDisturb = DisturbCodeOutputStream.isDisturbCodeMatched(mBitmapData);
        if (bDisturb){
            dislen = DisturbCodeOutputStream.getDisturbCodeLength();
        }
        
        if (GifDecoder.isGif(mBitmapData, dislen)){
            GifDecoder loader = new GifDecoder();
            if (loader.read(mBitmapData, dislen) == 0){
                drawable = loader.getDrawable(mContext);
            }
        }
        if (drawable == null){
            Bitmap bitmap = null;                  
            try {
                // Unlike the HTTP path, true is passed here and to onBitmapLoad. An Exception
                // leaves bitmap null and is reported as "decode2 fail", while an Error still
                // propagates to doParse.
                bitmap = BitmapLoader.decodeBitmap(mBitmapData, size, null, true);
                mBitmapData = null;
            } catch (Exception e) {
                mBitmapData = null;
                System.gc();
                e.printStackTrace();
            }    
            
            if (bitmap == null){
                reason = "decode2 fail";
            }
            onBitmapLoad(bitmap, null, reason, true);
        }
        else{
            mBitmapData = null;
            Bitmap bitmap = null;
            if (drawable instanceof AnimationDrawable){
                AnimationDrawable da = (AnimationDrawable)drawable;
                Drawable dd = da.getFrame(0);
                if (dd != null && dd instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)dd).getBitmap();
                }
            }
            onBitmapLoad(bitmap, drawable, reason, false);
        }
    }
    
    /**
     * One stream is handed to prefix detection, the GIF check, the GIF read and the bitmap decode
     * in turn. This path therefore depends on the mark support that handleCacheData checked, and
     * it never fills mBitmapData.
     */
    private void handleMarkInputStream(InputStream ais){
        String reason = null;
        BitmapLoader.Size size = new BitmapLoader.Size(mDesiredWidth, mDesiredHeight);
        Drawable drawable = null;
        
        int dislen = 0;
        boolean bDisturb = DisturbCodeOutputStream.isDisturbCodeMatched(ais);
        if (bDisturb){
            dislen = DisturbCodeOutputStream.getDisturbCodeLength();
        }
        
        if (GifDecoder.isGif(ais, dislen)){
            GifDecoder loader = new GifDecoder();
            if (loader.read(ais, dislen) == 0){
                drawable = loader.getDrawable(mContext);
            }
        }
        if (drawable == null){
            Bitmap bitmap = null;                  
            try {
                bitmap = BitmapLoader.decodeBitmap(ais, size, null, true);
            } catch (Exception e) {
                System.gc();
                e.printStackTrace();
            }    
            
            if (bitmap == null){
                reason = "decode2 fail";
            }
            onBitmapLoad(bitmap, null, reason, true);
        }
        else{
            Bitmap bitmap = null;
            if (drawable instanceof AnimationDrawable){
                AnimationDrawable da = (AnimationDrawable)drawable;
                Drawable dd = da.getFrame(0);
                if (dd != null && dd instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)dd).getBitmap();
                }
            }
            onBitmapLoad(bitmap, drawable, reason, false);
        }     
        
    }
}
