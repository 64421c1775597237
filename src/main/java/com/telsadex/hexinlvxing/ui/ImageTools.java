/*
 * Saves bitmaps to external storage as JPEG files and decodes image files into smaller bitmaps.
 * Both save overloads first check that storage is mounted and compress at quality 50. On any
 * failure they delete the partial file and return null instead of a file Uri. They differ only in
 * taking a directory plus a name or one full path.
 */
package com.telsadex.hexinlvxing.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageTools {

	/**
	 * @param photoBitmap
	 * @param wantSaveAddress
	 *            想要在SD卡中存放的路径
	 * @param imageFileName
	 *            图片的名字
	 * @return 返回一个imageUri对象
	 */
	public static Uri savePhotoToSDCard(Bitmap photoBitmap,
			String wantSaveAddress, String imageFileName) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(wantSaveAddress, imageFileName); // 在指定路径下创建文件
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null
						&& photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
								fileOutputStream)) {
					fileOutputStream.flush();
				} else {
					// A null bitmap or a failed compress leaves an empty or partial file, so it is
					// removed and the caller gets null.
					photoFile.delete();
					photoFile = null;
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
				photoFile = null;
			} finally {
				try {
					// If the stream was never opened, this call throws, and the catch below
					// handles that by also returning null.
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					photoFile = null;
				}
			}

			return photoFile == null ? null : Uri.fromFile(photoFile);
		}
		return null;
	}

	/**
	 * @param photoBitmap
	 * @param nameAddress
	 * @return 返回一个图片的uri
	 */
	public static Uri savePhotoToSDCard(Bitmap photoBitmap, String nameAddress) {

		if (checkSDCardAvailable()) {
			// nameAddress is the whole file path, directory and name together.
			File imageFile = new File(nameAddress);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(imageFile);
				if (photoBitmap != null
						&& photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
								fileOutputStream)) {
					fileOutputStream.flush();
				} else {
					imageFile.delete();
					imageFile = null;
				}
			} catch (Exception e) {
				imageFile.delete();
				e.printStackTrace();
				imageFile = null;
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					imageFile = null;
				}
			}

			return imageFile == null ? null : Uri.fromFile(imageFile);
		}
		return null;
	}

	/*
	 * 检查SD卡是否可用
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}


	/**
	 * 缩放图片。
	 * 
	 * @param path
	 *            图片路径地址
	 * @param w
	 *            缩放图片宽度
	 * @param h
	 *            缩放图片高度
	 * 
	 * @return Bitmap
	 */
	public static final Bitmap convertToBitmap(String path, int w, int h) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 设置为true,表示解析Bitmap对象，该对象不占内存
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// 解析一次图片 opts中就可以取出宽和高，即图片的信息类
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			float scaleWidth = 0.f, scaleHeight = 0.f;
			// An image already within both bounds keeps a scale of 0, which the decoder treats as
			// no subsampling.
			if (width > w || height > h) {
				// 缩放
				scaleWidth = ((float) width) / w;
				scaleHeight = ((float) height) / h;
			}
			opts.inJustDecodeBounds = false;
			// The larger ratio wins so that both sides fit: 4000x3000 into 800x800 gives 5.0 and
			// 3.75, so inSampleSize is 5.
			float scale = Math.max(scaleWidth, scaleHeight);
			opts.inSampleSize = (int) scale;
			Bitmap decoded = BitmapFactory.decodeFile(path, opts);
			// If decoding fails, decoded is null and this throws, so the method returns null
			// through the catch.
			bitmap = Bitmap.createBitmap(decoded, 0, 0,
					decoded.getWidth(), decoded.getHeight(), null, true);
			if (bitmap == null) {
				bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
