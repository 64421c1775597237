package com.telsadex.hexinlvxing.utils;

/**
 * 关于应用程序的配置数据
 */
public class AppConfig {

	/** 调试信息开关 */
	public static final boolean DEBUG_ENABLE = true;
	/** 调试信息TAG */
	public static final String DEBUG_TAG = "debuguser";

}
