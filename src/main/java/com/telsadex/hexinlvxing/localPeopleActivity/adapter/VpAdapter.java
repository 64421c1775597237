/*
 * Supplies a ViewPager with one full-size zoomable page per image path. Each page is created on
 * demand, loaded through the shared ImageLoader from the prefixed path, and removed again when the
 * pager drops it.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.utils.UrlConstants;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of the full-screen album: one zoomable PhotoView per image path. A tap on a page is passed
 * to the given listener.
 */
public class VpAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> imageUrls;
    private PhotoViewAttacher.OnViewTapListener mTapListener;

    public VpAdapter(Context context, List<String> imageUrls, PhotoViewAttacher.OnViewTapListener tapListener) {
        this.mContext = context;
        this.imageUrls = imageUrls;
        this.mTapListener = tapListener;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing instead of failing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the PhotoView itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        photoView.setOnViewTapListener(mTapListener);
        // The paths are relative, like the thumbnails of the album grid.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + imageUrls.get(position), photoView,
                new ImageLoaderOption().getOption(R.drawable.loading01));
        // The view must be added to the container here, because the pager keeps only the returned
        // object and matches it back through isViewFromObject.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages outside the pager's kept range are removed here and rebuilt by instantiateItem
        // when they are shown again.
        container.removeView((View) object);
    }
}
