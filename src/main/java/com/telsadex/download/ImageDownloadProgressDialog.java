/*
 * Loads one image into an ImageView through AsyncImageLoader, which caches files in the app's
 * cache directory, and closes a ProgressDialog when the load callback arrives. The view and dialog
 * are held in static fields. A second getImage call before the first load finishes therefore makes
 * the first callback act on the second view and dialog.
 */
package com.telsadex.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageDownloadProgressDialog implements AsyncImageLoader.ImageCallback {
	private static ProgressDialog progressDialog;
	private static ImageView imageView;
	private Context context;

	public void getImage(Context context, ImageView im, String imgUrl,
			int defaultImage, ProgressDialog progressDialog) {
		// This checks the parameter, which hides the static field; a null argument gets a new
		// dialog. The dialog is not shown here.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		// keep the target view and dialog for the load callback
		ImageDownloadProgressDialog.progressDialog = progressDialog;
		ImageDownloadProgressDialog.imageView = im;
		im.setTag(imgUrl);
		AsyncImageLoader imageLoader = new AsyncImageLoader(context);
		imageLoader.setCache2File(true);
		imageLoader.setCachedDir(context.getCacheDir().getAbsolutePath());

		// A null URL, or one ending in "null", starts no download, so no callback ever closes the
		// dialog.
		if (imgUrl != null && !imgUrl.endsWith("null")) {

			// Paths that do not start with "http" are treated as relative and get a fixed host
			// added in front.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://www.image-server.example" + imgUrl;
			}
			imageLoader.downloadImage(imgUrl, true, this);
		}
	}

	@Override
	public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
		// The tag check shows the bitmap only if the view still expects this URL; the dialog
		// closes in every case, even if the load fails.
		if (imageBitmap != null && imageView.getTag().equals(imageUrl)) {
			imageView.setImageBitmap(imageBitmap);
			progressDialog.dismiss();
		} else {
			progressDialog.dismiss();
		}
	}
}
