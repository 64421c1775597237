/*
 * Asks a fixed version-query endpoint for the latest APK download URL. It sends a GET with
 * 20-second connect and read timeouts and redirects off, reads the body only on HTTP 200, and
 * takes its apkUrl field. Non-200 replies, network errors and bad JSON all give an empty string.
 */
package com.cmcc.hysso.sdk.util;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * 网络连接超时时间20S
	 */
	private static final int CONNECT_TIMEOUT_TIME = 1000 * 20;
	/**
	 * 读取超时时间20S
	 */
	private static final int SO_TIMEOUT_TIME = 1000 * 20;

	public final static String APK_REQUEST_IP = "http://wap.cmpassport.com:8080/client/queryVersion";

	/**
	 * A new client is built on every call; with redirects off, a 3xx reply comes back as is and
	 * the caller treats it as non-200.
	 */
	public static HttpResponse doGetRequest(HttpGet request)
			throws ClientProtocolException, IOException {

		HttpParams params = new BasicHttpParams();
		HttpClientParams.setRedirecting(params, false);
		HttpClient client = new DefaultHttpClient(params);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECT_TIMEOUT_TIME); // 设置连接超时时间
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT_TIME); // 设置读取超时时间
		HttpResponse httpResponse = client.execute(request);

		return httpResponse;
	}

	public static String getLatestAPKUri(){
		String result = "";
		try {
			HttpGet request = new HttpGet(APK_REQUEST_IP);
			HttpResponse response = doGetRequest(request);
			if (response != null) {
				int responseCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == responseCode) {
					String apiReturnStr = EntityUtils
							.toString(response.getEntity());
					result = parseResponse(apiReturnStr);
				} else if (response.getEntity() != null) {
					// Consuming the entity on non-200 replies releases the connection.
					response.getEntity().consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * optString gives an empty string when apkUrl is absent.
	 */
	private static String parseResponse(String responseStr) {
		String result = "";
		if(!TextUtils.isEmpty(responseStr)){
			try {
				JSONObject jsonResponse = new JSONObject(responseStr);
				result = jsonResponse.optString("apkUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
