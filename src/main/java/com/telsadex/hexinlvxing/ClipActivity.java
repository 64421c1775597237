/*
 * Lets the user crop the picture at the "path" extra and returns the result to the caller.
 * onCreate loads a bitmap from that file into ClipImageLayout. The clip button saves the cropped
 * bitmap to a file under external storage and finishes with RESULT_OK and that file's Uri.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.telsadex.hexinlvxing.ui.ClipImageLayout;
import com.telsadex.hexinlvxing.ui.ImageTools;

import java.io.File;

/**
 * 头像裁剪页面
 */

public class ClipActivity extends Activity {

	private ClipImageLayout mClipImageLayout;
	private SharedPreferences sp;
	private String path;
	private String id;
	protected static final String TAG = "ClipActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		id = intent.getStringExtra("id");
		// On a missing path or file, the activity shows a toast and stays open, and the clip
		// button never gets a listener.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bitmap = ImageTools.convertToBitmap(path, 360, 360);
		// A null result takes the same toast path, again leaving the clip button without a
		// listener.
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		} else {
			mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
			mClipImageLayout.setBitmap(bitmap);

			Button btClip = (Button) findViewById(R.id.id_action_clip);
			btClip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Bitmap bitmap = mClipImageLayout.clip();
					// 生成新路径
					String filePath = Environment.getExternalStorageDirectory()
							+ "/DCIM/GoYunNan/myHeadImage.png";
					// 保存图片
					Uri imageUri = ImageTools.savePhotoToSDCard(bitmap, filePath);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("imageUri", imageUri); // 存储Uri.
					intent.putExtras(bundle);
					// The caller reads the saved Uri from the "imageUri" extra.
					setResult(RESULT_OK, intent);
					ClipActivity.this.finish();

				}
			});

		}
	}
}
