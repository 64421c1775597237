/*
 * Wraps a list of banner page items into one auto-scrolling list row. getView inflates the row,
 * turns on auto-scroll with the poll interval and registers this object as the HorizFlipView's
 * indicator listener. It then calls updateView, which applies the height-width ratio if one is set
 * and hands the page items to the flip view. As indicator listener, this object creates a
 * bottom-centred strip of dots and keeps one ImageView per page in updateLayout. onPageChanged
 * marks the current page's dot as focused. The ratio must be set before getView or updateView runs
 * for it to reach the flip view.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsadex.hexinlvxing.R;

import java.util.List;

import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.widget.HorizFlipView;
import elmero.util.UIUtil;

public class DestinationBannerListItem extends AbstractListItemData implements HorizFlipView.IndicatorListener {
	private Activity mActivity;
	private static final int ICON_NOREMAL_RSID = R.drawable.dot_dest_unfocused;
	private static final int ICON_SELECTED_RSID = R.drawable.dot_dest_focused;
	private List<AbstractListItemData> bannerImageItems;
	/**
	 * Zero means no ratio was set; updateView only forwards the value when it is positive.
	 */
	protected float mHeightWidthRatio = 0;

	/**
	 * Read only in getView, so changing it after a row has been built does not affect that row.
	 */
	protected int mScrollInterval = 3000; // 轮询时间间隔
	private LinearLayout ll;
	public DestinationBannerListItem(Activity act, List<AbstractListItemData> list) {
		this.mActivity = act;
		this.bannerImageItems = list;

	}

	public void setHeightWidthRation(float hw_ratio) {
		mHeightWidthRatio = hw_ratio;
	}

	public float getHeightWidthRation() {
		return mHeightWidthRatio;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_destination_speciality_food, parent, false);
		HorizFlipView mhorizflip = (HorizFlipView) convertView.findViewById(R.id.horiFlipView);
		mhorizflip.setAutoScroll(true);
		mhorizflip.setPollTimerInterval(mScrollInterval);
		mhorizflip.setIndicatorListener(DestinationBannerListItem.this);

		updateView(convertView, position, parent);
		return convertView;
	}

	// 设置列表项布局参数，确定列表项的宽和高
	private void setLayoutParams(HorizFlipView convertView) {
		int width = UIUtil.getDisplayMetric(mActivity).widthPixels;
		int height;
		if (mHeightWidthRatio != 0) {
			height = (int) (width * mHeightWidthRatio);
		} else {
			height = (int) (width * 148f / 464f);
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
		if (lp != null) {
			convertView.setLayoutParams(lp);
		}
	}

	@Override
	public void updateView(View convertview, int position, ViewGroup container) {
		HorizFlipView mhorizflip = (HorizFlipView) convertview.findViewById(R.id.horiFlipView);
		if (this.mHeightWidthRatio > 0) {
			mhorizflip.setHeightWidthRatio(mHeightWidthRatio);
		}
		// The same list reference from the constructor is passed on every update, so changes its
		// owner makes to the list appear on the next updateView.
		mhorizflip.updateItems(bannerImageItems);
	
	
	}

	@Override
	public View createIndicator(RelativeLayout base_container) {
		// The dot strip is pinned to the bottom centre of the container the flip view supplies,
		// with a 20-pixel bottom margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.setMargins(0, 0, 0, 20);

		// onPageChanged and updateLayout cast their layout argument to LinearLayout, so they
		// depend on the view returned here.
		LinearLayout ll = new LinearLayout(mActivity);
		base_container.addView(ll, lp);
		return ll;
	}

	@Override
	public void onPageChanged(View layout, int cur_pos) {
		LinearLayout indicator_layout = (LinearLayout) layout;
		int childcount = indicator_layout.getChildCount();
		// Only the child whose index equals cur_pos gets the focused dot. With 3 dots and cur_pos
		// 1, dots 0 and 2 are unfocused and dot 1 is focused. If cur_pos is outside 0 to
		// childcount-1, every dot shows unfocused.
		if (childcount > 0) {
			for (int k = 0; k < childcount; ++k) {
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
	public void updateLayout(View layout, int cur_pos, int item_count) {
		LinearLayout indicator_layout = (LinearLayout) layout;
		int childcount = indicator_layout.getChildCount();
		// Surplus dots are removed from the end backwards, so the indexes of the dots that remain
		// never shift. For example, 5 dots and 3 items removes index 4 and then index 3.
		if (childcount > item_count) {
			for (int k = childcount - 1; k >= item_count; --k) {
				indicator_layout.removeViewAt(k);
			}
		} else if (childcount < item_count) {
			// All new dots share one LayoutParams with 4-pixel side margins and start unfocused.
			// The onPageChanged call below then marks the current one.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);
			for (int k = childcount; k < item_count; ++k) {
				ImageView img = new ImageView(mActivity);
				img.setImageResource(ICON_NOREMAL_RSID);
				indicator_layout.addView(img, lp);
			}
		}
		onPageChanged(layout, cur_pos);

		// With one page or none, the strip is hidden entirely, since there is nothing to switch
		// between.
		if (item_count <= 1) {
			indicator_layout.setVisibility(View.GONE);
			
		}else{
			indicator_layout.setVisibility(View.VISIBLE);
			
		}
	}
}
