// Stand-in for the China Mobile sign-in SDK (com.cmcc.hysso.sdk.auth), which no registry serves: a sign-in service kept on the device.
package com.cmcc.hysso.sdk.auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Sign-in service. It keeps the registered phone numbers and their passwords on the device, in
 * the SharedPreferences file "cmcc_sso_stand_in" (key "user.&lt;phone&gt;" = password), checks them
 * and answers through {@link TokenListener#onGetTokenComplete} on the main thread, posted after
 * the call.
 * <p>
 * Result codes: 102000 success; 103105 wrong password; 103126 unknown phone number;
 * 103125 malformed phone number; 103265 number already registered; 103108 wrong or missing SMS
 * code; 103109 SMS code expired; 103130 new password equals the old one; 103131 password shorter
 * than 6 characters; 103129 unknown SMS type; 103112 unknown sign-in type; 103111 silent sign-in
 * with no remembered user.
 * <p>
 * A sign-in answers a token "STUBTOKEN-&lt;phone&gt;-&lt;16 hex digits&gt;" and remembers that user
 * (keys "sso.mobileno", "sso.token"); {@link #getAccessToken} answers the remembered user's token
 * and {@link #cleanSSO} forgets the user. An SMS code (6 digits, valid 5 minutes, one use) is
 * delivered as a notification on the device, as an incoming SMS would be, and logged.
 */
public class AuthnHelper {

    private static final String TAG = "CmccSsoStandIn";
    private static final String PREFS = "cmcc_sso_stand_in";
    private static final String CHANNEL = "cmcc_sso_sms";
    private static final long SMS_VALIDITY_MS = 5 * 60 * 1000;
    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final int SUCCESS = 102000;
    private static final int WAP_LOGIN_FAILED = 103111;
    private static final int WRONG_REQUEST = 103112;
    private static final int WRONG_PASSWORD = 103105;
    private static final int BAD_PHONE = 103125;
    private static final int UNKNOWN_PHONE = 103126;
    private static final int WRONG_SMS_CODE = 103108;
    private static final int SMS_CODE_EXPIRED = 103109;
    private static final int WRONG_SMS_TYPE = 103129;
    private static final int SAME_PASSWORD = 103130;
    private static final int PASSWORD_TOO_SIMPLE = 103131;
    private static final int USER_EXISTS = 103265;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AuthnHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the SDK's own screens would be shown; the stand-in has none. */
    public void setDefaultUI(boolean show) {
        Log.d(TAG, "default UI " + (show ? "on" : "off") + "; the stand-in has no screens of its own");
    }

    /** Silent sign-in: answers the remembered user's token, or 103111 when none is remembered. */
    public void getAccessToken(String appId, String appKey, String userName, String loginType,
            TokenListener listener) {
        String mobileno = prefs.getString("sso.mobileno", null);
        String token = prefs.getString("sso.token", null);
        boolean sameUser = userName == null || userName.length() == 0 || userName.equals(mobileno);
        if (mobileno != null && token != null && sameUser && prefs.contains("user." + mobileno)) {
            answer(listener, SUCCESS, token);
        } else {
            answer(listener, WAP_LOGIN_FAILED, null);
        }
    }

    /**
     * Sign-in with a phone number and, for type 2, its password or, for type 3, an SMS code asked
     * for with type "3".
     */
    public void getAccessTokenByCondition(String appId, String appKey, int type, String phone,
            String secret, TokenListener listener) {
        int code;
        if (type != 2 && type != 3) {
            code = WRONG_REQUEST;
        } else if (!isPhone(phone)) {
            code = BAD_PHONE;
        } else if (!prefs.contains("user." + phone)) {
            code = UNKNOWN_PHONE;
        } else if (type == 2) {
            code = prefs.getString("user." + phone, "").equals(secret) ? SUCCESS : WRONG_PASSWORD;
        } else {
            code = useSmsCode("3", phone, secret);
        }
        if (code != SUCCESS) {
            answer(listener, code, null);
            return;
        }
        String token = newToken(phone);
        prefs.edit().putString("sso.mobileno", phone).putString("sso.token", token).commit();
        answer(listener, SUCCESS, token);
    }

    /**
     * Sends an SMS code for type "1" (register, number must be new), "2" (reset password) or "3"
     * (sign-in); the last two need a registered number.
     */
    public void getSmsCode(String appId, String appKey, String phone, String msgType, TokenListener listener) {
        int code;
        if (!"1".equals(msgType) && !"2".equals(msgType) && !"3".equals(msgType)) {
            code = WRONG_SMS_TYPE;
        } else if (!isPhone(phone)) {
            code = BAD_PHONE;
        } else if ("1".equals(msgType) && prefs.contains("user." + phone)) {
            code = USER_EXISTS;
        } else if (!"1".equals(msgType) && !prefs.contains("user." + phone)) {
            code = UNKNOWN_PHONE;
        } else {
            String sms = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            prefs.edit().putString("sms." + msgType + "." + phone,
                    sms + ":" + (System.currentTimeMillis() + SMS_VALIDITY_MS)).commit();
            deliverSms(phone, sms);
            code = SUCCESS;
        }
        answer(listener, code, null);
    }

    /** Registers a new number with its password, given the SMS code sent with type "1". */
    public void registerUser(String appId, String appKey, String phone, String password, String smsCode,
            TokenListener listener) {
        int code;
        if (!isPhone(phone)) {
            code = BAD_PHONE;
        } else if (prefs.contains("user." + phone)) {
            code = USER_EXISTS;
        } else if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            code = PASSWORD_TOO_SIMPLE;
        } else {
            code = useSmsCode("1", phone, smsCode);
        }
        if (code != SUCCESS) {
            answer(listener, code, null);
            return;
        }
        prefs.edit().putString("user." + phone, password).commit();
        answer(listener, SUCCESS, newToken(phone));
    }

    /** Sets a new password for a registered number, given the SMS code sent with type "2". */
    public void resetPassword(String appId, String appKey, String phone, String newPassword, String smsCode,
            TokenListener listener) {
        int code;
        if (!isPhone(phone)) {
            code = BAD_PHONE;
        } else if (!prefs.contains("user." + phone)) {
            code = UNKNOWN_PHONE;
        } else if (newPassword == null || newPassword.length() < MIN_PASSWORD_LENGTH) {
            code = PASSWORD_TOO_SIMPLE;
        } else if (newPassword.equals(prefs.getString("user." + phone, null))) {
            code = SAME_PASSWORD;
        } else {
            code = useSmsCode("2", phone, smsCode);
        }
        if (code != SUCCESS) {
            answer(listener, code, null);
            return;
        }
        prefs.edit().putString("user." + phone, newPassword).commit();
        answer(listener, SUCCESS, newToken(phone));
    }

    /** Forgets the remembered user, so silent sign-in fails until the next sign-in. */
    public void cleanSSO(TokenListener listener) {
        prefs.edit().remove("sso.mobileno").remove("sso.token").commit();
        answer(listener, SUCCESS, null);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    private static String newToken(String phone) {
        return "STUBTOKEN-" + phone + "-" + String.format(Locale.US, "%016x", RANDOM.nextLong());
    }

    /** Checks and uses up the SMS code sent to the phone for the given type. */
    private int useSmsCode(String msgType, String phone, String given) {
        String key = "sms." + msgType + "." + phone;
        String stored = prefs.getString(key, null);
        if (stored == null || given == null) {
            return WRONG_SMS_CODE;
        }
        int colon = stored.indexOf(':');
        String sms = stored.substring(0, colon);
        long expiresAt = Long.parseLong(stored.substring(colon + 1));
        if (!sms.equals(given.trim())) {
            return WRONG_SMS_CODE;
        }
        prefs.edit().remove(key).commit();
        return System.currentTimeMillis() > expiresAt ? SMS_CODE_EXPIRED : SUCCESS;
    }

    /** Shows the SMS code as an incoming message would appear on the device. */
    private void deliverSms(String phone, String sms) {
        String text = "验证码 " + sms + "，5分钟内有效。";
        Log.i(TAG, "SMS to " + phone + ": " + text);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "SMS", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_action_chat).setContentTitle(phone).setContentText(text);
        nm.notify(TAG, phone.hashCode(), builder.build());
    }

    private void answer(final TokenListener listener, int resultCode, String token) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            if (token != null) {
                result.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "answer resultCode " + resultCode);
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
