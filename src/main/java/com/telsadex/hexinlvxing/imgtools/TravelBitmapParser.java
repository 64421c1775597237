/*
 * Saves downloaded image bytes to a file in a configurable directory and reports the result
 * through OnBitmapParaseListener. Only the save callback does work: onBitmapLoad is empty, so
 * decoded results are dropped. The file name is the Base64 of the URL, so each URL maps to one
 * file that a repeat download overwrites. setError also notifies the listener, with null
 * arguments, before delegating.
 */
package com.telsadex.hexinlvxing.imgtools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.telsadex.hexinlvxing.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TravelBitmapParser extends BitmapBaseParser {

    private OnBitmapParaseListener mBitmapParaseListener;
    private String mSavePath;

    public TravelBitmapParser(Context context) {
        super(context);
    }

    public TravelBitmapParser(Context context, String savePath) {
        this(context);
        mSavePath = savePath;
    }

    /**
     * 设置图片存储路径
     * 
     * @param savePath
     *            存储路径，不包含图片文件名
     */
    public void setSavePath(String savePath) {
        // With a null path, new File(null, name) resolves the name relative to the working
        // directory.
        mSavePath = savePath;
    }

    public String getSavePath() {
        return mSavePath;
    }

    @Override
    public void onBitmapLoad(Bitmap aBitmap, Drawable aDrawable,
            String aErrReason, boolean aIsFailedPacket) {

    }

    @Override
    public void onBitmapSave(String aUrl, byte[] aBitmap, String aErrReason,
            boolean aIsFailedPacket) {
        // Created before the try block, so the failure callbacks can report the intended file.
        File bitmapFile = new File(mSavePath, getBmpName(aUrl));
        try {
            // createNewFile is tried only when mkdirs actually creates the directory. Otherwise
            // the FileOutputStream below creates or truncates the file.
            if (bitmapFile.getParentFile().mkdirs()) {
                if (!bitmapFile.exists()) {
                    bitmapFile.createNewFile();
                }
            }
            // When a reason is set or the bytes are null, nothing is written and neither listener
            // method is called.
            if (TextUtils.isEmpty(aErrReason) && null != aBitmap) {
                ByteArrayInputStream bais = new ByteArrayInputStream(aBitmap);
                FileOutputStream fos = new FileOutputStream(bitmapFile);
                try {
                    // Copies in chunks of 512 bytes; read returns -1 at the end of the array,
                    // which ends the loop.
                    byte[] bys = new byte[512];
                    int count;
                    while ((count = bais.read(bys, 0, bys.length)) > 0) {
                        fos.write(bys, 0, count);
                    }
                    bais.close();
                    fos.flush();
                } finally {
                    fos.close();
                }
                if (null != mBitmapParaseListener) {
                    mBitmapParaseListener.onLoadBitmapComplete(aUrl,
                            bitmapFile);
                }
            }
        } catch (IOException e) {
            LogUtils.debug("File IOException:" + e.getMessage());
            if (null != mBitmapParaseListener) {
                mBitmapParaseListener.onLoadBitmapFailed(aUrl, bitmapFile);
            }
        } catch (Exception e) {
            if (null != mBitmapParaseListener) {
                mBitmapParaseListener.onLoadBitmapFailed(aUrl, bitmapFile);
            }
        }
    }

    /**
     * Encodes the URL's UTF-8 bytes with Android Base64 DEFAULT flags. The result is null only if
     * UTF-8 is unsupported.
     */
    private String getBmpName(String url) {
        String result = null;
        try {
            result = Base64.encodeToString(url.getBytes("UTF-8"),
                    Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * No URL or file is known here, so the listener gets nulls before the base class records the
     * error.
     */
    @Override
    public void setError(int errCode, String errString, String errorStackTrace) {
        if (null != mBitmapParaseListener) {
            mBitmapParaseListener.onLoadBitmapFailed(null, null);
        }
        super.setError(errCode, errString, errorStackTrace);
    }

    public void setOnBitmapParaseListener(
            OnBitmapParaseListener aBitmapParaseListener) {
        this.mBitmapParaseListener = aBitmapParaseListener;
    }

    /**
     * 结果回调
     */
    public interface OnBitmapParaseListener {

        /**
         * Called after the bytes are fully written and the file is closed.
         */
        public void onLoadBitmapComplete(String url, File bitmap);

        /**
         * Called with the URL and file on a write failure, or with both null from setError.
         */
        public void onLoadBitmapFailed(String url, File bitmap);
    }
}
