/*
 * Shows the help screen and records page analytics through wt: Create runs once the views are set
 * up, and Send runs when the base back action fires. Tapping the back layout only finishes the
 * activity, so that path never calls Send.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

public class PersonHelpAcitivty extends BaseActivity {

	private RelativeLayout ibt_rlayout;
	private TextView ibt_title;
	//申明分析的类
	WebTrendUtils  wt = new WebTrendUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this call stays ahead
		// of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		addContentView(R.layout.activity_person_help, BackTitle, getResources().getString(R.string.title_help));
		
		initViews();
		
		//创建
		wt.Create(this);
	}

	public void initViews(){		
		ibt_rlayout = (RelativeLayout)findViewById(R.id.ibt_rel_back);
		ibt_title = (TextView)findViewById(R.id.ibt_title);
		ibt_title.setText("常见问题");
		ibt_rlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				finish();
			}});
			

	}
	@Override
	public void backButton() {
		super.backButton();
		finish();	
		
		//发送
		wt.Send(getString(R.string.title_help), getString(R.string.GRZX1));	
	}




}
