/*
 * Holds the names and codes shared with pages in a web view, and helps read their JSON arguments.
 * getValueInParams pulls one string field from a JSON text, and readObj builds an instance of a
 * class and hands it to JsonObjectReader with the JSON bytes.
 */
package com.telsadex.hexinlvxing.utils;

import android.text.TextUtils;

import com.android.json.stream.JsonObjectReader;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和浏览器交互的函数名称
 * 
 */
public class TravelJSCallTools {

	public static final String INOVKE_CLASS_NAME = "aspireweb";
	public static final String VOICE_TRIP = "yntour00001";
	public static final String VIEW_TRIP = "yntour00002";
	public static final String NEXT_PAGE = "yntour00003";
	public static final String SHOP_DETAIL = "yntour00004";
	public static final String VIEW_DETAIL = "yntour00005";
	public static final String FOOD_DETAIL = "yntour00006";
	public static final String HEIGHT_CALL = "yntour00007";
	/**
	 * 语音导览参数索引id
	 */
	public static final String audiotourid = "audiotourid";

	/**
	 * 根据key获取指定的js参数值 e.g:{"audiotourid":"1"}中根据关键字audiotourid获取值
	 * 
	 * @param params
	 * @param key
	 *            参数关键字
	 * @return
	 */
	public static String getValueInParams(String params, String key) {
		String value = null;
		if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(key)) {
			try {
				JSONObject param = new JSONObject(params);
				// optString returns "" for a missing key, so {"audiotourid":"1"} with key
				// audiotourid gives "1", while the same JSON with key x gives "".
				value = param.optString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// null means empty input, an empty key or text that isn't valid JSON; "" means the key was
		// absent.
		return value;
	}

	public Object readObj(Class<?> clazz,
			String jsonobj) {
		// getBytes uses the platform default charset.
		ByteArrayInputStream input = new ByteArrayInputStream(
				jsonobj.getBytes());

		Object instance = null;
		try {
			JsonObjectReader reader = new JsonObjectReader(input);
			// Loads the class by name again and needs a public no-argument constructor; any
			// failure here or in reading is caught below and gives null.
			instance = Class.forName(clazz.getName()).newInstance();
			if (instance != null)
				reader.readObject(instance);
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return instance;
	}

}
