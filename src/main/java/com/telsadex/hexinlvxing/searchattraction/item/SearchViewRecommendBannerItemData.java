/*
 * Shows one promotional banner from a LocalbannerEntity as a list row. updateView sets the
 * margins, gives the image a fixed height, loads titleImage and registers this object as the
 * image's click listener. onClick opens detailUrl in one of two ways chosen by openStyle.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.destination.factory.DestinationWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.Utils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class SearchViewRecommendBannerItemData extends AbstractListItemData implements
		View.OnClickListener {

	Activity mActivity;
	LocalbannerEntity mLocalbannerEntity;
	IViewDrawableLoader mImgLoader;

	public SearchViewRecommendBannerItemData(IViewDrawableLoader imgLoader,
			Activity activity, LocalbannerEntity localbannerEntity) {
		mImgLoader = imgLoader;
		mActivity = activity;
		mLocalbannerEntity = localbannerEntity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBanner:
			// An openStyle of 1 hands the URL to the system with ACTION_VIEW, so any app that can
			// open it may handle it. Any other value, such as 0 or 2, opens it in
			// DestinationWebViewActivity.
			if (mLocalbannerEntity.openStyle == 1) {
				Uri uri = Uri.parse(mLocalbannerEntity.detailUrl);
				Intent inte = new Intent("android.intent.action.VIEW");
				inte.setData(uri);
				mActivity.startActivity(inte);
			} else {
				Intent inte = new Intent(mActivity,
						DestinationWebViewActivity.class);// 当某些事件达到某些条件触发一些操作时我们可以使用Intent来进行界面的传递
				// The title is fixed and does not come from the entity. These two extra keys are
				// how the title and URL reach the started activity.
				inte.putExtra("title", "当前活动推荐");
				inte.putExtra("webUrl", mLocalbannerEntity.detailUrl);
				mActivity.startActivity(inte);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View view = null;
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.search_view_recommend_banner_item, parent, false);

		updateView(view, position, parent);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup parent) {
		LinearLayout mLlall = (LinearLayout) view.findViewById(R.id.mLlall);
		TextView mTvRecommend = (TextView) view
				.findViewById(R.id.mTvRecommend);
		// The large left and right margins narrow the banner inside the row.
		Theme.setViewMargin(mLlall, Theme.pix(114),
				Theme.pix(20), Theme.pix(114), Theme.pix(30));
		Theme.setViewLeftMargin(mTvRecommend, Theme.pix(30));
		Theme.setViewRightMargin(mTvRecommend, Theme.pix(30));
		
		ImageView mIvBanner=(ImageView)view.findViewById(R.id.mIvBanner);
		// The width fills the parent and the height is fixed, so a wider screen gives a wider
		// banner of the same height.
		Theme.setViewSize(mIvBanner, ViewGroup.LayoutParams.MATCH_PARENT ,Theme.pix(234));
		Utils.displayNetworkImage(mIvBanner, mImgLoader,
				R.drawable.loading02, "http://www.travel-images.example"+mLocalbannerEntity.titleImage,
				null);
        // The listener is set on each update, so taps work on any view that updateView has filled.
        mIvBanner.setOnClickListener(this);

	}

}
