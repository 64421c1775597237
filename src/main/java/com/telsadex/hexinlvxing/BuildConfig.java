package com.telsadex.hexinlvxing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
