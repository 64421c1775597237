/*
 * Shows a list of child items as one auto-scrolling horizontal flip view and draws its page dots.
 * getView builds the flip view, sizes it from the screen width, turns on auto scroll with the
 * stored interval and registers this item as indicator listener. updateView then hands over the
 * child items. The flip view calls back to create the dot container, to resize the dots when the
 * item count changes and to highlight the current page.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsadex.hexinlvxing.R;

import java.util.List;

import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.widget.HorizFlipView;
import elmero.util.UIUtil;

public class LocalPersonBannerListNewOptionItem extends AbstractListItemData implements HorizFlipView.IndicatorListener {

	Activity mActivity;

	private static final int ICON_SELECTED_RSID = R.drawable.banner_icon_point_pre_100persent;
	private static final int ICON_NOREMAL_RSID = R.drawable.banner_icon_point_pre_40persent;
	/**
	 * Height-to-width ratio; at 0, sizing uses the default 148:464 and the flip view is given no
	 * ratio.
	 */
	protected float mHeightWidthRatio = 0.0f;
	/**
	 * Poll interval passed to the flip view; it is 3000 unless the three-argument constructor
	 * supplies another.
	 */
	protected int mScrollInterval = 3000;
	private List<AbstractListItemData> mItems;

	public LocalPersonBannerListNewOptionItem(Activity mCallerActivity, List<AbstractListItemData> items) {
		this.mActivity = mCallerActivity;
		this.mItems = items;
	}

	public LocalPersonBannerListNewOptionItem(Activity mCallerActivity, List<AbstractListItemData> items, int scrollInterval) {
		this.mActivity = mCallerActivity;
		this.mItems = items;
		this.mScrollInterval = scrollInterval;
	}

	public void setHeightWidthRation(float hw_ratio) {
		mHeightWidthRatio = hw_ratio;
	}

	public float getHeightWidthRation() {
		return mHeightWidthRatio;
	}
	@Override
	public View getView(int position, ViewGroup parent) {
		HorizFlipView flipview = new HorizFlipView(mActivity);
		setLayoutParams(flipview);
		flipview.setAutoScroll(true);
		flipview.setPollTimerInterval(mScrollInterval);
		flipview.setIndicatorListener(this);
		updateView(flipview, position, parent);
		return flipview;
	}
	protected void setLayoutParams(View view) {
		int width = UIUtil.getDisplayMetric(mActivity).widthPixels;
		int height;

		if (mHeightWidthRatio != 0.0f) {
			height = (int) (width * mHeightWidthRatio);
		} else {
			// Example: a 1080-pixel-wide screen gives a height of 1080 × 148 / 464 = 344 pixels.
			height = (int) ((width * 148.0f) / 464.0f);
		}

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The size is applied only when the view already carries layout params; otherwise the view
		// is left unchanged.
		if (layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}
	@Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
		HorizFlipView flipview = (HorizFlipView) view;
		if (mHeightWidthRatio > 0.0f) {
			flipview.setHeightWidthRatio(mHeightWidthRatio);
		}
		flipview.updateItems(mItems);
	}
	@Override
	public View createIndicator(RelativeLayout parent) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The dot row sits centered at the bottom, 20 pixels above the edge.
		lp.setMargins(0, 0, 0, 20);
		LinearLayout ll = new LinearLayout(mActivity);
		parent.addView(ll, lp);

		return ll;
	}

	@Override
	public void onPageChanged(View indicator, int cur_pos) {

		LinearLayout indicator_layout = (LinearLayout) indicator;
		int childcount = indicator_layout.getChildCount();
		if (childcount > 0) {
			for (int k = 0; k < childcount; k++) {
				// Every child is an ImageView because updateLayout creates only those; a cur_pos
				// outside the range leaves all dots in the normal state.
				ImageView img = (ImageView) indicator_layout.getChildAt(k);
				if (k != cur_pos) {
					img.setImageResource(ICON_NOREMAL_RSID);
				} else {
					img.setImageResource(ICON_SELECTED_RSID);
				}
			}
		}
	}

	@Override
	public void updateLayout(View indicator, int cur_pos, int item_count) {

		LinearLayout indicator_layout = (LinearLayout) indicator;
		int childcount = indicator_layout.getChildCount();

		// Dots are trimmed from the end or appended until their number equals item_count. For
		// example, 2 dots and 5 items adds 3 new dots in the normal state.
		if (childcount > item_count) {
			for (int k = childcount - 1; k >= item_count; --k) {
				indicator_layout.removeViewAt(k);
			}
		} else if (childcount < item_count) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);
			for (int k = childcount; k < item_count; ++k) {
				ImageView img = new ImageView(mActivity);
				img.setImageResource(ICON_NOREMAL_RSID);
				indicator_layout.addView(img, lp);
			}
		}

		// The highlight is redrawn after resizing so that newly added dots match the current page.
		onPageChanged(indicator, cur_pos);

		// With zero or one item the dot row is hidden.
		if (item_count <= 1) {
			indicator_layout.setVisibility(View.GONE);
		} else {
			indicator_layout.setVisibility(View.VISIBLE);
		}
	}
}
