/*
 * Lets the user crop a picture into a head image and returns it to the caller. The caller passes
 * the source file path and an id as intent extras. The picture is decoded through ImageTools and
 * handed to ClipImageLayout. Pressing the clip button crops it, saves a PNG to a fixed path on
 * external storage and returns that file's Uri under "imageUri" with RESULT_OK.
 */
package com.telsadex.hexinlvxing.userActivity;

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

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.ui.ClipImageLayout;
import com.telsadex.hexinlvxing.ui.ImageTools;

import java.io.File;

public class PersonDataClipActivity extends BaseActivity {
	protected static final String TAG = "ClipActivity";

	private String path;
	private String id;
	private ClipImageLayout mClipImageLayout;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_person_data_clipimage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		path = intent.getStringExtra("path");
		id = intent.getStringExtra("id");
		// An empty path or a missing file shows a toast and stops setup here, so the clip button
		// is never wired and no result is set.
		if (TextUtils.isEmpty(path) || (!new File(path).exists())) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);// 高清图
		// A failed decode gets the same toast and early return as a missing file.
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setBitmap(bitmap);

		Button applyHeadImg = (Button) findViewById(R.id.id_action_clip);
		applyHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Bitmap bitmap = mClipImageLayout.clip();

				// Every crop writes to this same file name, so a new head image replaces the
				// previous one.
				String path = Environment.getExternalStorageDirectory() + "/DCIM/GoYunNan/myHeadImage.png";
				Uri imageUri = ImageTools.savePhotoToSDCard(bitmap, path);

				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The caller reads the saved image's Uri from the result extras under the key
				// "imageUri".
				mBundle.putParcelable("imageUri", imageUri);
				mIntent.putExtras(mBundle);

				setResult(Activity.RESULT_OK, mIntent);
				finish();

			}
		});

	}

}
