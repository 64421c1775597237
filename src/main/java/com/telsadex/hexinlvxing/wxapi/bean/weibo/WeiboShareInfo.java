/*
 * ShareInfo subclass that turns its title, summary, target URL and optional bitmap into Weibo SDK
 * share requests. toShare sends a single webpage message; toShareMulti sends text, an image when
 * bm is set, and a webpage card in one request. Both methods quietly return when given a null API.
 * Results come back through onResponse, which only logs them.
 */
package com.telsadex.hexinlvxing.wxapi.bean.weibo;

import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.telsadex.hexinlvxing.share.ShareInfo;

/**
 * 微博分享接口。<br/>
 * 
 */
public class WeiboShareInfo extends ShareInfo implements
		IWeiboHandler.Response {

	/**
	 * Fixed so serialized instances stay readable, as the object travels as a Serializable extra.
	 */
	private static final long serialVersionUID = 8990685459270603710L;

	public WeiboShareInfo(String targetUrl, String title) {
		super(targetUrl, title);
	}

	/**
	 * 传参给微博来分享
	 * 
	 * @param mWeiboShareAPI
	 *            微博API
	 */
	public void toShare(IWeiboShareAPI mWeiboShareAPI) {
		if (mWeiboShareAPI == null) {
			Log.d("share_to_weibo", "api is null");
			return;
		}
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID per call gives each shared webpage object its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;// 标题
		mediaObject.description = summary;// 介绍
		mediaObject.actionUrl = targetUrl;// 页面地址
		mediaObject.defaultText = "示例公司";
		// The schema field reuses summary, so the description and the jump link carry the same
		// text.
		mediaObject.schema = summary;// 扩展字段，跳转到的schema链接

		// 2. 初始化从第三方到微博的消息请求
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = mediaObject;
		// 3. 发送请求消息到微博，唤起微博分享界面
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id, so two requests within
		// the same millisecond get the same id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 传参给微博来分享，带文字、图片和网页。
	 * 
	 * @param mWeiboShareAPI
	 *            微博API
	 */
	public void toShareMulti(IWeiboShareAPI mWeiboShareAPI) {
		if (mWeiboShareAPI == null) {
			Log.d("share_to_weibo", "api is null");
			return;
		}

		// Text always holds summary; the image and the webpage thumbnail are added only when bm is
		// non-null, and otherwise the message carries text and webpage only.
		WeiboMultiMessage mweiboMessage = new WeiboMultiMessage();
		TextObject textObj = new TextObject();
		textObj.text = summary;
		mweiboMessage.textObject = textObj;
		if (bm != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bm);
			mweiboMessage.imageObject = imageObject;
		}

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;// 标题
		mediaObject.description = summary;// 介绍
		if (bm != null) {
			mediaObject.setThumbImage(bm);
		}
		mediaObject.actionUrl = targetUrl;// 页面地址
		mediaObject.defaultText = "示例公司";
		mediaObject.schema = summary;// 扩展字段，跳转到的schema链接
		mweiboMessage.mediaObject = mediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = mweiboMessage;

		mWeiboShareAPI.sendRequest(request);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only ERR_OK and ERR_FAIL are logged; any other code, such as a cancel, is ignored.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Log.d("onResponse", "ok");
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Log.d("onResponse", "fail " + baseResp.errMsg);
			break;
		default:
			break;
		}
	}
}
