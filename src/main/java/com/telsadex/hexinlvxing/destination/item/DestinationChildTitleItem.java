/*
 * Renders a section heading row for the destination screen. The int type given at construction
 * picks the heading text and a pair of left and right icons inside updateView. getView inflates
 * the heading layout and fills it straight away. The title is drawn in fake bold through its
 * paint. The whole row is registered with this item as its click listener, but onClick takes no
 * action.
 */
package com.telsadex.hexinlvxing.destination.item;

import android.app.Activity;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import elmero.uiframe.item.AbstractListItemData;

public class DestinationChildTitleItem extends AbstractListItemData implements OnClickListener {

	Activity mActivity;
	/**
	 * Type codes 1 to 5 each select one heading.
	 */
	public final static int TYPE_FIND=1;
	public final static int TYPE_TRAVELNOTES=2;
	public final static int TYPE_GOWHERE=3;
	public final static int TYPE_NERERMISS=4;
	public final static int TYPE_SPECIAL_FOODS=5;
	private int type;

	public DestinationChildTitleItem(Activity caller,int type) {
		this.mActivity = caller;
		this.type=type;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_destination_child_title, parent, false);
		updateView(view, position, parent);
		return view;
	}

	@Override
	public void updateView(View convertview, int position, ViewGroup container) {
		RelativeLayout rl_dest_chile_title = (RelativeLayout) convertview.findViewById(R.id.rl_dest_chile_title);
		TextView tv_dest_title = (TextView) convertview.findViewById(R.id.tv_dest_title);
		TextPaint tp = tv_dest_title.getPaint();
		// This changes the TextView's own Paint object, so the bold setting stays on that view for
		// as long as the view is used.
		tp.setFakeBoldText(true);
		ImageView iv_dest_icon_left = (ImageView) convertview.findViewById(R.id.iv_dest_icon_left);
		ImageView iv_dest_icon_Right = (ImageView) convertview.findViewById(R.id.iv_dest_icon_right);
		rl_dest_chile_title.setOnClickListener(this);

		// For example, TYPE_GOWHERE (3) shows "去哪玩" with the where-to-play icon pair. A type
		// outside 1 to 5 sets nothing, so the view keeps whatever text and icons it already had.
		if (type==TYPE_FIND) {

			tv_dest_title.setText("发现之旅，您身边的不容错过之地");
			iv_dest_icon_left.setImageResource(R.drawable.icon_find_left);
			iv_dest_icon_Right.setImageResource(R.drawable.icon_find_right);

		} else if (type==TYPE_TRAVELNOTES) {

			tv_dest_title.setText("精品游记");
			iv_dest_icon_left.setImageResource(R.drawable.icon_travelnote_left);
			iv_dest_icon_Right.setImageResource(R.drawable.icon_travelnote_right);

		} else if (type==TYPE_GOWHERE) {

			tv_dest_title.setText("去哪玩");
			iv_dest_icon_left.setImageResource(R.drawable.icon_where_to_play_left);
			iv_dest_icon_Right.setImageResource(R.drawable.icon_where_to_play_right);

		}else if (type==TYPE_NERERMISS) {
			
			tv_dest_title.setText("不可错过");
			iv_dest_icon_left.setImageResource(R.drawable.icon_do_not_miss_left);
			iv_dest_icon_Right.setImageResource(R.drawable.icon_do_not_miss_right);
			
		}else if (type==TYPE_SPECIAL_FOODS) {
			
			tv_dest_title.setText("特色美食");
			iv_dest_icon_left.setImageResource(R.drawable.icon_special_food_left);
			iv_dest_icon_Right.setImageResource(R.drawable.icon_special_food_right);
			
		}

	}

	/**
	 * Registered on the heading row in updateView, but its body is empty, so a tap on the heading
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		
	}
}
