/*
 * Runs the personal login screen. It checks the phone number and password typed in, asks the
 * AuthnHelper SDK for a token by password, by one-tap quick login or by SMS code, and then has
 * UserAction check that token with the server before saving the returned profile. Every SDK reply
 * passes through parseResponseFromGetToken, which posts a what=2 message to handler1; handler1
 * runs the follow-up on the main thread and picks it by login type. A Timer posts what=1 messages
 * to handler, which turns the login button on or off as the fields fill or empty. A failed quick
 * login opens an SMS-code dialog whose send button is locked by the TimeCount countdown.
 */
package com.telsadex.hexinlvxing.userActivity;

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
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @category 个人登录页面
 */
public class PersenLoginActivity extends BaseActivity {
    private EditText person_edt_name;
    private TextView person_text_name;
    private TextView person_text_password;
    private EditText person_edt_password;
    private RelativeLayout person_login_title;
    private Button person_btn_login;
    private Button person_btn_quick_login;
    private ImageView person_password_visible;
    private TextView person_text_registered;
    private TextView person_text_frogetPassword;
    private RelativeLayout rel2;

    /**
     * Result code treated as success by both parseResponseFromGetToken and handler1; any other
     * code counts as a failure, including the -1 read when resultCode is missing.
     */
    private final int LOGIN_SUCCESS = 102000;
    /**
     * Login types travel with each what=2 message so handler1 knows which follow-up to run for the
     * same result code.
     */
    private final int LOGIN_TYPE_LOGIN = 1;
    private final int LOGIN_TYPE_QUICKLOGIN = 2;
    private final int LOGIN_TYPE_MESSAGELOGIN = 3;

    private Context mContext;
    private AuthnHelper mHelper;
    /**
     * Filled after a successful check by reading the stored preference back, so it holds whatever
     * mobile number setPopeleData just saved, or an earlier one if the profile had none.
     */
    private String mobileno;
    /**
     * Countdown that locks the SMS button; created in onCreate but only started from inside the
     * SMS dialog, once btn_SMS exists.
     */
    private TimeCount time;
    private Timer timer;
    /**
     * Assigned only when loginDialog inflates its view; TimeCount writes to this button, so the
     * countdown must not start before the dialog has been built.
     */
    Button btn_SMS;

    private TextView ibt_cancel;
    private TextView ibt_title;
    private Button btnBack;
    /**
     * Token from the last successful SDK reply; parseResponseFromGetToken writes it and
     * tokenValidate sends it.
     */
    String token = "";
    /**
     * True while the password is masked; the eye toggle switches the transformation first and
     * flips this flag afterwards.
     */
    private boolean isHidden = true;

