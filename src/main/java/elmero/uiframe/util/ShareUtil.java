/*
 * Shares text, links, music, video and images to WX (friend session or timeline), to QQ or QQ
 * Zone, and to SMS. Public entry points switch on a TYPE_ code and hand off to a per-target
 * builder. WX builders fill a SendMessageToWX.Req, load a 96x96 thumbnail through BitmapLoader,
 * and send from WXBitmapEventListener once the bitmap arrives. QQ builders fill a Bundle and call
 * share2QQ, which reports the outcome through QQUiListener toasts. Both SDK handles are static
 * fields created on first use and then shared by all later calls.
 */
package elmero.uiframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import elmero.imageloader.BitmapLoader;
import elmero.uiframe.activity.ShareActivity;
import elmero.uiframe.proto.ShareInfo;
import elmero.util.AspLog;
import elmero.util.Utils;

public class ShareUtil {
	private static final String TAG = "ShareUtil";
	private static final String APP_ID_FROM_WX = "YOUR_WX_APP_ID";
	private static final String APP_ID_FROM_QQ = "YOUR_QQ_APP_ID";
	/**
	 * Target size passed to BitmapLoader for every WX thumbnail, whether it comes from the
	 * caller's icon or the bundled asset logo.
	 */
	private static final int WX_THUMB_MAX_WIDTH = 96 /* px */;
	private static final int WX_THUMB_MAX_HEIGHT = 96 /* px */;

	/**
	 * share2WX refuses timeline shares when the installed client's getWXAppSupportAPI() is below
	 * this value; session shares skip the check.
	 */
	private static final int WX_TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Created by the first share2WX call using that call's context, then reused.
	 */
	private static IWXAPI mTencentWXAPI = null;
	private static Tencent mTencentQQAPI = null;

	/**
	 * Share target codes taken by every public share method; only the WX and QQ builders and the
	 * SMS path act on them.
	 */
	public static final int TYPE_SHARE2WXSCENETIMELINE = 0;
	public static final int TYPE_SHARE2WXSCENESESSION = 1;
	public static final int TYPE_SHARE2QQ = 2;
	public static final int TYPE_SHARE2QQZONE = 3;
	public static final int TYPE_SHARE2SMS = 4;
	public static final int TYPE_SHARE2SINAWEIBO = 5;

	public static String getAppInWXId() {
		return APP_ID_FROM_WX;
	}

	public static String getAppInQQId() {
		return APP_ID_FROM_QQ;
	}

	/**
	 * Hands the ShareInfo to ShareActivity under the extra key "share.info"; ShareActivity must
	 * read the same key.
	 */
	public static void shareContent(Context context, ShareInfo info) {
		Intent it = new Intent();
		it.setClass(context, ShareActivity.class);
		it.putExtra("share.info", info);
		context.startActivity(it);
	}

	/**
	 * Opens the system SMS composer with the text prefilled in "sms_body"; the "smsto:" URI has no
	 * recipient, so the user picks one.
	 */
	public static void shareTextToSms(Context context, String text) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", text);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}

	/**
	 * Same as shareUrlWithIcon with a null icon, so the WX path falls back to the asset logo and
	 * the QQ path sends no image.
	 */
	public static void shareUrl(Context context, String url, String title,
			String desc, int type) {
		shareUrlWithIcon(context, url, title, null, desc, type);
	}

	/**
	 * Only the WX and QQ codes reach a builder; TYPE_SHARE2SMS and TYPE_SHARE2SINAWEIBO do
	 * nothing.
	 */
	public static void shareUrlWithIcon(Context context, String shareurl,
			String title, String iconUrl, String sDesc, int type) {
		switch (type) {
		case TYPE_SHARE2WXSCENETIMELINE:
		case TYPE_SHARE2WXSCENESESSION:
			shareUrlWithIcon2WX(context, shareurl, title, iconUrl, sDesc, type);
			break;
		case TYPE_SHARE2QQ:
		case TYPE_SHARE2QQZONE:
			shareUrlWithIcon2QQ(context, shareurl, title, iconUrl, sDesc, type);
		default:
			break;
		}
	}

