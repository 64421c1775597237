/*
 * Resets a forgotten password with an SMS verification code from the AuthnHelper SDK, then sends
 * the new password to the app's own server. A Timer posts a message every 500 ms to handler, which
 * enables the submit button only while all four fields are non-blank. The verification button
 * starts a 60-second TimeCount and requests an SMS code. The submit button checks that both
 * passwords match and calls resetPassword, whose result goes through parseResponseFromGetToken.
 * SDK callbacks become messages for handler1, which shows toasts and, after a successful reset,
 * posts the encrypted number, the password and the token to the server.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.http.RequstClient;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.ErrorCodeToastUtils;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.TripleDES;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonForgetPasswordActivity extends BaseActivity {
	private EditText person_forget_edt_account, person_forget_edt_verification,
			person_forget_edt_passwordAgain, person_forget_edt_password;
	private TextView person_forget_txt_account, person_forget_txt_verification,
			person_forget_txt_passwordAgain, person_forget_txt_password;
	private Button person_forget_btn_verification, person_forget_btn;
	private TextView ibt_title;

	private TextView ibt_cancel;
	/**
	 * Countdown that locks the verification button after each code request; created in onCreate
	 * and cancelled in onDestroy.
	 */
	private TimeCount time;

	/**
	 * Holds the token from the last successful reset; handler1 reads the token from the message
	 * bundle, not from this field.
	 */
	private String token;

	private Timer timer;

	private AuthnHelper mHelper;
	WebTrendUtils wt = new WebTrendUtils();
	/**
	 * Receives SDK results as messages: what == 1 carries the SMS-code result and what == 2 the
	 * password-reset result. Both read resultCode from the bundle, and a missing key reads as 0,
	 * which takes the error branch.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int resultcode = bundle.getInt("resultCode");
			if (msg.what == 2) {
				RunLogCat.d("忘记密码获取验证码的返回码", "" + resultcode);
				// 102000 is the only code treated as success; any other code is passed to
				// ErrorCodeToastUtils to choose the message.
				if (resultcode == 102000) {
					BaseToast.makeShortToast(
							getApplicationContext(),
							getResources().getString(
									R.string.regist_set_success));
					// 后台设置新密码
					RequestParams params = new RequestParams();
					// The account and new password are each TripleDES-encrypted and Base64-encoded
					// before being sent, together with the token from the reset result.
					params.put("mobileno", TripleDES
							.encryptAndBase64(person_forget_edt_account
									.getText().toString()));
					params.put("newPassword", TripleDES
							.encryptAndBase64(person_forget_edt_password
									.getText().toString()));
					params.put("token", bundle.getString("token"));
					params.put("appid", "YOUR_APP_ID");
					params.put("sourceid", "YOUR_SOURCE_ID");
					RequstClient.post(PersonForgetPasswordActivity.this,
							"https://www.travel-service.example/api/peopleApi/resetPassword", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});

				} else {
					ErrorCodeToastUtils.ErrorCodeToast(resultcode, PersonForgetPasswordActivity.this);
				}
				// Dismisses the progress dialog started by the submit path, whether the reset
				// succeeded or failed.
				stopProgressDialog();
			}else if(msg.what == 1){
				if (resultcode == 102000) {
					BaseToast.makeShortToast(getApplicationContext(),
							getResources().getString(R.string.code_send_success));
				}else{
					ErrorCodeToastUtils.ErrorCodeToast(resultcode, PersonForgetPasswordActivity.this);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_person_forget, BackTitle,
				getString(R.string.login_userForgerpsw));
		// One helper instance serves both the SMS-code request and the password reset.
		mHelper = new AuthnHelper(getApplicationContext());
		mHelper.setDefaultUI(false);
		// 60,000 ms in total with a tick every 1,000 ms, so the verification button counts down
		// about once per second.
		time = new TimeCount(60000, 1000);
		initView();
		timer = new Timer();
		// Starts polling after 1 s, then every 500 ms, to refresh the submit button's state;
		// onDestroy cancels it.
		timer.schedule(task, 1000, 500);
	}

	@Override
	protected void onDestroy() {
		// Stops the poller, drops queued poll messages and stops the countdown, so none of them
		// touches views after the activity is destroyed.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void backButton() {
		// Only finishes, without calling the base implementation.
		finish();
	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message; the view changes happen
	 * in handler on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Any blank field removes the click listener and shows the inactive background.
				// The next poll after all four fields have text restores the listener.
				if (person_forget_edt_account.getText().toString().trim()
						.equals("")
						|| person_forget_edt_verification.getText().toString()
								.trim().equals("")
						|| person_forget_edt_passwordAgain.getText()
								.toString().trim().equals("")
						|| person_forget_edt_password.getText().toString()
								.trim().equals("")) {
					person_forget_btn.setOnClickListener(null);
					person_forget_btn
							.setBackgroundResource(R.drawable.person_login_on);
				} else {
					person_forget_btn
							.setOnClickListener(PersonForgetPasswordActivity.this);
					person_forget_btn
							.setBackgroundResource(R.drawable.person_login_blue_selector);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_forget_btn_verification:
			if (!person_forget_edt_account.getText().toString().trim()
					.equals("")) {
				if(Utils.isNetworkAvailable(this)){
					// 正则判断手机号码格式
					Pattern p1 = Pattern
							.compile("^[1][34578][0-9]{9}$"); // 表达式
					Matcher m1 = p1.matcher(person_forget_edt_account.getText());
					if (m1.find()) {
						// 开始计时
						time.start();
							mHelper.getSmsCode("YOUR_APP_ID",
									"YOUR_APP_KEY",
									person_forget_edt_account.getText()
											.toString().trim(), "2",
									new TokenListener() {
								
										@Override
										public void onGetTokenComplete(JSONObject json) {
											// A null response produces no toast.
											if(json==null)
												stopProgressDialog();
											else{
												 int resultcode = json.optInt("resultCode", -1);
												// Both branches post what == 1 with the same code;
												// handler1 decides between the success toast and the
												// error toast.
												if(resultcode==102000){
													Message msg=new Message();
													msg.what=1;
													Bundle bundle=new Bundle();
													bundle.putInt("resultCode", resultcode);
													msg.setData(bundle);
													handler1.sendMessage(msg);
										} else {
											Message msg=new Message();
											msg.what=1;
											Bundle bundle=new Bundle();
											bundle.putInt("resultCode", resultcode);
											msg.setData(bundle);
											handler1.sendMessage(msg);
										}
												}
									}
								});
					
					} else {
						BaseToast.makeShortToast(getApplicationContext(),
								getResources().getString(
										R.string.login_phoneFormatError));
					}
				}else{
					BaseToast.makeShortToast(getApplicationContext(),
							getResources().getString(
									R.string.check_user_network));
				}
			} else {
				BaseToast.makeShortToast(getApplicationContext(),
						getResources().getString(
								R.string.login_name_notEmpty));
			}
			break;
		case R.id.person_forget_btn:
			// This toast fires only when all four fields are blank. Partly filled input goes on to
			// the password comparison, while the poller keeps the listener off as long as any
			// field is blank.
			if (person_forget_edt_account.getText().toString().trim().equals("")
					&& person_forget_edt_verification.getText().toString()
							.trim().equals("")
					&& person_forget_edt_password.getText().toString().trim()
							.equals("")
					&& person_forget_edt_passwordAgain.getText().toString()
							.trim().equals("")) {
				BaseToast.makeShortToast(getApplicationContext(),
						getResources().getString(
								R.string.regist_information_incorrect));
			} else {
				// 判断输入密码是否相符
				if (person_forget_edt_password.getText().toString().trim()
						.equals(person_forget_edt_passwordAgain.getText()
								.toString().trim())) {
					// 忘记密码 --后台
					startProgressDialog();
					// Sends the account, new password and SMS code, all trimmed; the SDK returns
					// its result through onGetTokenComplete.
					mHelper.resetPassword(
							"YOUR_APP_ID",
							"YOUR_APP_KEY",
							person_forget_edt_account.getText().toString()
									.trim(),
							person_forget_edt_password.getText().toString()
									.trim(),
							person_forget_edt_verification.getText().toString()
									.trim(), new TokenListener() {

								@Override
								public void onGetTokenComplete(JSONObject json) {
									parseResponseFromGetToken(json);

								}
							});

				} else {
					BaseToast.makeShortToast(getApplicationContext(),
							getResources().getString(
									R.string.regist_password_inconsistent));
				}
			}
			break;
		default:
			break;
		}

	}

	private void initView() {
		person_forget_edt_account = (EditText) findViewById(R.id.person_forget_edt_account);
		person_forget_edt_verification = (EditText) findViewById(R.id.person_forget_edt_verification);
		person_forget_edt_passwordAgain = (EditText) findViewById(R.id.person_forget_edt_passwordAgain);
		person_forget_edt_password = (EditText) findViewById(R.id.person_forget_edt_password);
		person_forget_txt_account = (TextView) findViewById(R.id.person_forget_txt_account);
		person_forget_txt_verification = (TextView) findViewById(R.id.person_forget_txt_verification);
		person_forget_txt_password = (TextView) findViewById(R.id.person_forget_txt_password);
		person_forget_txt_passwordAgain = (TextView) findViewById(R.id.person_forget_txt_passwordAgain);
		person_forget_btn_verification = (Button) findViewById(R.id.person_forget_btn_verification);
		person_forget_btn = (Button) findViewById(R.id.person_forget_btn);

		person_forget_btn_verification
				.setOnClickListener(PersonForgetPasswordActivity.this);
		// 文字大小设置
		Theme.setTextSize(person_forget_txt_account, Theme.size30);
		Theme.setTextSize(person_forget_txt_verification, Theme.size30);
		Theme.setTextSize(person_forget_txt_password, Theme.size30);
		Theme.setTextSize(person_forget_txt_passwordAgain, Theme.size30);

		person_forget_btn.setText("设置新密码");

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button becomes clickable again with its active
			// background and a retry label.
			person_forget_btn_verification.setText("重新验证");
			person_forget_btn_verification.setClickable(true);
			person_forget_btn_verification
					.setBackgroundResource(R.drawable.person_regist_in);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Kept unclickable on every tick, so repeated taps during the countdown cannot request
			// another code.
			person_forget_btn_verification.setClickable(false);
			person_forget_btn_verification
					.setBackgroundResource(R.drawable.person_regist_on);
			// Integer division of the remaining milliseconds gives whole seconds; for example,
			// 42,700 ms left shows "获取验证码(42)".
			person_forget_btn_verification.setText("获取验证码("
					+ millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Turns the reset result into a what == 2 message for handler1, adding the token only when the
	 * code is 102000.
	 */
	private void parseResponseFromGetToken(JSONObject json) {

		// 只记录返回码，不记录令牌等敏感内容
		Log.d("auth", "resultCode : "
				+ (json == null ? null : json.optInt("resultCode", -1)));

		if (json == null) {
			stopProgressDialog();

		} else {
			int resultCode = json.optInt("resultCode", -1);

			// This code only logs the user list; since it is not 102000, it still falls into the
			// else branch below and posts an error message.
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);

			}

			if (resultCode == 102000) {

				token = json.optString("token", null);
				Message msg=new Message();
				msg.what=2;
				Bundle bundle=new Bundle();
				bundle.putInt("resultCode", resultCode);
				bundle.putString("token", token);
				msg.setData(bundle);
				handler1.sendMessage(msg);
				// Runs after the message has been sent, so a value from the "password" key lands
				// only in the token field, not in the bundle handler1 reads.
				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (!TextUtils.isEmpty(token)) {

					}
				}
			} else {
				Message msg=new Message();
				msg.what=2;
				Bundle bundle=new Bundle();
				bundle.putInt("resultCode", resultCode);
				msg.setData(bundle);
				handler1.sendMessage(msg);
			
			}

		}
	}
}
