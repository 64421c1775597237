/*
 * Runs the personal login screen, which offers three sign-in paths: phone number plus password,
 * one-tap quick login, and an SMS code entered in a dialog after quick login fails. Each path asks
 * the AuthnHelper SDK for a token. Its callback goes to parseResponseFromGetToken, which posts the
 * result code and login type to handler1 on the UI thread. On success, tokenValidate sends the
 * token to the server through UserAction and stores the returned profile in UserPreference. A
 * repeating Timer feeds a second handler that turns the login button on or off as the fields fill,
 * and each step also sends a Webtrends analytics event.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.fragment.TopicFragment;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.ErrorCodeToastUtils;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import elmero.util.AspLog;

/**
 * 个人登陆界面
 *
 */
public class PersonLoginActivity extends BaseActivity {
    private Button person_btn_login;
    private Button person_btn_quick_login;
    private ImageView person_password_visible;
    private EditText person_edt_password;
    private EditText person_edt_name;
    private RelativeLayout rel2;
    private TextView person_text_registered;
    private TextView person_text_frogetPassword;
    private TextView person_text_name;
    private TextView person_text_password;
    private AuthnHelper mHelper;
    private Context mContext;
    private TextView ibt_cancel, ibt_title;
    private RelativeLayout person_login_title;
    /**
     * Log tag passed to AspLog in the quick-login path.
     */
    private static String TAG = "CMCC_SSO_SDK";
    /**
     * Result code that parseResponseFromGetToken and handler1 treat as a successful token request;
     * any other code goes down a failure branch.
     */
    private final int LOGIN_SUCCESS = 102000;
    /**
     * The three login types travel in the message Bundle so that handler1 can pick a different
     * failure handling for each path.
     */
    private final int LOGIN_TYPE_LOGIN = 1;
    private final int LOGIN_TYPE_QUICKLOGIN = 2;
    private final int LOGIN_TYPE_MESSAGELOGIN = 3;
    /**
     * Sixty-second countdown that locks btn_SMS after an SMS code is requested; it is only started
     * from inside the SMS dialog.
     */
    private TimeCount time;
    private String mobileno;
    /**
     * Written by parseResponseFromGetToken on success and read later by tokenValidate, so it holds
     * the token from the most recent successful request.
     */
    String token = "";
    private boolean isHidden = true;//标记是否显示密码
    WebTrendUtils wt = new WebTrendUtils();
    /**
     * Lets a failed quick-login validation retry quickLogin once; it is set on the first failure
     * and cleared after a successful validation.
     */
    private Boolean isTokenCompleted = false;
    /**
     * Drives the field-watching task that enables the login button; it is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Webtrends贸易跟踪数据源
        WebtrendsConfigurator.ConfigureDC(this);

        // The analytics event is sent before the layout is built, so it is recorded even if the
        // view setup fails later.
        try {
            // 生成自定义参数
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.si_n", "login");
            customData.put("WT.si_s", "null");
            customData.put("WT.si_x", "20");
            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

        } catch (IllegalWebtrendsParameterValueException e) {

            e.printStackTrace();
        }

        // The layout must be attached before initView, because initView looks up every widget with
        // findViewById.
        addContentView(R.layout.activity_person_login, BackTitle, getString(R.string.login_userLogin));
        mContext = this;
        // Counts down 60000 ms in 10 ms ticks; onTick shows whole seconds, so 59990 ms remaining
        // displays as 59.
        time = new TimeCount(60000, 10);
        initView();
        mHelper = new AuthnHelper(this.getApplicationContext());
        // Because the SDK's own screens are switched off, this activity's fields and dialog supply
        // all of its input.
        mHelper.setDefaultUI(false);//关闭默认ui,使用自己定制的ui
        timer = new Timer();
        // First run after 1000 ms, then every 500 ms, so the login button state is refreshed about
        // twice a second while the screen lives.
        timer.schedule(task, 1000, 500);
        wt.Create(this);
    }

    @Override
    public void backButton() {
        {
            // Records the user leaving login (si_x "-21", no mobile) before closing the screen.
            try {
                Map<String, String> customData = new HashMap<String, String>();
                customData.put("WT.mobile", null);
                customData.put("WT.si_n", "login");
                customData.put("WT.si_s", "xsdl");
                customData.put("WT.si_x", "-21");
                WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

            } catch (IllegalWebtrendsParameterValueException e) {

                e.printStackTrace();
            }
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_password_visible://是否显示密码
                // isHidden true means the field currently masks the password; this branch shows
                // plain text and switches the icon to match, and the flag is flipped after both
                // branches.
                if (isHidden) {
                    //设置EditText文本明文  
                    person_edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    person_password_visible.setImageDrawable(getResources()
                            .getDrawable(R.drawable.person_password_false));

                } else {
                    //设置EditText文本密文
                    person_edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    person_password_visible.setImageDrawable(getResources()
                            .getDrawable(R.drawable.person_password_true));
                }

                isHidden = !isHidden;
                person_edt_password.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = person_edt_password.getText();
                // The cast is guarded so that setSelection is applied only when the field text
                // supports spans, which puts the cursor after the last character.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                break;
            case R.id.person_text_registered:
                Intent regist = new Intent(mContext, PersonRegisterActivity.class);
                // Opened for a result so that onActivityResult can fill in the new account's
                // credentials and log in automatically.
                startActivityForResult(regist, PersonRegisterActivity.REGIST_SUCCESS_REQUEST);
                wt.Send(getString(R.string.DL), getString(R.string.ZC));
                break;
            case R.id.person_text_frogetPassword:
                Intent forget = new Intent(mContext, PersonForgetPasswordActivity.class);
                startActivity(forget);
                wt.Send(getString(R.string.DL), getString(R.string.XGTX));
                break;
            case R.id.person_btn_login:


                // Checks run in order: network, then both fields empty, then each field alone,
                // then the phone pattern; only the first failing check shows a toast.
                if (Utils.isNetworkAvailable(mContext)) {
                    if (person_edt_name.getText().toString().trim().equals("") &&
                            person_edt_password.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_nameAndPassword_notEmpty));
                    } else if (person_edt_name.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_name_notEmpty));
                    } else if (person_edt_password.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_password_notEmpty));

                    } else {
                        // REGEX_CHECK_NO is anchored at both ends, so find() accepts only a full
                        // 11-digit number, e.g. 13812345678 passes and 12812345678 fails on its
                        // second digit.
                        Pattern p1 = Pattern.compile(REGEX_CHECK_NO);
                        Matcher m1 = p1.matcher(person_edt_name.getText());
                        if (m1.find()) {
                            // The progress dialog stays up until handler1 handles the token
                            // result.
                            startProgressDialog();
                            try {
                                // 生成自定义参数
                                Map<String, String> customData = new HashMap<String, String>();
                                customData.put("WT.mobile", person_edt_name.getText().toString().trim());
                                customData.put("WT.si_n", "login");
                                customData.put("WT.si_s", "xsdl");
                                customData.put("WT.si_x", "21");
                                WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

                            } catch (IllegalWebtrendsParameterValueException e) {

                                e.printStackTrace();
                            }
                            // Password login sends the trimmed phone and password, and its
                            // callback is tagged LOGIN_TYPE_LOGIN so that failures show an
                            // error-code toast.
                            mHelper.getAccessTokenByCondition("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", 2, person_edt_name.getText().toString().trim(),
                                    person_edt_password.getText().toString().trim(), new TokenListener() {
                                        @Override
                                        public void onGetTokenComplete(JSONObject jsonObject) {
                                            parseResponseFromGetToken(jsonObject, LOGIN_TYPE_LOGIN);
                                        }
                                    });
                        } else {
                            BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_phoneFormatError));
                        }
                    }
                } else {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
                }
                break;
            case R.id.person_btn_quick_login:
                quickLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 一键登录
     */
    private void quickLogin() {
        // Quick login needs no typed input; only network availability is checked before the SDK
        // call.
        if (Utils.isNetworkAvailable(mContext)) {

            AspLog.d(TAG, "quick login start:");

            try {
                Map<String, String> customData = new HashMap<String, String>();
                customData.put("WT.mobile", null);
                customData.put("WT.si_n", "login");
                customData.put("WT.si_s", "yjksdl");
                customData.put("WT.si_x", "21");
                WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

            } catch (IllegalWebtrendsParameterValueException e) {

                e.printStackTrace();
            }

            startProgressDialog();

            // setDefaultUI(false) is repeated here because quickLogin is also called again from
            // tokenValidate's failure path.
            mHelper.setDefaultUI(false);
            mHelper.getAccessToken("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", "", "default", new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    AspLog.d(TAG, "quick login onGetTokenComplete");
                    //处理解析
                    // type 1:login 2:one key login 3:message login
                    parseResponseFromGetToken(jsonObject, LOGIN_TYPE_QUICKLOGIN);
                }
            });
        } else {
            BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
        }
    }



    /**
     * 解析获取令牌的返回结果
     *
     */
    private void parseResponseFromGetToken(JSONObject jsonObject, int loginType) {

        Log.d("auth", "jsonObject received : " + (jsonObject != null));
        // A null response sends no message, so handler1 never runs and the progress dialog is left
        // showing.
        if (jsonObject != null) {
            int resultCode = jsonObject.optInt("resultCode", -1);
            // For code 102201 the response's userlist is only logged; the flow then continues into
            // the failure branch below like any non-success code.
            if (resultCode == 102201) {
                String userlist = jsonObject.optString("userlist", null);
                Log.d("auth", "userlist : " + userlist);
            }
            // The token is stored before tokenValidate reads it; when the token key is empty, the
            // value under the password key is used instead.
            if (resultCode == LOGIN_SUCCESS) {
                token = jsonObject.optString("token", null);
                Message msg = new Message();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putInt("resultCode", resultCode);
                data.putInt("loginType", loginType);
                msg.setData(data);
                handler1.sendMessage(msg);


                if (TextUtils.isEmpty(token)) {
                    token = jsonObject.optString("password", null);
                    if (!TextUtils.isEmpty(token)) {
                    }
                }

            } else {
                // Failures post the same what=2 message with the code, so handler1 alone decides
                // how to report them per login type.
                Message msg = new Message();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putInt("resultCode", resultCode);
                data.putInt("loginType", loginType);
                msg.setData(data);
                handler1.sendMessage(msg);
            }
        }
    }

    /**
     * Created on the activity's thread, so it runs UI work there whatever thread the SDK callback
     * used.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();

            // Only what=2 is ever posted here by this class; any other value shows the
            // data-download toast.
            if (msg.what == 2) {
                int code = data.getInt("resultCode");
                int loginType = data.getInt("loginType");
                if (loginType == LOGIN_TYPE_LOGIN) {
                Log.d("codecode", code+"");
                    if (code == LOGIN_SUCCESS) {
                        tokenValidate(loginType);
                    } else {
                        RunLogCat.d("登录失败的返回码", code + "");
                        ErrorCodeToastUtils.ErrorCodeToast(code, getApplicationContext());
                    }
                } else if (loginType == LOGIN_TYPE_QUICKLOGIN) {
                    if (code == LOGIN_SUCCESS) {
                        tokenValidate(loginType);
                    } else {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_quickError));
                        if (!isFinishing()) {
                            loginDialog();
                        }
                    }
                } else if (loginType == LOGIN_TYPE_MESSAGELOGIN) {
                    if (code == LOGIN_SUCCESS) {
                        tokenValidate(LOGIN_TYPE_MESSAGELOGIN);
                    } else {
                        ErrorCodeToastUtils.ErrorCodeToast(code, getApplicationContext());
                    }
                }
                // The dialog is closed once the result is handled, even on success while
                // tokenValidate is still waiting on the server; a quick-login retry reopens it.
                stopProgressDialog();
            } else {
                BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_dataDownload));
                stopProgressDialog();
            }
        }
    };

    /**
     * 令牌验证
     *
     * @param type 登录类型
     */
    private void tokenValidate(final int type) {
        // Sends the stored token to the server. On success the returned profile is saved and the
        // screen closes; failures are handled only for quick login.
        UserAction action = new UserAction();
        action.TokenValidate(this, token, "APP_ID_PLACEHOLDER", "SOURCE_ID_PLACEHOLDER", true,
                new AsyncHandler() {

                    @Override
                    public void onSuccess(Object obj) {
                        stopProgressDialog();
                        PeopleEntity popele = (PeopleEntity) obj;
                        setPopeleData(popele);
                        // The mobile number is read back from preferences after setPopeleData, so
                        // the analytics event uses whatever value is now stored.
                        mobileno = UserPreference.getEncrpSettingString(mContext, UserPreference.user_mobileno);
                        PersonLoginActivity.this.finish();
                        BaseToast.makeShortToast(mContext, getResources().getString(R.string.login_success));
                        // These static flags tell the person center and topic screens to reload
                        // with the new login state.
                        PersonCenterActivity.isRefresh = true;
                        TopicFragment.isRefresh = true;
                        try {
                            // 生成自定义参数
                            Map<String, String> customData = new HashMap<String, String>();
                            customData.put("WT.mobile", mobileno);
                            customData.put("WT.si_n", "login");
                            customData.put("WT.si_s", "yjksdl");
                            customData.put("WT.si_x", "99");

                            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

                        } catch (IllegalWebtrendsParameterValueException e) {

                            e.printStackTrace();
                        }
                        isTokenCompleted = false;
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // For password and SMS logins a validation failure does nothing here;
                        // handler1 has already closed their progress dialog.
                        if (type == LOGIN_TYPE_QUICKLOGIN) {
                            // First failure: set the flag and run the whole quick login again.
                            // Second failure: clear the SDK's SSO state, log error 103103, and
                            // tell the user.
                            if (!isTokenCompleted) {
                                isTokenCompleted = true;
                                quickLogin();
                            } else {
                                mHelper.cleanSSO(new TokenListener() {
                                    @Override
                                    public void onGetTokenComplete(JSONObject jsonObject) {
                                    }
                                });
                                try {
                                    // 生成自定义参数
                                    Map<String, String> customData = new HashMap<String, String>();
                                    customData.put("WT.mobile", person_edt_name.getText().toString().trim());
                                    customData.put("WT.si_n", "login");
                                    customData.put("WT.si_s", "yjksdl");
                                    customData.put("WT.si_x", "-99");
                                    customData.put("WT.errcode", "103103");
                                    WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);

                                } catch (IllegalWebtrendsParameterValueException e) {

                                    e.printStackTrace();
                                }
                                BaseToast.makeShortToast(getApplicationContext(),
                                        getResources().getString(R.string.welcome_login_no));
                                stopProgressDialog();
                            }
                        }
                    }
                });
    }

    /**
     * 用户信息保存到本地
     *
     * @param popele 用户数据
     */
    private void setPopeleData(PeopleEntity popele) {
        // Only non-null fields are written, so a missing field keeps any value stored by an
        // earlier login; the score is written only when it is zero or more.
        if (popele.getId() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_id, popele.getId());
        }
        if (popele.getMobileno() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_mobileno, popele.getMobileno());
        }
        if (popele.getHeadImage() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_headImage, popele.getHeadImage());
        }
        if (popele.getScore() >= 0) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_score, String.valueOf(popele.getScore()));
        }
        if (popele.getNickname() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_nickname, popele.getNickname());
        }
        if (popele.getGender() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_gender, popele.getGender());
        }
        if (popele.getAddress() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_address, popele.getAddress());
        }
        if (popele.getBirthday() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_birthday, popele.getBirthday());
        }
        if (popele.getSignature() != null) {
            UserPreference.setEncrpSettingString(mContext,
                    UserPreference.user_signature, popele.getSignature());
        }
        // The login flag and both refresh flags are set whatever the profile contained.
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_isLogin, "true");

        UserPreference.setSettingBoolean(mContext,UserPreference.LoginRefresh, true);
        UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);

        // Caches the two characters at index 8 and 9 of the sign time under a key that the person
        // center screen's sign state uses.
        if(!TextUtils.isEmpty(popele.getSignTime()))
            ACache.get(mContext).put("PersonCenterActivitysignState",popele.getSignTime().substring(8,10));
    }

    private void initView() {
        person_btn_login = (Button) findViewById(R.id.person_btn_login);
        person_btn_quick_login = (Button) findViewById(R.id.person_btn_quick_login);
        person_password_visible = (ImageView) findViewById(R.id.person_password_visible);
        person_edt_password = (EditText) findViewById(R.id.person_edt_password);
        person_edt_name = (EditText) findViewById(R.id.person_edt_name);
        person_text_registered = (TextView) findViewById(R.id.person_text_registered);
        person_text_frogetPassword = (TextView) findViewById(R.id.person_text_frogetPassword);
        person_text_name = (TextView) findViewById(R.id.person_text_name);
        person_text_password = (TextView) findViewById(R.id.person_text_password);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);

        // The login button's listener is set here, but the periodic handler below replaces or
        // clears it every half second depending on the fields.
        person_btn_login.setOnClickListener(this);
        person_btn_quick_login.setOnClickListener(this);
        person_text_registered.setOnClickListener(this);
        person_text_frogetPassword.setOnClickListener(this);
        person_password_visible.setOnClickListener(this);

        // Theme.pix scales the design sizes, so these margins and sizes adapt to the screen.
        Theme.setViewTopMargin(rel2, Theme.pix(46));
        Theme.setViewSize(person_btn_login, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        Theme.setViewTopMargin(person_btn_login, Theme.pix(56));
        Theme.setViewSize(person_btn_quick_login, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        Theme.setViewTopMargin(person_btn_quick_login, Theme.pix(30));
        Theme.setTextSize(person_text_registered, Theme.size26);
        Theme.setTextSize(person_text_frogetPassword, Theme.size26);

        Theme.setTextSize(person_text_name, Theme.size32);
        Theme.setTextSize(person_text_password, Theme.size32);

        Theme.setTextSize(person_edt_password, Theme.size32);
        Theme.setTextSize(person_edt_name, Theme.size32);

        Theme.setViewLeftMargin(person_edt_name, Theme.pix(54));
        Theme.setViewLeftMargin(person_edt_password, Theme.pix(54));

    }

    /**
     * Kept as a field because TimeCount changes this button from outside the dialog method that
     * creates it.
     */
    Button btn_SMS;

    /**
     * SMS login dialog shown after a quick-login failure. The user enters a phone number, requests
     * a code, then submits the code as a LOGIN_TYPE_MESSAGELOGIN token request.
     */
    private void loginDialog() {
        View loginMessage = LayoutInflater.from(this).inflate(R.layout.person_message_login, null);
        btn_SMS = (Button) loginMessage.findViewById(R.id.button_sms);
        final EditText Edt_Mobile = (EditText) loginMessage.findViewById(R.id.Editor2);
        final EditText Edt_SMS = (EditText) loginMessage.findViewById(R.id.pass_Editor1);
        final TextView warn = (TextView) loginMessage.findViewById(R.id.warn);
        Button btn_login = (Button) loginMessage.findViewById(R.id.btn_login);
        ImageView end = (ImageView) loginMessage.findViewById(R.id.end);
        final MyDialog loginDialog = new MyDialog();
        loginDialog.mydialog(PersonLoginActivity.this, loginMessage);
        end.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing with the end icon leaves the whole login screen, not just the dialog.
                PersonLoginActivity.this.finish();
                loginDialog.colse();

            }
        });
        btn_SMS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Problems are shown in different places: an empty number goes into the dialog's
                // warn text, while a bad format shows a toast.
                if (Edt_Mobile.getText().toString().trim().equals("")) {
                    warn.setText("手机号不能为空");
                } else {
                    Pattern p1 = Pattern.compile(REGEX_CHECK_NO);
                    Matcher m1 = p1.matcher(Edt_Mobile.getText());
                    if (m1.find()) {
                        // The countdown starts before the SMS request is sent; onTick makes the
                        // button unclickable at once, so the code cannot be requested again for 60
                        // seconds.
                        time.start();
                        // The SMS-code callback is empty, so a failed send gives no feedback here.
                        mHelper.getSmsCode("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", Edt_Mobile.getText().toString().trim(), "3", new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject jsonObject) {
                            }

                        });
                    } else {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_phoneFormatError));
                    }
                }
            }
        });
        btn_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No empty or format check is made on the phone or code before the request; the
                // result is reported through parseResponseFromGetToken.
                mHelper.getAccessTokenByCondition("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", 3, Edt_Mobile.getText().toString().trim(), Edt_SMS.getText().toString().trim(),
                        new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject jsonObject) {
                                //处理解析
                                parseResponseFromGetToken(jsonObject, LOGIN_TYPE_MESSAGELOGIN);
                            }
                        });
                // The dialog closes right after the request is sent, without waiting for the
                // result.
                loginDialog.colse();
            }
        });
    }

    /**
     * Thin wrapper that keeps the AlertDialog so that the dialog's own click listeners can close
     * it later through colse.
     */
    class MyDialog {
        AlertDialog dialog;

        public void mydialog(Context context, View view) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setView(view);
            // Touching outside the dialog does not close it, so the user must use the end icon or
            // submit.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        public void colse() {
            dialog.dismiss();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button becomes clickable again with its active
            // background and a retry label.
            btn_SMS.setText("重新验证");
            btn_SMS.setClickable(true);
            btn_SMS.setBackgroundResource(R.drawable.person_regist_in);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_SMS.setClickable(false);
            btn_SMS.setBackgroundResource(R.drawable.person_regist_on);
            btn_SMS.setText("获取验证(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves the UI work to handler.
     */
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
            // Both trimmed fields must be non-empty for the button to get its listener and blue
            // background; otherwise the listener is removed, so clicks on an incomplete form do
            // nothing.
            if (msg.what == 1) {
                if (!person_edt_name.getText().toString().trim().equals("") &&
                        !person_edt_password.getText().toString().trim().equals("")) {
                    //登录按钮可用
                    person_btn_login.setOnClickListener(PersonLoginActivity.this);
                    person_btn_login.setBackgroundResource(R.drawable.person_login_blue_selector);
                } else {
                    //登录按钮不可用
                    person_btn_login.setOnClickListener(null);
                    person_btn_login.setBackgroundResource(R.drawable.person_login_on);
                }
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onDestroy() {
        // Cancels the timer first so that no new messages are posted, then removes any still
        // queued, then stops the SMS countdown.
        timer.cancel();
        handler.removeMessages(1);
        time.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the first running process name and the top activity of the newest task. If either
        // one does not match this screen and app, a long toast warns the user that their account
        // information may be intercepted by another app.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> run = manager.getRunningAppProcesses();
        String nowProcessName = run.get(0).processName;
        String nowTaskName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        if ((nowTaskName != null && !(getResources().getString(R.string.PersonLoginActivity_Name).equals(nowTaskName))) || (nowProcessName != null && !"com.telsadex.hexinlvxing".equals(nowProcessName)))
        {
            BaseToast.makeLongToast(this, "尊敬的移动用户，您的帐号信息有可能被第三方应用截获，请查看您手机的安全软件以免信息泄漏~");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // This request code is the one used when registration is opened. On a successful
        // registration, the returned phone and password fill the fields and a password login
        // starts at once.
        if (resultCode == RESULT_OK && requestCode == PersonRegisterActivity.REGIST_SUCCESS_REQUEST) {
            // The register screen returns its result in a Bundle under "extra", with the keys
            // registState, phone and password.
            Bundle b = data.getBundleExtra("extra");
            String result = b.getString("registState");
            if ("success".equals(result)) {
                startProgressDialog();
                final String phone = b.getString("phone");
                final String pwd = b.getString("password");
                // Filling both fields also lets the periodic handler enable the login button, in
                // case the automatic login fails and the user retries.
                person_edt_name.setText(phone);
                person_edt_password.setText(pwd);
                mHelper.getAccessTokenByCondition("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", 2, phone, pwd, new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        parseResponseFromGetToken(jsonObject, LOGIN_TYPE_LOGIN);
                    }
                });
            }
        } else {
            // Other results are passed to the base class only when this branch is not taken.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //正则表达式
    public static final String REGEX_CHECK_NO = "^[1][34578][0-9]{9}$";

}
