/*
 * Shows a splash screen for three seconds and fills in login and location data before handing over
 * to the main container. onCreate logs a Webtrends event, starts automatic login and a Baidu
 * location client, seeds a default city, and posts a delayed launch of the hexin main-container
 * URL followed by finish(). A token result goes from the AuthnHelper callback through
 * parseResponseFromGetToken to handler1 as message what == 2, and on success tokenValidate2 stores
 * the validated profile through setPopeleData2. Each location fix writes coordinates, address,
 * city and city ID to UserPreference, and the city must appear in the cityName resource array or a
 * saved or default city is used. The cityName and cityId arrays are paired by index throughout.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.TraverTabCreateFactory;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.fragment.TopicFragment;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import elmero.uiframe.util.LaunchUtil;

/*
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Assigned only in login(), on the branch that requests a token; quickLogin and the failure
	 * path of tokenValidate2 use it without creating it.
	 */
	AuthnHelper mHelper;
	private Context mContext;
	/**
	 * parseResponseFromGetToken and handler1 treat this resultCode as a successful token fetch;
	 * any other code except 102201 ends in the auto-login failure toast.
	 */
	private final int LOGIN_SUCCESS = 102000;
	/**
	 * Set from the "token" field of a successful result, or from "password" when that is empty;
	 * tokenValidate and tokenValidate2 send it for validation.
	 */
	String token = "";
	private FoodAction foodAction;
	private int page = 1;
	private int pagesize = 10;
	private LocationClient mLocationClient;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Set by every fix in MyLocationListener; onDestroy stops the client only when this is true.
	 */
	private boolean isLocated = false;
	/**
	 * Milliseconds the splash stays before the posted Runnable launches the main container.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// Kept so that the listener and callback inner classes can reach preferences and toasts.
		this.mContext = this;
		try {
			Map<String, String> params1 = new HashMap<String, String>();
			// The parameter set goes in one call; if Webtrends rejects it, only the stack trace
			// prints and startup continues.
			params1.put("WT.mobile", null);
			params1.put("WT.channel", "007");
			params1.put("WT.es", "欢迎页");
			params1.put("WT.event", "开始");
			WebtrendsDataCollector.getInstance().onCustomEvent("/welcome", "", params1);
		} catch (IllegalWebtrendsParameterValueException e) {
			e.printStackTrace();
		}
		// Login runs before location starts, and its token result arrives later through the
		// TokenListener callback.
		login();
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener is registered before start(); with the 3000 ms scan span from initLocation,
		// fixes keep arriving until the client is stopped.
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
		// Sets the static isShowDialog flags on MainActivity and TraverTabCreateFactory before the
		// splash hands over.
		MainActivity.isShowDialog = true;
		TraverTabCreateFactory.isShowDialog = true;
		// The Handler is created on the main thread. After 3000 ms it opens the hexin
		// main-container URL, then finishes so that Back does not return to the splash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				 String url1 = "hexin://travelmaincontainer";
				 new LaunchUtil(WelcomeActivity.this).launchBrowser("", url1, null,false);
				
				 WelcomeActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
		
		//初始化地址，保证数据能请求到
		String[] cityNames = this.getResources().getStringArray(R.array.cityName);
		// Entries are read by matching index, so cityName[i] and cityId[i] must name the same
		// city, and each array needs at least two entries for index 1.
		String[] cityIDs = this.getResources().getStringArray(R.array.cityId);
		String cityName = UserPreference.getSettingString(this.mContext, UserPreference.loc_city);
		// An empty stored name counts as unset, so the default at index 1 is written only on a
		// first run or after the city was cleared.
		if("".equals(cityName)){
			UserPreference.setSettingString(this.mContext, UserPreference.loc_city, cityNames[1]);
			UserPreference.setSettingString(this.mContext, UserPreference.loc_cityId, cityIDs[1]);
		}		 
	}

	@Override
	protected void onResume() {
		super.onResume();
		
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

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标
		int span = 3000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置信息
		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI信息
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 不使用模拟GPS结果
		// The options have to be in place before start(), which onCreate ensures by calling
		// initLocation first.
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Resolves a fix into stored values. The city ID comes from an exact name match.
		 * Coordinates are kept only when a city is present. A city that isCityInYunNan accepts is
		 * stored; otherwise the saved city, or the index-1 default, is kept. For example, a fix
		 * with a null city clears latitude and longitude and leaves the stored city as it was.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			String[] cityNames = WelcomeActivity.this.getResources().getStringArray(R.array.cityName);
			String[] cityIDs = WelcomeActivity.this.getResources().getStringArray(R.array.cityId);
			String lat = "";
			String lon = "";
			String city = "";// 获取城市名.
			String cityId = "";
			String addres = "";// 获取详细地址信息
			lat = String.valueOf(location.getLatitude());
			lon = String.valueOf(location.getLongitude());
			Address address = location.getAddress();
			city = location.getCity();
			addres = address.address;
			if(city!=null){
				// The loop never breaks, so the last exact match wins; with no match, cityId stays
				// "".
				for(int i=0;i<cityNames.length;i++){
					if(city.equals(cityNames[i])){
						cityId=cityIDs[i];
					}
				}
			}
			
			
			UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, lat);
			UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, lon);
			
			// Without a city, the coordinates just written are blanked, so stored latitude and
			// longitude appear only together with a named city.
			if (city == null) {
				UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, "");
				UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, "");
			}
			
			// 保存定位城市
			if (city != null && isCityInYunNan(city)) {
				UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
				UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityId);
			} else {// 非云南省内地址则使用已保存或默认的城市
				String cityName = UserPreference.getSettingString(mContext, UserPreference.loc_city);
				if ("".equals(cityName)) {
					UserPreference.setSettingString(mContext, UserPreference.loc_city, cityNames[1]);
					UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityIDs[1]);
				}

				// Reloads the saved or default pair so the final writes below store it, not the
				// unrecognised city.
				city = UserPreference.getSettingString(mContext, UserPreference.loc_city);
				cityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
			}
			// In the accepted branch these writes repeat the values just stored; in the fallback
			// branch they store the reloaded pair.
			UserPreference.setSettingString(mContext, UserPreference.loc_address, addres);
			UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
			UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityId);
			isLocated = true;
			// Covers the case where onDestroy ran before the first fix: once the activity is
			// finishing, the listener detaches and stops the client itself.
			if (isFinishing()) {
				mLocationClient.unRegisterLocationListener(this);
				mLocationClient.stop();
			}
		}
	}

	private void Location() {
		// Builds a separate client on the application context with an anonymous listener; it sets
		// no options and does not start the client here.
		mLocationClient = new LocationClient(TraverApplication.getInstance());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Receive Location
				String[] cityNames = WelcomeActivity.this.getResources().getStringArray(R.array.cityName);
				String[] cityIDs = WelcomeActivity.this.getResources().getStringArray(R.array.cityId);
				String lat = "";
				String lon = "";
				String city = "";// 获取城市名.
				String cityId = "";
				String addres = "";// 获取详细地址信息
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
				Address address = location.getAddress();
				city = location.getCity();
				addres = address.address;
				if(city!=null){
					// Scans exactly the first 16 entries, so both arrays need at least 16 items;
					// an exact match sets cityId.
					for(int i=0;i<16;i++){
						if(city.equals(cityNames[i])){
							cityId=cityIDs[i];
						}
					}
				}
				
				UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, lat);
				UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, lon);
				if (city == null) {
					UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, "");
					UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, "");
				}
				// 保存定位城市
				if (city != null && isCityInYunNan(city)) {
					UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
					UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityId );
				} else {// 非云南省内地址且未保存城市时使用默认城市
					String cityName = UserPreference.getSettingString(mContext, UserPreference.loc_city);
					if ("".equals(cityName)) {
						UserPreference.setSettingString(mContext, UserPreference.loc_city, cityNames[1]);
						UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityIDs[1]);
					}
				}
				UserPreference.setSettingString(mContext, UserPreference.loc_address, addres);
				UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
				UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityId);
				
			}
		});
	}

	/**
	 * 快速登录
	 */
	private void quickLogin() {

		// Shows the progress dialog, then requests a token through the existing mHelper; the
		// result goes to parseResponseFromGetToken. Offline, only a toast is shown.
		if (Utils.isNetworkAvailable(mContext)) {
			startProgressDialog();
			mHelper.setDefaultUI(false);
			mHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default", new TokenListener() {
				@Override
				public void onGetTokenComplete(JSONObject json) {
					parseResponseFromGetToken(json);
				}
			});
		} else {
			BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
		}
	}

	/**
	 * 自动登录
	 */
	private void login() {
		if (Utils.isNetworkAvailable(mContext)) {
			// Skipped entirely when already logged in, so no toast or validation follows in that
			// case.
			if (!UserPreference.getIsLogin(mContext)) {
				mHelper = new AuthnHelper(getApplicationContext());
				mHelper.setDefaultUI(false);
				mHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default", new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject json) {
						parseResponseFromGetToken(json);
					}
				});
			}
		} else {
			BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
		}
	}

	/**
	 * 登录后返回信息
	 * 
	 * @param json
	 */
	private void parseResponseFromGetToken(JSONObject json) {
		// A null json is ignored, and a missing resultCode reads as -1, which takes the failure
		// branch. 102201 only logs userlist and sends no message. For example,
		// {"resultCode":102000,"token":"abc"} sets token to "abc" and posts what=2, which leads to
		// tokenValidate2.
		RunLogCat.d("auth", "json : " + json);
		if (null != json) {
			int resultCode = json.optInt("resultCode", -1);
			if (resultCode == 102201) {
				String userlist = json.optString("userlist", null);
				RunLogCat.d("auth", "userlist : " + userlist);
			} else if (resultCode == LOGIN_SUCCESS) {
				token = json.optString("token", null);

				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putInt("resultCode", resultCode);
				msg.setData(data);
				// Posting through handler1 moves validation and toasts onto the main thread, where
				// the activity field's Handler was created.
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
				msg.setData(data);
				handler1.sendMessage(msg);
			}
		}
	}

	/**
	 * token验证
	 */
	private void tokenValidate() {
		// Validates with a new UserAction and stores every profile field through setPopeleData; it
		// does not touch the progress dialog.
		UserAction userAction = new UserAction();
		userAction.TokenValidate(this, token, "YOUR_APP_ID", "YOUR_SOURCE_ID", true, new AsyncHandler() {
			@Override
			public void onSuccess(Object obj) {
				PeopleEntity people = (PeopleEntity) obj;
				setPopeleData(people);
			}

			@Override
			public void onFailure(final int statusCode, String message) {
				BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.welcome_login_no));
			}
		});
	}

	/**
	 * token验证
	 */
	private void tokenValidate2() {
		// Validates with the UserAction singleton. Success stores the profile, shows a toast and
		// raises the refresh flags. Failure clears SSO state with an empty listener, then shows a
		// toast. Both paths stop the progress dialog.
		UserAction userAction = UserAction.getInstance();
		userAction.TokenValidate(this, token, "YOUR_APP_ID", "YOUR_SOURCE_ID", true, new AsyncHandler() {
			@Override
			public void onSuccess(Object obj) {
				stopProgressDialog();
				PeopleEntity people = (PeopleEntity) obj;
				setPopeleData2(people);
				BaseToast.makeShortToast(mContext, getResources().getString(R.string.login_auto_success));
				// Sets the static isRefresh flags on PersonCenterActivity and TopicFragment.
				PersonCenterActivity.isRefresh = true;
				TopicFragment.isRefresh = true;
			}

			@Override
			public void onFailure(final int statusCode, String message) {
				mHelper.cleanSSO(new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject json) {

					}
				});
				
				BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.welcome_login_no));
				
				stopProgressDialog();
			}
		});
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (msg.what == 2) {
				if (data.getInt("resultCode") == LOGIN_SUCCESS) {
					tokenValidate2();
				} else {
					BaseToast.makeShortToast(getApplicationContext(), getResources().getString(R.string.login_autoLoginFailed));
				}
			}
		}
	};

	private void setPopeleData2(PeopleEntity popele) {
		// Writes only non-null fields, and the score only when it is at least 0, so missing values
		// keep whatever was stored before; login and refresh flags are always set afterwards.
		if (popele.getId() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_id, popele.getId());
		}
		if (popele.getMobileno() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_mobileno, popele.getMobileno());
		}
		if (popele.getHeadImage() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage, popele.getHeadImage());
		}
		if (popele.getScore() >= 0) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_score, String.valueOf(popele.getScore()));
		}
		if (popele.getNickname() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_nickname, popele.getNickname());
		}
		if (popele.getGender() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_gender, popele.getGender());
		}
		if (popele.getAddress() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_address, popele.getAddress());
		}
		if (popele.getBirthday() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_birthday, popele.getBirthday());
		}
		if (popele.getSignature() != null) {
			UserPreference.setEncrpSettingString(mContext, UserPreference.user_signature, popele.getSignature());
		}
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_isLogin, "true");
		UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh, true);
		UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);
		// 缓存用户签到状态
		if (!TextUtils.isEmpty(popele.getSignTime())) {
			// Caches characters 8 and 9 of signTime, for example "12" from "abcdefgh12xy"; a
			// non-empty signTime shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			ACache.get(mContext).put("PersonCenterActivitysignState", popele.getSignTime().substring(8, 10));			
		}
	}

	/**
	 * 登陆后用户信息初始化
	 * 
	 * @param popele
	 */
	private void setPopeleData(PeopleEntity popele) {
		// Writes every field unconditionally, and caches the whole signTime through
		// String.valueOf, so a null becomes the text "null".
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_id, popele.getId());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_mobileno, popele.getMobileno());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage, popele.getHeadImage());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_score, String.valueOf(popele.getScore()));
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_nickname, popele.getNickname());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_gender, popele.getGender());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_address, popele.getAddress());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_birthday, popele.getBirthday());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_signature, popele.getSignature());
		UserPreference.setEncrpSettingString(mContext, UserPreference.user_isLogin, "true");
        // 缓存用户签到状态
		ACache.get(mContext).put("PersonCenterActivitysignState", String.valueOf(popele.getSignTime())); 		  
	}

	/**
	 * 无效返回
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * 判断是否云南省内城市
	 * 
	 * @param city
	 * @return
	 */
	private boolean isCityInYunNan(String city) {
		// Strips one trailing 市, then compares case-insensitively against each listed name; for
		// example, "X市" becomes "X" and matches an entry "X". An empty list yields false. Callers
		// pass only a non-null city, since equalsIgnoreCase would otherwise throw.
		boolean result = false;
		// getCityList() is rebuilt from resources on every call here, twice per loop pass.
		for (int i = 0; i < getCityList().size(); i++) {
			CityEntity compCity = getCityList().get(i);
			if (city != null && city.endsWith("市")) {
				int index = city.lastIndexOf("市");
				city = city.substring(0, index);
			}
			if (city.equalsIgnoreCase(compCity.getCityName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 定义本地的city数据
	 * 
	 * @return
	 */
	private List<CityEntity> getCityList() {
		// Builds a new list each call, pairing names and IDs by index, so cityId must have at
		// least as many entries as cityName.
		List<CityEntity> cities = new ArrayList<CityEntity>();
		String[] cityNames = this.getResources().getStringArray(R.array.cityName);
		String[] cityIDs = this.getResources().getStringArray(R.array.cityId);
		for (int i = 0; i < cityNames.length; i++) {
			CityEntity city = new CityEntity();
			city.setCityId(cityIDs[i]);
			city.setCityName(cityNames[i]);
			cities.add(city);
		}
		return cities;
	}
}
