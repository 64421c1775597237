package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.entity.DestinationDetailListEntity.DnMissEntity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class DestinationDoNotMissItem extends AbstractListItemData implements OnClickListener {
	private DnMissEntity dnMissEntity;
	private Activity mActivity;
	private IViewDrawableLoader mImgLoader;
	public DestinationDoNotMissItem(Activity caller, DnMissEntity dnMissEntity, IViewDrawableLoader loader) {
		this.mActivity = caller;
		this.dnMissEntity = dnMissEntity;
		mImgLoader = loader;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		// Inflated with a null parent, so the root element's layout_ attributes in
		// item_destination_do_not_miss are not applied. The other items here inflate against
		// parent with attachToRoot false instead.
		View view = View.inflate(mActivity, R.layout.item_destination_do_not_miss,null);
		updateView(view, position, parent);
		return view;
	}

	@Override
	public void updateView(View convertview, int position, ViewGroup container) {
		ImageView iv_do_not_miss=(ImageView)convertview.findViewById(R.id.iv_do_not_miss);
		iv_do_not_miss.setOnClickListener(this);
		Utils.displayNetworkImage(iv_do_not_miss, mImgLoader, R.drawable.loading02, "http://www.travel.example"+ dnMissEntity.logo, null);
	
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_do_not_miss:
			// type must not be null, because equals is called on it directly; the string
			// comparisons also mean "01" or " 1" match no branch.
			if (dnMissEntity.type.equals("1")) {//1景点
				LaunchUtil lu = new LaunchUtil(mActivity);
				String attractionDetailUrl = "hexin://searchviewdetail";
				Bundle extraBundle = new Bundle();
				// The three in-app targets pass the same titleId under different keys: "viewId"
				// for attractions, "foodId" for food and "shopId" for shops.
				extraBundle.putString("viewId", dnMissEntity.titleId);
				lu.launchBrowser("", attractionDetailUrl, extraBundle, false);
			} else if (dnMissEntity.type.equals("2")) {//2本地美食

				LaunchUtil lu = new LaunchUtil(mActivity);
				String foodDetailUrl = "hexin://foodDetail";
				Bundle extraBundle = new Bundle();
				extraBundle.putString("foodId", dnMissEntity.titleId);
				lu.launchBrowser("", foodDetailUrl, extraBundle, false);
			} else if (dnMissEntity.type.equals("3")) {//3购物

				LaunchUtil lu = new LaunchUtil(mActivity);
				String foodDetailUrl = "hexin://searchShopDetail";
				Bundle extraBundle = new Bundle();
				extraBundle.putString("shopId", dnMissEntity.titleId);
				lu.launchBrowser("", foodDetailUrl, extraBundle, false);
			} else if (dnMissEntity.type.equals("4")) {//采用WebView显示

				Intent intent = new Intent(mActivity, DestinationWebViewActivity.class);
				intent.putExtra("title", dnMissEntity.name);
				intent.putExtra("webUrl", dnMissEntity.detailUrl);
				mActivity.startActivity(intent);
			} else if (dnMissEntity.type.equals("5")) {

				// detailUrl is opened by whichever installed app handles that URI. If no app can
				// handle it, startActivity throws ActivityNotFoundException.
				Uri jinlvhuodongUri = Uri.parse(dnMissEntity.detailUrl);
				Intent jinlvhuodongIntent = new Intent(Intent.ACTION_VIEW, jinlvhuodongUri);
				mActivity.startActivity(jinlvhuodongIntent);
			} else if (dnMissEntity.type.equals("6")) {

				// Type "6" takes exactly the same path as type "4": the web view screen with name
				// as the title and detailUrl as the page.
				Intent intent = new Intent(mActivity, DestinationWebViewActivity.class);
				intent.putExtra("title", dnMissEntity.name);
				intent.putExtra("webUrl", dnMissEntity.detailUrl);
				mActivity.startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
}
