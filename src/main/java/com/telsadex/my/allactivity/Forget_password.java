/*
 * Runs a password-reset screen that checks the user through an SMS code. onCreate reads saved
 * profile fields, builds a loading dialog and wires the form. A Timer then posts a message every
 * 500 ms, and handler restyles the submit button depending on whether all four fields are filled.
 * The code button asks AuthnHelper for an SMS code and, once its listener fires, starts a
 * 60-second countdown on that button. Submitting checks the password pair, shows the dialog and
 * calls resetPassword. Its JSON result reaches handler1 as a message, which shows a toast chosen
 * by result code and closes the dialog.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.WelcomeActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Forget_password extends Activity implements View.OnClickListener {
	private ActionBar actionBar;
	private EditText Editor1, Editor2, pass_Editor1, pass_Editor2;
	private Button button1, btn_login;
	private TextView ibt_title, ibt_cancel;
	private SharedPreferences sp;
	/**
	 * Profile values loaded from the "phoneId" preferences in readUserInfo; nothing in this class
	 * writes them back.
	 */
	private String id = "", mobileno = "", headImage = "", score = "", nickname = "", birthday = "", address = "", gender = "", signature = "";
	private Dialog progressDialog;
	private DataDownload dataDownload;
	String token = "";
	private AuthnHelper mHelper;
	/**
	 * Copied from WelcomeActivity's static fields when the activity is constructed, and passed to
	 * every AuthnHelper call here.
	 */
	String appid = WelcomeActivity.appid;
	String appkey = WelcomeActivity.appkey;
	String sourceid = "122002";
	/**
	 * Created in readUserInfo; onDestroy cancels it without a null check, so onCreate must have
	 * run first.
	 */
	private TimeCount time;
	private Timer timer;

	private WebTrendUtils wt = new WebTrendUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_registration);
		readUserInfo();
		inUi();
		wt.Create(Forget_password.this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops polling messages still queued, so handler does not restyle the button after the
		// activity is gone.
		handler.removeMessages(1);
		time.cancel();
		super.onDestroy();
	}

	private void readUserInfo() {
		sp = this.getApplicationContext().getSharedPreferences("phoneId", MODE_PRIVATE);
		// 60000 ms total with 1000 ms ticks drives the countdown label on button1.
		time = new TimeCount(60000, 1000);
		id = sp.getString("id", "");
		// Score defaults to "0"; the other fields default to an empty string.
		score = sp.getString("score", "0");
		mobileno = sp.getString("mobileno", "");
		headImage = sp.getString("headImage", "");
		nickname = sp.getString("nickname", "");
		signature = sp.getString("signature", "");
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// The back key can close the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在卖力加载中...");
	}

	private void inUi() {
		mHelper = new AuthnHelper(getApplicationContext());
		button1 = (Button) findViewById(R.id.button1);
		btn_login = (Button) findViewById(R.id.btn_login);
		Editor1 = (EditText) findViewById(R.id.Editor1);
		Editor2 = (EditText) findViewById(R.id.Editor2);
		pass_Editor1 = (EditText) findViewById(R.id.pass_Editor1);
		pass_Editor2 = (EditText) findViewById(R.id.pass_Editor2);
		btn_login.setText("设置新密码");
		// 监听各按钮单击事件
		button1.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		timer = new Timer();
		// First run after 1000 ms, then every 500 ms. The task runs on the Timer's thread, so it
		// posts a message rather than touching views itself.
		timer.schedule(task, 1000, 500);
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Only changes the look of the button; the click handler repeats the emptiness
				// check before any request is sent.
				if (!Editor1.getText().toString().trim().equals("") && !Editor2.getText().toString().trim().equals("")
						&& !pass_Editor1.getText().toString().trim().equals("") && !pass_Editor2.getText().toString().trim().equals("")) {
					btn_login.setBackgroundResource(R.drawable.user_login1);
				} else {
					btn_login.setBackgroundResource(R.drawable.user_login);

				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 监听各按钮单击事件
		case R.id.button1:
			// The number is trimmed and sent with "2" as given. The countdown starts whenever the
			// listener fires, whatever the JSON holds.
			mHelper.getSmsCode(appid, appkey, Editor1.getText().toString().trim(), "2", new TokenListener() {
				@Override
				public void onGetTokenComplete(JSONObject json) {
					time.start();
				}
			});
			break;
		case R.id.btn_login:
			// A field holding only spaces counts as empty after trim and gets the toast.
			if (Editor1.getText().toString().trim().equals("") || Editor2.getText().toString().trim().equals("")
					|| pass_Editor1.getText().toString().trim().equals("") || pass_Editor2.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请填写正确信息", Toast.LENGTH_LONG).show();
			} else {
				if (pass_Editor1.getText().toString().trim().equals(pass_Editor2.getText().toString().trim())) {
					progressDialog.show();
					// Arguments go in this order: Editor1's number, pass_Editor2's password, then
					// Editor2's text.
					mHelper.resetPassword(appid, appkey, Editor1.getText().toString().trim(), pass_Editor2.getText().toString().trim(),
							Editor2.getText().toString().trim(), new TokenListener() {
								@Override
								public void onGetTokenComplete(JSONObject json) {
									parseResponseFromGetToken(json);
								}
							});
				} else {
					Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button1.setText("重新验证");
			button1.setClickable(true);
			button1.setEnabled(true);
			button1.setBackgroundResource(R.drawable.pin_background);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button again, so it cannot be tapped during the countdown.
			button1.setClickable(false);
			button1.setEnabled(false);
			button1.setBackgroundResource(R.drawable.pin_background1);
			// Integer division shows whole seconds, for example 59400 ms gives "获取验证码(59)".
			button1.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// initViews needs actionBar set here, and initListeners needs the views that initViews
		// finds, so this order must stay.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_title_content);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	public void initViews() {
		ibt_title = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_title);
		ibt_cancel = (TextView) actionBar.getCustomView().findViewById(R.id.ibt_cancel);
	}

	private void initListeners() {
		ibt_title.setText("忘记密码");
		ibt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 服务端返回值 */
	private void parseResponseFromGetToken(JSONObject json) {
		// When json is null this logs "null" and the method does nothing more, so the loading
		// dialog stays open.
		Log.d("auth", "resultCode : " + (json != null ? json.optInt("resultCode", -1) : null));
		if (json != null) {
			int resultCode = json.optInt("resultCode", -1);
			// 102201 only logs the user list. Because it is not 102000 it also falls into the else
			// branch below, so handler1 shows "网络异常...".
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			}
			if (resultCode == 102000) {
				// If "token" is empty, the "password" field is read into token instead.
				token = json.optString("token", null);
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putInt("resultCode", resultCode);
				msg.setData(data);
				// Both branches post what=2 with the result code and send the same tracking event;
				// only the token handling differs.
				handler1.sendMessage(msg);
				wt.Send(getString(R.string.WJMM), getString(R.string.GRZX1));

				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (!TextUtils.isEmpty(token)) {

					}

				}
			} else {
				// Also covers -1, which optInt returns when "resultCode" is missing.
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putInt("resultCode", resultCode);
				msg.setData(data);
				handler1.sendMessage(msg);
				wt.Send(getString(R.string.WJMM), getString(R.string.GRZX1));

			}

		}
	}

	/**
	 * Built with the no-argument Handler during construction, so it runs on the main thread; the
	 * toasts and dialog dismissal happen there.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (msg.what == 2) {
				// A code with no branch, including -1, gets the network-error toast. The dialog is
				// dismissed after every what=2 message, whatever the code.
				int code = data.getInt("resultCode");
				if (code == 103108) {
					Toast.makeText(getApplicationContext(), "短信验证码错误", Toast.LENGTH_LONG).show();
				} else if (code == 103109) {
					Toast.makeText(getApplicationContext(), "短信验证码超时", Toast.LENGTH_LONG).show();
				} else if (code == 103126) {
					Toast.makeText(getApplicationContext(), "手机号不存在", Toast.LENGTH_LONG).show();
				} else if (code == 103125) {
					Toast.makeText(getApplicationContext(), "手机格式错误", Toast.LENGTH_LONG).show();
				} else if (code == 103130) {
					Toast.makeText(getApplicationContext(), "新密码不能与当前密码相同", Toast.LENGTH_LONG).show();
				} else if (code == 103131) {
					Toast.makeText(getApplicationContext(), "密码过于简单", Toast.LENGTH_LONG).show();
				} else if (code == 102000) {
					Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "网络异常...", Toast.LENGTH_LONG).show();
				}
				progressDialog.dismiss();
			}

		}

	};
}
