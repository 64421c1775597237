package com.telsadex.hexinlvxing.download;

import java.io.File;

/**
 * Told about each file of a NeoImageDownload batch, on the main thread.
 */
public interface DowloadPraser {

    /**
     * The image was saved whole to file.
     */
    void downloadSuccess(File file, NeoImageDownload.DownImgEntity entity);

    /**
     * The download failed; file is the (possibly partial) target file or null, code the HTTP
     * status or -1 for an I/O error, failedStr the reason.
     */
    void downloadFaild(File file, int code, String failedStr);
}
