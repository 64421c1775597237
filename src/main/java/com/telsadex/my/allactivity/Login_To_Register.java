/*
 * Shows the login screen and drives three ways to sign in through AuthnHelper: phone and password,
 * one-tap login, and an SMS-code dialog that opens when one-tap login fails. Each path asks
 * AuthnHelper for a token. parseResponseFromGetToken stores that token in the token field and
 * posts a what=2 message to handler1, which either shows an error toast or starts runnable2 on a
 * new thread. runnable2 sends the token to the tokenValidate API and passes the reply back to
 * handler1 as a what=1 message. On success, handler1 returns the profile to the calling activity
 * through setResult and saves it in the phoneId preferences.
 */
package com.telsadex.my.allactivity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.telsadex.Jsondata.MyDialog;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.WelcomeActivity;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
@SuppressLint("CutPasteId")
public class Login_To_Register extends Activity implements OnClickListener {

	private Button btn_login;// 登录
	private Button btn_akey_login;// 登录
	private Button btn_SMS;// 手机验证码
	private ImageView password_visible;
	private TextView registered_text;//注册
	private TextView password_text;//忘记密码
	// 用户登录
	private EditText Editor2;
	private EditText Editor1;
	// token
	String token = "";
	/**
	 * Copied from WelcomeActivity's static fields when this activity is constructed, so they hold
	 * whatever values those fields had at that moment.
	 */
	String appid = WelcomeActivity.appid;
	String appkey = WelcomeActivity.appkey;
	/**
	 * 渠道编号
	 */
	String sourceid = "122002";
	/**
	 * The profile fields start from the saved preferences in readUserInfo and are overwritten by
	 * the server reply in handler1 before they are returned and saved.
	 */
	private String id = "";
	private String mobileno = "";
	private String headImage = "";
	private String score = "";
	private String nickname = "";
	private String birthday = "";
	private String address = "";
	private String gender = "";
	private String signature = "";
	private DataDownload dataDownload;
	private DecodeJson dJson;
	private Dialog progressDialog;
	private SharedPreferences sp;
	private ActionBar actionBar;
	private TextView ibt_title, ibt_cancel;
	private WebTrendUtils wt = new WebTrendUtils();
	/**
	 * A 60-second countdown with a 1-second tick that locks the SMS button after a code is
	 * requested; btn_SMS only exists once DialogSHOW has run.
	 */
	private TimeCount time;
	/**
	 * Polls every 500 ms to refresh the login button background; it must be cancelled in
	 * onDestroy, or it keeps posting to handler after the activity is gone.
	 */
	private Timer timer;
	private MyDialog loginDialog;
	private AuthnHelper mHelper;

