/*
 * Loads the image file whose path arrives in the "paht" intent extra into the layout's ImageView.
 * It shows the same failure toast when the path is empty, when the file does not exist, or when
 * decoding returns null.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.ui.ImageTools;

import java.io.File;

/**
 * EditTopic
 * 
 */
public class EditTopicActivity extends Activity {
	ImageView image;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittopic);
		
		
		image = (ImageView) findViewById(R.id.image);
		path = getIntent().getStringExtra("paht");
		
		
		if ((!TextUtils.isEmpty(path))&&(new File(path).exists())) {
			// ImageTools.convertToBitmap is given 100 and 100 as its size arguments, and a null
			// return is the only decode failure checked here.
			Bitmap bitmap=ImageTools.convertToBitmap(path, 100, 100);
			if (bitmap==null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}else {
				image.setImageBitmap(bitmap);
			}
		}else {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
