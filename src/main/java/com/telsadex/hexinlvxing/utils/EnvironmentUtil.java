/*
 * Reports whether external storage is mounted, the same check ImageTools makes.
 */
package com.telsadex.hexinlvxing.utils;

public class EnvironmentUtil {
	/*
	 * 检查SD卡是否可用
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
