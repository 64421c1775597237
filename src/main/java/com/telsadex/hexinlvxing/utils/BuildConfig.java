package com.telsadex.hexinlvxing.utils;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
