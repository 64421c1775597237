/*
 * Presents one attraction in the local attractions list and launches its detail page when tapped.
 * getView inflates the row layout against the parent and delegates to updateView, which fills in
 * the image, title, star level, audio and panorama badges, rating, comment count and address, plus
 * the distance from the user's stored location. onClick first reports a custom analytics event
 * tagged with the caller's mobile number, then starts the detail screen through a launch intent
 * keyed by the attraction id.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class LocalAttactionListItemData extends AbstractListItemData  implements View.OnClickListener {
    IViewDrawableLoader mImgLoader;
    Activity mActivity;
    ViewInfoEntity entity;
    String mobileNo;
    String curArea;
    public LocalAttactionListItemData(Activity activity, ViewInfoEntity entity, IViewDrawableLoader loader ,String mobileNo,String curArea){
        mImgLoader = loader;
        mActivity = activity;
        this.entity = entity;
        this.mobileNo = mobileNo;
        this.curArea = curArea;
    }

    @Override
	public void onClick(View v) {
		ViewInfoEntity viewInfoEntity = entity;
		 // The analytics report sits in its own try block, so a rejected parameter value only
		 // prints a stack trace and navigation still happens.
		 try {
	    		Map<String, String> customData = new HashMap<String, String>();
	             customData.put("WT.mobile", mobileNo);
	             customData.put("WT.es", "本地人");
	             customData.put("WT.event", "风景"+ viewInfoEntity.name);
	             WebtrendsDataCollector.getInstance().onCustomEvent("/local", "", customData);
	    	    } catch (IllegalWebtrendsParameterValueException e) {
	    	    	e.printStackTrace();
	    	    }
		 DetailEntity detailEntity=new DetailEntity(viewInfoEntity.id, viewInfoEntity.lat, viewInfoEntity.lon, viewInfoEntity.name,
					viewInfoEntity.imageList, viewInfoEntity.shareUrl4BD,viewInfoEntity.grade,
					viewInfoEntity.gradeMap,viewInfoEntity.resume,viewInfoEntity.viewImage,mActivity.getResources().getString(R.string.attraction),"view");
		 // The detail screen is reached through a scheme URI built by LaunchUtil, and only the
		 // attraction id is put in the bundle.
		 LaunchUtil launchUtil = new LaunchUtil(mActivity );
		    Bundle bundle = new Bundle();  
	        bundle.putString("viewId", viewInfoEntity.id);  
			Intent intent = launchUtil.getLaunchIntent("景点详情页", "hexin://searchviewdetail", bundle, false);
			mActivity.startActivity(intent);
	}

	@Override
	public View getView(int position, ViewGroup parent) {	
		// Inflating against the parent with attachToRoot false applies the layout's params without
		// adding the row, which the list does itself.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.list_local_attraction, parent, false);	
		updateView(view, position, parent);	
		return view;
	}
	
	@Override
	public void updateView(View convertView, int position, ViewGroup parent) {
        ImageView ivAttract = (ImageView) convertView.findViewById(R.id.iv_attraction);
        TextView tvAttrTitle = (TextView) convertView.findViewById(R.id.tv_attr_title);
        TextView tvAttrStar = (TextView) convertView.findViewById(R.id.tv_attr_star);
        TextView tvAudioGuide = (TextView) convertView.findViewById(R.id.tv_audioGuide);
        TextView tvPanoramaGuide = (TextView) convertView.findViewById(R.id.tv_panoramaGuide);
        RatingBar rbAttrRating = (RatingBar)convertView.findViewById(R.id.rb_attr_rating);
        TextView tvAttrRateCount = (TextView)convertView.findViewById(R.id.tv_rateCount);
        TextView tvAttrDesc = (TextView)convertView.findViewById(R.id.tv_describe);
        TextView tvAttrAddress = (TextView)convertView.findViewById(R.id.tv_address);
        TextView tvAttrDistance = (TextView)convertView.findViewById(R.id.tv_distance);
        // Forces the thumbnail to a square of Theme.pix(240) on each side, whatever size the
        // layout declares.
        Theme.setViewSize(ivAttract,Theme.pix(240), Theme.pix(240)); 
        String imageUrl = entity.viewLogo;
        // Putting the literals first means a null logo cannot throw here. The text "null" also
        // counts as no image. When skipped, the image view shows the layout's placeholder.
        if(!"null".equals(imageUrl) && !"".equals(imageUrl) && imageUrl!= null){
        	// The URL is stored as the view's tag; the else branch clears the tag together with
        	// any pending load.
        	ivAttract.setTag(imageUrl);
        	ImageLoader.getInstance().displayImage("http://www.travelguide.example" + imageUrl, ivAttract, new ImageLoaderOption().getOption(R.drawable.loading04));
        }else{
        	// Cancelling the pending load stops an earlier request for this view from replacing
        	// the placeholder when it finishes.
        	ImageLoader.getInstance().cancelDisplayTask(ivAttract);
        	ivAttract.setTag(null);
        	ivAttract.setImageResource(R.drawable.loading04);
        }
        String attractionName = entity.name;
        tvAttrTitle.setText(attractionName);
        String attrIntroduce = entity.resume;
        tvAttrDesc.setText(attrIntroduce);
        String level = entity.level;
		// level must be non-null. When it is empty, the star text is cleared.
		if(level.length() > 0){
			tvAttrStar.setText(level);
		}else{
			tvAttrStar.setText("");
		}
		int audioTourStatus = entity.audioTourStatus;
        int vrStatus = entity.vrStatus;
		// Badges show only for a status of exactly 1; any other value, such as 0 or 2, hides them.
		if (audioTourStatus == 1) { 
			tvAudioGuide.setVisibility(View.VISIBLE);
		}else{
			tvAudioGuide.setVisibility(View.GONE);
		}
		if (vrStatus == 1) {
			tvPanoramaGuide.setVisibility(View.VISIBLE);
		}else{
			tvPanoramaGuide.setVisibility(View.GONE);
		}
        float grade = entity.grade;
    	Log.d("gradegrade", grade +"");
    	// Zero or negative grades set the rating bar to zero.
    	if(grade > 0){
    		rbAttrRating.setRating(grade);
    	}else{
    		rbAttrRating.setRating(0);
    	}
    	// Integer.toString never returns an empty string, so the label is always set; a count of
    	// 12 reads 已有12人评价.
    	String commentCount = Integer.toString(entity.commentCount);
    	if(commentCount.length() > 0){
    		tvAttrRateCount.setText("已有" + commentCount +"人评价");
    	}
        String location = entity.location;
        tvAttrAddress.setText(location);
        String strtLatitude =entity.lat;
		String strtLongitude =entity.lon;

  		// These coordinates are read from preferences as strings. They and the entity's lat and
  		// lon must be non-null, and non-empty text must parse as a number, or parseDouble throws.
  		String strlocalLatitude =UserPreference.getSettingString(mActivity, UserPreference.loc_Latitude);
		String strlocalLongitude =UserPreference.getSettingString(mActivity, UserPreference.loc_Longitude);

  		// Distance is shown only when all four strings are non-empty, and whatever parse2Km
  		// returns gets a "km" suffix. Otherwise the text is cleared, so a reused row does not keep
  		// an old distance.
  		if ((strlocalLatitude.length() > 0) &&(strlocalLongitude.length() > 0)
  				&&(strtLatitude.length() > 0) && (strtLongitude.length() > 0)) {
            Double targetLatitude =Double.parseDouble(strtLatitude);
            Double targetLongitude =Double.parseDouble(strtLongitude);

           	Double localLatitude =Double.parseDouble(strlocalLatitude);
            Double localLongitude =Double.parseDouble(strlocalLongitude);

  			Double  distance=GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);

  			String strDistance =GetDistance.parse2Km(distance);
        	tvAttrDistance.setText(strDistance + "km");
  		}else{
        	tvAttrDistance.setText("");
  		}
		// The listener is set on every fill, so a reused row always opens the entity that this
		// item holds.
		convertView.setOnClickListener(this);
	}
}
