/*
 * Carries the data for a share action and can keep a large image as PNG bytes. The bytes survive
 * Java serialization, while the transient Bitmap field bm does not.
 */
package com.telsadex.hexinlvxing.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/*分享用的消息类*/
public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 跳转的url */
	public String targetUrl;
	/*标题*/
	public String title;
	public String summary;
	public String imageUri;
	public transient Bitmap bm;
	public String appName;
	public byte[] mBigBmpBytes; /*大图的PNG字节*/


	public ShareInfo(String targetUrl, String title) {
		
		this.targetUrl = targetUrl;
		this.title = title;
	}
	
	
	/*将一个bitmap转为PNG字节数组*/
	public void setBigBmpByte( Bitmap bitmap )
	{
		try {

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			mBigBmpBytes = os.toByteArray();
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/*得到传进来的大图*/
	public Bitmap  getBigBmp()
	{
		// Requires setBigBmpByte to have run first, because otherwise mBigBmpBytes is null and
		// reading its length throws.
		return  BitmapFactory.decodeByteArray(mBigBmpBytes, 0, mBigBmpBytes.length);
	}
	
}