	/**
	 * Rejects empty text with a toast before dispatch; TYPE_SHARE2SMS here goes to shareTextToSms.
	 */
	public static void shareText(Context context, String text, String iconUrl,
			String sDesc, int type) {
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(context, "参数错误");
			return;
		}
		switch (type) {
		case TYPE_SHARE2WXSCENETIMELINE:
		case TYPE_SHARE2WXSCENESESSION:
			shareText2WX(context, text, type);
			break;
		case TYPE_SHARE2QQ:
		case TYPE_SHARE2QQZONE:
			shareText2QQ(context, text, iconUrl, sDesc, type);
			break;
		case TYPE_SHARE2SMS:
			shareTextToSms(context, text);
			break;
		default:
			break;
		}
	}

	/**
	 * For QQ the same shareUrl serves as both the jump URL and the audio URL.
	 */
	public static void shareMusic(Context context, String shareUrl,
			String title, String iconUrl, String sDesc, int type) {
		switch (type) {
		case TYPE_SHARE2WXSCENETIMELINE:
		case TYPE_SHARE2WXSCENESESSION:
			shareMusic2WX(context, shareUrl, title, iconUrl, sDesc, type);
			break;
		case TYPE_SHARE2QQ:
		case TYPE_SHARE2QQZONE:
			shareMusic2QQ(context, shareUrl, shareUrl, title, iconUrl, sDesc,
					type);
		default:
			break;
		}
	}

	/**
	 * Only the two WX codes act; every other code returns without effect.
	 */
	public static void shareVideo(Context context, String shareUrl,
			String title, String iconUrl, String sDesc, int type) {
		switch (type) {
		case TYPE_SHARE2WXSCENETIMELINE:
		case TYPE_SHARE2WXSCENESESSION:
			shareVideo2WX(context, shareUrl, title, iconUrl, sDesc, type);
		default:
			break;
		}
	}

	/**
	 * The WX path shares iconUrl as the image itself and ignores shareUrl, title and sDesc.
	 */
	public static void shareImage(Context context, String shareUrl,
			String title, String iconUrl, String sDesc, int type) {
		switch (type) {
		case TYPE_SHARE2WXSCENETIMELINE:
		case TYPE_SHARE2WXSCENESESSION:
			shareImage2WX(context, iconUrl, type);
			break;
		case TYPE_SHARE2QQ:
		case TYPE_SHARE2QQZONE:
			shareImage2QQ(context, shareUrl, title, iconUrl, sDesc, type);
		default:
			break;
		}
	}

	private static void shareUrlWithIcon2QQ(final Context context,
			String shareurl, String title, String iconUrl, String sDesc,
			int type) {
		Bundle it = new Bundle();
		// Because && binds tighter than ||, this rejects an empty title or a shareurl that is
		// neither http nor https.
		if (TextUtils.isEmpty(title) || !Utils.isHttpUrl(shareurl)
				&& !Utils.isHttpsUrl(shareurl)) {
			ToastUtil.showToast(context, "参数错误");
			return;
		}
		// req_type 1 marks this Bundle as a link share for the QQ SDK; shareMusic2QQ uses 2 for
		// audio.
		it.putInt("req_type", 1);
		it.putString("title", title);
		it.putString("targetUrl", shareurl);
		if (!TextUtils.isEmpty(sDesc)) {
			it.putString("summary", sDesc);
		}

		if (Utils.isHttpUrl(iconUrl) || Utils.isHttpsUrl(iconUrl)) {
			it.putString("imageUrl", iconUrl);
		} else if (Utils.isFileUrl(iconUrl)) {
			/* local file path: strip "file://", query and anchor */
			String filePath = null;
			int pos = iconUrl.indexOf('?');
			if (pos > 0) {
				filePath = iconUrl.substring("file://".length(),
						pos);
				filePath = Utils.stripAnchor(filePath);
			} else {
				filePath = Utils.stripAnchor(iconUrl
						.substring("file://".length()));
			}
			if (!TextUtils.isEmpty(filePath)) {
				it.putString("imageLocalUrl", filePath);
			}
		}
		IUiListener lis = new QQUiListener(context);
		share2QQ(context, it, lis, type);
	}

	private static void shareText2QQ(final Context context, String text,
			String iconUrl, String sDesc, int type) {
		/* Not supported yet */
	}

	private static void shareMusic2QQ(final Context context, String jumpUrl,
			String musicUrl, String title, String iconUrl, String sDesc,
			int type) {
		Bundle it = new Bundle();
		// Requires a non-empty title plus http(s) jump and music URLs; any one failing shows a
		// toast and sends nothing.
		if (TextUtils.isEmpty(title) || !Utils.isHttpUrl(jumpUrl)
				&& !Utils.isHttpsUrl(jumpUrl) || !Utils.isHttpUrl(musicUrl)
				&& !Utils.isHttpsUrl(musicUrl)) {
			ToastUtil.showToast(context, "参数错误");
			return;
		}
		it.putInt("req_type", 2);
		it.putString("title", title);
		it.putString("targetUrl", jumpUrl);
		it.putString("audio_url", musicUrl);
		IUiListener lis = new QQUiListener(context);
		share2QQ(context, it, lis, type);
	}

	private static void shareImage2QQ(final Context context, String shareUrl,
			String title, String iconUrl, String sDesc, int type) {
		/* Not supported yet */
	}

	private static void shareText2WX(final Context context, String text,
			int sence) {
		// Silent return, unlike shareText, which already toasts on empty text before reaching
		// here.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text doubles as the message description.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildWXTransaction("share_text");
		req.message = msg;
		share2WX(context, req, sence);
	}

	private static void shareUrlWithIcon2WX(final Context context,
			String shareurl, String title, String iconUrl, String sDesc,
			int type) {
		// A non-http(s) link falls back: a non-empty title is shared as plain text, otherwise an
		// http(s) icon is shared as an image, otherwise a toast is shown.
		if (!Utils.isHttpUrl(shareurl) && !Utils.isHttpsUrl(shareurl)) {
			if (!TextUtils.isEmpty(title)) {
				shareText(context, title, iconUrl, sDesc, type);
			} else if (Utils.isHttpUrl(iconUrl) || Utils.isHttpsUrl(iconUrl)) {
				shareImage(context, shareurl, title, iconUrl, sDesc, type);
			} else {
				ToastUtil.showToast(context, "参数错误");
			}
			return;
		}
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = sDesc;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildWXTransaction("share_webpage");
		req.message = msg;
		// Sending is deferred: the request goes out from WXBitmapEventListener only after the
		// thumbnail loads, so nothing is sent if both loads fail.
		BitmapLoader.Size mSize = new BitmapLoader.Size(WX_THUMB_MAX_WIDTH,
				WX_THUMB_MAX_HEIGHT);
		WXBitmapEventListener mlis = new WXBitmapEventListener(context, req,
				type);
		// An icon with no scheme that isShareUrl accepts, including null or empty, is replaced by
		// the bundled asset logo.
		startLoadWXImage(context,
				isShareUrl(iconUrl) ? iconUrl : "file:///android_asset/logo.png", mlis,
				mSize);
	}

	private static void shareMusic2WX(final Context context, String musicurl,
			String title, String iconUrl, String sDesc, int type) {
		// Unlike the URL path, a non-http(s) music URL returns silently with no toast or fallback.
		if (!Utils.isHttpUrl(musicurl) && !Utils.isHttpsUrl(musicurl)) {
			return;
		}
		WXMusicObject musicObj = new WXMusicObject();
		musicObj.musicUrl = musicurl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = musicObj;
		msg.title = title;
		msg.description = sDesc;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildWXTransaction("share_music");
		req.message = msg;
		BitmapLoader.Size mSize = new BitmapLoader.Size(WX_THUMB_MAX_WIDTH,
				WX_THUMB_MAX_HEIGHT);
		WXBitmapEventListener mlis = new WXBitmapEventListener(context, req,
				type);
		startLoadWXImage(context,
				isShareUrl(iconUrl) ? iconUrl : "file:///android_asset/logo.png", mlis,
				mSize);
	}

	private static void shareVideo2WX(final Context context, String videourl,
			String title, String iconUrl, String sDesc, int type) {
		// Returns silently for a non-http(s) video URL.
		if (!Utils.isHttpUrl(videourl) && !Utils.isHttpsUrl(videourl)) {
			return;
		}
		WXVideoObject videoObj = new WXVideoObject();
		videoObj.videoUrl = videourl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = videoObj;
		msg.title = title;
		msg.description = sDesc;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildWXTransaction("share_video");
		req.message = msg;
		BitmapLoader.Size mSize = new BitmapLoader.Size(WX_THUMB_MAX_WIDTH,
				WX_THUMB_MAX_HEIGHT);
		WXBitmapEventListener mlis = new WXBitmapEventListener(context, req,
				type);
		startLoadWXImage(context,
				isShareUrl(iconUrl) ? iconUrl : "file:///android_asset/logo.png", mlis,
				mSize);
	}

	private static void shareImage2WX(final Context context, String imageurl,
			int sence) {
		// Only remote images are accepted; file and asset URLs return without sharing.
		if (!Utils.isHttpUrl(imageurl) && !Utils.isHttpsUrl(imageurl)) {
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageUrl = imageurl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		/* NOT set thumb in msg, will set thumb data in WXBitmapEventListener */

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildWXTransaction("share_image");
		req.message = msg;
		BitmapLoader.Size mSize = new BitmapLoader.Size(WX_THUMB_MAX_WIDTH,
				WX_THUMB_MAX_HEIGHT);
		WXBitmapEventListener mlis = new WXBitmapEventListener(context, req,
				sence);
		// The image URL is loaded twice over: WX receives it as imageUrl, and the loaded bitmap
		// becomes the thumbnail.
		startLoadWXImage(context, imageurl, mlis, mSize);
	}

	private static void share2WX(final Context context, SendMessageToWX.Req req,
			int sence) {
		boolean ret = false;
		// Creates and registers the API once; later calls reuse it even if a different context is
		// passed.
		if (mTencentWXAPI == null) {
			mTencentWXAPI = WXAPIFactory.createWXAPI(context,
					getAppInWXId());
			mTencentWXAPI.registerApp(getAppInWXId());
		}
		if (!mTencentWXAPI.isWXAppInstalled()) {
			ToastUtil.showToast(context, "未安装微信");
			return;
		}
		// Only timeline shares are version-gated; sessions go through on any installed version.
		if (sence == TYPE_SHARE2WXSCENETIMELINE
				&& mTencentWXAPI.getWXAppSupportAPI() < WX_TIMELINE_SUPPORTED_VERSION) {
			ToastUtil.showToast(context, "微信版本过低");
			return;
		}
		// Any code other than TYPE_SHARE2WXSCENESESSION maps to the timeline scene.
		if (sence == TYPE_SHARE2WXSCENESESSION)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// sendReq only reports whether the request was handed to the WX client; the user's later
		// accept or cancel is not seen here.
		ret = mTencentWXAPI.sendReq(req);
		if (!ret) {
			ToastUtil.showToast(context, "发送失败");
		}
	}

	/**
	 * Lists the schemes BitmapLoader is asked to load; anything else makes the WX builders use the
	 * asset logo.
	 */
	private static boolean isShareUrl(String shareurl) {
		return Utils.isAssetUrl(shareurl) || Utils.isRawUrl(shareurl)
				|| Utils.isFileUrl(shareurl) || Utils.isHttpUrl(shareurl)
				|| Utils.isHttpsUrl(shareurl);
	}

	/**
	 * Holds one prepared WX request and finishes it with thumbnail data when the bitmap arrives; a
	 * failed load may retry once with the asset logo.
	 */
	static class WXBitmapEventListener implements BitmapLoader.BitmapEventListener {
		private SendMessageToWX.Req mWxSendReq;
		private Context mContext;
		private int mShareType;
		/**
		 * Counts onBitmapLoadBegin calls for this listener, which limits onBitmapLoadFail to one
		 * fallback load.
		 */
		private int mRetryCnt;

		public WXBitmapEventListener(Context context,
				SendMessageToWX.Req content, int type) {
			mRetryCnt = 0;
			mContext = context;
			mWxSendReq = content;
			mShareType = type;
		}

		@Override
		public void onBitmapLoadBegin(String url) {
			// Incremented on every begin, including the fallback load started from
			// onBitmapLoadFail with this same listener.
			mRetryCnt++;
		}

		@Override
		public void onBitmapLoadSuccess(String url, Bitmap bitmap,
				Drawable drawable) {
			// Passing true recycles the loaded bitmap after compression, so it must not be used
			// after this line.
			byte thumb[] = wxBmpToByteArray(bitmap, true);
			if (thumb.length > 32768) {
				/* thumb image data must be less than 32kb */
				AspLog.d(TAG, "WX Share Image thumb large than 32K!!");
			}
			// The thumbnail is attached even when it is still 32768 bytes or more; the size is
			// only logged.
			mWxSendReq.message.thumbData = thumb;
			// Caps the title at 512 characters and the description at 1024 before sending.
			mWxSendReq.message.title = checkWXShareString(
					mWxSendReq.message.title, 512);
			mWxSendReq.message.description = checkWXShareString(
					mWxSendReq.message.description, 1024);
			share2WX(mContext, mWxSendReq, mShareType);
		}

		@Override
		public void onBitmapLoadFail(String url, String reason) {
			// First failure (count 1) loads the logo; if that also fails, the count is 2 and the
			// share is dropped without a toast.
			if (mRetryCnt < 2) {
				String iconUrl = "file:///android_asset/logo.png";
				/* wx default icon */
				BitmapLoader.Size mSize = new BitmapLoader.Size(
						WX_THUMB_MAX_WIDTH, WX_THUMB_MAX_HEIGHT);
				startLoadWXImage(mContext, iconUrl, this,
						mSize);
			}
		}
	}

	/**
	 * Maps each QQ SDK callback to a toast on the context that started the share.
	 */
	static class QQUiListener implements IUiListener {
		private Context mContext;

		public QQUiListener(Context context) {
			mContext = context;
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(mContext, "分享取消");
		}

		@Override
		public void onComplete(Object arg0) {
			ToastUtil.showToast(mContext, "分享成功");
		}

		@Override
		public void onError(UiError arg0) {
			ToastUtil.showToast(mContext, "分享失败");
		}
	}

	/**
	 * Builds an id such as "share_text_" followed by the current milliseconds; a null type yields
	 * only the milliseconds.
	 */
	private static String buildWXTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + "_" + System.currentTimeMillis();
	}

	private static void startLoadWXImage(Context context, String imageurl,
			BitmapLoader.BitmapEventListener mlis, BitmapLoader.Size mSize) {
		BitmapLoader bm = BitmapLoader.getInstance(context);
		// The null first argument means no target view; results come back only through the
		// listener.
		bm.startLoaderFromCacheOrServer(null, imageurl, mlis, mSize);
	}

	private static void share2QQ(final Context context, final Bundle it,
			final IUiListener lis, final int sence) {
		// Only an Activity can launch the QQ share; other contexts pass the install check and then
		// do nothing.
		final Activity act = (context instanceof Activity) ? (Activity) context
				: null;

		// Created once with the application context and reused by later calls.
		if (mTencentQQAPI == null) {
			mTencentQQAPI = Tencent.createInstance(getAppInQQId(),
					context.getApplicationContext());
		}
		PackageInfo QQInfo = null;
		PackageManager pm = context.getPackageManager();
		// QQ counts as installed if any one of these client packages is found; the loop stops at
		// the first match.
		String[] QQPkgName = new String[] { "com.tencent.mobileqq",
				"com.tencent.qqlite", "com.tencent.hd.qq",
				"com.tencent.minihd.qq", "com.tencent.mobileqqi" };
		for (String pkg : QQPkgName) {
			try {
				// Reset on each pass so a missing package leaves null rather than the previous
				// result.
				QQInfo = null;
				QQInfo = pm.getPackageInfo(pkg, 0);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			}
			if (QQInfo != null) {
				break;
			}
		}
		if (QQInfo == null) {
			ToastUtil.showToast(context, "未安装QQ");
			return;
		}
		// shareToQQ is called from the UI thread via runOnUiThread, since thumbnail callbacks and
		// other callers may be on other threads.
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (sence) {
					case TYPE_SHARE2QQ:
						mTencentQQAPI.shareToQQ(act, it, lis);
						break;
					case TYPE_SHARE2QQZONE:
						// "cflag" 1 asks QQ to open the share in QQ Zone.
						it.putInt("cflag", 1);
						mTencentQQAPI.shareToQQ(act, it, lis);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	private static byte[] wxBmpToByteArray(final Bitmap bitmap,
			boolean needRecycle) {
		int quality = 100;
		byte[] result = null;
		// Recompresses as JPEG at 100, 80, 60, 40 and then 20 until the output drops below 32768
		// bytes; after 20 the quality reaches 0 and the loop ends whatever the size.
		do {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
			result = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			quality -= 20;
		} while ((result != null) && (result.length >= 32768) && (quality > 0));
		// Recycling here means callers must not reuse the bitmap they passed in.
		if (needRecycle) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Truncates by character count, not bytes: a 600-char title with maxLen 512 keeps its first
	 * 512 chars, and null or short strings come back unchanged.
	 */
	private static String checkWXShareString(String nodeObj, int maxLen) {
		if ((nodeObj != null) && (nodeObj.length() > maxLen)) {
			int minByteLen = maxLen;
			if (minByteLen > nodeObj.length()) {
				minByteLen = nodeObj.length();
			}
			nodeObj = nodeObj.substring(0, minByteLen);
		}
		return nodeObj;
	}
}
