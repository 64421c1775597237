/*
 * Builds one banner page for a food entry. getView inflates the banner layout and passes it to
 * updateView. updateView loads the entry's title image from the travel host into the image view,
 * shows the food name, and makes this item the image's click listener. A click opens the local
 * food detail screen, with the entry and a plate name from string resources as extras. The caller
 * activity supplies both the layout inflater and the context used to start that screen.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodInfoEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.LocalFoodDetailActivity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class BannerImageViewItem extends AbstractListItemData implements OnClickListener {

	private Activity mCallerActivity;
	IViewDrawableLoader mImgLoader;

	private FoodInfoEntity foodInfoEntity;
	public BannerImageViewItem(Activity caller, IViewDrawableLoader loader,FoodInfoEntity foodInfoEntity) {
		mCallerActivity = caller;
		mImgLoader = loader;
		this.foodInfoEntity=foodInfoEntity;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View view = mCallerActivity.getLayoutInflater().inflate(R.layout.item_destination_banner, parent, false);
		
			updateView(view, position, parent);
			return view;
	
	}
	
	@Override
	public void updateView(View convertview, int position, ViewGroup container) {
		
		ImageView iv_banner=(ImageView)convertview.findViewById(R.id.iv_banner);
		iv_banner.setOnClickListener(this);
		TextView tv_banner_food_name=(TextView)convertview.findViewById(R.id.tv_banner_food_name);
		// The URL is the fixed host joined to getTitleImage() by plain concatenation, with no
		// separator added. loading02 is the placeholder passed in for the image view.
		Utils.displayNetworkImage(iv_banner, mImgLoader, R.drawable.loading02, "http://www.travel.example"+foodInfoEntity.getTitleImage(), null);
		tv_banner_food_name.setText(foodInfoEntity.getName());
		}

	@Override
	public void onClick(View v) {

		Intent mIntent = new Intent(mCallerActivity, LocalFoodDetailActivity.class);
		Bundle bundle = new Bundle();
		// The entry goes in as a Serializable under the key "foodInfoEntity", so the receiving
		// screen has to read it with that same key.
		bundle.putSerializable("foodInfoEntity", foodInfoEntity);
		bundle.putString("plateName", mCallerActivity.getResources().getString(R.string.foods_travel));
		mIntent.putExtras(bundle);
		mCallerActivity.startActivity(mIntent);
	}
}
