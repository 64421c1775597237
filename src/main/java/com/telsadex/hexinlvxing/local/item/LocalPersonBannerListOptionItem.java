/*
 * Shows the local-people banners as one list row with an auto-turning image carousel. The
 * constructor reads the stored mobile number, creates an image loader and sets up the analytics
 * helper. Each updateView inflates a fresh banner layout, sizes the carousel to half the screen
 * width and fills it with the banner entries. Each holder view receives the mobile number and the
 * analytics helper. A second, hidden BannerView gets the same entries with a click handler that
 * records an analytics event and then opens either an external view of the detail URL or the
 * in-app web view.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.bannerView.CBViewHolderCreator;
import com.telsadex.hexinlvxing.ui.bannerView.ConvenientBanner;
import com.telsadex.hexinlvxing.ui.bannerView.NetworkImageHolderView;
import com.telsadex.hexinlvxing.ui.cycleviewpager.BannerView;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

/**
 * 本地人
 */
public class LocalPersonBannerListOptionItem extends AbstractListItemData {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	private String[] images;
	private WebTrendUtils wt = new WebTrendUtils();

	/**
	 * Banners passed in at construction; when this is null the row still shows the banner layout,
	 * with no pages.
	 */
	LocalbannerEntity[] localBannersList;
	ConvenientBanner convenientBanner;
	private List<String> networkImages;
	private String mobileno;

	public LocalPersonBannerListOptionItem(Activity mCallerActivity, LocalbannerEntity[] locallbannersList) {
		mobileno = UserPreference.getEncrpSettingString(mCallerActivity,UserPreference.user_mobileno);
		this.mActivity = mCallerActivity;
		this.localBannersList = locallbannersList;
		mImgLoader = new ViewDrawableLoader(mCallerActivity);
		wt.Create(mActivity);
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_local_person_roll_view,
				viewGroup, false);
		updateView(convertView, position, viewGroup);
		return convertView;
	}

	@Override
	public void updateView(View view, final int position, ViewGroup viewGroup) {

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.local_ll);
		View rollView=LayoutInflater.from(mActivity).inflate(R.layout.local_banner_layout, null);
		BannerView mBannerView = (BannerView) rollView.findViewById(R.id.local_banner);
		convenientBanner = (ConvenientBanner) rollView.findViewById(R.id.convenientBanner);
		Theme.setViewSize(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(320));
		// This banner view is sized but kept hidden, so only the carousel is visible.
		mBannerView.setVisibility(View.GONE);
		// 图片宽度
		WindowManager manager = mActivity.getWindowManager();   
		DisplayMetrics outMetrics = new DisplayMetrics();   
		manager.getDefaultDisplay().getMetrics(outMetrics);   
		int width = outMetrics.widthPixels;   
		int height = outMetrics.heightPixels;  
		// 轮播图高度为屏幕宽度的一半
		Theme.setViewSize(convenientBanner, ViewGroup.LayoutParams.MATCH_PARENT, width/2);
		// Clearing first keeps repeated binds of the same row from stacking banner layouts.
		layout.removeAllViews();
		layout.addView(rollView);
		
		
	
		if(localBannersList != null) {
			/* 写成list的形式 */
			List<LocalbannerEntity> bannersList = new ArrayList<LocalbannerEntity>();
			Log.d("bannersListsize", localBannersList.length+"");
			for (LocalbannerEntity localbannerEntity : localBannersList) {
				bannersList.add(localbannerEntity);
				Log.d("bannerbanner", localbannerEntity.detailUrl);
				Log.d("bannerbanner", localbannerEntity.openStyle+"");
				
			}
			
			convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView(mobileno,wt);
				}
			}, bannersList)
			.setPageIndicator(new int[]{R.drawable.banner_icon_point_pre_40persent, R.drawable.banner_icon_point_pre_100persent})
			//设置翻页的效果，不需要翻页效果可用不设
			.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
			// A single banner is left still; with any other count, pages turn with an interval of
			// 2000.
			if(bannersList.size() == 1) {
			} else {
				convenientBanner.startTurning(2000);
			}
			
			mBannerView.setImageResources(bannersList , new BannerView.ImageCycleViewListener() {

				@Override
				public void onImageClick(LocalbannerEntity info, int postion, View imageView) {
					if (info != null) {
						try {
							Map<String, String> args = new HashMap<String, String>();
							args.put("WT.mobile", mobileno);
							args.put("WT.es", "本地人");
							args.put("WT.event", info.name);
							
							WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", args);
						} catch (IllegalWebtrendsParameterValueException e) {
							e.printStackTrace();
						}
					
						Log.d("bannerbanner", info.openStyle+"");
						// This logs the list row position captured from updateView, not the index
						// of the clicked page.
						Log.d("bannerbanner", position+"");
						// openStyle 1 hands the detail URL to whichever app handles ACTION_VIEW.
						// Any other value sends an extra analytics event and then opens the in-app
						// web view.
						if (info.openStyle == 1) {
							Uri uri = Uri.parse(info.detailUrl);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							mActivity.startActivity(it);
						} else {
							wt.Send(mActivity.getResources().getString(R.string.native_people), info.name);
							DetailWebViewActivity.actionStartActivity(mActivity, info.id, info.name, info.detailUrl, null, null, null, null,5);
						}
					} 
				}
//				设置滚动图片
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					// Image paths are relative and are prefixed with the fixed host before
					// loading, with loading02 as the placeholder.
					Utils.displayNetworkImage(imageView, mImgLoader, R.drawable.loading02, "http://www.tourapp.example"+imageURL, null);
				}
			});
		}
		
	}
	
	public void onResume() {

	}
	public void onPause() {
		// convenientBanner is assigned only in updateView, so this call relies on the row having
		// been bound at least once.
		convenientBanner.stopTurning();
	}
}
