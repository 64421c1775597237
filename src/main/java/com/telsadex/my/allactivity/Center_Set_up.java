/*
 * Settings screen that reads the signed-in user from the phoneId shared preferences and shows the
 * installed version. Its rows lead to the help screen, the about screen, an update check through
 * UmengUpdateAgent, or sign-out. An empty stored id means nobody is signed in, and the sign-out
 * button is then hidden. Signing out clears SSO state through AuthnHelper, blanks the stored
 * profile fields and closes the screen. The action bar title and back control are wired only once
 * onCreateOptionsMenu runs.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.R;

import org.json.JSONObject;

public class Center_Set_up extends Activity implements OnClickListener {
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title, int_number;
	private RelativeLayout set_help, set_about, set_update;
	private Button set_out;
	private SharedPreferences sp;
	private AuthnHelper mHelper;
	private DataDownload dataDownload;

	private String id = "", mobileno = "", headImage = "", score = "", nickname = "", birthday = "", address = "", gender = "",
			signature = "", savedId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_set_up);

		sp = getApplicationContext().getSharedPreferences("phoneId",
				MODE_PRIVATE);
		savedId = sp.getString("id", "");
		readUserInfo();

		set_help = (RelativeLayout) findViewById(R.id.set_help);
		set_about = (RelativeLayout) findViewById(R.id.set_about);
		set_update = (RelativeLayout) findViewById(R.id.set_update);
		int_number = (TextView) findViewById(R.id.int_number);
		set_out = (Button) findViewById(R.id.set_out);

		set_help.setOnClickListener(this);
		set_about.setOnClickListener(this);
		set_update.setOnClickListener(this);
		set_out.setOnClickListener(this);

		// id acts as the sign-in marker. With an empty id the button is gone, so the set_out
		// branch in onClick is reached only for a signed-in user, and that branch rechecks anyway.
		if (id.equals("")) {
			set_out.setVisibility(View.GONE);
		}

		/**获取版本号**/
		try {
			int_number.setText("版本" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * readUserInfo fills the fields from the same preferences file and creates mHelper. onCreate
	 * calls it before any listener is attached, so onClick can rely on both.
	 */
	private void readUserInfo() {
		sp = getApplicationContext().getSharedPreferences("phoneId", MODE_PRIVATE);
		id = sp.getString("id", "");
		score = sp.getString("score", "0");
		mobileno = sp.getString("mobileno", "");
		headImage = sp.getString("headImage", "");
		nickname = sp.getString("nickname", "");
		signature = sp.getString("signature", "");
		mHelper = new AuthnHelper(getApplicationContext());
	}

	/**
	 * The custom action bar is set up here, so ibt_rlayout and ibt_title stay null until the
	 * options menu is first created. initViews must precede initListeners.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
	}
	
	private void initListeners() {
		ibt_title.setText("设置");
		ibt_rlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Center_Set_up.this.finish();
			}
		});
	}
	
	
	protected void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_help:
			startActivity(new Intent(getApplicationContext(), Center_Set_Help.class));
			break;
		case R.id.set_about:
			startActivity(new Intent(getApplicationContext(), Center_Set_About.class));
			break;
		case R.id.set_update:
			// The update check is reconfigured on every tap. It is allowed on any network and the
			// automatic popup is off, so the listener alone decides what the user sees. Status
			// codes 0 to 3 are handled as commented, and any other status shows nothing.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(Center_Set_up.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(Center_Set_up.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(Center_Set_up.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(Center_Set_up.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.set_out:
			if (!id.equals("")) {				
				// cleanSSO gets an empty listener, so the success toast and the local clearing
				// below happen at once, without waiting for its result.
				mHelper.cleanSSO(new TokenListener() {
					public void onGetTokenComplete(JSONObject tokenInfo) {
					}
				});
				Toast.makeText(Center_Set_up.this, "退出成功", Toast.LENGTH_LONG).show();
				// score is reset to an empty string, not the "0" default that readUserInfo uses
				// only when the key is absent. A later read therefore yields "". commit writes
				// synchronously before finish closes the screen.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("id", "");
				editor.putString("mobileno", "");
				editor.putString("headImage", "");
				editor.putString("score", "");
				editor.putString("nickname", "");
				editor.putString("gender", "");
				editor.putString("address", "");
				editor.putString("birthday", "");
				editor.putString("signature", "");
				editor.commit();
				finish();
			}
			break;
		}
	}
	
	/**
	 * getPackageInfo throws a checked exception, which the caller in onCreate catches and prints.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
}
