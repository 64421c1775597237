package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

/**
 * 类描述：攻略、全景导游、语音导览、实时影像
 * 
 */
public class SearchViewFourItemData extends AbstractListItemData implements
		View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	/**
	 * Supplies the status flags used while binding and the ids, names and URLs used on click.
	 */
	ViewInfoEntity mViewInfoEntity;
	public SearchViewFourItemData(IViewDrawableLoader mImgLoader,
			Activity mActivity, ViewInfoEntity mViewInfoEntity) {
		this.mImgLoader = mImgLoader;
		this.mActivity = mActivity;
		this.mViewInfoEntity = mViewInfoEntity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLlGongLue:
			LaunchUtil mLaunchUtil = new LaunchUtil(mActivity);

			Bundle bundle = new Bundle();
			bundle.putString("viewId", mViewInfoEntity.id);
			bundle.putString("viewName", mViewInfoEntity.name);
			
			Intent intent = mLaunchUtil.getLaunchIntent("景点详情页",
					"hexin://searchviewgonglue", bundle, false);
			mActivity.startActivity(intent);
			break;
		case R.id.mIvQuanJingDaoYou:
			// Wi-Fi opens at once and mobile data asks first; with neither connection the tap does
			// nothing.
			if (Utils.isWifi(mActivity)) {
				// openStyle 为 1 时用外部浏览器打开，否则用内置页面
				if(mViewInfoEntity.openStyle != 1){
					DetailWebViewActivity.actionStartActivity(mActivity,
							mViewInfoEntity.id, mViewInfoEntity.name,
							mViewInfoEntity.vrInfoUrl, null, null, null, null, 6);
				}else{
					// ACTION_VIEW hands the VR address to whichever installed app handles it.
					Uri uri=Uri.parse(mViewInfoEntity.vrInfoUrl);
		    		Intent openIntent=new Intent(Intent.ACTION_VIEW, uri);
		    		mActivity.startActivity(openIntent);
				} 
				 
			} else if(Utils.isMoble(mActivity)){
				// The dialog is built on the activity returned by
				// elmero.util.Utils.getRootActivity instead of on mActivity.
				final AlertDialog dialog = new AlertDialog.Builder(elmero.util.Utils.getRootActivity(mActivity)).create();  
				// The custom layout is set on the window after show(), so it replaces the
				// AlertDialog's built-in content.
				dialog.show();  
				Window window = dialog.getWindow();
				window.setContentView(R.layout.network_dialog);
				TextView tv_title=(TextView) window.findViewById(R.id.tv_dialog_title);
				tv_title.setText("您正在使用2G/3G/4G网络");
				TextView tv_message=(TextView) window.findViewById(R.id.tv_dialog_message);
				tv_message.setText("当前网络状态下播放会消耗大量流量，是否继续播放");
				// With cancel disabled, the user has to choose one of the two buttons to leave the
				// dialog.
				dialog.setCancelable(false);
				Button tv_dialog_ok=(Button) window.findViewById(R.id.tv_dialog_ok);
				tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Confirming takes the same openStyle branch as the Wi-Fi path and then
						// closes the dialog.
						if(mViewInfoEntity.openStyle != 1){
							DetailWebViewActivity.actionStartActivity(mActivity,
									mViewInfoEntity.id, mViewInfoEntity.name,
									mViewInfoEntity.vrInfoUrl, null, null, null, null, 6);
						}else{
							Uri uri=Uri.parse(mViewInfoEntity.vrInfoUrl);
				    		Intent openIntent=new Intent(Intent.ACTION_VIEW, uri);
				    		mActivity.startActivity(openIntent);
						} 
						dialog.dismiss();
					}
				});
				Button tv_dialog_cancel=(Button) window.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.mIvYuYinDaoLan:
			Intent intentScenery = new Intent(mActivity, SceneryDetailActivity.class);
	        // The audio id is sent as a String extra under "id", together with the spot name under
	        // "name".
	        intentScenery.putExtra("id", String.valueOf(mViewInfoEntity.getAudioId()));
	        intentScenery.putExtra("name", mViewInfoEntity.getName());
			mActivity.startActivity(intentScenery);
			break;
		case R.id.mIvShiShiYingXiang:
			// The live-video entry opens nothing and only shows a toast.
			Toast.makeText(mActivity, "实时影像", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// attachToRoot is false, so the list places the view after updateView has filled it.
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.search_view_four_item, parent, false);
		updateView(v, position, parent);
		return v;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		
		TextView mTvSpace;
		ImageView mIvGongLue, mIvQuanJingDaoYou, mIvYuYinDaoLan, mIvShiShiYingXiang;
		TextView mTvGongLue, mTvQuanJingDaoYou, mTvYuYinDaoLan, mTvShiShiYingXiang;
		LinearLayout mLlGongLue, mLlQuanJingDaoYou, mLlYuYinDaoLan, mLlShiShiYingXiang;

		mTvSpace = (TextView) view.findViewById(R.id.mTvSpace);
		// A full-width spacer whose height is the scaled value of 20.
		Theme.setViewSize(mTvSpace, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(20));

		
		mLlGongLue = (LinearLayout) view.findViewById(R.id.mLlGongLue);
		mLlQuanJingDaoYou= (LinearLayout) view.findViewById(R.id.mLlQuanJingDaoYou);
		mLlYuYinDaoLan = (LinearLayout) view.findViewById(R.id.mLlYuYinDaoLan);
		mLlShiShiYingXiang = (LinearLayout) view.findViewById(R.id.mLlShiShiYingXiang);
		
		mIvGongLue = (ImageView) view.findViewById(R.id.mIvGongLue);
		mIvQuanJingDaoYou = (ImageView) view.findViewById(R.id.mIvQuanJingDaoYou);
		mIvYuYinDaoLan = (ImageView) view.findViewById(R.id.mIvYuYinDaoLan);
		mIvShiShiYingXiang = (ImageView) view.findViewById(R.id.mIvShiShiYingXiang);
		
		mTvGongLue = (TextView) view.findViewById(R.id.mTvGongLue);
		mTvQuanJingDaoYou = (TextView) view.findViewById(R.id.mTvQuanJingDaoYou);
		mTvYuYinDaoLan = (TextView) view.findViewById(R.id.mTvYuYinDaoLan);
		mTvShiShiYingXiang = (TextView) view.findViewById(R.id.mTvShiShiYingXiang);

		Theme.setViewSize(mIvGongLue, Theme.pix(96), Theme.pix(96));
		Theme.setViewSize(mIvQuanJingDaoYou, Theme.pix(96), Theme.pix(96));
		Theme.setViewSize(mIvYuYinDaoLan, Theme.pix(96), Theme.pix(96));
		Theme.setViewSize(mIvShiShiYingXiang, Theme.pix(96), Theme.pix(96));

		Theme.setTextSize(mTvGongLue, Theme.pix(26));
		Theme.setTextSize(mTvQuanJingDaoYou, Theme.pix(26));
		Theme.setTextSize(mTvYuYinDaoLan, Theme.pix(26));
		Theme.setTextSize(mTvShiShiYingXiang, Theme.pix(26));

		Theme.setViewTopMargin(mIvGongLue, Theme.pix(34));
		Theme.setViewTopMargin(mIvQuanJingDaoYou, Theme.pix(34));
		Theme.setViewTopMargin(mIvYuYinDaoLan, Theme.pix(34));
		Theme.setViewTopMargin(mIvShiShiYingXiang, Theme.pix(34));

		Theme.setViewTopMargin(mTvGongLue, Theme.pix(12));
		Theme.setViewTopMargin(mTvQuanJingDaoYou, Theme.pix(12));
		Theme.setViewTopMargin(mTvYuYinDaoLan, Theme.pix(12));
		Theme.setViewTopMargin(mTvShiShiYingXiang, Theme.pix(12));

		Theme.setViewBottomMargin(mTvGongLue, Theme.pix(50));
		Theme.setViewBottomMargin(mTvQuanJingDaoYou, Theme.pix(50));
		Theme.setViewBottomMargin(mTvYuYinDaoLan, Theme.pix(50));
		Theme.setViewBottomMargin(mTvShiShiYingXiang, Theme.pix(50));
		
		// The first entry listens on its whole LinearLayout and the other three on their icons,
		// matching the ids that onClick switches on.
		mLlGongLue.setOnClickListener(this);
		mIvQuanJingDaoYou.setOnClickListener(this);
		mIvYuYinDaoLan.setOnClickListener(this);
		mIvShiShiYingXiang.setOnClickListener(this);
		
		// setOnClickListener marks a view clickable, so setClickable(false) has to come after it
		// to take effect. A status of 0 also swaps in the faded icon, and any other value leaves
		// the entry active.
		if(mViewInfoEntity.strategyStatus==0){
			mLlGongLue.setClickable(false);
			mIvGongLue.setBackgroundResource(R.drawable.view_detail_alpha_gonglue_icon_2x);
		}
		
		if(mViewInfoEntity.vrStatus==0){
			mIvQuanJingDaoYou.setClickable(false);
			mIvQuanJingDaoYou.setBackgroundResource(R.drawable.view_detail_alpha_quanjingdaoyou_icon_2x);
		}
		if(mViewInfoEntity.audioTourStatus==0){
			mIvYuYinDaoLan.setClickable(false);
			mIvYuYinDaoLan.setBackgroundResource(R.drawable.view_detail_alpha_yuyindaolan_icon_2x);
		}
		if(mViewInfoEntity.videoStatus==0){
			mIvShiShiYingXiang.setClickable(false);
			mIvShiShiYingXiang.setBackgroundResource(R.drawable.view_detail_alpha_shishiyingxiang_icon_2x);
		}

		
	}

}
