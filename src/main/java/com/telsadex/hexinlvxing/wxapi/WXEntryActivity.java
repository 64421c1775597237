/*
 * Bottom share panel that also acts as the WeChat SDK callback activity. onCreate reads the
 * ShareInfo extra and fills in a default bitmap, and initView builds the grid and the slide-in and
 * tap-outside behaviour. A tap on a grid item lazily creates the shared IWXAPI, checks the
 * installed WeChat API level, copies ShareInfo into a WxShareInfo and sends it. The activity then
 * closes through the overridden finish. Replies from WeChat come back through onReq and onResp.
 */
package com.telsadex.hexinlvxing.wxapi;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.share.CustomerLogo;
import com.telsadex.hexinlvxing.share.GridViewAdapter;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.wxapi.bean.wx.WxShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享
 */
public class WXEntryActivity extends Activity implements AdapterView.OnItemClickListener,
		IWXAPIEventHandler {
	/**
	 * Threshold compared with getWXAppSupportAPI(); any lower value makes both WeChat branches
	 * stop with a toast instead of sharing.
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 553779201;

	String shareUrl;
	GridView gd;
	private String content;

	private String picurl;

	private String tragetUrl;

	String[] arr;
	int[] sourceImg;

	private IWeiboShareAPI mWeiboShareAPI;

	private IWXAPI api;
	ShareInfo info;

	private String tile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_share_window);
		// 获取分享数据
		info = (ShareInfo) getIntent().getExtras().getSerializable("shareinfo");
		shareUrl = info.targetUrl;
		// Shares without a bitmap get the bundled center_install_top image, so both WeChat
		// branches start with info.bm set.
		if (info.bm == null) {
			info.bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.center_install_top);
		}
		RunLogCat.i("share", "url =" + shareUrl);
		initView();
	}

	/**
	 * 相关初始化
	 */
	private void initView() {

		arr = this.getResources().getStringArray(R.array.shares_open);
		// Four icons are assigned by index, so R.array.shares_open must hold at least four labels
		// or these writes throw.
		sourceImg = new int[arr.length];
		sourceImg[0] = R.drawable.logo_wechat;
		sourceImg[1] = R.drawable.logo_wechatmoments;
		sourceImg[2] = R.drawable.logo_sinaweibo;
		sourceImg[3] = R.drawable.logo_qq;
		List<CustomerLogo> logoList = new ArrayList<CustomerLogo>();

		// Only the first two entries are shown, so grid position 0 is WeChat friend and 1 is
		// Moments, matching the branches in onItemClick.
		for (int i = 0; i < 2; i++) {
			CustomerLogo logo = new CustomerLogo();
			logo.label = arr[i];
			logo.logo = sourceImg[i];
			logoList.add(logo);
		}

		GridViewAdapter adapter = new GridViewAdapter(WXEntryActivity.this,
				logoList);
		gd = (GridView) findViewById(R.id.gridView1);
		gd.setOnItemClickListener(this);
		gd.setAdapter(adapter);

		final View view = findViewById(R.id.window_out_relative);
		// The dim cancel colour is shown while the panel slides in and is replaced by
		// share_window_draw_bg once the animation ends.
		view.setBackgroundResource(R.color.share_window_cancel_color);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setBackgroundResource(R.color.share_window_draw_bg);
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the panel; a touch is treated as outside when its y is above this
				// value.
				int height = findViewById(R.id.relative_top_hub).getTop();

				int y = (int) event.getY();

				Log.i("y==", "y=" + y + " == height=" + height);
				// a tap above the share panel closes the window
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					finish();
				}
				// Returning true consumes every touch, so the ACTION_UP of the same gesture still
				// reaches this listener.
				return true;
			}
		});

	}

	@Override
	public void finish() {
		// Resets the dim background before closing so the exit slide starts from the same look as
		// the entry.
		findViewById(R.id.window_out_relative).setBackgroundResource(
				R.color.share_window_cancel_color);
		super.finish();
		// Called after super.finish() so that the slide-out replaces the default closing
		// transition.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("share", "share ==" + info);
		if (info == null) {
			finish();
			return;
		}
		if (position == 0) {// 微信好友
			// The same IWXAPI is created once and reused by both branches.
			if (api == null) {// 延迟加载
				api = WXAPIFactory.createWXAPI(WXEntryActivity.this,
						"YOUR_WX_APP_ID", false);
				// 将应用的appId注册到微信
				api.registerApp("YOUR_WX_APP_ID");
			}
			// Passes the launching intent to the SDK, which calls back onReq or onResp when the
			// intent came from WeChat.
			api.handleIntent(this.getIntent(), this);
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				showDialog("您未安装该分享软件！");
				return;
			}
			WxShareInfo wxShareInfo = new WxShareInfo(info.targetUrl, info.title);
			wxShareInfo.imageUri = info.imageUri;
			wxShareInfo.targetUrl = info.targetUrl;
			wxShareInfo.summary = info.summary;
			wxShareInfo.mBigBmpBytes = info.mBigBmpBytes;
			wxShareInfo.bm = info.bm;
			// 0 sends to a friend chat; the Moments branch sets 1.
			wxShareInfo.isTimelineCb = 0;//微信朋友圈分享的功能参数
			// A failed share is only logged; the window closes either way.
			try{
				wxShareInfo.toShare(api);
			}catch(Exception e){
				e.printStackTrace();
			}
			finish();

		} else if (position == 1) {// 朋友圈
			if (api == null) {// 延迟加载
				api = WXAPIFactory.createWXAPI(WXEntryActivity.this,
						"YOUR_WX_APP_ID", false);
				// 将应用的appId注册到微信
				api.registerApp("YOUR_WX_APP_ID");
			}
			api.handleIntent(this.getIntent(), this);
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
				showDialog("您未安装该分享软件！");

				return;
			}
			WxShareInfo wxShareInfo = new WxShareInfo(info.targetUrl, info.title);
			wxShareInfo.imageUri = info.imageUri;
			wxShareInfo.targetUrl = info.targetUrl;
			wxShareInfo.summary = info.summary;
			wxShareInfo.mBigBmpBytes = info.mBigBmpBytes;
			// The bitmap is moved rather than shared, so info no longer holds it after a Moments
			// share.
			if(info.bm!=null){
			wxShareInfo.bm = info.bm;
			info.bm=null;
			}
			wxShareInfo.isTimelineCb = 1;
			try{
				wxShareInfo.toShare(api);
			}catch(Exception e){
				e.printStackTrace();
			}
			finish();

		} 
		else if (position != 2 && position != 3) {
			finish();
		}

	}

	@Override
	public void onReq(BaseReq req) {
		// Any request coming from WeChat just closes the panel.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Maps the WeChat result code to a string resource: success, cancel and auth-denied each
		// get their own text, and any other code falls to errcode_unknown.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		Log.v("share", "=======" + result);
	}

	/**
	 * 提示
	 * 
	 * @param msg
	 */
	public void showDialog(String msg) {
		// Shows the R.string.uninstall text as a short toast.
		BaseToast.makeShortToast(getApplicationContext(), this.getResources().getString(R.string.uninstall));
	}

}
