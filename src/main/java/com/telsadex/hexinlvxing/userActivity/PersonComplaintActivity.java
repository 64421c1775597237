/*
 * Shows a complaint screen with a fixed hotline button and one row per tourist administration
 * office, built from three parallel string-array resources. onCreate calls setTouristData to fill
 * comolaintPhone before it calls initView, which inflates one item layout per entry into
 * complaint_ll_container. In the other order no rows would be drawn. Each dial action opens the
 * dialer with a tel: URI instead of placing the call, and the back button sends a tracking event
 * through WebTrendUtils after finishing.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.entity.PersonComplaintEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonComplaintActivity extends BaseActivity {
	private Button btnCall;
	private TextView complaint_title1, complaint_title2;
	private TextView complaint_text1, complaint_text2;
	private LinearLayout complaint_ll_container;
	
	
	/**
	 * Filled once by setTouristData and read only by initView, so it must be populated before
	 * initView runs.
	 */
	private List<PersonComplaintEntity> comolaintPhone = new ArrayList<PersonComplaintEntity>();
	WebTrendUtils wt = new WebTrendUtils();
	/**
	 * Closes the screen, then reports the back action using two string-resource labels.
	 */
	@Override public void backButton() {
		super.backButton();
		finish();
		wt.Send(getString(R.string.FWTS),getString(R.string.GRZX1));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_person_complaint, BackTitle,
				getResources().getString(R.string.title_complaint));
		setTouristData();
		initView();
		wt.Create(this);
	}

	private void initView() {
		btnCall = (Button) findViewById(R.id.btn_call);
		// ACTION_DIAL only pre-fills the system dialer, so the user still confirms the call and no
		// call permission is needed.
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = "12315";
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		});
		complaint_title1 = (TextView) findViewById(R.id.complaint_title1);
		complaint_title2 = (TextView) findViewById(R.id.complaint_title2);
		complaint_text1 = (TextView) findViewById(R.id.complaint_text1);
		complaint_text2 = (TextView) findViewById(R.id.complaint_text2);
		complaint_ll_container = (LinearLayout) findViewById(R.id.complaint_ll_container);
		
		
		// 设置标题高度
		Theme.setViewSize(complaint_title1, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(80));
		Theme.setViewSize(complaint_title2, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(80));
		Theme.setTextSize(complaint_title1, Theme.size36);
		Theme.setTextSize(complaint_title2, Theme.size36);
		Theme.setTextSize(complaint_text1, Theme.size32);
		Theme.setTextSize(complaint_text2, Theme.size32);
		
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// One row per list entry; an empty resource array leaves the container empty, so only the
		// headers and hotline button show.
		for (int i = 0; i < comolaintPhone.size(); i++) {
			View view = inflater.inflate(R.layout.person_complain_item, null);
			// Declared final so the click listener below can read the number back from this view
			// at click time.
			final TextView mTvTouristName = (TextView) view.findViewById(R.id.mTvTouristName);
			final TextView mTvTouristTel = (TextView) view.findViewById(R.id.mTvTouristTel);
			TextView mTvTouristAddress = (TextView) view.findViewById(R.id.mTvTouristAddress);
			PersonComplaintEntity administration = comolaintPhone.get(i);
			mTvTouristName.setText(administration.getName());
			mTvTouristTel.setText(administration.getTelephone());
			mTvTouristTel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// Dials whatever text the row shows, which is the telephone string copied from
					// the resource array.
					intent.setData(Uri.parse("tel:" + mTvTouristTel.getText()));
					startActivity(intent);
					
				}
			});
			
			mTvTouristAddress.setText("地址："+administration.getAddress());

			complaint_ll_container.addView(view);
		}
	}
	
	private void setTouristData() {
		// The three arrays are parallel: index i of each describes the same office.
		String[] touristAdministrationName = getResources().getStringArray(R.array.touristAdministrationName);
		String[] touristAdministrationTel = getResources().getStringArray(R.array.touristAdministrationTel);
		String[] touristAdministrationAddress = getResources().getStringArray(R.array.touristAdministrationAddress);
		
		// The loop bound comes from the name array alone, so the telephone and address arrays must
		// be at least as long or indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < touristAdministrationName.length; i++) {
			PersonComplaintEntity administration = new PersonComplaintEntity();
			administration.setName(touristAdministrationName[i]);
			administration.setTelephone(touristAdministrationTel[i]);
			administration.setAddress(touristAdministrationAddress[i]);
			comolaintPhone.add(administration);
		}
	}
}
