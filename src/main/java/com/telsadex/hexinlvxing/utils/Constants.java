/*
 * Shared string keys and the external-storage folder for saved head images, whose path is fixed
 * when the class loads and ends in a slash.
 */
package com.telsadex.hexinlvxing.utils;

import android.os.Environment;

public class Constants {
	// 存储用phoneId的常量
	public static final String USER_INFO_SP = "phoneId";
	// 头像存储到sd卡的路径
	public static final String SAVE_HEADIMAGE_PATH = Environment
			.getExternalStorageDirectory() + "/DCIM/GoYunNan/";

	public static final String MESSAGE = "message";
	public static final String IMAGE_LIST = "imageList";
}
