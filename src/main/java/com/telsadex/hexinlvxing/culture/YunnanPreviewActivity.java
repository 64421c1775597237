/*
 * Shows a preview page in a WebView with a share action. onCreate sets up a title bar where share
 * is the only action shown, enables JavaScript and DOM storage, and then requests the preview
 * entity through UserAction. On success the returned info path is appended to a fixed base
 * address, loaded, and stored for sharing. The share button passes a ShareInfo built from that
 * address to WXEntryActivity.
 */
package com.telsadex.hexinlvxing.culture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.entity.YunNanPreviewEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

public class YunnanPreviewActivity extends BaseActivity{
	
	private WebView preview_webview;
	private UserAction userAction;
	private YunNanPreviewEntity previewEntity;
	private String shareUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_yunnan_preview, BackTitleLikeCollectionShare,getResources().getString(R.string.yunnan_preview));
		initView();
		setWebSettings();
		getData();
	}

	private void initView() {
		userAction = UserAction.getInstance();
        preview_webview = (WebView) findViewById(R.id.preview_webview);
		//-------------------设置title
		getThumb_up().setVisibility(View.GONE);
		getTxt_likeNumber().setVisibility(View.GONE);
		getCollection().setVisibility(View.GONE);
		getShare().setVisibility(View.VISIBLE);
		getibt_title().setVisibility(View.GONE);
        getibt_onlytitle().setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setWebSettings(){    	
        WebSettings settings = preview_webview.getSettings();
        //允许js代码
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); 
        // Keeps link navigation inside this WebView instead of handing it to another app.
        preview_webview.setWebViewClient(new WebViewClient(){
    	    
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
      
      });
	}
	
	 private void getData()
	 {
		 userAction.yunNanPreview(this,getYunNanPreviewHandler);
	 }
	 /**
	  * A null entity leaves the page blank and shareUrl unset, so sharing stays disabled.
	  */
	 private AsyncHandler getYunNanPreviewHandler = new AsyncHandler()
		{
			private static final long serialVersionUID = 2070909525896105596L;

			@Override
			public void onSuccess(Object obj) 
			{
				
				previewEntity = (YunNanPreviewEntity)obj;
				if(previewEntity != null)
				{	
					loadWeb(previewEntity.getInfoUrl());
					shareUrl = previewEntity.getInfoUrl();
				}
				
			}

			@Override
			public void onFailure(int statusCode, String content) 
			{
				showToast("加载失败，请检查网络");
				
			}
			
		};
	 
	 private void loadWeb(String url)
	 {
		 // The server returns only a path, which is appended to the fixed base address.
		 preview_webview.loadUrl("http://www.travel-guide.example/api"+url);
	 }
	
	   @Override
	   public void shareButton() {
		   // Share does nothing until the preview data has arrived and set shareUrl.
		   if(shareUrl!=null){
			Intent it = new Intent(this, WXEntryActivity.class);
			Bundle bundle = new Bundle();
			ShareInfo shareInfo = new ShareInfo("http://www.travel-guide.example/api" + shareUrl, getResources().getString(R.string.app_name));
			shareInfo.summary = getResources().getString(R.string.app_name);
			// The receiving activity reads the ShareInfo back under the "shareinfo" key.
			bundle.putSerializable("shareinfo", shareInfo);
			it.putExtras(bundle);
			startActivity(it);
		   }
		}

	 @Override
		public void backButton() {
			finish();
		}
	 
	 /**
	  * Back, from the title bar or the system key, just closes the activity.
	  */
	 @Override
		public void onBackPressed() {
			finish();
		}
}
