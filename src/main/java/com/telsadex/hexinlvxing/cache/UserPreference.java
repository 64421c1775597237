/*
 * Wraps one private SharedPreferences file in static getters and setters for strings, booleans and
 * ints, plus key-name constants for user, location and city-switch data. Every method opens the
 * file by PREFIX_NAME on each call, and every setter commits synchronously before returning. The
 * Encrp variants pass both key and value through TripleDES. An entry written by
 * setEncrpSettingString is therefore read back through getEncrpSettingString, not through the
 * plain getters. getIsLogin combines two such encrypted entries into the login state.
 */
package com.telsadex.hexinlvxing.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsadex.hexinlvxing.utils.TripleDES;

public class UserPreference {

    /**
     * Name of the single preferences file that every method here uses; plain and encrypted entries
     * live side by side in it.
     */
    private static final String PREFIX_NAME = "user_prefer";

    public static String LoginRefresh;
    public static String LoginRefresh2;
    //用户信息
    public static String user_id = "id";
    public static String user_mobileno = "mobileno";
    public static String user_headImage = "headImage";
    public static String user_score = "score";
    public static String user_nickname = "nickname";
    public static String user_birthday = "birthday";
    public static String user_address = "address";
    public static String user_gender = "gender";
    public static String user_signature = "signature";
    public static String user_signstate = "signstate";
    /**
     * getIsLogin reads this key through getEncrpSettingString and compares it with the exact
     * string "true", so it has to be written with setEncrpSettingString.
     */
    public static String user_isLogin = "user_isLogin";

    //地理位置
    public static String loc_city = "city";
    public static String loc_address = "loc_address";
    public static String loc_Latitude = "Latitude";
    public static String loc_Longitude = "Longitude";
    public static String loc_cityId = "loc_cityId";

    //当前切换的城市
    public static String switchedCityId = "switchedCityId";
    public static String switchedCity = "switchedCity";
    public static String Search_Switch_City = "searchSwitchCity";
    public static String viewSwitchedCityId = "viewswitchedcityid";
    public static String foodSwitchedCityType = "foodswitchedcitytype";
    public static String webFoodSwitchedCityId = "webfoodswitchercityid";
    //目的地
    public static String destination_cityId = "destination_cityId";

    public static String THEME_TOUR_BGKEY="theme-tour-bg-key";

    public static void setSettingString(Context context, String key, String value) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clientPreferences.edit();
        prefEditor.putString(key, value);
        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // not checked here.
        prefEditor.commit();
    }

    public static String getSettingString(Context context, String strKey) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        // An absent key yields the empty string, so callers cannot tell a missing entry from one
        // stored as "".
        String strValue = clientPreferences.getString(strKey, "");
        return strValue;
    }

    public static void ClearSettingString(Context context, String strKey) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clientPreferences.edit();
        prefEditor.remove(strKey);
        prefEditor.commit();
    }

    public static void setSettingBoolean(Context context, String strKey,
            boolean value) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clientPreferences.edit();
        prefEditor.putBoolean(strKey, value);
        prefEditor.commit();
    }

    public static boolean getSettingBoolean(Context context, String strKey) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        // Missing keys read as false; use the three-argument overload when a different default is
        // needed.
        boolean value = clientPreferences.getBoolean(strKey, false);
        return value;
    }

    public static boolean getSettingBoolean(Context context, String strKey,
            boolean value) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        boolean ret = clientPreferences.getBoolean(strKey, value);
        return ret;
    }

    /**
     * 设置int
     * 
     * @param strKey
     * @param value
     */
    public static void setSettingInt(Context context, String strKey, int value) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clientPreferences.edit();
        prefEditor.putInt(strKey, value);
        prefEditor.commit();
    }

    /**
     * 获取int
     * 
     * @param strKey
     * @return
     */
    public static int getSettingInt(Context context, String strKey) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);

        // Missing keys read as 0, which cannot be told apart from a stored 0.
        int value = clientPreferences.getInt(strKey, 0);
        return value;
    }

    public static void setEncrpSettingString(Context context, String key, String value) {
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = clientPreferences.edit();
        // Both key and value are transformed, so a lookup finds this entry only if
        // encryptAndBase64 turns the same key into the same text again, which
        // getEncrpSettingString relies on.
        prefEditor.putString(TripleDES.encryptAndBase64(key),
                TripleDES.encryptAndBase64(value));
        prefEditor.commit();

    }

    /**
     * 获取内部的所有内容
     * 
     * @return
     */
    public static SharedPreferences getEncrpSharedPreferences(
            Context context) {

        // Returns the same file the plain methods use, so its contents mix plain keys with the
        // transformed keys written by setEncrpSettingString.
        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);

        return clientPreferences;
    }

    /**
     * 获取设置的字符串值
     * 
     * @param strKey key值
     * @return
     */
    public static String getEncrpSettingString(Context context, String strKey) {

        SharedPreferences clientPreferences = context.getSharedPreferences(
                PREFIX_NAME, Context.MODE_PRIVATE);

        // The key is transformed exactly as in setEncrpSettingString so it matches the stored
        // entry; a missing entry comes back as "" and is still passed to decryptAndBase64.
        String strValue = clientPreferences.getString(
                TripleDES.encryptAndBase64(strKey), "");
        String value = TripleDES.decryptAndBase64(strValue);
        // A null from decryption becomes "", so callers always receive a non-null string.
        if (value == null) {
            value = "";
        }
        return value;

    }
    
    
    public static boolean getIsLogin(Context context){
    	String userID=UserPreference.getEncrpSettingString(context, UserPreference.user_id);
		String isLoging=UserPreference.getEncrpSettingString(context, UserPreference.user_isLogin);
		// Logged in only when the stored user id is non-empty and the login flag is exactly
		// "true". For example, id "42" with flag "false" gives false, and so does a flag of ""
		// when nothing was saved.
		if("".equals(userID)||!isLoging.equals("true")){
			  return false;
		}else{
			  return true;
		}
    }

}
