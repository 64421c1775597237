/*
 * Shows a single network image as a banner page and sends taps either to an external viewer or to
 * the in-app web detail screen. getView creates a bare RecycledImageView with the configured scale
 * type, and updateView loads the icon URL through Utils.displayNetworkImage with the default
 * resource as fallback and registers the click and touch listeners. The banner entity and the
 * click URL together decide what a tap does.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.widget.AccidentProofClick;
import elmero.uiframe.widget.RecycledImageView;

public class ImageViewListItem extends AbstractListItemData implements View.OnClickListener{
    protected Activity mActivity;
    protected String mIconUrl;
    protected int mIconResId;
    protected String mClickUrl;
    protected String mBaseUrl;
    protected IViewDrawableLoader mDrawableLoader;
    protected ImageView.ScaleType mType = ImageView.ScaleType.FIT_XY;
    protected AccidentProofClick mAccidentProofClick;
    private LocalbannerEntity localbannerEntity;

    public ImageViewListItem(Activity activity, String iconurl, int def_resid, String click_url, String baseurl,
            IViewDrawableLoader drawloader, ImageView.ScaleType type, LocalbannerEntity localbannerEntity ) {
        mActivity = activity;
        mIconUrl = iconurl;
        mIconResId = def_resid;
        mClickUrl = click_url;
        mBaseUrl = baseurl;
        mDrawableLoader = drawloader;
		mType = type;

        mAccidentProofClick = new AccidentProofClick();
        this.localbannerEntity = localbannerEntity;
    }
    
    /**
     * Convenience form that fixes the scale type to FIT_XY.
     */
    public ImageViewListItem(Activity activity, String iconurl, int def_resid, String click_url, String baseurl,
            IViewDrawableLoader drawloader , LocalbannerEntity localbannerEntity) {

        this(activity, iconurl, def_resid, click_url, baseurl, drawloader, ImageView.ScaleType.FIT_XY , localbannerEntity);
    }
    

    @Override
    public View getView(int position, ViewGroup parent) {
        // The scale type is set only when the view is created here; updateView leaves it alone, so
        // a view passed in from elsewhere keeps its own.
        ImageView imgView = new RecycledImageView(mActivity);
		imgView.setScaleType(mType);
        updateView(imgView, position, parent);

        return imgView;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        ImageView imgView = (ImageView) view;

        Utils.displayNetworkImage(imgView, mDrawableLoader, mIconResId, mIconUrl, mBaseUrl);
        imgView.setOnClickListener(this);
        imgView.setOnTouchListener(mAccidentProofClick);
    }

	@Override
	public void onClick(View v) {

		// A null or empty click URL makes the tap do nothing, even when the entity holds its own
		// detail URL.
		if (mClickUrl != null && !"".equals(mClickUrl)) {

			// An openStyle of 1 hands the click URL to any activity that handles ACTION_VIEW, such
			// as a browser. Any other value opens DetailWebViewActivity with the entity's id, name
			// and detail URL instead of mClickUrl, passing 5 as the last argument.
			if (localbannerEntity.openStyle==1) {
				Uri uri = Uri.parse(mClickUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				mActivity.startActivity(intent);
			}else {
				DetailWebViewActivity.actionStartActivity(mActivity, localbannerEntity.id, localbannerEntity.name, localbannerEntity.detailUrl, null,null, null, null,5);
			}

		}

	}
}
