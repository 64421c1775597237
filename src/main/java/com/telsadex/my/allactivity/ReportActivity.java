/*
 * Shows a list of tourist administration offices built from three parallel string-array resources,
 * each row giving a name, a tappable telephone number and an address, plus a button that opens the
 * dialer with a fixed number. onCreate fills the administrations list through setTouristData
 * before inflating one complain_item row per entry into ll_container. Each dial action, and the
 * back button in the custom action bar set up in onCreateOptionsMenu, reports an event through the
 * shared WebTrendUtils instance only while CheckNetConnect reports a connection.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.TouristAdministration;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends Activity{

	/**
	 * Filled once by setTouristData, with one entry per element of the name array.
	 */
	private List<TouristAdministration> administrations = new ArrayList<TouristAdministration>();
	private LinearLayout ll_container;
	private WebView wb;

	private WebTrendUtils wt = new WebTrendUtils();
	
	private Button btn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// Initializes the tracker before any click handler can call Send on it.
		wt.Create(ReportActivity.this);
		btn = (Button) findViewById(R.id.btn_call);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				String phone_number = "12315";
				Intent intent1 = new Intent();    
				// The dial action only opens the dialer with the number filled in; the user still
				// has to place the call.
				intent1.setAction("android.intent.action.DIAL");
				intent1.setData(Uri.parse("tel:" + phone_number));
				startActivity(intent1);
				// Tracking is skipped when offline, but the dialer has already been started either
				// way.
				if(CheckNetConnect.isNetworkConnected(ReportActivity.this)){
					wt.Send(getString(R.string.FWTS),phone_number);
				}

			}
		});
		// Must run before the loop below, which reads administrations; called later, the loop
		// would find an empty list and add no rows.
		setTouristData();

		
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i=0;i<administrations.size();i++){
			View view = inflater.inflate(R.layout.complain_item, null);
			TextView mTvTouristName = (TextView) view.findViewById(R.id.mTvTouristName);
			// Declared final so the anonymous listener can read the displayed number when the row
			// is tapped.
			final TextView mTvTouristTel = (TextView) view.findViewById(R.id.mTvTouristTel);
			TextView mTvTouristAddress = (TextView) view.findViewById(R.id.mTvTouristAddress);
			TouristAdministration administration = administrations.get(i);
			mTvTouristName.setText(administration.getName());
			mTvTouristTel.setText(administration.getTelephone());
			mTvTouristTel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					Intent intent1 = new Intent();    
					intent1.setAction("android.intent.action.DIAL");
					// Dials whatever text the view currently shows, which is the telephone set
					// from the same administration entry.
					intent1.setData(Uri.parse("tel:" + mTvTouristTel.getText()));
					startActivity(intent1);
					if(CheckNetConnect.isNetworkConnected(ReportActivity.this)){
						wt.Send(getString(R.string.FWTS),mTvTouristTel.getText().toString());
					}

				}
			});
			mTvTouristAddress.setText("地址："+administration.getAddress());
			ll_container.addView(view);
		}
	}

	/**
	 * Pairs the three arrays by index, driven by the name array's length: if the telephone or
	 * address array is shorter, an ArrayIndexOutOfBoundsException is thrown, and extra entries in
	 * them are ignored.
	 */
	private void setTouristData() {
		String[] touristAdministrationName = getResources().getStringArray(R.array.touristAdministrationName);  
		String[] touristAdministrationTel = getResources().getStringArray(R.array.touristAdministrationTel);  
		String[] touristAdministrationAddress = getResources().getStringArray(R.array.touristAdministrationAddress);  
		for(int i=0;i<touristAdministrationName.length;i++){
			TouristAdministration administration = new TouristAdministration();
			administration.setName(touristAdministrationName[i]);
			administration.setTelephone(touristAdministrationTel[i]);
			administration.setAddress(touristAdministrationAddress[i]);
			administrations.add(administration);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_white_back_check);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		//改action返回按钮
		ImageButton bt_back = (ImageButton) FindViewByActionBar.findViewByActionBar(actionBar, R.id.ibt_rlayout);	
		TextView tv_modelTitle = (TextView) FindViewByActionBar.findViewByActionBar(actionBar, R.id.ibt_title);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

				if(CheckNetConnect.isNetworkConnected(ReportActivity.this)){
					// Sends the saved nickname, or an empty string when nothing is stored under
					// that key in the "phoneId" preferences.
					wt.Send(getString(R.string.FWTS),getSharedPreferences("phoneId", MODE_PRIVATE).getString("nickname", ""));
				}

			}
		});
		tv_modelTitle.setText("服务投诉");
		return super.onCreateOptionsMenu(menu);
	}

}
