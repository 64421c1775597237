/*
 * Hosts three tab fragments, switched by a FragmentTabAdapter driven by a RadioGroup, and opens
 * MainActivity on top of itself once it is created. The activity, the RadioGroup and the adapter
 * are published through static fields, which MainActivity reads to select a tab or to close this
 * screen. Back does not leave this screen; it reopens MainActivity instead.
 */
package com.telsadex.hexinlvxing.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.fragment.LocalPersonFragment;
import com.telsadex.hexinlvxing.fragment.TopicFragment;
import com.telsadex.hexinlvxing.fragment.TravelNationMusicFragment;
import com.telsadex.hexinlvxing.ui.adapter.fragment.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class TraverFragmentActivity extends BaseFragmentActivity {
	private static final String TAG = "TraverFragmentActivity";
	
	/**
	 * Assigned to the running instance in onCreate; getInstance returns it.
	 */
	public static TraverFragmentActivity mContext = null;
	
	
	private FragmentManager manager;

	public static RadioGroup rgs;
	
	/**
	 * Makes onResume start MainActivity only on its first run.
	 */
	private boolean isShow = true;

	public static TraverFragmentActivity getInstance() {
		if (mContext == null) {
			mContext = new TraverFragmentActivity();
		}
		return mContext;
	}

	private List<Fragment> fragments = new ArrayList<Fragment>();
	public static FragmentTabAdapter tabAdapter;

	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		manager = getSupportFragmentManager();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		this.setContentView(R.layout.activity_traver_home);
		
		// Started straight after the layout is set, so the home screen appears over the tabs.
		Intent it = new Intent(mContext,MainActivity.class);
		startActivity(it);

		initUI();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(isShow) {
			Intent it = new Intent(mContext,MainActivity.class);
			startActivity(it);
			isShow = false;
		}
	
	}

	private void initUI() { // 初始化底部标签页
		rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);

		fragments.add(new LocalPersonFragment()); // 本地人
		fragments.add(new TravelNationMusicFragment(this)); // 跨越千年文化
		fragments.add(new TopicFragment(this)); // 话题

		
		// The fragment order must match the order of the RadioGroup's buttons. Button 0 is then
		// checked and given the selected text colour, so the first tab opens on start.
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs);
		((RadioButton) rgs.getChildAt(0)).setChecked(true);
		((RadioButton) rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.tab_text_select));

	}

	 

	@Override
	protected void onDestroy() {
		// The stored switched-city id is reset whenever this activity is destroyed.
		super.onDestroy();
		// 清除选中城市信息
		UserPreference.setSettingString(mContext, UserPreference.switchedCityId, "");
		
	}

	@Override
	public void onBackPressed() {
		
		// super.onBackPressed is not called, so this activity stays open and the home screen is
		// shown again above it.
		Intent intent = new Intent(mContext,MainActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
