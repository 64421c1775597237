/*
 * Shows up to three restaurants in one list row, each with a picture, a name and a short summary.
 * Tapping a picture opens a web detail screen for that restaurant and sends a tracking event. The
 * constructor keeps the caller activity and the array, builds an image loader and calls Create on
 * the tracking helper, so every later Send from a click runs after it. getView inflates the row
 * and passes it to updateView, which binds the data, while onClick reads the same array by slot
 * index.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class LocalPersonLocalRestaurantsListOptionItem extends AbstractListItemData implements View.OnClickListener{
	
	/**
	 * Caller activity, used to inflate the row, to read string resources and as the context for
	 * starting the detail screen.
	 */
	Activity mActivity;
	IViewDrawableLoader mImgLoader;
	/**
	 * Restaurants in slot order: element 0 fills the first picture, element 1 the second and
	 * element 2 the third. It may be null, in which case nothing is bound and taps do nothing.
	 */
	LocalRecommEntity.RestaurantEntity[] localRestaurantsList;
	private  WebTrendUtils wt = new WebTrendUtils();
	
	public LocalPersonLocalRestaurantsListOptionItem(Activity mCallerActivity, LocalRecommEntity.RestaurantEntity[] localRestaurantsList){
		this.mActivity = mCallerActivity;
		this.localRestaurantsList = localRestaurantsList;
		this.mImgLoader = new ViewDrawableLoader(mCallerActivity);
		wt.Create(mActivity);
	}

	@Override
	public View getView(int position, ViewGroup parent){
		// Inflated with attachToRoot false so the list parent, not this method, adds the row; the
		// fresh view is then filled by updateView.
		View v = mActivity.getLayoutInflater().inflate(R.layout.item_local_person_local_restaurants, parent, false);
		updateView(v, position, parent);
		return v;
	}
	
	@Override
	public void updateView(View view,int position,ViewGroup parent){
		// The slot views are collected into arrays indexed 0 to 2 so the loop below can reach the
		// i-th picture, name and summary through the restaurant's own index.
		ImageView iv_food[] = new ImageView[3];
		TextView iv_foodName[] = new TextView[3];
		TextView iv_foodResume[] = new TextView[3];
        iv_food[0] = (ImageView) view.findViewById(R.id.local_iv_food1);
        // Only the three pictures get this item as click listener, so taps on the names or
        // summaries do nothing; onClick tells the pictures apart by view id.
        iv_food[0].setOnClickListener(this);
        iv_food[1] = (ImageView) view.findViewById(R.id.local_iv_food2);
        iv_food[1].setOnClickListener(this);
        iv_food[2] = (ImageView) view.findViewById(R.id.local_iv_food3);
        iv_food[2].setOnClickListener(this);
        iv_foodName[0] = (TextView) view.findViewById(R.id.tv_food1);
        iv_foodName[1] = (TextView) view.findViewById(R.id.tv_food2);
        iv_foodName[2] = (TextView) view.findViewById(R.id.tv_food3);
        iv_foodResume[0] = (TextView) view.findViewById(R.id.detail_food1);
        iv_foodResume[1] = (TextView) view.findViewById(R.id.detail_food2);
        iv_foodResume[2] = (TextView) view.findViewById(R.id.detail_food3);
        // With a null array nothing is bound, and the texts and pictures keep whatever the layout
        // defines.
        if(localRestaurantsList!=null){
        	 for(int i = 0; i < localRestaurantsList.length; i++){
        		 iv_foodName[i].setText(localRestaurantsList[i].restName);
        		 iv_foodResume[i].setText(localRestaurantsList[i].resume);
        	    // The image address is the fixed host prefix followed by restLogo, so a restLogo
        	    // of "/a.jpg" is simply appended to that prefix; R.drawable.loading04 is passed as
        	    // the placeholder drawable.
        	    Utils.displayNetworkImage(iv_food[i],
	    				mImgLoader,
	    				R.drawable.loading04,
	    				"http://www.images.example" + localRestaurantsList[i].restLogo, null);
        	 }
        }
	}

	@Override
	public void onClick(View v) {
		// Each case maps a picture id to an array index, first to 0, second to 1 and third to 2,
		// and checks the length first. A tap on a slot without data, such as the third picture
		// when only two restaurants exist, is therefore ignored.
		switch (v.getId()) {
		case R.id.local_iv_food1:
			if(localRestaurantsList!=null&&localRestaurantsList.length>= 1){
				LocalRecommEntity.RestaurantEntity restaurantEntity = localRestaurantsList[0];
       		   // Opens the web detail screen with the restaurant's id, name, share address, the
       		   // type string "food", its image, the fixed label and its summary, plus a final
       		   // argument of 1.
       		   DetailWebViewActivity.actionStartActivity(mActivity,
       		    		restaurantEntity.reId,
                		restaurantEntity.restName,
                		restaurantEntity.shareUrl,
                		"food",
                		restaurantEntity.restImage,
                		"本地人美食",// 本地人角标
                		restaurantEntity.resume,
                		1);
       		   // In this first case the tracking event is sent after the screen is started, while
       		   // the other two cases send it before. Each event pairs the native_people string
       		   // with the restaurant name.
       		   wt.Send(mActivity.getResources().getString(R.string.native_people), restaurantEntity.restName);
                }
			break;
		case R.id.local_iv_food2:
			if(localRestaurantsList!=null&&localRestaurantsList.length>= 2){
				LocalRecommEntity.RestaurantEntity restaurantEntity = localRestaurantsList[1];
       		wt.Send(mActivity.getResources().getString(R.string.native_people), restaurantEntity.restName);
       		   DetailWebViewActivity.actionStartActivity(mActivity,
				    		restaurantEntity.reId,
                    		restaurantEntity.restName,
                    		restaurantEntity.shareUrl,
                    		"food",
                    		restaurantEntity.restImage,
                    		"本地人美食",// 本地人角标
                    		restaurantEntity.resume,
                    		1);
                }
			break;
		case R.id.local_iv_food3:
			if(localRestaurantsList!=null&&localRestaurantsList.length>= 3){
				LocalRecommEntity.RestaurantEntity restaurantEntity = localRestaurantsList[2];
       		wt.Send(mActivity.getResources().getString(R.string.native_people), restaurantEntity.restName);
       		   DetailWebViewActivity.actionStartActivity(mActivity,
				    		restaurantEntity.reId,
                    		restaurantEntity.restName,
                    		restaurantEntity.shareUrl,
                    		"food",
                    		restaurantEntity.restImage,
                    		"本地人美食",// 本地人角标
                    		restaurantEntity.resume,
                    		1);
                }
			break;
		default:
			break;
		}
	}
}
