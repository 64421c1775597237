/*
 * Builds one banner page for a food entry: getView inflates the food roll layout and hands it to
 * updateView, which fills the image, the name and the first recommended restaurant from the entity
 * and makes the whole view open a detail screen when tapped. The image path is the entity's title
 * image appended to a fixed site prefix and is loaded through Utils.displayNetworkImage, with the
 * constructor's resource id as the fallback drawable.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.widget.AccidentProofClick;
import elmero.uiframe.widget.RecycledImageView;

public class FoodImageViewListItem extends AbstractListItemData implements View.OnClickListener{
    protected Activity mActivity;
    protected int mIconResId;
    protected String mBaseUrl;
    protected IViewDrawableLoader mDrawableLoader;
    protected AccidentProofClick mAccidentProofClick;
	FoodEntity foodEntity;

    public FoodImageViewListItem(Activity activity, int def_resid, String baseurl, IViewDrawableLoader drawloader, FoodEntity foodEntity) {
        mActivity = activity;
        mIconResId = def_resid;
        mDrawableLoader = drawloader;
        mBaseUrl = baseurl;
		this.foodEntity = foodEntity;

        mAccidentProofClick = new AccidentProofClick();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
    	// A null parent means the root's layout params from the XML are not applied; the view gets
    	// whatever params its container assigns.
    	View view = LayoutInflater.from(mActivity).inflate(R.layout.local_food_roll, null);
        
        updateView(view, position, parent);

        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        RecycledImageView local_image_food = (RecycledImageView) view.findViewById(R.id.local_image_food);
        View img_food = view.findViewById(R.id.image_food);
        // The layout holds two image views, and only the recycled one is used here, so the other
        // is hidden each time the view is filled.
        img_food.setVisibility(View.GONE);
		local_image_food.setVisibility(View.VISIBLE);
        TextView text_foodname = (TextView) view.findViewById(R.id.text_foodname);
        TextView text_foodaddr = (TextView) view.findViewById(R.id.text_foodaddr);

        local_image_food.setScaleType(ImageView.ScaleType.FIT_XY);

        Utils.displayNetworkImage(local_image_food, mDrawableLoader, mIconResId, "http://www.travelguide.example" + foodEntity.getTitleImage(), mBaseUrl);
        Log.d("urlurlurl", "http://www.travelguide.example" + foodEntity.getTitleImage());
        text_foodname.setText(foodEntity.getName());
        // The address line shows only the first recommended restaurant; when the list is null or
        // empty the text view is left untouched.
        if(foodEntity.recoRestaurantList != null && !foodEntity.recoRestaurantList.isEmpty()){
        	text_foodaddr.setText(foodEntity.recoRestaurantList.get(0).getRestName());
        }	

        view.setOnClickListener(this);
        view.setOnTouchListener(mAccidentProofClick);
    }

	@Override
	public void onClick(View v) {
			// Opens FoodDetailActivity with the whole entity serialized under "foodEntity" and the
			// localized food section title under "plateName", so FoodEntity has to be Serializable
			// for putSerializable to accept it.
			Intent intent = new Intent(mActivity, FoodDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("foodEntity", foodEntity);
			bundle.putString("plateName", mActivity.getResources().getString(R.string.foods_travel));
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
	}
}
