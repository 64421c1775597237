package com.telsadex.hexinlvxing.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.TraverTabCreateFactory;
import com.telsadex.hexinlvxing.action.FoodAction;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CityEntity;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.fragment.TopicFragment;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.userActivity.PersonCenterActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.RunLogCat;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.util.LaunchUtil;
import elmero.util.AspLog;
import elmero.util.cypher.CryptSharedPreferences;

/**
 * 类描述：欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * SSO resultCode that counts as a successful token fetch; handler1 and
     * parseResponseFromGetToken both compare against it, and every other code is treated as a
     * failed auto-login.
     */
    private final int LOGIN_SUCCESS = 102000;
    //欢迎页显示时长，3秒
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    private ImageView iv_splash;
    /**
     * Encrypted preferences file from which only the splash image path is read here.
     */
    private SharedPreferences mPref ;
    private IViewDrawableLoader mImgLoader;
    private Context mContext;
    private FoodAction foodAction;
    /**
     * Token from the last successful SSO reply, or the reply's "password" field when the token is
     * empty; tokenValidate and tokenValidate2 send it to the server.
     */
    String token = "";
    private int page = 1;
    private int pagesize = 10;
    private static final String SSO_VERSION = "1.7.0";
    private static final String LOGIN_NEWVERSION_CODE = "sso-version";
    /**
     * Log tag used by the auto-login debug output.
     */
    private static String TAG = "CMCC_SSO_SDK";
    /**
     * Created fresh by each login() call that finds no logged-in user; quickLogin and the retry
     * path in tokenValidate2 use it without creating it, so login() has to have run first.
     */
    AuthnHelper mHelper;

    /**
     * Built and configured in onCreate, then stopped either by the listener (if the activity is
     * already finishing) or by onDestroy (once a fix has arrived).
     */
    private LocationClient mLocationClient;    // 定位服务
    public BDLocationListener myListener = new MyLocationListener(); //声明Listener
    /**
     * Marks that one validation failure has already triggered a retry; later failures take the
     * clean-up path that counts attempts.
     */
    private Boolean isTokenCompleted=false;
    /**
     * Set by the listener on its first fix; onDestroy stops the client only when this is true.
     */
    private boolean isLocated = false;

    /**
     * Sets up the splash image and analytics, starts auto-login and location, and schedules the
     * hand-off to the main screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.activity_welcome);
        mImgLoader=new ViewDrawableLoader(this);
        iv_splash = (ImageView) findViewById(R.id.image);
        // A stored splash path is appended to the image host; without one, the bundled welcome_bg
        // is shown. welcome_bg is also the placeholder while a network image loads.
        mPref = CryptSharedPreferences
                .getSharedPreferences(this, "SPLASH_IMAGE",
                        Context.MODE_PRIVATE);
        String url = mPref.getString("splashImageUrl", "");
        if(!TextUtils.isEmpty(url)){
        Utils.displayNetworkImage(iv_splash,
                        mImgLoader, R.drawable.welcome_bg,
                        "http://images.example" + url,null);
        }else {
        	iv_splash.setBackgroundResource(R.drawable.welcome_bg);
        }
        // Custom analytics event marking that the welcome page has started; a rejected parameter
        // is only printed, so the splash carries on.
        final Map<String, String> pageEventInfo2 = new HashMap<String, String>();
        pageEventInfo2.put("WT.mobile", null);
        pageEventInfo2.put("WT.channel", "001");
        pageEventInfo2.put("WT.es", "欢迎页");
        pageEventInfo2.put("WT.event", "开始");
        try {
            WebtrendsDataCollector.getInstance().onCustomEvent("/welcome", "", pageEventInfo2);
        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }

        // Starts the token request right away, so its callback may arrive before or after the
        // 3-second hand-off below.
        login();

        //初始化定位
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //根据设置信息部署定位
        initLocation();
        // With the scan span set in initLocation, the client keeps delivering fixes every 3
        // seconds until it is stopped.
        mLocationClient.start();
        mLocationClient.requestLocation();


        // Static flags read elsewhere; they are raised on every launch so the next screens know a
        // dialog may be shown.
        MainActivity.isShowDialog = true;
        TraverTabCreateFactory.isShowDialog = true;
        // Every launch resets the switched city to the same fixed id and name, whatever was chosen
        // before.
        UserPreference.setSettingString(this, UserPreference.switchedCityId, "579f1227a88b7a6e2058bd0b");
        UserPreference.setSettingString(this, UserPreference.switchedCity, "云南");
        // After SPLASH_DISPLAY_LENGHT ms, opens the main container link and finishes this
        // activity. Finishing lets the listener and onDestroy stop location, and any login
        // callback that arrives later still runs against this instance.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String url = "hexin://travelmaincontainer";
                new LaunchUtil(WelcomeActivity.this).launchBrowser("",url, null, false);
                WelcomeActivity.this.finish();

            }
        }, SPLASH_DISPLAY_LENGHT);
        // Gives the located city a default (entry 1 of both arrays) before any fix arrives; the
        // listener may overwrite it later.
        String[] cityNames = getResources().getStringArray(R.array.cityName);
        String[] cityIDs = getResources().getStringArray(R.array.cityId);
        String cityName = UserPreference.getSettingString(mContext, UserPreference.loc_city);
        if ("".equals(cityName)){
            UserPreference.setSettingString(mContext, UserPreference.loc_city, cityNames[1]);
            UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityIDs[1]);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The client is released here only if a fix has already arrived.
     */
    @Override
    protected void onDestroy() {
        // Without a fix yet the client keeps running; the first fix then stops it (MyLocationListener).
        if (isLocated) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    //定位配置
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        int span = 3000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.setIgnoreKillProcess(false);//设置在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置收集CRASH信息
        option.setEnableSimulateGps(false);//设置过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Builds a second client on the application context with its own listener, but neither sets
     * options nor starts it. The listener matches the city by exact name against the first 16
     * array entries only.
     */
    private void Location() {
        //初始化定位
        mLocationClient = new LocationClient(TraverApplication.getInstance());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String[] cityNames = getResources().getStringArray(R.array.cityName);
                String[] cityIDs = getResources().getStringArray(R.array.cityId);
                String lat = String.valueOf(location.getLatitude()); //获取纬度信息
                String lon = String.valueOf(location.getLongitude());   //获取经度信息
                Address address = location.getAddress();
                String city = location.getCity();
                String addres = address.address;
                String cityId = "";

                //城市名称和id对应
                if (city != null) {
                    for (int i = 0; i < 16; i++) {
                        if (city.equals(cityNames[i])) {
                            cityId = cityIDs[i];
                        }
                    }
                }

                // Coordinates are saved first and then cleared again when the fix carries no city
                // name.
                UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, lat);
                UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, lon);
                if (city == null) {
                    UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, "");
                    UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, "");
                }

                // A city that isCityInYunNan accepts is stored together with its id; otherwise a
                // default is written only when no city has been stored yet.
                if (city != null && isCityInYunNan(city)){
                    UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
                    UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityId);
                }else {
                    // 定位城市非云南城市时，未设置过城市则使用默认城市
                    String cityName = UserPreference.getSettingString(mContext, UserPreference.loc_city);
                    if ("".equals(cityName)){
                        UserPreference.setSettingString(mContext, UserPreference.loc_city, cityNames[1]);
                        UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityIDs[1]);
                    }
                }

                // These last writes store the raw located city and id whatever branch ran above,
                // so a non-matching city ends up saved with an empty id.
                UserPreference.setSettingString(mContext, UserPreference.loc_address, addres);
                UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
                UserPreference.setSettingString(mContext, UserPreference.loc_cityId, cityId);
            }
        });
    }

    /**
     * 方法描述：快速登录
     */
    private void quickLogin() {
        // Needs mHelper to exist already. A progress dialog is shown, and tokenValidate2 closes it
        // on success or on a failure after the first one.
        if (Utils.isNetworkAvailable(mContext)) {
            startProgressDialog();
            mHelper.setDefaultUI(false);
            mHelper.getAccessToken("YOUR_SSO_APP_ID", "YOUR_SSO_APP_KEY", "", "default",
                    new TokenListener() {
                        @Override
                        public void onGetTokenComplete(JSONObject obj) {
                            parseResponseFromGetToken(obj);
                        }
                    });
        } else {
            BaseToast.makeShortToast(mContext, getResources().getString(
                    R.string.check_user_network));
        }

    }

    /**
     * 方法描述：自动登录
     */
    private void login() {
        // Does nothing when a user is already marked as logged in. Without a network it only shows
        // a toast, so the splash still hands off normally.
        if (Utils.isNetworkAvailable(mContext)) {
            if (!UserPreference.getIsLogin(mContext)) {
                AspLog.d(TAG, "auto login start:");
                // A new helper replaces any earlier one, so the cleanSSO call in tokenValidate2
                // acts on the helper from the most recent request.
                mHelper = new AuthnHelper(getApplicationContext());
                mHelper.setDefaultUI(false);
                mHelper.getAccessToken("YOUR_SSO_APP_ID", "YOUR_SSO_APP_KEY", "", "default",
                        new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject obj) {
                                parseResponseFromGetToken(obj);
                            }
                        });
            }
        } else {
            BaseToast.makeShortToast(mContext, getResources().getString(
                    R.string.check_user_network));
        }
    }

    /**
     * 方法描述：解析返回信息
     */
    private void parseResponseFromGetToken(JSONObject json) {
        // A null reply is logged as a null code and then dropped, with no message sent, so the
        // user gets no failure toast.
        RunLogCat.d("auth", "resultCode : "+ (json != null ? json.optInt("resultCode", -1) : null));
        if (json != null) {
            int resultCode = json.optInt("resultCode", -1);
            // All three branches post the same message with what = 2 and only the resultCode
            // differs. handler1 treats 102201 like any other non-success code and shows the
            // auto-login-failed toast.
            if (resultCode == 102201) {
               String userlist = json.optString("userlist", null);
                RunLogCat.d("auth", "userlist : "+ userlist);
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putInt("resultCode", resultCode);
                msg.setData(b);
                handler1.sendMessage(msg);

            } else if (resultCode == LOGIN_SUCCESS) {
                AspLog.d(TAG, "auto_login onGetTokenComplete:" + resultCode);
                token = json.optString("token", null);
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putInt("resultCode", resultCode);
                msg.setData(b);
                handler1.sendMessage(msg);
                if (TextUtils.isEmpty(token)) {
                    token = json.optString("password", null);
                    if (!TextUtils.isEmpty(token)) {
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putInt("resultCode", resultCode);
                msg.setData(b);
                handler1.sendMessage(msg);
            }
        }
    }

    /**
     * Sends the token result back to the main thread. Only LOGIN_SUCCESS goes on to server
     * validation; every other code shows a toast.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (msg.what == 2) {
                int resultCode = data.getInt("resultCode");
                if (resultCode == LOGIN_SUCCESS) {
                    tokenValidate2();
                } else {
                    BaseToast
                            .makeShortToast(
                                    getApplicationContext(),
                                    getResources()
                                            .getString(R.string.login_autoLoginFailed));
                }
            }
        }

    };

    /**
     * Validates the token through a new UserAction. On success setPopeleData stores every profile
     * field; on failure it only shows a toast.
     */
    private void tokenValidate() {
        UserAction userAction = new UserAction();
        userAction.TokenValidate(this, token, "YOUR_SSO_APP_ID", "YOUR_SSO_SOURCE_ID", true,
                new AsyncHandler() {

                    @Override
                    public void onSuccess(Object obj) {
                        PeopleEntity popele = (PeopleEntity) obj;
                        setPopeleData(popele);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        BaseToast
                                .makeShortToast(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.welcome_login_no));
                    }
                });
    }

    /**
     * Validates the token through the shared UserAction. On success it stores the profile, shows a
     * toast and raises the refresh flags of the person centre and topic screens.
     */
    private void tokenValidate2() {
        UserAction userAction = UserAction.getInstance();
        userAction.TokenValidate(this, token, "YOUR_SSO_APP_ID", "YOUR_SSO_SOURCE_ID", true,
                new AsyncHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        stopProgressDialog();
                        PeopleEntity popele = (PeopleEntity) obj;
                        setPopeleData2(popele);
                        BaseToast.makeShortToast(
                                mContext,
                                getResources().getString(
                                        R.string.login_auto_success));
                        PersonCenterActivity.isRefresh = true;
                        TopicFragment.isRefresh = true;
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                    // First failure: re-runs login() with the progress dialog left open. Later
                    // failures clear the SSO state and count attempts, with autoLoginCount going 1
                    // and then 2. The second failure retries once more, and the third (count 2)
                    // stops retrying, so at most three validations run per launch.
                    if (!isTokenCompleted) {
                        isTokenCompleted=true;
                        login();
                        
                    }else {
                    	 mHelper.cleanSSO(new TokenListener() {
                             @Override
                             public void onGetTokenComplete(JSONObject obj) {
                             }
                         });
                    	 BaseToast
                         .makeShortToast(
                                 getApplicationContext(),
                                 getResources()
                                         .getString(
                                                 R.string.welcome_login_no));
         				stopProgressDialog();
         				autoLoginCount++;
         				if(autoLoginCount!=2){
         					login();
         				}
					}
                    }
                });
    }

    /**
     * Writes each profile field to encrypted preferences only when it is present, so missing
     * fields keep the values stored before. Score is written only when it is not negative.
     */
    private void setPopeleData2(PeopleEntity popele) {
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
     
        // The login flag and the two refresh flags are written even when every field above was
        // missing.
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_isLogin, "true");

        UserPreference.setSettingBoolean(mContext,
                UserPreference.LoginRefresh, true);
        UserPreference.setSettingBoolean(mContext,
                UserPreference.LoginRefresh2, true);
        // Caches only the two characters at indices 8 and 9 of the sign time; a sign time shorter
        // than 10 characters makes substring throw.
        if (!TextUtils.isEmpty(popele.getSignTime())) {
            ACache.get(mContext).put("PersonCenterActivitysignState",
                    popele.getSignTime().substring(8, 10));
        }
    }

    /**
     * Counts validation failures after the first retry; tokenValidate2 stops calling login() once
     * it reaches 2.
     */
    private int autoLoginCount=0;
    /**
     * Unlike setPopeleData2, writes every field including nulls and caches the whole sign time,
     * where String.valueOf turns a null into the text "null".
     */
    private void setPopeleData(PeopleEntity popele) {
        UserPreference.setEncrpSettingString(mContext, UserPreference.user_id,
                popele.getId());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_mobileno, popele.getMobileno());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_headImage, popele.getHeadImage());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_score, String.valueOf(popele.getScore()));
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_nickname, popele.getNickname());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_gender, popele.getGender());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_address, popele.getAddress());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_birthday, popele.getBirthday());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_signature, popele.getSignature());
        UserPreference.setEncrpSettingString(mContext,
                UserPreference.user_isLogin, "true");

        ACache.get(mContext).put("PersonCenterActivitysignState",
                String.valueOf(popele.getSignTime()));
    }

    /**
     * Back is ignored, so the user cannot leave before the delayed hand-off runs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 实现定位回调
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Runs on every fix that the 3-second scan span produces, not just the first, so later
         * fixes overwrite the stored location.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            String[] cityNames = getResources().getStringArray(R.array.cityName);
            String[] cityIDs = getResources().getStringArray(R.array.cityId);
            String lat = String.valueOf(location.getLatitude()); //获取纬度信息
            String lon = String.valueOf(location.getLongitude());   //获取经度信息
            Address address = location.getAddress();
            String city = location.getCity();
            String addres = address.address;
            String cityId = "";
            // Prefix match with no break, so the last matching entry wins. A located name that
            // extends an array entry, for example with a trailing 市, still gets that entry's id.
            if (city != null) {
                for (int i = 0; i < cityNames.length; i++) {
                    if (city.startsWith(cityNames[i])) {
                        cityId = cityIDs[i];
                    }
                }
            }

            UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, lat);
            UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, lon);
            if (city == null) {
                UserPreference.setSettingString(mContext, UserPreference.loc_Latitude, "");
                UserPreference.setSettingString(mContext, UserPreference.loc_Longitude, "");
            }

            // isCityInYunNan strips a trailing 市 before comparing, but the city saved here keeps
            // the located spelling.
            if (city != null && isCityInYunNan(city)){
                UserPreference.setSettingString(mContext, UserPreference.loc_city, city);
                UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityId);
            }else {
                // 定位城市非云南城市时，未设置过城市则使用默认城市
                String cityName = UserPreference.getSettingString(mContext, UserPreference.loc_city);
                // A default city is written only when nothing is stored; a city chosen earlier or
                // set in onCreate is kept.
                if ("".equals(cityName)){
                    UserPreference.setSettingString(mContext, UserPreference.loc_city, cityNames[1]);
                    UserPreference.setSettingString(mContext, UserPreference.loc_cityId,cityIDs[1]);
                }
                UserPreference.getSettingString(mContext, UserPreference.loc_city);
                UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
            }

            UserPreference.setSettingString(mContext, UserPreference.loc_address, addres);
            // Marks the fix so onDestroy knows to release the client. If the activity is already
            // finishing, the client is released right here.
            isLocated = true;
            if (isFinishing()) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
            }
        }

    }

    /**
     * 方法描述：是否云南城市
     */
    private boolean isCityInYunNan(String city){
        CityEntity compCity;
        boolean isInYunNan = false;
        for (int i=0; i<getCityList().size();i++){
            compCity = getCityList().get(i);
            // Strips one trailing 市 so that, for example, "X市" is compared as "X" against the
            // array names.
            if (city != null && city.endsWith("市")){
                int index = city.lastIndexOf("市");
                city = city.substring(0, index);
            }
            if (city.equalsIgnoreCase(compCity.getCityName())){
                isInYunNan = true;
                break;
            }
        }
        return isInYunNan;
    }

    /**
     * 方法: getCityList
     * 功能描述：获取云南城市列表
     */
    private List<CityEntity> getCityList() {
        List<CityEntity> cities = new ArrayList<>();
        String[] cityNames = getResources().getStringArray(R.array.cityName);
        String[] cityIDs = getResources().getStringArray(R.array.cityId);
        for (int i = 0; i < cityNames.length; i++) {
            CityEntity city = new CityEntity();
            city.setCityId(cityIDs[i]);
            city.setCityName(cityNames[i]);
            cities.add(city);
        }
        return cities;
    }
}
