package com.telsadex.hexinlvxing.travel.factory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.DensityUtil;

import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.datafactory.PrimaryTabCreateFactory;
import elmero.uiframe.datafactory.TabCreateSpec;
import elmero.uiframe.util.LaunchUtil;

public class TravelTabCreateFactory extends PrimaryTabCreateFactory {

	protected TravelTabCreateFactory(TabBrowserActivity activity) {
		super(activity);
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// A strip as tall as the status bar is added at index 0 in the action bar colour; if Theme
		// reports no height, 15 dp converted to pixels is used instead.
		if(Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll = (LinearLayout) mCallerActivity.findViewById(R.id.contentLayout);
			int statusHeight = Theme.getStatusHeight(mCallerActivity);
			statusHeight = statusHeight > 0 ? statusHeight : DensityUtil.dip2px(mCallerActivity, 15.0f);
			View view = new View(mCallerActivity);
			view.setBackgroundResource(R.color.actionbar_color);
			ll.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
		}
	}
	
	@Override
	protected View createIndicatorView(TabCreateSpec tabSpec, int position) {
		View tabIndicatorView = null;
		// Positions match the indices in createTabCreateSpec; any other position returns null.
		if (position == 0) {
			tabIndicatorView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_travel_tour_guide, null);
		} else if (position == 1) {
			tabIndicatorView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_panorama_travel_tour_guide, null);
		} else if (position == 2) {
			tabIndicatorView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_travel_tour_listen, null);
		}
		return tabIndicatorView;
	}

	@Override
	protected TabCreateSpec[] createTabCreateSpec() {
		// Each tab pairs its title and index with the intent built for its URI, and the array
		// order is the tab order.
		LaunchUtil launcher = new LaunchUtil(mCallerActivity);
		Intent intent1 = launcher.getLaunchIntent("随身导游", "hexin://tourguide", null, false);
		Intent intent2 = launcher.getLaunchIntent("全景导游", "hexin://panoramaTourGuide", null, false);
		Intent intent3 = launcher.getLaunchIntent("随身听", "hexin://tourlisten", null, false);
		TabCreateSpec[] tabSpecs = {new TabCreateSpec("随身导游", 0, intent1),
				new TabCreateSpec("全景导游", 1, intent2),
				new TabCreateSpec("随身听", 2, intent3)};

		return tabSpecs;
	}

}
