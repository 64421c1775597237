package com.telsadex.hexinlvxing.ui;

/**
 * Kept by the music grid adapters, which create one per adapter. No member of it is called.
 */
public class RadiusImage {

    public RadiusImage() {
    }
}
