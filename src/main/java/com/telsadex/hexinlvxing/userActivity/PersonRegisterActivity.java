/*
 * Registers a new user by phone number, SMS code and password through the AuthnHelper SDK, then
 * reports the account back to the caller. Clicks on the code and register buttons check the input
 * and call the SDK. Its callbacks pack the resultCode into a Message for handler1, which stores it
 * in the shared field code, shows toasts, posts the credentials to the server and finishes with
 * the account in the result. A Timer polls every 500 ms so the register button works only while
 * all four fields are filled, and TimeCount drives the 60-second resend countdown, reading code so
 * it can stop early.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.http.RequstClient;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.ErrorCodeToastUtils;
import com.telsadex.hexinlvxing.utils.TripleDES;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class PersonRegisterActivity extends BaseActivity {
	private TextView person_regist_txt_account;
	private TextView person_regist_txt_password;
	private TextView person_regist_txt_verification;
	private TextView person_regist_txt_passwordAgain;
	private EditText person_regist_edt_account;
	private Button person_regist_btn_verification;
	private EditText person_regist_edt_verification;
	private EditText person_regist_edt_passwordAgain;
	private EditText person_regist_edt_password;
	private Button person_regist_btn_regist;
	private RelativeLayout person_regist_title;
	private TextView ibt_cancel;
	private TextView ibt_title;
	/**
	 * Resend countdown; built in onCreate, started on each code request and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private AuthnHelper mHelper;
	private String token;
	private Timer timer;
	/**
	 * Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4, 5, 7 or 8:
	 * 13812345678 matches, while 12812345678 and 1381234567 do not.
	 */
	private static final String REGEX_CHECK_NO = "^[1][34578][0-9]{9}$";
	public static final int REGIST_HANDLE = 1;
	public static final int REGIST_SUCCESS_REQUEST = 0x111;
	public static final int SMS_HANDLE = 2;
	/**
	 * Last resultCode handed to handler1; TimeCount reads it on every tick and sendOrRegistFSso
	 * passes it to the error toast.
	 */
	int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_person_regist, BackTitle, getString(R.string.login_userRegister));
		mHelper = new AuthnHelper(getApplicationContext());
		mHelper.setDefaultUI(false);
		// 60 000 ms in total with a 10 ms tick; the label shows whole seconds, so 59 990 ms left
		// reads as 59.
		time = new TimeCount(60 * 1000, 10);
		initView();
		timer = new Timer();
		// The first check runs after 1 s and then every 500 ms, for as long as the activity lives.
		timer.schedule(task, 1000, 500);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and the countdown here keeps them from touching this activity's views
		// after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void backButton() {
		// Replaces the base back handling entirely; with no super call, only finish runs.
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_regist_btn_verification: // 获取验证码
			// The empty check uses the trimmed text, while the pattern below runs on the raw text,
			// so " 13812345678" passes here but fails the format check.
			if (!person_regist_edt_account.getText().toString().trim()
					.equals("")) {
				// 正则表达式规则	
	    		 Pattern p1 = Pattern.compile(REGEX_CHECK_NO);
	    		 Matcher m1 = p1.matcher(person_regist_edt_account.getText());
	    		 if(m1.find()){
	    		// The countdown starts before the SDK answers; onTick unlocks the button early
	    		// only once code holds 103265.
	    		time.start();
				mHelper.getSmsCode("YOUR_APP_ID", "YOUR_APP_KEY", person_regist_edt_account.getText().toString().trim(), "1",
						new TokenListener() {
							@Override
							public void onGetTokenComplete(JSONObject json) {
								// A null reply only closes the progress dialog and posts nothing,
								// so code keeps its old value and the countdown keeps running.
								if(json==null){
									stopProgressDialog();
								}else{
								//异步处理返回结果
								if(json != null){
									int code = json.optInt("resultCode", -1);
									// Both branches post the same SMS_HANDLE message; handler1
									// decides the outcome from the code it carries.
									if(code == 102000){
										Message msg = new Message();
										msg.what=SMS_HANDLE;
										Bundle bundle = new Bundle(); 
										bundle.putInt("resultCode", code);
										msg.setData(bundle); 
										handler1.sendMessage(msg);
									 
									}else{
										Message msg = new Message();
										msg.what=SMS_HANDLE;
										Bundle bundle = new Bundle(); 
										bundle.putInt("resultCode", code);
										msg.setData(bundle); 
										handler1.sendMessage(msg);
									}
								}
								}
						
							}
						});	}else{
							BaseToast.makeShortToast(
									getApplicationContext(),
									getResources().getString(
											R.string.login_phoneFormatError));
	    		 }
			} else {
				BaseToast
						.makeShortToast(
								getApplicationContext(),
								getResources().getString(
										R.string.login_name_notEmpty));
			}
			break;
		case R.id.person_regist_btn_regist: // 注册
			if(Utils.isNetworkConnected(PersonRegisterActivity.this)){
				if (!(person_regist_edt_account
						.getText()
						.toString()
						.trim()
						.equals("")&&person_regist_edt_verification
										.getText().toString().trim()
										.equals("")&&person_regist_edt_password
												.getText().toString().trim()
												.equals("")&&person_regist_edt_passwordAgain
														.getText().toString().trim()
														.equals("")))
						
				 {
					// Passwords are compared after trimming, so "abc " and "abc" count as equal.
					if (person_regist_edt_password
							.getText()
							.toString()
							.trim()
							.equals(person_regist_edt_passwordAgain
									.getText().toString().trim())) {
						// 正则表达式规则
						Pattern p1 = Pattern.compile(REGEX_CHECK_NO);
						Matcher m1 = p1.matcher(person_regist_edt_account
								.getText());
						if (m1.find()) {
							// This dialog is closed by handler1 once it handles REGIST_HANDLE, or
							// by parseResponseFromGetToken when the reply is null.
							startProgressDialog();
							// Passes the phone, password and SMS code in that order; the reply is
							// handled in parseResponseFromGetToken.
							mHelper.registerUser("YOUR_APP_ID",
									"YOUR_APP_KEY", person_regist_edt_account
											.getText().toString().trim(),person_regist_edt_password
											.getText().toString().trim(),person_regist_edt_verification
											.getText().toString().trim(), new TokenListener() {
										@Override
										public void onGetTokenComplete(JSONObject json) {														
												parseResponseFromGetToken(json);
										}						
									});
						} else {
							BaseToast
									.makeShortToast(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.login_phoneFormatError));
						}

					} else {
						BaseToast
								.makeShortToast(getApplicationContext(),
										getResources()
												.getString(
														R.string.regist_password_inconsistent));
					}
				}else{
					BaseToast
					.makeShortToast(getApplicationContext(),
							getResources()
									.getString(
											R.string.regist_information_incorrect));
					
				}
			//判断有无网络
		}else{
			BaseToast
			.makeShortToast(PersonRegisterActivity.this,
					getResources()
							.getString(
									R.string.check_user_network));
		}
			break;
		}
	}

	private void initView() {
		person_regist_edt_account = (EditText) findViewById(R.id.person_regist_edt_account);
		person_regist_edt_verification = (EditText) findViewById(R.id.person_regist_edt_verification);
		person_regist_edt_passwordAgain = (EditText) findViewById(R.id.person_regist_edt_passwordAgain);
		person_regist_edt_password = (EditText) findViewById(R.id.person_regist_edt_password);
		person_regist_txt_account = (TextView) findViewById(R.id.person_regist_txt_account);
		person_regist_txt_verification = (TextView) findViewById(R.id.person_regist_txt_verification);
		person_regist_txt_password = (TextView) findViewById(R.id.person_regist_txt_password);
		person_regist_txt_passwordAgain = (TextView) findViewById(R.id.person_regist_txt_passwordAgain);
		person_regist_btn_verification = (Button) findViewById(R.id.person_regist_btn_verification);
		person_regist_btn_regist = (Button) findViewById(R.id.person_regist_btn_regist);
		// The register listener set here is replaced within about a second by handler, which sets
		// or clears it every 500 ms.
		person_regist_btn_verification.setOnClickListener(this);
		person_regist_btn_regist.setOnClickListener(this);
		Theme.setTextSize(person_regist_txt_account, Theme.size30);
		Theme.setTextSize(person_regist_txt_verification, Theme.size30);
		Theme.setTextSize(person_regist_txt_password, Theme.size30);
		Theme.setTextSize(person_regist_txt_passwordAgain, Theme.size30);

	}
	
	/**
	 * Created on the activity's thread, so the toasts, the network post and finishing run there,
	 * whichever thread the SDK callback used.
	 */
	Handler handler1 = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Kept in the field, not a local, because TimeCount.onTick and sendOrRegistFSso read
			// it later; a missing key yields 0, which falls into the failure branches.
			code = bundle.getInt("resultCode");
			switch (msg.what) {
			case REGIST_HANDLE:  //注册
				// Either 103000 or 102000 takes the success path; any other value, such as the -1
				// used when resultCode is absent, goes to sendOrRegistFSso.
				if (code == 103000 || code == 102000) {
					BaseToast.makeShortToast(
							getApplicationContext(),
							getResources().getString(
									R.string.regist_suceess));
					RequestParams registRequestParams = new RequestParams();
					// The fields are read again here, so the values sent are what they hold when
					// the message is handled, not when register was tapped.
					registRequestParams.add("mobileno", TripleDES.encryptAndBase64(person_regist_edt_account.getText().toString().trim()));
					registRequestParams.add("password", TripleDES.encryptAndBase64(person_regist_edt_password.getText().toString().trim()));
					RequstClient.post(PersonRegisterActivity.this,
							"https://www.travel.example/api/peopleApi/register", registRequestParams,
									new MyResponseHandler());
					// backTome finishes right after the post is queued, and MyResponseHandler
					// ignores the reply, so the server's answer never changes what the user sees.
					backTome();
				} else {
					sendOrRegistFSso();
				
				}
				// Runs after both branches, so the dialog closes whether or not registration
				// succeeded.
				stopProgressDialog();
				break;
			case SMS_HANDLE:  //获取验证码
				if (code == 103000 || code == 102000) {
					BaseToast.makeShortToast(
							getApplicationContext(),
							getResources().getString(
									R.string.code_send_success));
				} else {
					sendOrRegistFSso();
				}
				stopProgressDialog();
				break;
			}
			
		}
		
	};

	// 异步处理返回的结果
	private void parseResponseFromGetToken(JSONObject json) {
		// Logs -1 when resultCode is absent and null when there is no reply at all.
		Log.d("auth", "resultCode : " + (json == null ? null : json.optInt("resultCode", -1)));
		if(json==null){
			stopProgressDialog();
		}else{
			int code = json.optInt("resultCode", -1);
			// 102201 only adds a log of userlist; it then falls to the else branch below like any
			// other code that is not 102000.
			if (code == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			}
			if (code == 102000) {
				token = json.optString("token", null);
				Message msg = new Message();
				msg.what=REGIST_HANDLE;
				Bundle bundle = new Bundle(); 
				bundle.putInt("resultCode", code);
				msg.setData(bundle); 
				handler1.sendMessage(msg);
				// If the reply carries no token, its password field is tried instead.
				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (!TextUtils.isEmpty(token)) {

					}
				}
			} else {
				Message msg = new Message();
				msg.what=REGIST_HANDLE;
				Bundle bundle = new Bundle(); 
				bundle.putInt("resultCode", code);
				msg.setData(bundle); 
				handler1.sendMessage(msg);
			}
		}
	}
	
	/*
	 * 回到上一个界面，携带注册成功的用户名和密码
	 */
	private void backTome() {
		// The caller receives one Bundle under the key extra, holding registState "success", the
		// trimmed phone and the trimmed password.
		Bundle extras = new Bundle();
		extras.putString("registState", "success");
		extras.putString("phone", person_regist_edt_account.getText()
				.toString().trim());
		extras.putString("password", person_regist_edt_password
				.getText().toString().trim());
		Intent intent = new Intent();
		intent.putExtra("extra", extras);
		// setResult has to come before finish so the caller gets RESULT_OK with this data.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	// 四项都已填写时才允许点击注册按钮
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// All four trimmed fields must be non-empty; clearing the listener is what
				// actually disables the button, and the background only shows the state.
				if ((!person_regist_edt_account.getText().toString().trim().equals(""))&&(!person_regist_edt_verification.getText().toString().trim().equals(""))&&(!person_regist_edt_passwordAgain.getText().toString().trim().equals(""))&&(!person_regist_edt_password.getText().toString().trim().equals(""))) {
					person_regist_btn_regist.setOnClickListener(PersonRegisterActivity.this);
					person_regist_btn_regist.setBackgroundResource(R.drawable.person_login_blue_selector);
				} else {
					person_regist_btn_regist.setOnClickListener(null);
					person_regist_btn_regist.setBackgroundResource(R.drawable.person_login_on);
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Runs on the Timer's background thread, so it only sends what=1 to handler instead of
	 * touching views.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After a full countdown the button shows the retry wording and becomes clickable
			// again.
			person_regist_btn_verification.setText("重新验证");
			person_regist_btn_verification.setClickable(true);
			person_regist_btn_verification
					.setBackgroundResource(R.drawable.person_regist_in);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Checked on each 10 ms tick: once handler1 has stored 103265, the button is restored
			// and the countdown cancelled; otherwise it stays locked and shows the seconds left.
			if(PersonRegisterActivity.this.code==103265){
				person_regist_btn_verification.setBackgroundResource(R.drawable.person_regist_in);
				person_regist_btn_verification.setText("获取验证码");
				person_regist_btn_verification.setClickable(true);
				cancel();
			}else{
				person_regist_btn_verification.setClickable(false);
				person_regist_btn_verification
				.setBackgroundResource(R.drawable.person_regist_on);
		person_regist_btn_verification.setText("获取验证码("
				+ millisUntilFinished / 1000 + ")");
			}
			
		}
	}
	/**
	 * Both callbacks are empty, so the register post is sent without acting on its reply.
	 */
	class MyResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}	
	}
	
	/**
	 * Called for any code other than 103000 or 102000 from either flow; it sends a custom
	 * analytics event under /mine with the entered phone and fixed event fields, then shows the
	 * toast for the stored code.
	 */
	private void sendOrRegistFSso() {
		try {
			// 封装自定义参数
			Map<String, String> data = new HashMap<String, String>();
			data.put("WT.mobile",person_regist_edt_account.getText().toString().trim());
			data.put("WT.es", "登录");
			data.put("WT.event",  "获取验证码失败");
			data.put("WT.si_n","verifyCode");
			data.put("WT.errcode","103103");
			WebtrendsDataCollector.getInstance().onCustomEvent("/mine",
					"", data);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
			ErrorCodeToastUtils.ErrorCodeToast(code, TraverApplication.getInstance());

		}

}
