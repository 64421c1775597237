package com.brarator.scene;

/**
 * Progress of a Downloader job. The first value is the whole amount and the second the part done
 * so far, in the same unit, ready for a progress bar's max and progress.
 */
public interface ProgressListener {
    void onProgress(int max, int progress);
}
