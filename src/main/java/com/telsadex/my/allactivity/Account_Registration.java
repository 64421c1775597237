/*
 * Registers an account through AuthnHelper: button1 asks for an SMS code, and btn_login checks the
 * four fields and calls registerUser. Result codes from both calls reach handler1 as what==2
 * messages, which picks a toast and dismisses the progress dialog. A Timer polls every 0.5 s
 * through handler, which restyles btn_login by whether every field is filled. TimeCount locks
 * button1 for 60 s after a code is sent. readUserInfo must run before inUi and before any click,
 * since it creates time and progressDialog.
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

public class Account_Registration extends Activity implements View.OnClickListener {

	private Button button1, btn_login;
	private EditText Editor1, Editor2, pass_Editor1, pass_Editor2;
	private TimeCount time;
	private TextView ibt_title, ibt_cancel;
	private ActionBar actionBar;
	private SharedPreferences sp;

	private String id = "";
	// 手机号
	private String mobileno = "";
	// 头像
	private String headImage = "";
	// 积分
	private String score = "";
	// 昵称
	private String nickname = "";
	private AuthnHelper mHelper;
	private String birthday = "";
	private String address = "";
	private String gender = "";
	private String signature = "";
	String token = "";
	/**
	 * appid and appkey copy WelcomeActivity's static values when this instance is built, so later
	 * changes there are not seen here.
	 */
	String appid = WelcomeActivity.appid;
	String appkey = WelcomeActivity.appkey;
	String sourceid = "122002";
	private Dialog progressDialog;
	private DataDownload dataDownload;
	private WebTrendUtils wt = new WebTrendUtils();
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_registration);
		readUserInfo();
		inUi();
		wt.Create(this);
	}

	@Override
	protected void onDestroy() {
		// Stopping the polling timer and dropping queued what==1 messages keeps handler from
		// touching btn_login after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		// time is never null here because readUserInfo creates it in onCreate.
		time.cancel();
		super.onDestroy();
	}

	private void readUserInfo() {
		// The other screens read nickname from the same "phoneId" file.
		sp = getApplicationContext().getSharedPreferences("phoneId", MODE_PRIVATE);
		// 60000 ms in total with 1000 ms ticks; it is created here, not on click, so onDestroy can
		// cancel it even if it never started.
		time = new TimeCount(60000, 1000);
		id = sp.getString("id", "");
		score = sp.getString("score", "0");
		mobileno = sp.getString("mobileno", "");
		headImage = sp.getString("headImage", "");
		nickname = sp.getString("nickname", "");
		signature = sp.getString("signature", "");
		// 创建Dialog并设置样式主题
		progressDialog = new Dialog(Account_Registration.this,
				R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// The back key can close the dialog, but touches outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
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
		button1.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// The timer thread must not touch views, so task only posts what==1 to handler, which runs
		// on the thread that created the activity.
		timer = new Timer();
		timer.schedule(task, 1000, 500); // 1s后启动任务，每0.5s执行一次
	}

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Text is trimmed first, so a field holding only spaces counts as empty: "  "
				// trims to "" and keeps the user_login background.
				if (Editor1.getText().toString().trim().equals("")
						|| Editor2.getText().toString().trim().equals("")
						|| pass_Editor1.getText().toString().trim().equals("")
						|| pass_Editor2.getText().toString().trim().equals("")) {
					btn_login.setBackgroundResource(R.drawable.user_login);
				} else {
					btn_login.setBackgroundResource(R.drawable.user_login1);
				}
			}
			super.handleMessage(msg);
		}
	};

	/** 定义一个倒计时的内部类 */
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
			// Only onFinish re-enables button1, so it stays locked for the whole countdown.
			button1.setClickable(false);
			button1.setEnabled(false);
			button1.setBackgroundResource(R.drawable.pin_background1);
			// Integer division floors the seconds: 45300 ms left shows "(45)".
			button1.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Sends Editor1's trimmed text; code 102000 starts the countdown, any other code goes
			// to handler1 as what==2, and a null json is ignored.
			mHelper.getSmsCode(appid, appkey, Editor1.getText().toString()
					.trim(), "1", new TokenListener() {

				@Override
				public void onGetTokenComplete(JSONObject json) {
					if (json != null) {
						int resultCode = json.optInt("resultCode", -1);
						if (resultCode == 102000) {
							time.start();
						} else {
							Message msg = new Message();
							msg.what = 2;
							Bundle data = new Bundle();
							data.putInt("resultCode", resultCode);
							msg.setData(data);
							handler1.sendMessage(msg);
						}
					}
				}
			});// 验证码

			break;
		case R.id.btn_login:
			// Any field that is empty after trimming shows a toast; otherwise the two password
			// fields must match after trimming, so "abc " and "abc" match.
			if ((Editor1.getText().toString().trim().equals(""))
					|| (Editor2.getText().toString().trim().equals(""))
					|| (pass_Editor1.getText().toString().trim().equals(""))
					|| (pass_Editor2.getText().toString().trim().equals(""))) {
				Toast.makeText(getApplicationContext(), "请填写正确信息", Toast.LENGTH_LONG).show();
			} else if (pass_Editor1.getText().toString().trim()
					.equals(pass_Editor2.getText().toString().trim())) {
				// The dialog stays up until handler1 handles the what==2 message built from the
				// registerUser reply.
				progressDialog.show();
				// Passes Editor1 text, the password from pass_Editor2 (equal to pass_Editor1 at
				// this point) and Editor2 text.
				mHelper.registerUser(appid, appkey, Editor1.getText()
						.toString().trim(), pass_Editor2.getText().toString()
						.trim(), Editor2.getText().toString().trim(),
						new TokenListener() {

							@Override
							public void onGetTokenComplete(JSONObject json) {
								parseResponseFromGetToken(json);
							}
						});
			} else {
				Toast.makeText(getApplicationContext(), "密码不一致",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Each listed code maps to one toast; anything else, including -1 for a missing
			// resultCode, shows the network-error text. The dialog is dismissed for every code,
			// even after an SMS-code error, when it was never shown.
			if (msg.what == 2) {
				int code = data.getInt("resultCode");
				if (code == 103108) {
					Toast.makeText(getApplicationContext(), "短信验证码错误",
							Toast.LENGTH_LONG).show();
				} else if (code == 103109) {
					Toast.makeText(getApplicationContext(), "短信验证码超时",
							Toast.LENGTH_LONG).show();
				} else if (code == 103126) {
					Toast.makeText(getApplicationContext(), "手机号不存在",
							Toast.LENGTH_LONG).show();
				} else if (code == 103125) {
					Toast.makeText(getApplicationContext(), "手机格式错误",
							Toast.LENGTH_LONG).show();
				} else if (code == 103130) {
					Toast.makeText(getApplicationContext(), "新密码不能与当前密码相同",
							Toast.LENGTH_LONG).show();
				} else if (code == 103131) {
					Toast.makeText(getApplicationContext(), "密码过于简单",
							Toast.LENGTH_LONG).show();
				} else if (code == 102000) {
					Toast.makeText(getApplicationContext(), "设置成功",
							Toast.LENGTH_LONG).show();
				} else if (code == 103265) {
					Toast.makeText(getApplicationContext(), "用户已存在",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "网络异常...",
							Toast.LENGTH_LONG).show();
				}
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title views exist only inside the custom action bar, so initViews must follow
		// setCustomView and initListeners must follow initViews; until then ibt_title and
		// ibt_cancel are null.
		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.actionbar_title_content);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获取标题栏控件
	 */
	public void initViews() {
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		ibt_cancel = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_cancel);
	}

	/**
	 * 初始化监听
	 */
	private void initListeners() {
		ibt_title.setText("账号注册");
		ibt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				wt.Send(getString(R.string.ZC), getString(R.string.GRZX1));
			}
		});
	}

	/**
	 * Handles the registerUser reply. Code 102201 logs userlist and then, like every code other
	 * than 102000, goes to handler1 and shows the network-error toast. Code 102000 keeps token,
	 * posts the success message and a tracking event, and falls back to the password field when
	 * token is missing or empty.
	 */
	private void parseResponseFromGetToken(JSONObject json) {
		Log.d("auth", "json : " + json);
		if (json != null) {
			int resultCode = json.optInt("resultCode", -1);
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			}
			if (resultCode == 102000) {
				token = json.optString("token", null);
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putInt("resultCode", resultCode);
				msg.setData(data);
				handler1.sendMessage(msg);
				wt.Send(getString(R.string.ZC), getString(R.string.DLZC));
				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (!TextUtils.isEmpty(token)) {
					}
				}

			} else {
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putInt("resultCode", resultCode);
				msg.setData(data);
				handler1.sendMessage(msg);
			}
		}
	}

}
