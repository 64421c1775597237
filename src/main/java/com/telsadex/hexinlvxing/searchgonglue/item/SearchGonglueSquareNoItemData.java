/*
 * Supplies the list row shown when no guides match, inflating the uif_nomatch_item layout. Its
 * type string picks the toast that updateView raises: "1" gives the city message and "2" gives the
 * scenic-spot message.
 */
package com.telsadex.hexinlvxing.searchgonglue.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telsadex.hexinlvxing.R;

import elmero.uiframe.item.AbstractListItemData;

public class SearchGonglueSquareNoItemData extends AbstractListItemData implements View.OnClickListener {


	Activity mActivity;

	String type;

	public SearchGonglueSquareNoItemData(Activity a,String type) {
		mActivity = a;
		this.type=type;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View getView(int position, ViewGroup viewgroup) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.uif_nomatch_item,
				viewgroup, false);
		updateView(view, position, viewgroup);
		return view;
	}

	@Override
	public void updateView(View view, int position, ViewGroup viewgroup) {
        // The toast fires on each updateView call, so every bind of this row shows it again. Any
        // type other than "1" or "2" shows nothing, and a null type throws here.
        if (type.equals("1")) {
			Toast.makeText(mActivity, "该城市暂无攻略", Toast.LENGTH_SHORT).show();
		}else if(type.equals("2")){
			Toast.makeText(mActivity, "该景点暂无攻略", Toast.LENGTH_SHORT).show();
		}
	}
}
