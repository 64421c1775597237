/*
 * Adapts a list of CustomerLogo entries to a grid, creating a fresh CustomerLogoView with a white
 * background for each position.
 */
package com.telsadex.hexinlvxing.share;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context cxt;
	private List<CustomerLogo> logos;

	public GridViewAdapter(Context cxt, List<CustomerLogo> logos) {
		this.cxt = cxt;
		this.logos = logos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return logos == null ? 0 : logos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, and each call builds a new view from the entry at position.
		CustomerLogoView logoView = new CustomerLogoView(cxt, logos.get(position));
		logoView.setBackgroundColor(Color.WHITE);
		return logoView;
	}
}
