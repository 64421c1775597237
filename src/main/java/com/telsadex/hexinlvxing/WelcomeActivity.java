/*
 * Shows a splash screen for three seconds and then opens MainActivity2, while starting a location
 * request, a token login and a batch of content downloads in the background. The location listener
 * maps the reported city onto one of sixteen known city names and writes the city, its id and the
 * coordinates to the "location" preferences. Login runs in two steps: the token callback posts a
 * what=2 message to handler1, which starts runnable2 to validate the token on a worker thread, and
 * runnable2's what=1 reply is parsed on the main thread into the "phoneId" preferences. The
 * download thread reads selectCity, which onCreate sets before starting that thread.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.utils.CityData;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.install.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	/**
	 * Delay in milliseconds before the splash hands over to MainActivity2.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private ImageView image;
	/**
	 * sp holds the "location" preferences and is set in onCreate; sp2 holds the "phoneId"
	 * preferences and is set in login().
	 */
	private SharedPreferences sp,sp2;
	String city;
	private SharedPreferences selectCitySp;//选择城市
	private int signState; 
	private FileService fileService = new FileService(this);
	/**
	 * fileNames[i] names the file that stores the response for urls[i], so both arrays must keep
	 * the same length and order.
	 */
	String[] fileNames = new String[] { "music", "foodList", "nations",
			"cultures", "atrs", "viewList", "restaurantList", "performace",
			"rolle", "travelnote","audio" };
	/**
	 * Each path is appended to UrlConstants.url by the download loop in onCreate.
	 */
	String urls[] = new String[] { "musicApi/list", "foodApi/foodList",
			"specialtieApi/nations", "specialtieApi/cultures",
			"specialtieApi/atrs", "wtgApi/viewList", "wtgApi/restaurantList",
			"showApi/showList/", "foodApi/rolle/", "travelNotesApi/travelNotesList/","audioTourApi/list/" };
	AuthnHelper mHelper;
	DataDownload post;
	public static String appid="YOUR_APP_ID";
	public static String appkey="YOUR_APP_KEY";
	private String id = "";
	private String mobileno = "";
	private String headImage = "";
	private String score="";
	private String nickname = "";
	private String birthday = "";
	private String address = "";
	private String gender = "";
	private String signature = "";
	int code = 0;
	/**
	 * citys[i] pairs with cityids[i]; the listener loops with a fixed bound of 16, so both arrays
	 * need at least 16 entries.
	 */
	String citys[] = { "昆明", "大理", "丽江", "西双版纳", "楚雄", "迪庆", "文山", "怒江",
			"普洱", "玉溪", "保山", "临沧", "德宏", "昭通", "曲靖", "红河", };
	String cityids[] = { "55d80495673cff223893032a", "55d817be673cff223893032b",
			"55d817f1673cff223893032c", "55d819b2673cff2e28f5e597",
			"55ee8e168bbdb79328089a3b", "55f135608bbdb7b5c06ea038",
			"55f22b7e8bbdb7cccc013fb0", "55f22dab8bbdb7cccc013fb1",
			"55f230338bbdb7cccc013fb2", "55f236b78bbdb7cccc013fb3",
			"55f23a698bbdb7cccc013fb4", "55f23e858bbdb7cccc013fb5",
			"55f240e28bbdb7cccc013fb6", "55f245578bbdb7cccc013fb7",
			"55f24b7b8bbdb7cccc013fb8", "55f264f98bbdb7cccc013fb9" };
	public BDLocationListener myListener = new MyLocationListener();
	public LocationClient mLocationClient = null;
	private boolean isLocated = false;
	
	/**
	 * Starts as the same id as the first entry (昆明) and is kept when the reported city matches no
	 * name.
	 */
	String cityid= "55d80495673cff223893032a";
	String token="";
	String sourceid="YOUR_SOURCE_ID";
	private City selectCity = new City();//选择城市
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			SharedPreferences.Editor edit = sp.edit();
			city = location.getCity(); 
			if(city!=null){
				// Matching is by substring, so a reported name such as "大理白族自治州" contains "大理" and
				// selects cityids[1] with city set to "大理". There is no break, so a later match
				// overwrites an earlier one; with no match, city keeps the raw name from the
				// location result.
				for(int i=0;i<16;i++){
		    		if(city.indexOf(citys[i])>=0){
		    			cityid = cityids[i];
		    			city = citys[i];
		    		}
		    	}
			}
			// "city" keeps the raw name from the location result, while "cityName" keeps the
			// matched short name.
			edit.putString("city", location.getCity());
			edit.putString("cityName", city); 
			edit.putString("cityid", cityid);
			edit.putString("Latitude", location.getLatitude() + "");
			edit.putString("Longitude", location.getLongitude() + "");
			edit.commit();
			isLocated = true;
			if (isFinishing()) {
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.stop();
			}
		}
	}
	/**
	 * what==2 comes from parseResponseFromGetToken after the token request; any other what, sent
	 * as 1 by runnable2, carries the validation response under "value".
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle date=msg.getData();
			if(msg.what==2){
				int code =date.getInt("resultCode");
				// Validation runs on a new thread because runnable2 makes a blocking network post.
				new Thread(runnable2).start();
			}else{
				String json = date.getString("value"); 
				// A null body is reported to the user as a login failure.
				if (json != null) {
					try {
						JSONObject js = new JSONObject(json);
						String state = js.getString("state");
						// Only state "ok" stores the profile. A missing key makes getString throw
						// before commit, so the preferences stay unchanged, although the fields
						// read so far are already updated.
						if(state.equals("ok")){
							JSONObject people = js.getJSONObject("people");
							id = people.getString("id");
							mobileno = people.getString("mobileno");
							headImage = people.getString("headImage");
							score=people.getString("score");
							nickname = people.getString("nickname");
							gender = people.getString("gender");
							address = people.getString("address");
							birthday = people.getString("birthday");
							signature = people.getString("signature");
							signState = people.getInt("signState");
							SharedPreferences.Editor edit=sp2.edit();
							edit.putString("id", id);
							edit.putString("mobileno", mobileno);
							edit.putString("headImage", headImage);
							edit.putString("score", score);
							edit.putString("nickname", nickname);
							edit.putString("gender", gender);
							edit.putString("address", address);
							edit.putString("birthday", birthday);
							edit.putString("signature", signature);
							// A signState of 1 records today's date under "day". Other
							// values leave any earlier "day" in place.
							if(1==signState){
								Calendar c = Calendar.getInstance();
								// Day of year fits in three digits, so the value is unique and
								// ordered: day 33 of year Y gives Y*1000+33.
								int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
								edit.putInt("day", day);
							}
							edit.commit(); 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	};
	/**
	 * Posts token, sourceid and appid to peopleApi/tokenValidate/ and hands the body back to
	 * handler1 as a what=1 message under "value".
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			String weburl = UrlConstants.url + "peopleApi/tokenValidate/";
			post = new DataDownload();
			post.addKey("token", token);
			post.addKey("sourceid", sourceid);
			post.addKey("appid", appid);
			String json = post.initpost(weburl);
			Message ms= new Message();
			ms.what=1;
			Bundle date=new Bundle();
			date.putString("value", json);
			ms.setData(date); 
			handler1.sendMessage(ms);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity顶部的标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		image = (ImageView) findViewById(R.id.image);
		// sp must be assigned before the client starts, because the listener writes to it on each
		// fix.
		sp = getSharedPreferences("location", MODE_PRIVATE);
		selectCitySp = getSharedPreferences("selectCity", MODE_PRIVATE);
		// Both default to empty when no city was chosen; such a pair fails the list check below
		// and falls back to 昆明.
		String cityId = selectCitySp.getString("cityId", "");
		String cityName = selectCitySp.getString("cityName", "");
        // 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		login();
		// Options are applied before start() and requestLocation() below.
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
		// Runs on the main thread after 3000 ms whether or not login, location or downloads have
		// finished; finish() then leads to onDestroy.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent();
				mainIntent.setClass(WelcomeActivity.this, MainActivity2.class);
				WelcomeActivity.this.startActivity(mainIntent);
				WelcomeActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
		selectCity.setCityId(cityId);
		selectCity.setCityName(cityName); 
		//判断选择城市是否在城市列表中
		if(selectCity==null || !isCityInYunNan(selectCity)){
			selectCity.setCityName("昆明");
			selectCity.setCityId("55d80495673cff223893032a");
		}
		// Downloads the paths one after another on a worker thread. A null result skips the save
		// for that name, and a save exception is printed without stopping the loop.
		new Thread(new Runnable() {
			@Override
			public void run() { 
				for (int i = 0; i < urls.length; i++) {
					String data = initpost(UrlConstants.url + urls[i]);
					if(null!=data){
						try {
							fileService.save(fileNames[i], data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				// An empty message tells mhandler that all downloads have been tried.
				Message msg = new Message();
				Bundle data = new Bundle();
				mhandler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		// Without a fix yet the client keeps running; the first fix then stops it (MyLocationListener).
		if (isLocated) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	/**
	 * Loads the cached profile from "phoneId" and requests a token only when no user id is stored,
	 * so a logged-in user skips the network login.
	 */
	private void login() {
		sp2 = getApplicationContext().getSharedPreferences("phoneId", MODE_PRIVATE);
		id = sp2.getString("id", "");
		mobileno = sp2.getString("mobileno", "");
		headImage = sp2.getString("headImage", "");
		nickname = sp2.getString("nickname", "");
		mHelper = new AuthnHelper(getApplicationContext());
		// 设置取消默认的授权页面
		mHelper.setDefaultUI(false);
		if (!id.equals("")) {
		} else {
			mHelper.getAccessToken(appid,appkey, "", "default",
					new TokenListener() {
						@Override
						public void onGetTokenComplete(JSONObject json) {
							parseResponseFromGetToken(json);
						}
					});
		}

	}
	private void parseResponseFromGetToken(JSONObject json) {
		// 只记录结果码，避免令牌写入日志
		Log.d("auth", "resultCode : " + (json != null ? json.optInt("resultCode", -1) : null));
		if (json != null) {
			int resultCode = json.optInt("resultCode", -1);
			code = resultCode;
			// This code only logs the user list and sends no message, so validation does not
			// start.
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				Log.d("auth", "userlist : " + userlist);
			} else if (resultCode == 102000) {
				token = json.optString("token", null);
				Message ms= new Message();
				ms.what=2;
				Bundle date=new Bundle();
				date.putInt("resultCode", resultCode);
				ms.setData(date);
				handler1.sendMessage(ms); 
				if (TextUtils.isEmpty(token)) {
					token = json.optString("password", null);
					if (TextUtils.isEmpty(token)) {
						return;
					}
				}
			}else{
				Message ms= new Message();
				ms.what=2;
				Bundle date=new Bundle();
				date.putInt("resultCode", resultCode);
				ms.setData(date);
				handler1.sendMessage(ms); 
			}
		}
	}
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// A span of 1000 ms keeps fixes arriving each second until the client is stopped.
		int span = 1000;  
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescrib里得到
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位SDK的进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String json = data.getString("value");
			
		};
	};
	/**
	 * Builds form parameters by comparing the full URL with four UrlConstants values: "nt" is 3 or
	 * 2, and "c" is added only when selectCity passes the list check. Other URLs get an empty
	 * form. Returns the body on HTTP 200 and null otherwise, and shuts down its client on every
	 * call; it blocks, so it is only called from the download thread.
	 */
	private String initpost(String str) {
		String value=null;
		HttpPost httpRequest = new HttpPost(str); 
		// The id is read once here; the list check below may strip a trailing 市 from the name but
		// never changes the id.
		String cityId = selectCity.getCityId();
		 List <NameValuePair> params = new ArrayList<NameValuePair>();
		 if(str.equals(UrlConstants.ATTRACTIONURL)){
			 if( selectCity!=null && isCityInYunNan(selectCity) )
				 params.add(new BasicNameValuePair("c", cityId));
			 params.add(new BasicNameValuePair("nt", "3"));
		 }else if(str.equals(UrlConstants.RESTAURANTLISTURL)){
			 if( selectCity!=null && isCityInYunNan(selectCity) )
				 params.add(new BasicNameValuePair("c", cityId));
			 params.add(new BasicNameValuePair("nt", "2"));
		 }else if(str.equals(UrlConstants.SHOWLISTURL)){
			 if( selectCity!=null && isCityInYunNan(selectCity) )
				 params.add(new BasicNameValuePair("c", cityId));
			 params.add(new BasicNameValuePair("nt", "2"));
		 }else if(str.equals(UrlConstants.TRAVELLOG)){
			 if( selectCity!=null && isCityInYunNan(selectCity) )
				 params.add(new BasicNameValuePair("c", cityId));
			 params.add(new BasicNameValuePair("nt", "3"));
		 }
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
		    //设置参数
		    httpRequest.setEntity(new UrlEncodedFormEntity(params));
		    //发送请求并等待响应
		    HttpResponse httpResponse = httpclient.execute(httpRequest);
		    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		        value = EntityUtils.toString(httpResponse.getEntity());
		    }
		}  catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        return value;
	}
	/**
	 * Receives the completion message from the download thread.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String json = data.getString("value");
			
		};
	};
	//获取城市列表
	private List<City> getCityList(){
		 // Builds a new list from CityData's parallel name and id arrays on each call.
		 List<City> cities = new ArrayList<City>();
		for (int i = 0; i < CityData.citys.length; i++) {
			 City city = new City();
			 city.setCityId(CityData.cityids[i]);
			 city.setCityName(CityData.citys[i]);
			 cities.add(city);
		}
		return cities;
	}
	//判断选择城市是否在城市列表中
	private boolean isCityInYunNan(City city){
		// Strips a trailing 市 from the given city's name, changing the object passed in, then
		// requires a case-insensitive name match and an exact id match. For example, "大理市" becomes
		// "大理" and matches only if its id equals that entry's id; an empty list gives false.
		boolean result = false;
		for (int i = 0; i < getCityList().size(); i++) {
			City comp_city = getCityList().get(i);
			if(city!=null && city.getCityName().endsWith("市")){
				int index = city.getCityName().lastIndexOf("市");
				city.setCityName(city.getCityName().substring(0, index));
			}
			if(city.getCityName().equalsIgnoreCase(comp_city.getCityName()) && city.getCityId().equals(comp_city.getCityId())){
				result = true;
				break;
			}
		}
		return result;
	}
}
