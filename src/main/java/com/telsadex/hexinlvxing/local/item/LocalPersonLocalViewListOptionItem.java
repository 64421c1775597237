/*
 * Shows up to three local sights in one list row, each with a picture, a name and a summary.
 * Tapping a picture builds a DetailEntity from the matching sight, opens the detail screen and
 * sends a tracking event. The constructor keeps the caller activity and the array, builds an image
 * loader and calls Create on the tracking helper before any Send can run. getView inflates the row
 * and passes it to updateView, while onClick reads the same array by slot index.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailActivity;
import com.telsadex.hexinlvxing.entity.DetailEntity;
import com.telsadex.hexinlvxing.entity.LocalRecommEntity;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class LocalPersonLocalViewListOptionItem extends AbstractListItemData implements View.OnClickListener {

    Activity mActivity;
    IViewDrawableLoader mImgLoader;
    /**
     * Sights in slot order, index 0 to 2 for the first to third picture. A null array leaves the
     * row unbound.
     */
    LocalRecommEntity.ViewEntity[] localViewsList;
	private  WebTrendUtils wt = new WebTrendUtils();

    public LocalPersonLocalViewListOptionItem(Activity mCallerActivity, LocalRecommEntity.ViewEntity[] localViewsList) {
        this.mActivity = mCallerActivity;
        this.localViewsList = localViewsList;
        this.mImgLoader = new ViewDrawableLoader(mCallerActivity);
		wt.Create(mActivity);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Inflated without attaching to the parent and then filled by updateView before it is
        // returned.
        View v = mActivity.getLayoutInflater().inflate(R.layout.item_local_person_local_view, parent, false);
        updateView(v, position, parent);
        return v;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        // Arrays of three slots so the loop can address the picture, name and summary of sight i
        // by index.
        ImageView iv_attaction[] = new ImageView[3];
        TextView iv_attactionName[] = new TextView[3];
        TextView iv_attactionResume[] = new TextView[3];
        iv_attaction[0] = (ImageView) view.findViewById(R.id.local_iv_attaction1);
        // Only the pictures get this item as click listener; onClick tells them apart by view id.
        iv_attaction[0].setOnClickListener(this);
        iv_attaction[1] = (ImageView) view.findViewById(R.id.local_iv_attaction2);
        iv_attaction[1].setOnClickListener(this);
        iv_attaction[2] = (ImageView) view.findViewById(R.id.local_iv_attaction3);
        iv_attaction[2].setOnClickListener(this);
        iv_attactionName[0] = (TextView) view.findViewById(R.id.tv_attaction1);
        iv_attactionName[1] = (TextView) view.findViewById(R.id.tv_attaction2);
        iv_attactionName[2] = (TextView) view.findViewById(R.id.tv_attaction3);
        iv_attactionResume[0] = (TextView) view.findViewById(R.id.detail_attaction1);
        iv_attactionResume[1] = (TextView) view.findViewById(R.id.detail_attaction2);
        iv_attactionResume[2] = (TextView) view.findViewById(R.id.detail_attaction3);
        // With null data nothing is bound, and the views keep what the layout defines.
        if (localViewsList != null) {
            for (int i = 0; i < localViewsList.length; i++) {
            	iv_attactionName[i].setText(localViewsList[i].name);
            	iv_attactionResume[i].setText(localViewsList[i].resume);
        	    // The image address is the fixed host prefix followed by viewLogo, with
        	    // R.drawable.loading04 as the placeholder drawable.
        	    Utils.displayNetworkImage(iv_attaction[i],
	    				mImgLoader,
	    				R.drawable.loading04,
	    				"http://www.images.example" + localViewsList[i].viewLogo, null);
            }
        }
      
    }

	@Override
	public void onClick(View v) {
		// Each picture id maps to one array index and is guarded by a length check, so tapping the
		// second picture with a single sight does nothing.
		switch (v.getId()) {
		case R.id.local_iv_attaction1:
       	 if(localViewsList != null && localViewsList.length >= 1){
           	 LocalRecommEntity.ViewEntity viewEntity = localViewsList[0];
        	   // Unlike the performance row, the share address comes from shareUrl4BDD and the
        	   // title image from viewImage; the label is the attraction string and the type is
        	   // "view".
        	   DetailEntity detaiEntity = new DetailEntity(
        			   viewEntity.id,
        			   viewEntity.lat,
        			   viewEntity.lon,
        			   viewEntity.name,
        			   viewEntity.imageList,
        			   viewEntity.shareUrl4BDD,
        			   viewEntity.grade,
        			   viewEntity.gradeMap,
        			   viewEntity.resume,
        			   viewEntity.viewImage,
        			   mActivity.getResources().getString(R.string.attraction),
        			   "view");
        	   // The detail screen starts with no custom transition, and the tracking event with
        	   // the native_people string and the sight name is sent after it.
        	   DetailActivity.actionStartActivity(mActivity, detaiEntity);
        	   wt.Send(mActivity.getResources().getString(R.string.native_people), viewEntity.name);
       	 }
			break;
		case R.id.local_iv_attaction2:
       	 if(localViewsList != null && localViewsList.length >= 2){
           	 LocalRecommEntity.ViewEntity viewEntity = localViewsList[1];
        	   DetailEntity detaiEntity = new DetailEntity(
        			   viewEntity.id,
        			   viewEntity.lat,
        			   viewEntity.lon,
        			   viewEntity.name,
        			   viewEntity.imageList,
        			   viewEntity.shareUrl4BDD,
        			   viewEntity.grade,
        			   viewEntity.gradeMap,
        			   viewEntity.resume,
        			   viewEntity.viewImage,
        			   mActivity.getResources().getString(R.string.attraction),
        			   "view");
        	   DetailActivity.actionStartActivity(mActivity, detaiEntity);
        	   wt.Send(mActivity.getResources().getString(R.string.native_people), viewEntity.name);
       	 }
			break;
		case R.id.local_iv_attaction3:
       	 if(localViewsList != null && localViewsList.length >= 3){
           	 LocalRecommEntity.ViewEntity viewEntity = localViewsList[2];
        	   DetailEntity detaiEntity = new DetailEntity(
        			   viewEntity.id,
        			   viewEntity.lat,
        			   viewEntity.lon,
        			   viewEntity.name,
        			   viewEntity.imageList,
        			   viewEntity.shareUrl4BDD,
        			   viewEntity.grade,
        			   viewEntity.gradeMap,
        			   viewEntity.resume,
        			   viewEntity.viewImage,
        			   mActivity.getResources().getString(R.string.attraction),
        			   "view");
        	   DetailActivity.actionStartActivity(mActivity, detaiEntity);
        	   wt.Send(mActivity.getResources().getString(R.string.native_people), viewEntity.name);
       	 }
			break;
		default:
			break;
		}
	}
}
