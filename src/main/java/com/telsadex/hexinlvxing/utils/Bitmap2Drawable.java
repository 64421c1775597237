/*
 * Wraps a bitmap in a BitmapDrawable, passing no Resources, wherever a Drawable is needed.
 */
package com.telsadex.hexinlvxing.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Bitmap2Drawable {
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(null, bitmap);
	}

}
