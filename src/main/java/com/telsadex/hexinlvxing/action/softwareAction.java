/*
 * Asks the update-info endpoint whether a newer build exists. Its JSON reply becomes either an
 * UpdateEntity passed to onSuccess, or a URLConstant error code passed to onFailure with its
 * message from URLConstant.map. The request goes out through RequstClient.post with an anonymous
 * response handler, so the caller's AsyncHandler is invoked from that callback rather than on
 * return. Being already up to date is also reported through onFailure, using the about_isNew code,
 * so callers tell it apart from real errors by the code.
 */
package com.telsadex.hexinlvxing.action;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.entity.UpdateEntity;
import com.telsadex.hexinlvxing.http.RequstClient;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.utils.RunLogCat;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class softwareAction {

	private static final String TAG = "SpecialtieAction";
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static softwareAction specAction = null;

	RequestParams params = null;

	public static softwareAction getInstance() {
		if (specAction == null) {
			specAction = new softwareAction();
		}
		return specAction;
	}

	public void updateInfo(final Context context,String uinfo, String ver,
			String type, boolean mustRefresh, final AsyncHandler handle) {
		params = new RequestParams();
		params.add("uinfo", uinfo);
		params.add("ver", ver);
		params.add("type", type);
		
		String url = "http://www.travel-api.example/api/softwareApi/updateInfo";

		RequstClient.post(context, url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A successful status with no body is treated the same as a network
						// failure.
						if (responseBody == null) {
							handle.onFailure(URLConstant.NoNetwork, URLConstant.map.get(URLConstant.NoNetwork));
						} else {
							try {
								String datas = new String(responseBody, "utf-8");
								RunLogCat.i("haha", "网络响应数据："+datas);
								try {
									JSONObject jsonObject = new JSONObject(datas);
									// getString throws JSONException when state is missing, which
									// lands in the PullError branch below.
									String state = jsonObject.getString("state");
									Log.d("updateupdate", state+"");
									if ("1".equals(state)) {
										/**
										 * 数据正常，进行解析0不需要更新1需要更新
										 */
										UpdateEntity update = new UpdateEntity();
										update.setIsupg(jsonObject
												.getString("isupg"));
										Log.d("updateupdate", "isupg"+jsonObject.getString("isupg"));
										// Example: a reply of {"state":"1","isupg":"0"} ends here
										// with about_isNew and never reaches onSuccess.
										if (jsonObject.getString("isupg").equals("0")) {
											/**
											 * 0代表不需要更新
											 */
											handle.onFailure(URLConstant.about_isNew, URLConstant.map
													.get(URLConstant.about_isNew));

										} else {
											/**
											 * 1代表需要更新
											 */
											if(jsonObject.optString("desc", null)!=null){
												// Each optional field is copied only when optString
												// with a null fallback finds the key; otherwise its
												// absence is just logged and that field of the
												// entity is left unset.
												update.setDesc(jsonObject
												.getString("desc"));
											}else {
												Log.d("updateupdate", String.valueOf(jsonObject
												.optString("desc", null)));
											}
											
											if(jsonObject.optString("url", null)!=null){
												update.setUrl(jsonObject
														.getString("url"));
											}else {
												Log.d("updateupdate", String.valueOf(jsonObject
												.optString("url", null)));
											}
											if(jsonObject.optString("ver", null)!=null){
												update.setVer(jsonObject
														.getString("ver"));
											}else {
												Log.d("updateupdate", String.valueOf(jsonObject
												.optString("ver", null)));
											}
											handle.onSuccess(update);
										}

									} else {
										// Any state other than "1", including "0", reports
										// ReturnError.
										handle.onFailure(URLConstant.ReturnError,
												URLConstant.map.get(URLConstant.ReturnError));
									}
								} catch (JSONException e) {
									handle.onFailure(URLConstant.PullError, URLConstant.map.get(URLConstant.PullError));
									e.printStackTrace();
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								// Reached only if UTF-8 decoding is unavailable.
								handle.onFailure(URLConstant.ReturnError, URLConstant.map.get(URLConstant.ReturnError));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {
						// Any HTTP failure, whatever the status code, maps to NoNetwork.
						handle.onFailure(URLConstant.NoNetwork, URLConstant.map.get(URLConstant.NoNetwork));
					}
				});

	}

}