    WebTrendUtils wt = new WebTrendUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Webtrends collector is configured here, before the custom event just below uses it.
        WebtrendsConfigurator.ConfigureDC(this);
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.si_n", "login");
            customData.put("WT.si_s", "null");
            customData.put("WT.si_x", "20");
            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);
        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
        // The layout is added before initView, so its findViewById calls can find the views.
        addContentView(R.layout.activity_person_login, BackTitle, this.getString(R.string.login_userLogin));
        mContext = this;
        // A 60 s countdown with a tick every 10 ms; see TimeCount for how the label is built.
        time = new TimeCount(60000, 10);
        initView();
        mHelper = new AuthnHelper(getApplicationContext());
        // With the default UI off, the SDK shows no screens of its own and results arrive only
        // through the TokenListener callbacks.
        mHelper.setDefaultUI(false);

        timer = new Timer();
        // The first check runs after 1 s and then every 500 ms; each run posts what=1 to handler,
        // which does the view work on the main thread.
        timer.schedule(task, 1000, 500);
        //WebTrend SDK
        wt.Create(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic check, drops any what=1 already queued and stops the countdown, so
        // none of them touch views after the screen is gone.
        timer.cancel();
        handler.removeMessages(1);
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void backButton() {
        // Records a back event before closing the screen.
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
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_password_visible:
                // isHidden true means the text is masked now, so this branch shows plain text and
                // swaps the icon; the else branch masks it again.
                if (isHidden) {
                    //设置EditText文本为可见的
                    person_edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    person_password_visible.setImageDrawable(getResources().getDrawable(R.drawable.person_password_false));
                } else {
                    //设置EditText文本为隐藏的
                    person_edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    person_password_visible.setImageDrawable(getResources().getDrawable(R.drawable.person_password_true));
                }
                isHidden = !isHidden;
                person_edt_password.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = person_edt_password.getText();
                // Changing the transformation can move the cursor, so it is put back after the
                // last character to let typing carry on at the end.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.person_text_registered:
                //跳转注册页面
                Intent regist = new Intent(mContext, PersonRegisterActivity.class);
                startActivity(regist);
                wt.Send(getString(R.string.DL), getString(R.string.ZC));
                break;
            case R.id.person_text_frogetPassword:
                //找回密码
                Intent forget = new Intent(mContext, PersonForgetPasswordActivity.class);
                startActivity(forget);
                wt.Send(getString(R.string.DL), getString(R.string.XGTX));
                break;
            case R.id.person_btn_login:
                //登录
                if (Utils.isNetworkAvailable(mContext)) {
                    // Both fields empty gives one combined message; otherwise the name is checked
                    // first and then the password.
                    if (person_edt_name.getText().toString().trim().equals("") &&
                            person_edt_password.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_nameAndPassword_notEmpty));
                        return;
                    }
                    if (person_edt_name.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_name_notEmpty));
                        return;
                    }
                    if (person_edt_password.getText().toString().trim().equals("")) {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_password_notEmpty));
                        return;
                    }
                    // Eleven digits: a 1, then 3, 4, 5 or 8, then nine more. For example
                    // 13812345678 matches, while 12812345678 fails at the second digit. The
                    // pattern is tested on the untrimmed text, so a trailing space makes it fail
                    // even though the empty checks and the request use trimmed text.
                    String regExp1 = "^[1][3458][0-9]{9}$";
                    Pattern p1 = Pattern.compile(regExp1);
                    Matcher m1 = p1.matcher(person_edt_name.getText());
                    if (m1.find()) {
                        // handler1 closes this progress dialog once the SDK reply has been routed.
                        startProgressDialog();

                        try {
                            Map<String, String> customData = new HashMap<String, String>();
                            customData.put("WT.mobile", person_edt_name.getText().toString().trim());
                            customData.put("WT.si_n", "login");
                            customData.put("WT.si_s", "xsdl");
                            customData.put("WT.si_x", "21");
                            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }

                        // Password login with the trimmed number and password; the reply comes
                        // back on the listener and is routed as LOGIN_TYPE_LOGIN.
                        mHelper.getAccessTokenByCondition("YOUR_APP_ID", "YOUR_APP_KEY", 2,
                                person_edt_name.getText().toString().trim(), person_edt_password.getText().toString().trim(),
                                new TokenListener() {
                                    public void onGetTokenComplete(JSONObject obj) {
                                        parseResponseFromGetToken(obj, LOGIN_TYPE_LOGIN);
                                    }
                                });
                    } else {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_phoneFormatError));
                        return;
                    }
                } else {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
                }
                break;
            case R.id.person_btn_quick_login:
                //快速登录
                if (Utils.isNetworkAvailable(mContext)) {
                    // Each analytics event here sends the same path and event name and differs
                    // only in the map values.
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

                    // Default UI is turned off again before every quick login request.
                    mHelper.setDefaultUI(false);
                    // Quick login sends no number or password; when it fails, handler1 opens the
                    // SMS dialog as a second way in.
                    mHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY",
                            "", "default", new TokenListener() {
                                public void onGetTokenComplete(JSONObject obj) {
                                    parseResponseFromGetToken(obj, LOGIN_TYPE_QUICKLOGIN);
                                }
                            });

                } else {
                    BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
                }

                break;

        }
    }

    /**
     * 解析获取的token
     */
    private void parseResponseFromGetToken(JSONObject obj, int loginType) {
        // Logs only the result code, not the whole reply.
        Log.d("auth", "json : " + (obj == null ? "null" : "resultCode=" + obj.optInt("resultCode", -1)));
        // A null reply posts nothing, so handler1 does not run for that attempt.
        if (obj != null) {
            // A missing resultCode reads as -1, which goes on to handler1 as a failure.
            int resultCode = obj.optInt("resultCode", -1);
            // For this one code the reply's userlist is only written to the log; the code still
            // goes on to the else branch below.
            if (resultCode == 102201) {
                String userlist = obj.optString("userlist", null);
                Log.d("auth", "userlist : " + userlist);
            }
            if (resultCode == LOGIN_SUCCESS) {
                // The token is stored before the message is posted, so tokenValidate, which runs
                // later from handler1, reads it.
                token = obj.optString("token", null);

                //重新封装消息
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("resultCode", resultCode);
                bundle.putInt("loginType", loginType);
                msg.setData(bundle);
                handler1.sendMessage(msg);
                if (TextUtils.isEmpty(token)) {
                    token = obj.optString("password", null);
                    if (!TextUtils.isEmpty(token)) {
                    }
                }
            } else {
                //重新封装消息
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("resultCode", resultCode);
                bundle.putInt("loginType", loginType);
                msg.setData(bundle);
                handler1.sendMessage(msg);

            }
        }
    }

    /**
     * WEBSERVICE校验Token
     */
    private void tokenValidate() {
        // Sends the stored token to the server; only its AsyncHandler callbacks decide whether the
        // login completes.
        UserAction userAction = new UserAction();
        userAction.TokenValidate(this, token, "YOUR_APP_ID", "YOUR_SOURCE_ID",
                true, new AsyncHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        stopProgressDialog();
                        // The success object is cast to PeopleEntity, so UserAction has to deliver
                        // one here.
                        PeopleEntity people = (PeopleEntity) obj;
                        // The profile is saved before mobileno is read back, so the analytics
                        // event below carries the number that was just stored.
                        setPopeleData(people);
                        mobileno = UserPreference.getEncrpSettingString(mContext, UserPreference.user_mobileno);
                        finish();
                        BaseToast.makeShortToast(mContext, getResources().getString(R.string.login_success));
                        // Static refresh flags tell PersonCenterActivity and TopicFragment to
                        // reload after a new login.
                        PersonCenterActivity.isRefresh = true;
                        TopicFragment.isRefresh = true;
                        try {
                            Map<String, String> customData = new HashMap<String, String>();
                            customData.put("WT.mobile", mobileno);
                            customData.put("WT.si_n", "login");
                            customData.put("WT.si_s", "yjksdl");
                            customData.put("WT.si_x", "99");
                            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Clears the SDK's single sign-on state after the server rejects the
                        // token; the reply to this cleanup is ignored.
                        mHelper.cleanSSO(new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject obj) {
                            }
                        });
                        try {
                            Map<String, String> customData = new HashMap<String, String>();
                            // Reports whatever is in the name field, even for quick or SMS login,
                            // which do not read it.
                            customData.put("WT.mobile", person_edt_name.getText().toString().trim());
                            customData.put("WT.si_n", "login");
                            customData.put("WT.si_s", "yjksdl");
                            customData.put("WT.si_x", "-99");
                            customData.put("WT.errcode", "103103");
                            WebtrendsDataCollector.getInstance().onCustomEvent("/ywbl", "ywbl", customData);
                        } catch (IllegalWebtrendsParameterValueException e) {
                            e.printStackTrace();
                        }
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.welcome_login_no));
                        stopProgressDialog();
                    }
                });
    }

    /**
     * 保存获取的用户信息
     */
    private void setPopeleData(PeopleEntity people) {
        // Each profile field is written only when present, so a null value leaves any earlier
        // stored value in place.
        if (null != people.getId()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_id, people.getId());
        }
        if (null != people.getMobileno()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_mobileno, people.getMobileno());
        }
        if (null != people.getHeadImage()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage, people.getHeadImage());
        }
        // Score is stored as text for any value of 0 or more; a negative score is skipped.
        if (0 <= people.getScore()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_score, String.valueOf(people.getScore()));
        }
        if (null != people.getNickname()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_nickname, people.getNickname());
        }
        if (null != people.getGender()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_gender, people.getGender());
        }
        if (null != people.getAddress()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_address, people.getAddress());
        }
        if (null != people.getBirthday()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_birthday, people.getBirthday());
        }
        if (null != people.getSignature()) {
            UserPreference.setEncrpSettingString(mContext, UserPreference.user_signature, people.getSignature());
        }
        //设置登录状态
        UserPreference.setEncrpSettingString(mContext, UserPreference.user_isLogin, "true");
        UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh, true);
        UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);
        // Keeps two characters of signTime, indexes 8 and 9, under the key
        // PersonCenterActivitysignState; for a value shaped like yyyy-MM-dd these are the two day
        // digits. A non-empty value shorter than 10 characters makes substring throw.
        if (!TextUtils.isEmpty(people.getSignTime())) {
            ACache aCache = ACache.get(mContext);
            aCache.put("PersonCenterActivity" + "sign" + "State", people.getSignTime().substring(8, 10));
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        //登录按钮
        person_btn_login = (Button) findViewById(R.id.person_btn_login);
        //快速登录按钮
        person_btn_quick_login = (Button) findViewById(R.id.person_btn_quick_login);
        //密码可见按钮
        person_password_visible = (ImageView) findViewById(R.id.person_password_visible);
        //密码输入框
        person_edt_password = (EditText) findViewById(R.id.person_edt_password);
        //用户名输入框
        person_edt_name = (EditText) findViewById(R.id.person_edt_name);
        //立即注册按钮
        person_text_registered = (TextView) findViewById(R.id.person_text_registered);
        //忘记密码按钮
        person_text_frogetPassword = (TextView) findViewById(R.id.person_text_frogetPassword);
        //“用户名：”
        person_text_name = (TextView) findViewById(R.id.person_text_name);
        //“密码：”
        person_text_password = (TextView) findViewById(R.id.person_text_password);

        rel2 = (RelativeLayout) findViewById(R.id.rel2);

        // All five clickable views share this activity's onClick; handler later takes the login
        // button's listener away and gives it back.
        person_btn_login.setOnClickListener(this);
        person_btn_quick_login.setOnClickListener(this);
        person_text_registered.setOnClickListener(this);
        person_text_frogetPassword.setOnClickListener(this);
        person_password_visible.setOnClickListener(this);

        // Sizes, margins and text sizes are set in code through Theme rather than taken from the
        // layout.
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
     * Builds the SMS-code login dialog shown after a failed quick login. It does not close on a
     * touch outside, and its close icon ends the whole screen, not just the dialog.
     */
    private void loginDialog() {
        //如果用户登录失败,请提供短信验证码登录
        View myView = LayoutInflater.from(this).inflate(R.layout.person_message_login, null);
        // Kept in a field so TimeCount can update this button while counting down.
        btn_SMS = (Button) myView.findViewById(R.id.button_sms);
        final EditText Edt_Mobile = (EditText) myView.findViewById(R.id.Editor2);
        final EditText Edt_SMS = (EditText) myView.findViewById(R.id.pass_Editor1);
        final TextView warn = (TextView) myView.findViewById(R.id.warn);
        Button btn_login = (Button) myView.findViewById(R.id.btn_login);
        ImageView end = (ImageView) myView.findViewById(R.id.end);
        final MyDialog loginDialog = new MyDialog();
        loginDialog.mydialog(this, myView);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersenLoginActivity.this.finish();
                loginDialog.colse();
            }
        });
        btn_SMS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty number writes the warning into the dialog itself; a badly formed number
                // shows a toast instead.
                if (Edt_Mobile.getText().toString().trim().equals("")) {
                    warn.setText("手机号不能为空");
                    return;
                } else {
                    String regExp1 = "^[1][3458][0-9]{9}$";
                    Pattern p1 = Pattern.compile(regExp1);
                    Matcher m1 = p1.matcher(Edt_Mobile.getText());
                    if (m1.find()) {
                        // The countdown starts before the request and runs whatever the request's
                        // outcome, since the SDK's reply to it is ignored.
                        time.start();
                        // 获取短信验证码
                        mHelper.getSmsCode("YOUR_APP_ID", "YOUR_APP_KEY",
                                Edt_Mobile.getText().toString().trim(), "3", new TokenListener() {

                                    @Override
                                    public void onGetTokenComplete(JSONObject obj) {
                                    }
                                });

                    } else {
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_phoneFormatError));
                        return;
                    }
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {


            // SMS login sends the typed number and code without local checks, routes the reply as
            // LOGIN_TYPE_MESSAGELOGIN and closes the dialog right away rather than waiting for the
            // result.
            @Override
            public void onClick(View v) {
                // sms方式登录
                mHelper.getAccessTokenByCondition("YOUR_APP_ID",
                        "YOUR_APP_KEY", 3, Edt_Mobile.getText().toString()
                                .trim(), Edt_SMS.getText().toString().trim(),
                        new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject obj) {
                                parseResponseFromGetToken(obj, LOGIN_TYPE_MESSAGELOGIN);
                            }
                        });
                loginDialog.colse();
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so messages posted from the SDK
     * callbacks are handled here on the main thread.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (msg.what == 2) {
                int code = bundle.getInt("resultCode");
                int logintype = bundle.getInt("loginType");
                // Password and SMS failures show a toast chosen from the code; a quick-login
                // failure shows a fixed toast and then offers the SMS dialog.
                if (logintype == LOGIN_TYPE_LOGIN) { // 正常登录
                    Log.d("codecode", code + "");
                    if (code == LOGIN_SUCCESS) { // 成功
                        // A success of any login type goes on to the server token check.
                        tokenValidate();
                    } else {// 失败
                        RunLogCat.d("登录失败的返回码", "" + code);
                        ErrorCodeToastUtils.ErrorCodeToast(code, getApplicationContext());
                    }
                } else if (logintype == LOGIN_TYPE_QUICKLOGIN) { // 快速登录
                    if (code == LOGIN_SUCCESS) { // 成功
                        tokenValidate();
                    } else {// 失败
                        BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_quickError));
                        //如果用户登录失败,请提供短信验证码登录
                        if (!isFinishing()) {
                            loginDialog();
                        }
                    }
                } else if (logintype == LOGIN_TYPE_MESSAGELOGIN) { // 发短信登录
                    if (code == LOGIN_SUCCESS) { // 成功
                        tokenValidate();
                    } else {// 失败
                        ErrorCodeToastUtils.ErrorCodeToast(code, getApplicationContext());
                    }
                }
            } else {
                //登录接口错误
                BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_dataDownload));
            }
            // Runs after every message, success included, while tokenValidate may still be
            // waiting; its callbacks call stopProgressDialog as well.
            stopProgressDialog();
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all view work to
     * handler.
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
        public void handleMessage(Message msg) {
            // Checked every 500 ms. If either trimmed field is empty, the login button loses its
            // click listener and shows the person_login_on background; once both hold text, it
            // gets this activity back as listener and the blue selector.
            if (msg.what == 1) {
                if (person_edt_name.getText().toString().trim().equals("") ||
                        person_edt_password.getText().toString().trim().equals("")) {
                    person_btn_login.setOnClickListener(null);
                    person_btn_login.setBackgroundResource(R.drawable.person_login_on);
                } else {
                    person_btn_login.setOnClickListener(PersenLoginActivity.this);
                    person_btn_login.setBackgroundResource(R.drawable.person_login_blue_selector);
                }
            }
            super.handleMessage(msg);
        }

    };

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // After the 60 s the button becomes clickable again and is relabelled so the user can
            // ask for a new code.
            btn_SMS.setText("重新验证");
            btn_SMS.setClickable(true);
            btn_SMS.setBackgroundResource(R.drawable.person_regist_in);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Every tick keeps the button disabled. The seconds shown are millisUntilFinished /
            // 1000 in integer division, so 59999 ms shows 59 and the last second shows 0.
            btn_SMS.setClickable(false);
            btn_SMS.setBackgroundResource(R.drawable.person_regist_on);
            btn_SMS.setText("获取验证" + "(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Holds the AlertDialog so the listeners in loginDialog can close it later; colse only works
     * after mydialog has created the dialog.
     */
    class MyDialog {
        AlertDialog dialog;

        public void mydialog(Context mContext, View myView) {
            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setView(myView);
            // Touches outside the dialog do not close it, so the user leaves through its close
            // icon or the login button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        public void colse() {
            dialog.dismiss();
        }
    }


}
