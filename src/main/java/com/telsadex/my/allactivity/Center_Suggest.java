/*
 * Feedback form. The action bar submit control sends the trimmed text and the stored mobile number
 * to the complaint service on a background thread. mhandler then turns the reply state into a
 * toast and closes the screen on success. The submitting flag blocks repeat submissions while a
 * request is pending and is cleared whenever a reply arrives. tv_submit is found and made visible
 * in initViews, and it gets its click listener in initListeners; both run from
 * onCreateOptionsMenu.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Center_Suggest extends Activity implements OnClickListener {
	private ActionBar actionBar;
	private RelativeLayout ibt_rlayout;
	private TextView ibt_title, tv_submit;
	private Button submit;
	private EditText editText;
	private String mobileno;
	private SharedPreferences sp;
	private DecodeJson dJson;
	private DataDownload dataDownload;
	/**
	 * Read and written only on the main thread: onClick sets it, and mhandler clears it.
	 */
	private boolean submitting;

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag is cleared before parsing, so a reply that fails to parse still lets the
			// user retry.
			submitting = false;
			try {
				String value = msg.getData().getString("value");
				String state = dJson.STATE(value);
				JSONObject json = null;
				json = new JSONObject(value);
				// message is read before the state is checked. A reply without it throws here and
				// skips every toast, even on success.
				String message = json.getString("message");
				// Four states are compared: success, failure, sensitive content and illegal
				// characters. For the last two the server's own message is shown. Any other state
				// gives no feedback.
				if (state.equals("成功")) {
					Center_Suggest.this.finish();
					Toast.makeText(Center_Suggest.this, "提交成功", Toast.LENGTH_LONG).show();
				} else if ("失败".equals(state)) {
					Toast.makeText(Center_Suggest.this, "网络不佳，提交失败", Toast.LENGTH_SHORT).show();
				} else if ("有敏感信息".equals(state)) {
					Toast.makeText(Center_Suggest.this, message, Toast.LENGTH_SHORT).show();
				} else if ("有非法字符串".equals(state)) {
					Toast.makeText(Center_Suggest.this, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private WebTrendUtils wt=new WebTrendUtils();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_suggest);
		dJson = new DecodeJson(this);
		sp = getApplicationContext().getSharedPreferences("phoneId",
				MODE_PRIVATE);
		// mobileno is empty when nobody has signed in, and it is sent as is.
		mobileno = sp.getString("mobileno", "");
		editText = (EditText) findViewById(R.id.submit_text);
		wt.Create(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			if (CheckNetConnect.isNetworkConnected(this)) {
				final String content = editText.getText().toString().trim();
				// Trimming first makes whitespace-only input count as empty. The literal text
				// "null", in any letter case, is rejected too.
				if (content.length() > 0 && content != null && !"null".equalsIgnoreCase(content)) {
					// A tap while a request is in flight is dropped silently, without a toast.
					if (submitting) {
						break;
					}
					submitting = true;
					new Thread(new Runnable() {
						public void run() {
							dataDownload = new DataDownload();
							dataDownload.addKey("mobileno", mobileno);
							dataDownload.addKey("content", content);
							String result = dataDownload.initpost(UrlConstants.SERVICE_COMPLAINT_URL);
							/**意见反馈*/
							wt.Send(
									getString(R.string.FWTS),
									editText.getText().toString().trim()
									);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("value", result);
							msg.what = 0;
							msg.setData(data);
							mhandler.sendMessage(msg);
						}
					}).start();
				} else {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "亲，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The action bar views are found here, so tv_submit is not clickable until the options menu is
	 * first created. initViews must precede initListeners.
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
		ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.blayout);
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
		tv_submit = (TextView) actionBar.getCustomView().findViewById(R.id.tv_submit);
		tv_submit.setVisibility(View.VISIBLE);
	}
	
	private void initListeners() {
		ibt_title.setText("意见反馈");
		ibt_rlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Center_Suggest.this.finish();
				if (CheckNetConnect.isNetworkConnected(Center_Suggest.this)) {
					wt.Send(
							getString(R.string.YJFK),
							getString(R.string.GRZX1)
							);
				}
			}
		});
		tv_submit.setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
}
