/*
 * Hosts three tab fragments, in order local people, travel music and "my", switched by a
 * FragmentTabAdapter bound to the tabs_rg radio group, and opens on the tab chosen by the "page"
 * extra.
 */
package com.telsadex.hexinlvxing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsadex.hexinlvxing.ui.adapter.fragment.FragmentTabAdapter;
import com.telsadex.fragment.LocalPersonFm;
import com.telsadex.fragment.MyFm;
import com.telsadex.fragment.TravelNationMusicFm;

import java.util.ArrayList;
import java.util.List;

public class LocalActivity extends FragmentActivity {

	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local);

		// "page" must be present. "0" picks the first tab, "2" the third, and any other value the
		// middle one. The chosen button is checked and given the tab_text_select colour.
		String page = getIntent().getStringExtra("page");
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		fragments.add(new LocalPersonFm());
		fragments.add(new TravelNationMusicFm());
		fragments.add(new MyFm());

		// Fragment order must match the radio button order, since the child index selects the tab.
		new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		if (page.equals("0")) {
			((RadioButton) rgs.getChildAt(0)).setChecked(true);
			((RadioButton) rgs.getChildAt(0)).setTextColor(this.getResources()
					.getColor(R.color.tab_text_select));
		} else if (page.equals("2")) {
			((RadioButton) rgs.getChildAt(2)).setChecked(true);
			((RadioButton) rgs.getChildAt(2)).setTextColor(this.getResources()
					.getColor(R.color.tab_text_select));
		} else {
			((RadioButton) rgs.getChildAt(1)).setChecked(true);
			((RadioButton) rgs.getChildAt(1)).setTextColor(this.getResources()
					.getColor(R.color.tab_text_select));
		}
	}
}
