/*
 * Shows up to two local performances in one list row, each with a picture, name, intro, show time
 * and star rating. When the data is null or empty, updateView hides the whole section, and when
 * there is only one show it hides the second panel. Tapping a panel builds a DetailEntity from the
 * matching show, sends a tracking event and opens the detail screen with a slide transition. The
 * constructor calls Create on the tracking helper before any click can call Send, and getView
 * inflates the row and delegates all binding to updateView.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class LocalPersonLocalShowsOptionItem extends AbstractListItemData implements View.OnClickListener {

    Activity mActivity;
    IViewDrawableLoader mImgLoader;
    /**
     * Performances in panel order: index 0 feeds the first panel and index 1 the second. A null or
     * empty array hides the section.
     */
    LocalRecommEntity.ShowEntity[] localShowsList;
	private WebTrendUtils wt = new WebTrendUtils();

    public LocalPersonLocalShowsOptionItem(Activity mCallerActivity, LocalRecommEntity.ShowEntity[] localShowsList) {
        this.mActivity = mCallerActivity;
        this.localShowsList = localShowsList;
        this.mImgLoader = new ViewDrawableLoader(mCallerActivity);
		wt.Create(mActivity);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Inflated without attaching to the parent, which receives the returned view, and bound at
        // once through updateView.
        View v = mActivity.getLayoutInflater().inflate(R.layout.item_local_person_local_show, parent, false);
        updateView(v, position, parent);
        return v;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        // Two-element arrays, one entry per panel, so the loop can reach the views of show i by
        // index.
        ImageView iv_performance[] = new ImageView[2];
        TextView iv_performanceName[] = new TextView[2];
        TextView iv_performanceResume[] = new TextView[2];
        TextView iv_performanceTime[] = new TextView[2];
        RatingBar iv_performanceStar[] = new RatingBar[2];
        LinearLayout local_performace1 = (LinearLayout) view.findViewById(R.id.local_performace1);
        // Here the whole panel layouts take clicks, not only the pictures, so a tap anywhere on a
        // panel opens that show.
        local_performace1.setOnClickListener(this);
        LinearLayout local_performace2 = (LinearLayout) view.findViewById(R.id.local_performace2);
        local_performace2.setOnClickListener(this);
        // Container for both panels; it is the view hidden when there is nothing to show.
        LinearLayout performance_layout = (LinearLayout) view.findViewById(R.id.performance_layout);
        iv_performance[0] = (ImageView) view.findViewById(R.id.local_iv_performace1);
        iv_performance[1] = (ImageView) view.findViewById(R.id.local_iv_performace2);

        // Both thumbnails get the same value, Theme.pix(220), for each dimension so the two
        // pictures match in size.
        Theme.setViewSize(iv_performance[0], Theme.pix(220), Theme.pix(220));
        Theme.setViewSize(iv_performance[1], Theme.pix(220), Theme.pix(220));

        iv_performanceName[0] = (TextView)view.findViewById(R.id.local_name_performace1);
        iv_performanceName[1] = (TextView)view.findViewById(R.id.local_name_performace2);
        iv_performanceResume[0] = (TextView)view.findViewById(R.id.local_detail_performace1);
        iv_performanceResume[1] = (TextView)view.findViewById(R.id.local_detail_performace2);
        iv_performanceTime[0] = (TextView)view.findViewById(R.id.local_time_performace1);
        iv_performanceTime[1] = (TextView)view.findViewById(R.id.local_time_performace2);
        iv_performanceStar[0] = (RatingBar) view.findViewById(R.id.star_ratingbar1);
        iv_performanceStar[1] = (RatingBar) view.findViewById(R.id.star_ratingbar2);
        if (localShowsList != null) {
            // Visibility is reset to visible first so that a view this method hid earlier shows
            // again once data is present.
            performance_layout.setVisibility(View.VISIBLE);
            local_performace1.setVisibility(View.VISIBLE);
            local_performace2.setVisibility(View.VISIBLE);
            if(localShowsList.length > 0){
            	// With exactly one show, the second panel is removed from the layout (GONE), so
            	// the loop below only fills panel 0.
            	if(localShowsList.length == 1){
            		local_performace2.setVisibility(View.GONE);
            	}
	            for (int i = 0; i < localShowsList.length; i++) {
	            	iv_performanceName[i].setText(localShowsList[i].name);
	            	iv_performanceResume[i].setText(localShowsList[i].intro);
	            	iv_performanceTime[i].setText(localShowsList[i].showTime);
	            	// The show's grade sets the star rating bar directly.
	            	iv_performanceStar[i].setRating(localShowsList[i].grade);
	            	// The image address is the fixed host prefix followed by thumImage, with
	            	// R.drawable.loading04 as the placeholder drawable.
	            	Utils.displayNetworkImage(iv_performance[i], mImgLoader, R.drawable.loading04,
	        				"http://www.images.example" + localShowsList[i].thumImage, null);
	            }
            }else{
            	// An empty array is handled like null: the whole section is hidden.
            	performance_layout.setVisibility(View.GONE);
            }
        }else{
        	performance_layout.setVisibility(View.GONE);
        }
      
    }

	@Override
	public void onClick(View v) {
	    // Panel ids map to array indexes, first to 0 and second to 1, and each case checks the
	    // length so a tap without matching data does nothing.
	    switch(v.getId()){
	        case R.id.local_performace1:{
	            if(localShowsList != null && localShowsList.length >=1){
		           	 LocalRecommEntity.ShowEntity showEntity = localShowsList[0];
		        	   // The detail data takes the show's id, coordinates, name, images, share
		        	   // address, grade, grade map, intro and title image, with the BDRYQ string
		        	   // as label and "perform" as type.
		        	   DetailEntity detaiEntity = new DetailEntity(
		        			   showEntity.id,
		        			   showEntity.lat,
		        			   showEntity.lon,
		        			   showEntity.name, 
		        			   showEntity.imageList, 
		        			   showEntity.shareUrl,
		        			   showEntity.grade,
		        			   showEntity.gradeMap,
		        			   showEntity.intro,
		        			   showEntity.titleImage,
		        			   mActivity.getResources().getString(R.string.BDRYQ),
		        			   "perform");
		        	   wt.Send(mActivity.getResources().getString(R.string.native_people), showEntity.name);
		        	   DetailActivity.actionStartActivity(mActivity, detaiEntity);
		        	   // Called right after starting the activity, as Android requires, so the new
		        	   // screen slides in from the right while the old one leaves to the left.
		        	   mActivity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	              }
	        }
	            break;
	        case R.id.local_performace2:{
	            if(localShowsList != null && localShowsList.length >=2){
		           	 LocalRecommEntity.ShowEntity showEntity = localShowsList[1];
		        	   DetailEntity detaiEntity = new DetailEntity(
		        			   showEntity.id,
		        			   showEntity.lat,
		        			   showEntity.lon,
		        			   showEntity.name, 
		        			   showEntity.imageList, 
		        			   showEntity.shareUrl,
		        			   showEntity.grade,
		        			   showEntity.gradeMap,
		        			   showEntity.intro,
		        			   showEntity.titleImage,
		        			   mActivity.getResources().getString(R.string.BDRYQ),
		        			   "perform");
		        	   wt.Send(mActivity.getResources().getString(R.string.native_people), showEntity.name);
		        	   DetailActivity.actionStartActivity(mActivity, detaiEntity);
		        	   mActivity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	              }
	        }
	            break;
	        default:
	            // impossible go here.
	            break;
        
	    }
	}
}
