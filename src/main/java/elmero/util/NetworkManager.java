package elmero.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device and network facts sent with requests.
 */
public class NetworkManager {

    /**
     * The device id (IMEI) when the phone lets the app read it, else the Android id, else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no permission or no telephony: fall back below
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    /**
     * The name of the active network: "wifi" on Wi-Fi, the APN (e.g. "cmnet") or sub-type name on
     * mobile data, the type name otherwise, and "" when no network is connected.
     */
    @SuppressLint("MissingPermission")
    public static String getCurrentNetworkName(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            info = null;
        }
        if (info == null || !info.isConnected()) {
            return "";
        }
        String name;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            name = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            name = info.getExtraInfo();
            if (TextUtils.isEmpty(name)) {
                name = info.getSubtypeName();
            }
        } else {
            name = info.getTypeName();
        }
        return name == null ? "" : name.toLowerCase(Locale.US);
    }
}
