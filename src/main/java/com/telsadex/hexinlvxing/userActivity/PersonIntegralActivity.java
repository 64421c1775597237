/*
 * Shows the points screen from a layout with no extra view setup. It pairs wt.Create on creation
 * with wt.Send when the back action finishes the page.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.os.Bundle;
import android.view.View;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

public class PersonIntegralActivity extends BaseActivity {
	
	//申明分析的类
	WebTrendUtils  wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_person_integral, BackTitle, getResources().getString(R.string.title_integarl));
		initView();
		//创建
		wt.Create(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Empty, so onCreate sets up nothing beyond the layout.
	 */
	private void initView() {
		
	}

	@Override
	public void backButton() {
		super.backButton();
		finish();	
		//发送
		wt.Send(getString(R.string.title_integarl), getString(R.string.GRZX1));	
	}
	

}