	private int signState;// 用户当日是否签到 1表示签到
	private int day;// 签到时服务器返回时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_to_register);
		dJson = new DecodeJson(this);
		// Created here but only started from the SMS-code callback in DialogSHOW.
		time = new TimeCount(60000, 1000);
		// Must run before inUI, because the click handlers registered there use mHelper and
		// progressDialog, which are built inside readUserInfo.
		readUserInfo();
		inUI();
		wt.Create(this);
	}

	@Override
	protected void onDestroy() {
		// timer is never null here, because onCreate always calls inUI. Removing pending what=1
		// messages stops handler from touching views after destruction.
		timer.cancel();
		handler.removeMessages(1);
		time.cancel();
		super.onDestroy();
	}

	// 读取本地保存的用户数据
	@SuppressWarnings("static-access")
	private void readUserInfo() {
		// Every saved profile value lives in the private "phoneId" file. Missing keys fall back to
		// empty strings, except score, which defaults to "0", and day, which defaults to 0.
		sp = getApplicationContext().getSharedPreferences("phoneId",
				this.MODE_PRIVATE);
		id = sp.getString("id", "");
		score = sp.getString("score", "0");
		mobileno = sp.getString("mobileno", "");
		headImage = sp.getString("headImage", "");
		nickname = sp.getString("nickname", "");
		signature= sp.getString("signature", "");
		day = sp.getInt("day", 0);
		// first参数为上下文
		// 获得AuthnHelper实例；
		mHelper = new AuthnHelper(getApplicationContext());
		// 不显示sdk默认的loading
		mHelper.setDefaultUI(false);
		progressDialog = new Dialog(Login_To_Register.this,
				R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Back can dismiss the progress dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在登录...");

	}

	@SuppressWarnings("deprecation")
	private void inUI() {
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_akey_login = (Button) this.findViewById(R.id.btn_akey_login);
		password_visible=(ImageView) findViewById(R.id.password_visible);
		Editor2 = (EditText) this.findViewById(R.id.Editor2);
		Editor1 = (EditText) this.findViewById(R.id.Editor1);
		password_text=(TextView) findViewById(R.id.password_text);
		registered_text = (TextView) this.findViewById(R.id.registered_text);
		btn_login.setOnClickListener(this);
		btn_akey_login.setOnClickListener(this);
		password_visible.setOnClickListener(this);
		registered_text.setOnClickListener(this);
		password_text.setOnClickListener(this);
		// 定时根据输入内容刷新登录按钮背景
		timer = new Timer();
		// The first run is after 1 second, then every 500 ms. The task only posts a message, so
		// the view work happens on handler's thread and not on the Timer thread.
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
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The highlighted background user_login1 needs both fields to be non-blank after
				// trimming. A field holding only spaces counts as empty.
				if (!Editor1.getText().toString().trim().equals("")
						&& !Editor2.getText().toString().trim().equals("")) {
					btn_login.setBackgroundResource(R.drawable.user_login1);
				} else {
					btn_login.setBackgroundResource(R.drawable.user_login);
				}
			}
			super.handleMessage(msg);
		};
	};	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 用户名密码登录
			// Shares one static throttle with the one-tap button, so a tap on either button within
			// 1 second of the last accepted tap is ignored.
			if (!isFastClick()) {
				// The checks run in order: both empty, then phone only, then password only, so
				// exactly one toast appears for blank input.
				if (Editor1.getText().toString().trim().equals("")&&Editor2.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(),"手机号和密码不为空", Toast.LENGTH_LONG).show();
				} else if (Editor1.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "手机号不为空",
							Toast.LENGTH_LONG).show();
				}else if (Editor2.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "密码不为空",
							Toast.LENGTH_LONG).show();
				}else{
					progressDialog.show();
					// Sends the trimmed phone and password with condition type 2. The reply is
					// tagged "登录", which picks the matching error table in handler1.
					mHelper.getAccessTokenByCondition(appid, appkey,
							2, Editor1.getText().toString().trim(), Editor2.getText()
									.toString().trim(), new TokenListener() {
								
								@Override
								public void onGetTokenComplete(JSONObject json) {
									parseResponseFromGetToken(json, "登录");
								}
							});
				}
			}
			break;
		case R.id.password_visible:// 判断登陆密码是否可见
			// isHidden starts true, so the first tap shows the password as plain text and switches
			// the icon to user_visible_false.
			if (isHidden) {
				Editor2.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				password_visible.setImageDrawable(getResources().getDrawable(
						R.drawable.user_visible_false));
			} else {
				Editor2.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				password_visible.setImageDrawable(getResources().getDrawable(
						R.drawable.user_visible_true));
			}
			isHidden = !isHidden;
			Editor2.postInvalidate();
			// 切换后将EditText光标置于最后
			CharSequence charSequence = Editor2.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.registered_text://用户注册
			startActivity(new Intent(getApplicationContext(), Account_Registration.class));
			// 联网
			if (CheckNetConnect.isNetworkConnected(this))
				wt.Send(getString(R.string.DLZC), getString(R.string.ZC));
			break;
		case R.id.password_text://用户忘记密码
			startActivity(new Intent(getApplicationContext(), Forget_password.class));
			if (CheckNetConnect.isNetworkConnected(this))
				wt.Send(getString(R.string.DLZC), getString(R.string.WJMM));
			break;
		
		case R.id.btn_akey_login://一键登录
			// 非快速点击
			if (!isFastClick()) {
				// 清除单点登录
				mHelper.cleanSSO(new TokenListener() {

					@Override
					public void onGetTokenComplete(JSONObject json) {

					}
				});
				progressDialog.show();
				// The one-tap request sends an empty string and "default" as its third and fourth
				// arguments. On failure, handler1 falls back to the SMS dialog through DialogSHOW.
				mHelper.getAccessToken(appid, appkey, "", "default",
						new TokenListener() {

							@Override
							public void onGetTokenComplete(JSONObject json) {
								parseResponseFromGetToken(json, "一键登录");
							}
						});
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_title_content);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// initViews must run before initListeners, because initListeners writes to ibt_title and
		// ibt_cancel, which initViews looks up.
		initViews();
		initListeners();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Looks up the title and cancel views inside the custom action bar layout set in
	 * onCreateOptionsMenu. Calling it earlier would fail, because actionBar would still be null.
	 */
	public void initViews() {
		ibt_title = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_title);
		ibt_cancel = (TextView) actionBar.getCustomView().findViewById(
				R.id.ibt_cancel);

	}

	private void initListeners() {
		ibt_title.setText("用户登录");
		ibt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 解析获取token的结果，并交给handler1处理
	 */
	private void parseResponseFromGetToken(JSONObject json,
			final String loginString) {
		// Logs -1 when resultCode is missing and "null" when there is no reply object.
		Log.d("auth", "resultCode : " + (json != null ? json.optInt("resultCode", -1) : "null"));
		// A null reply posts no message at all, so handler1 never sees it.
		if (json != null) {
			final int resultCode = json.optInt("resultCode", -1);
			// For this code the userlist value is only logged; the reply then takes the
			// non-success branch below.
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			}
			if (resultCode == 102000) {
				// 成功
				// 取出token
				token = json.optString("token", null);
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				// Each message carries the result code and the login label, so one handler can
				// serve all three login paths.
				data.putInt("resultCode", resultCode);
				data.putString("loginString", loginString);
				msg.setData(data);
				handler1.sendMessage(msg);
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
				data.putString("loginString", loginString);
				msg.setData(data);
				handler1.sendMessage(msg);
			}
		}
	}

	/**
	 * Handles two kinds of message: what=2 is a token result from parseResponseFromGetToken, and
	 * what=1 is the server validation reply from runnable2.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle data = msg.getData();
			// 验证Token
			if (msg.what == 2) {
				int code = data.getInt("resultCode");
				String loginString = data.getString("loginString");
				// The label picks the error table. The password and SMS tables share most codes,
				// but only the SMS table has 103108 and 103109. An unknown code shows a generic
				// toast whose wording differs by path.
				if (loginString.equalsIgnoreCase("登录")) {
					if (code == 102000) {
						// 成功
						new Thread(runnable2).start();

					} else if (code == 103105) {
						Toast.makeText(getApplicationContext(), "密码输入错误", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103126) {
						Toast.makeText(getApplicationContext(), "手机号不存在", Toast.LENGTH_LONG)
								.show();

					} else if (code == 103125) {
						Toast.makeText(getApplicationContext(), "手机格式错误", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103265) {
						Toast.makeText(getApplicationContext(), "用户已存在", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "请输入正确的账号或密码",
								Toast.LENGTH_LONG).show();
					}
				} else if (loginString.equalsIgnoreCase("一键登录")) {
					if (code == 102000) {
						// 成功
						new Thread(runnable2).start();
					} else {
						Toast.makeText(getApplicationContext(),
								"一键登录失败,请短信登录", Toast.LENGTH_LONG).show();
						// Any one-tap failure code shows a toast and opens the SMS-code dialog.
						DialogSHOW();
					}
				} else if (loginString.equalsIgnoreCase("短信登录")) {
					if (code == 102000) {
						// 成功
						new Thread(runnable2).start();

					} else if (code == 103105) {
						Toast.makeText(getApplicationContext(), "密码输入错误", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103126) {
						Toast.makeText(getApplicationContext(), "手机号不存在", Toast.LENGTH_LONG)
								.show();

					} else if (code == 103125) {
						Toast.makeText(getApplicationContext(), "手机格式错误", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103108) {
						Toast.makeText(getApplicationContext(), "短信验证码错误", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103109) {
						Toast.makeText(getApplicationContext(), "短信验证码超时", Toast.LENGTH_LONG)
								.show();
					} else if (code == 103265) {
						Toast.makeText(getApplicationContext(), "用户已存在", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "网络异常，请稍后",
								Toast.LENGTH_LONG).show();
					}
				}
				// Runs after every what=2 branch, success included, so the dialog closes while
				// runnable2 is still waiting on the server.
				progressDialog.dismiss();

			} else if (msg.what == 1) {
				String result = data.getString("value");
				// A null reply from runnable2 takes the data_error toast path.
				if (result != null) {
					try {
						JSONObject js = new JSONObject(result);
						// Each getString or getInt below throws JSONException if the field is
						// missing, which drops into the "登录失败" catch even though the status was
						// success.
						if (dJson.STATE(result).equals("成功")) {
							JSONObject people = js.getJSONObject("people");
							id = people.getString("id");
							mobileno = people.getString("mobileno");
							headImage = people.getString("headImage");
							score = people.getString("score");
							nickname = people.getString("nickname");
							gender = people.getString("gender");
							address = people.getString("address");
							birthday = people.getString("birthday");
							signature= people.getString("signature");	
							signState = people.getInt("signState");						
							Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG)
									.show();
							progressDialog.dismiss();

							Intent intent = new Intent();
							intent.putExtra("id", id);
							intent.putExtra("mobileno", mobileno);
							intent.putExtra("headImage", headImage);
							intent.putExtra("score", score);
							intent.putExtra("nickname", nickname);
							intent.putExtra("gender", gender);
							intent.putExtra("address", address);
							intent.putExtra("birthday", birthday);
							intent.putExtra("signature", signature);
							// The caller gets the profile through the result Intent. finish only
							// schedules closing, so the preference writes below still run.
							setResult(RESULT_OK, intent);
							finish();
							// 将值写到preference中，以便与下次使用
							Editor editor = sp.edit();
							editor.putString("id", id);
							editor.putString("mobileno", mobileno);
							editor.putString("headImage", headImage);
							editor.putString("score", score);
							editor.putString("nickname", nickname);
							editor.putString("gender", gender);
							editor.putString("address", address);
							editor.putString("birthday", birthday);
							editor.putString("signature", signature);
							//如果用户当天已经签到，存签到日期
							if(1==signState){
								Calendar cal = Calendar.getInstance();
								// Encodes the date as year×1000 plus day-of-year; day-of-year 45
								// adds 45. DAY_OF_YEAR never passes 366, so each day gets a
								// distinct value that rises over time.
								day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
								editor.putInt("day", day);
							}																										
							wt.Send(getString(R.string.DL), getString(R.string.DLZC));
							// All profile edits are committed together, after the tracking event
							// is sent.
							editor.commit();
						} else {
							Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG)
									.show();
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG)
								.show();
						progressDialog.dismiss();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.data_error,
							Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				}
			}
		}
	};

	Runnable runnable2 = new Runnable() {
		public void run() {

			// Runs on a worker thread. It posts token, appid and sourceid as keys and forwards the
			// raw reply string, possibly null, to handler1 as what=1.
			String url = UrlConstants.url + "peopleApi/tokenValidate/";
			dataDownload = new DataDownload();
			// 添加请求参数
			dataDownload.addKey("token", token);
			dataDownload.addKey("appid", appid);
			dataDownload.addKey("sourceid", sourceid);
			String result = dataDownload.initpost(url);
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString("value", result);
			msg.setData(data);
			handler1.sendMessage(msg);
		}
	};

	/**
	 * Builds the SMS login dialog from its own layout, so R.id.Editor2 here is the dialog's phone
	 * field and not the activity's password field.
	 */
	public void DialogSHOW() {
		View view = LayoutInflater.from(Login_To_Register.this).inflate(
				R.layout.message_authentication, null);
		btn_SMS = (Button) view.findViewById(R.id.button_sms);
		final EditText Edt_Mobile = (EditText) view
				.findViewById(R.id.Editor2);
		final EditText Edt_SMS = (EditText) view
				.findViewById(R.id.pass_Editor1);
		final TextView warn=(TextView) view
				.findViewById(R.id.warn);
		Button btn_login = (Button) view.findViewById(R.id.btn_login);
		ImageView end = (ImageView) view.findViewById(R.id.end);
		final MyDialog loginDialog = new MyDialog();
		loginDialog.mydialog(this, view);
		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing the SMS dialog this way also finishes the activity.
				finish();
				loginDialog.colse();
			}
		});
		btn_SMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank phone number shows a warning inside the dialog and sends no request.
				if(Edt_Mobile.getText().toString().trim().equals("")){
					warn.setText("手机号不能为空");
				}else{
					// 清除单点登录
					mHelper.cleanSSO(new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject json) {

						}
					});
					// 获取短信验证码
					mHelper.getSmsCode(appid, appkey, Edt_Mobile.getText()
							.toString().trim(), "3", new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject json) {
							// The countdown starts whenever the SMS request calls back, whatever
							// the reply contains.
							time.start();
						}
					});
				}
				
			}
		});
		// Sends the phone and SMS code with condition type 3 and no blank check. The dialog closes
		// right after the request is sent, and the result arrives tagged "短信登录".
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {							
			        progressDialog.show();
					mHelper.getAccessTokenByCondition(appid, appkey,
							3, Edt_Mobile.getText().toString().trim(), Edt_SMS
									.getText().toString().trim(), new TokenListener() {

								@Override
								public void onGetTokenComplete(JSONObject json) {
									parseResponseFromGetToken(json, "短信登录");
								}
							});
					loginDialog.colse();					
			}
		});
	}

	/**
	 * Static, so the timestamp is shared by every instance of this activity and by both login
	 * buttons.
	 */
	private static long lastClickTime;// 上次点击的时间

	// 判断两次点击的间隔
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		} else {
			lastClickTime = time;
		}
		return false;
	}

	private boolean isHidden = true;// 默认密码不可见

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_SMS.setText("重新验证");
			btn_SMS.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick locks the button and shows the whole seconds left, for example 59500 ms
			// displays 59. onFinish makes the button clickable again.
			btn_SMS.setClickable(false);
			btn_SMS.setBackgroundResource(R.drawable.pin_background1);
			btn_SMS.setText("获取验证(" + millisUntilFinished / 1000 + ")");
		}
	}
}
