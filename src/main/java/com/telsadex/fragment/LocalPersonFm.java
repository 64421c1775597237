/*
 * Shows one city's local content: three attraction cards, three restaurant cards, two performance
 * rows and two travel note cards. On view creation every slot is filled from lists that DecodeJson
 * returns. When the user picks a city in SwitchCityActivity, or accepts the prompt to switch to
 * the located city, progressDialog is shown and postRequestToobtainData sends four requests on a
 * worker thread. Each raw response goes to mhandler on the main thread, and its message code, the
 * request's index in urlList, chooses the section to refill. Two SharedPreferences files hold the
 * located and the selected city, and switchedCityId carries the current city into every screen
 * MyOnClickListener opens.
 */
package com.telsadex.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.DataIntent;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.Jsondata.TravelNote_Data;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.DecodeJson;
import com.telsadex.hexinlvxing.DetailActivity;
import com.telsadex.hexinlvxing.GridViewActivity;
import com.telsadex.hexinlvxing.GridView_EatActivity;
import com.telsadex.hexinlvxing.HotSearchActivity;
import com.telsadex.hexinlvxing.LocalAttactionActivity;
import com.telsadex.hexinlvxing.LocalFoodActivity;
import com.telsadex.hexinlvxing.LocalPerformActivity;
import com.telsadex.hexinlvxing.PerformaceKindActivity;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.SwitchCityActivity;
import com.telsadex.hexinlvxing.TravelLogActivity;
import com.telsadex.hexinlvxing.TravelNoteKindActivity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.MyAlertDialog;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.CityData;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;
import com.telsadex.install.City;
import com.telsadex.my.allactivity.Detailspage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate and initProgressDialog call getActivity() directly, so the host activity must already
 * be attached when onCreate runs.
 */
public class LocalPersonFm extends Fragment {
    private Button btn_attaction, btn_food, btn_performance, btn_travel;
    private TextView et_search;
    private ActionBar actionBar;
    private LinearLayout ibt_layout;
    private ImageView ibt_rlayout;
    private TextView ibt_value;
    /**
     * Index i of iv_attation, tv_attation and detail_attation belongs to the same on-screen
     * attraction card, and likewise for the food arrays. init fills all three indices, and every
     * fill loop breaks at index 2 so longer lists never run past the arrays.
     */
    private ImageView[] iv_attation = new ImageView[3];
    private ImageView[] iv_food = new ImageView[3];
    private TextView[] tv_attation = new TextView[3];
    private TextView[] tv_food = new TextView[3];
    private TextView[] detail_attation = new TextView[3];
    private TextView[] detail_food = new TextView[3];
    /**
     * The performance arrays pair up the same way for two rows, and their fill loops break at
     * index 1.
     */
    private ImageView[] iv_performace = new ImageView[2];
    private ImageView[] iv_travel = new ImageView[2];
    private TextView[] tv_performace = new TextView[2];
    private TextView[] tv_travel = new TextView[2];
    private TextView[] detail_performace = new TextView[2];
    private TextView[] detail_travel = new TextView[2];
    private RatingBar[] start_performace = new RatingBar[2];
    private TextView[] time_performace = new TextView[2];
    /**
     * performace_data and travel_data wrap whole sections and are hidden when their list is empty.
     * performace2 and ll_travel2 are hidden when exactly one item exists.
     */
    private LinearLayout  performace1, performace2, performace_data, travel_data;
    private ImageView iv_travel1, iv_travel2;
    private TextView tv_travel1, tv_travel2;
    private CircleImageView mCiPassenImg1, mCiPassenImg2;
    private FrameLayout ll_travel1, ll_travel2;
    private TextView mTvScanTimes1, mTvScanTimes2;
    private TextView mTvPassenName1, mTvPassenName2;
    private TextView mTvTravelTime, mTvTravelTime1;
    private TextView mTvTravelDuration, mTvTravelDuration1;
    private TextView attractionDetailView, foodDetailView, performanceDetailView, travelNoteDetailView;
    // 解析json
    DecodeJson dJson;
    /**
     * These lists back both the visible slots and the click handlers: MyOnClickListener reads item
     * i of a list when card i is tapped. Each list is therefore replaced together with the views
     * it fills, first in setData and later in mhandler.
     */
    ArrayList<Attraction_Data> AttractionDataList;
    ArrayList<Restaurant_Data> RestaurantDataList;
    ArrayList<Performace_Data> PerformaceList;
    ArrayList<TravelNote_Data> TravelNoteList;
    private ImageDownload imageDownLoad = new ImageDownload();
    /**
     * City id sent as the c key of every request and passed to the list screens. It starts as the
     * stored selected city and changes on a city switch or an accepted prompt.
     */
    private String switchedCityId;
    private String switchedCity;
    private String backCity = null;
    private Dialog progressDialog; //进度条dialog  
    private DataDownload dataDownload;
    
    // 统计类
    WebTrendUtils wt = new WebTrendUtils();
    /**
     * urlList and parameterList are parallel: entry i of each is used for request i, and i also
     * becomes the message code that mhandler switches on.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<String> parameterList = new ArrayList<String>();
	
	// 更新游记浏览次数的消息标志
	public static final int UPDATE_SCAN_COUNT0 = 0;
	/**
	 * The second card's code is 2, not 1. These codes are read only by updatePartViewHandler, so
	 * they cannot clash with mhandler's codes 0 to 3, which go to a different handler.
	 */
	public static final int UPDATE_SCAN_COUNT1 = 2;
	
	/**
	 * onCreate reads positedCity from this file's cityid and cityName keys, and onActivityResult
	 * writes the chosen city name here under selectcity.
	 */
	private SharedPreferences sp; // 声明一个SharedPreferences存储用户当前位置
	private City positedCity; // 当前定位的城市
	/**
	 * This file uses the keys cityId and cityName, with a capital I, unlike the location file's
	 * cityid. onCreate reads it, and the prompt's confirm button and resetCity write it.
	 */
	private SharedPreferences selectCitySp; // 声明一个SharedPreferences存储用户当前选择的城市
	private City selectCity; // 当前选择的城市   切换城市在ibt_value上显示
	/**
	 * isFirstScan and hasSaveCurCity each flip only once per fragment instance, so resetCity
	 * prompts at most once and saves at most once, however often it is called.
	 */
	private boolean isFirstScan = true; // 是否第一次提示切换到定位城市
	private static final int SWITCHCITY = 1;
	private MyAlertDialog myAlertDialog; // 创建MyAlertDialog实例
	private boolean hasSaveCurCity = false;
	
	/**
	 * Static, so it holds the scroll view of the most recently created view of any instance and
	 * can be read from elsewhere without a reference to this fragment.
	 */
	public static ScrollView local_Scroll;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before the preference reads because it needs only the activity. From here on the
        // dialog exists, which postRequestToobtainData and mhandler rely on when they show or
        // dismiss it.
        initProgressDialog(); //初始化PorgressDialog   
        
        /**
         * 定位当前城市sp
         */
        if (getActivity() != null && sp == null) {
            // The location file is fetched only while sp is still null, and wt.Create runs in the
            // same branch, so both happen once per instance.
            sp = getActivity().getSharedPreferences("location", Activity.MODE_PRIVATE);
            // 初始化统计类
            wt.Create(getActivity());
        }
        
        // Keys missing from the file read back as empty strings, through the getString defaults.
        positedCity = new City();
        positedCity.setCityId(sp.getString("cityid", ""));
        positedCity.setCityName(sp.getString("cityName", ""));
        
        /**
         * 选择（切换）城市sp
         */
        if (getActivity() != null && selectCitySp == null) {
        	// The selected-city file is fetched once per instance in the same way.
        	selectCitySp = getActivity().getSharedPreferences("selectCity", Activity.MODE_PRIVATE);
        }
        selectCity = new City();
        selectCity.setCityId(selectCitySp.getString("cityId", ""));
        selectCity.setCityName(selectCitySp.getString("cityName", ""));
        // 默认使用所选城市的id
        switchedCityId = selectCity.getCityId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Order matters here. urlData fills the request lists before any request can start, and
        // init and actinitViews bind the views that setData writes into. myAlertDialog is built
        // last, and resetCity needs it to exist.
        View view = inflater.inflate(
                R.layout.fragment_localperson, container, false);
        // Appends to urlList and parameterList each time the view is created.
        // postRequestToobtainData reads only indices 0 to 3, so the first four pairs are always
        // the ones used.
        urlData();
        init(view);
        actinitViews(view);
        initListeners();
        setData();
        initMyAlertDialog();
        return view;
    }

    /**
     * Builds the prompt that resetCity shows. Cancelling only closes it. Confirming loads
     * positedCity but does not reset the slots to loading text, unlike onActivityResult, so the
     * old content stays visible until each response arrives.
     */
    private void initMyAlertDialog() {
        // 创建自定义dialog，询问是否切换到当前定位城市
        myAlertDialog = new MyAlertDialog(getActivity()).builder().setCancelable(true)
                .setCanceledOnTouchOutside(false).setTitle("切换到新城市")
                .setMsg("亲，要切换到您所到的新城市吗？")
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertDialog.dismiss();
                    }
                }).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The dialog is shown before the request starts, so the offline dismiss
                    	// and every result handled by mhandler come after it.
                    	progressDialog.show();
                    	// Starts the four requests for the located city. The rest of this listener
                    	// runs on the main thread while they download.
                    	postRequestToobtainData(positedCity.getCityId());
                        myAlertDialog.dismiss();
                        // 保存编辑
                        SharedPreferences.Editor mEditor = selectCitySp.edit();
                        // Saves the located city as the selected one, so the next onCreate
                        // restores it into selectCity and switchedCityId.
                        mEditor.putString("cityId", positedCity.getCityId());
                        mEditor.putString("cityName", positedCity.getCityName());
                        mEditor.commit();
                        ibt_value.setText(positedCity.getCityName());
                        // Later taps on section buttons and headers pass this id to the screens
                        // they open.
                        switchedCityId = positedCity.getCityId();
                    }
                });
    }
	
	@Override  
    public void onHiddenChanged(boolean hidden) {  
        super.onHiddenChanged(hidden);  
    }  

    /**
     * Both blocks require the located city to match an entry of CityData and to differ by name
     * from the selected city. On the first such call the prompt is shown, and in the same call the
     * located city is saved as selected before the user answers. Afterwards selectCity is
     * positedCity, so isCityChanged returns false and neither block runs again. isCityInYunNan
     * strips a trailing 市 from positedCity's name in memory before the name comparison runs.
     */
    public void resetCity() {
        // 第一次发现定位城市与所选城市不同时提示切换
        if (isFirstScan && isCityInYunNan(positedCity) && isCityChanged(positedCity, selectCity)) {
            myAlertDialog.show();
            isFirstScan = false;
        }
        // 只保存一次当前定位城市为所选城市
        if (!hasSaveCurCity && isCityInYunNan(positedCity) && isCityChanged(positedCity, selectCity)) {
            // Assigns the same object rather than a copy, so any later name change that
            // isCityInYunNan makes to positedCity also shows on selectCity.
            selectCity = positedCity;
            SharedPreferences.Editor mEditor = selectCitySp.edit();
            mEditor.putString("cityId", selectCity.getCityId());
            mEditor.putString("cityName", selectCity.getCityName());
            mEditor.commit();
            hasSaveCurCity = true;
        }
    }

    //初始化progressDialog,作为下载数据时的progressDialog   
    private void initProgressDialog() {
    	// Back can cancel the dialog but a touch outside cannot, so a load that never finishes can
    	// still be left. The transparent window background leaves only the dialog layout visible.
    	progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
    	progressDialog.setContentView(R.layout.dialog);
    	progressDialog.setCancelable(true);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    	msg.setText("正在卖力加载中...");
    }   
    
    public void urlData()
    {
    	// The index order must match mhandler's cases: 0 attractions, 1 restaurants, 2 shows, 3
    	// travel notes.
    	urlList.add(UrlConstants.ATTRACTIONURL);
    	urlList.add(UrlConstants.RESTAURANTLISTURL);
    	urlList.add(UrlConstants.SHOWLISTURL);
    	urlList.add(UrlConstants.TRAVELNOTESLISTURL);
    	 
    	// Each value is sent as the nt key of the request at the same index.
    	parameterList.add("3");
    	parameterList.add("2");
    	parameterList.add("2");
    	parameterList.add("3");
    }
    
    /**
     * Binds every view once per onCreateView. Each clickable view gets its own MyOnClickListener,
     * which dispatches on the view id, so a new clickable view needs both a listener here and a
     * case in MyOnClickListener.
     */
    private void init(View view) {
    	local_Scroll = (ScrollView) view.findViewById(R.id.local_scroll);
    	
        performace1 = (LinearLayout) view.findViewById(R.id.performace1);
        performace2 = (LinearLayout) view.findViewById(R.id.performace2);
        performace_data=(LinearLayout) view.findViewById(R.id.performace_data);
        travel_data=(LinearLayout) view.findViewById(R.id.travel_data);

        iv_attation[0] = (ImageView) view.findViewById(R.id.iv_attaction1);
        iv_attation[1] = (ImageView) view.findViewById(R.id.iv_attaction2);
        iv_attation[2] = (ImageView) view.findViewById(R.id.iv_attaction3);

        iv_food[0] = (ImageView) view.findViewById(R.id.iv_food1);
        iv_food[1] = (ImageView) view.findViewById(R.id.iv_food2);
        iv_food[2] = (ImageView) view.findViewById(R.id.iv_food3);

        tv_attation[0] = (TextView) view.findViewById(R.id.tv_attaction1);
        tv_attation[1] = (TextView) view.findViewById(R.id.tv_attaction2);
        tv_attation[2] = (TextView) view.findViewById(R.id.tv_attaction3);

        tv_food[0] = (TextView) view.findViewById(R.id.tv_food1);
        tv_food[1] = (TextView) view.findViewById(R.id.tv_food2);
        tv_food[2] = (TextView) view.findViewById(R.id.tv_food3);
        
        detail_attation[0] = (TextView) view.findViewById(R.id.detail_attaction1);
        detail_attation[1] = (TextView) view.findViewById(R.id.detail_attaction2);
        detail_attation[2] = (TextView) view.findViewById(R.id.detail_attaction3);
        
        detail_food[0] = (TextView) view.findViewById(R.id.detail_food1);
        detail_food[1] = (TextView) view.findViewById(R.id.detail_food2);
        detail_food[2] = (TextView) view.findViewById(R.id.detail_food3);

        // Only the image of each attraction and food card is clickable. The title and summary text
        // views get no listener.
        for (int i = 0; i < 3; i++) {
            iv_attation[i].setOnClickListener(new MyOnClickListener());
            iv_food[i].setOnClickListener(new MyOnClickListener());
        }

        iv_performace[0] = (ImageView) view.findViewById(R.id.iv_performace1);
        iv_performace[1] = (ImageView) view.findViewById(R.id.iv_performace2);
        
        tv_performace[0] = (TextView) view.findViewById(R.id.name_performace1);
        tv_performace[1] = (TextView) view.findViewById(R.id.name_performace2);
        
        detail_performace[0] = (TextView) view.findViewById(R.id.detail_performace1);
        detail_performace[1] = (TextView) view.findViewById(R.id.detail_performace2);
        
        time_performace[0] = (TextView) view.findViewById(R.id.time_performace1);
        time_performace[1] = (TextView) view.findViewById(R.id.time_performace2);
        
        start_performace[0] = (RatingBar) view.findViewById(R.id.star_ratingbar1);
        start_performace[1] = (RatingBar) view.findViewById(R.id.star_ratingbar2);


        // The whole performance row takes clicks, not only its image.
        performace1.setOnClickListener(new MyOnClickListener());
        performace2.setOnClickListener(new MyOnClickListener());

        btn_attaction = (Button) view.findViewById(R.id.btn_attaction);
        btn_attaction.setOnClickListener(new MyOnClickListener());
        // 本地吃
        btn_food = (Button) view.findViewById(R.id.btn_food);
        btn_food.setOnClickListener(new MyOnClickListener());
        // 看演出
        btn_performance = (Button) view.findViewById(R.id.btn_performance);
        btn_performance.setOnClickListener(new MyOnClickListener());
        // 游记
        btn_travel = (Button) view.findViewById(R.id.btn_travel);
        btn_travel.setOnClickListener(new MyOnClickListener());
        
        // 游记 两个布局
        ll_travel1 = (FrameLayout) view.findViewById(R.id.ll_travel1);
        ll_travel2 = (FrameLayout) view.findViewById(R.id.ll_travel2);
        
        // 标题
        tv_travel1 = (TextView) view.findViewById(R.id.tv_travel1);
        tv_travel2 = (TextView) view.findViewById(R.id.tv_travel2);
        // 刊登人
        mTvPassenName1 = (TextView) view.findViewById(R.id.mTvPassenName1);
        mTvPassenName2 = (TextView) view.findViewById(R.id.mTvPassenName2);
        // 游记时间
        mTvTravelTime = (TextView) view.findViewById(R.id.mTvTravelTime);
        mTvTravelTime1 = (TextView) view.findViewById(R.id.mTvTravelTime1);
        // 游记天数
        mTvTravelDuration = (TextView) view.findViewById(R.id.mTvTravelDuration);
        mTvTravelDuration1 = (TextView) view.findViewById(R.id.mTvTravelDuration1);
        // 浏览次数
        mTvScanTimes1 = (TextView) view.findViewById(R.id.mTvScanTimes1);
        mTvScanTimes2 = (TextView) view.findViewById(R.id.mTvScanTimes2);
           // 游记图片
        iv_travel1 = (ImageView) view.findViewById(R.id.iv_travel1);
        iv_travel2 = (ImageView) view.findViewById(R.id.iv_travel2);
        // 刊登人头像（自定义圆形头像）
        mCiPassenImg1 = (CircleImageView) view.findViewById(R.id.mCiPassenImg1);
        // The second avatar's view id is mPassenImg2, without the Ci that the first avatar's id
        // has.
        mCiPassenImg2 = (CircleImageView) view.findViewById(R.id.mPassenImg2);

        // 景点--头标题
        attractionDetailView = (TextView) view.findViewById(R.id.attaction_detail);
        attractionDetailView.setOnClickListener(new MyOnClickListener());
        // 美食--头标题
        foodDetailView = (TextView) view.findViewById(R.id.food_detail);
        foodDetailView.setOnClickListener(new MyOnClickListener());
        // 演出--头标题
        performanceDetailView = (TextView) view.findViewById(R.id.performace_detail);
        performanceDetailView.setOnClickListener(new MyOnClickListener());
        // 游记--头标题
        travelNoteDetailView = (TextView) view.findViewById(R.id.travelnote_detail);
        travelNoteDetailView.setOnClickListener(new MyOnClickListener());
        
        // 热门游记
        ll_travel1.setOnClickListener(new MyOnClickListener());
        ll_travel2.setOnClickListener(new MyOnClickListener());

    }

    /**
     * Fills the slots from dJson's Decode methods before any network request has run. Each loop
     * stops at the number of slots, so a list of five attractions fills three cards. Unlike
     * mhandler, it writes no text into slots the list does not reach, and those keep the layout's
     * own content.
     */
    private void setData() {
        // dJson is created only here, and mhandler reuses it. onCreateView calls this before any
        // request can start, so it exists before any response arrives.
        dJson = new DecodeJson(getActivity());
        AttractionDataList = dJson.DecodeView();
        RestaurantDataList = dJson.DecodeRestaurants();
        PerformaceList = dJson.DecodePerformace();
        TravelNoteList = dJson.DecodeTravelnote();
        String path;
        
        // 景点
        if (AttractionDataList != null) {
            for (int i = 0; i < AttractionDataList.size(); i++) {
                // i indexes both the list and the slot arrays. The break at 2 keeps i inside the
                // three-element arrays.
                tv_attation[i].setText(AttractionDataList.get(i).getName());
                detail_attation[i].setText(AttractionDataList.get(i).getResume());
                path = AttractionDataList.get(i).getImage();
                // The image path is stored as the view's tag as well as being passed to getImage.
                iv_attation[i].setTag(path);
                imageDownLoad.getImage(getActivity(), iv_attation[i], path, 0);
                if (i == 2) {
                    break;
                }
            }
        }
        // 美食

        if (RestaurantDataList != null) {
            for (int i = 0; i < RestaurantDataList.size(); i++) {
                tv_food[i].setText(RestaurantDataList.get(i).getReName());
                detail_food[i].setText(RestaurantDataList.get(i).getResume());
                path = RestaurantDataList.get(i).getRestLogo();
                iv_food[i].setTag(path);
                imageDownLoad.getImage(getActivity(), iv_food[i], path, 0);
                if (i == 2) {
                    break;
                }

            }
        }
        // 演出
        if (PerformaceList != null) {
            // Both rows are made visible first and then narrowed by size. No items hides the whole
            // section, one item hides the second row, and two or more show both rows while the
            // loop stops at index 1. A null list skips the block and leaves the visibility set in
            // the layout.
            performace_data.setVisibility(View.VISIBLE);
        	performace2.setVisibility(View.VISIBLE);
        	
            if(PerformaceList.size() > 0 ){
                if(PerformaceList.size() == 1)
                {
                	performace2.setVisibility(View.GONE);
                }
                for (int i = 0; i < PerformaceList.size(); i++) {
                    tv_performace[i].setText(PerformaceList.get(i).getName());
                    detail_performace[i].setText(PerformaceList.get(i).getIntro());
                    time_performace[i].setText(PerformaceList.get(i).getShowTime());
                    // Float.parseFloat throws NumberFormatException for a grade string that is not
                    // a number, and nothing in this method catches it.
                    start_performace[i].setRating(Float.parseFloat(PerformaceList.get(i).getGrade()));
                    imageDownLoad.getImage(getActivity(), iv_performace[i],PerformaceList.get(i).getImage(), 0);
                    if (i == 1) {
                        break;
                    }
                }
            }else
             {
            	performace_data.setVisibility(View.GONE);
            }
        } 

        // 游记
        if (TravelNoteList.size() > 0) {
        	travel_data.setVisibility(View.VISIBLE);	
    		ll_travel2.setVisibility(View.VISIBLE);
    		if(TravelNoteList.size() == 1){
    			ll_travel2.setVisibility(View.GONE);
    		}
        		
    		if(TravelNoteList.size() >= 1) {
	        	TravelNote_Data note_Data0 = TravelNoteList.get(0);
		        tv_travel1.setText(note_Data0.getName());
		        mTvTravelTime.setText(note_Data0.getTripDate());
		        mTvTravelDuration.setText(note_Data0.getTripDays());
		        mTvPassenName1.setText(note_Data0.getNickName());
		        // 浏览次数
		        mTvScanTimes1.setText(String.valueOf(note_Data0.getScanCount()) + " 次浏览");
		        //游记的主图片
		        imageDownLoad.getImage(getActivity(), iv_travel1, note_Data0.getImage(), 0);
		        // 刊登人头像
		        imageDownLoad.getImage(getActivity(), mCiPassenImg1, note_Data0.getHeadImage(), 0);
	        }
	        if(TravelNoteList.size() >= 2) {
	        	TravelNote_Data note_Data1 = TravelNoteList.get(1);
	        	
	            tv_travel2.setText(note_Data1.getName());
	            mTvTravelTime1.setText(note_Data1.getTripDate());
	            mTvTravelDuration1.setText(note_Data1.getTripDays());
	            mTvPassenName2.setText(note_Data1.getNickName());
	            // 浏览次数
	            mTvScanTimes2.setText(String.valueOf(note_Data1.getScanCount()) + " 次浏览");
	            // 刊登人头像
	            imageDownLoad.getImage(getActivity(), mCiPassenImg2, note_Data1.getHeadImage(), 0);
	            // 游记图片
	            imageDownLoad.getImage(getActivity(), iv_travel2, note_Data1.getImage(), 0);
	        }
        } else {
        	travel_data.setVisibility(View.GONE);	
        }
    }


	/**
     * 更新游记的浏览次数显示
     */
    Handler updatePartViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler constructor binds this handler to the thread that created
			// the fragment. MyOnClickListener posts to it after raising a note's count, and the
			// message code picks the card: UPDATE_SCAN_COUNT0 the first, UPDATE_SCAN_COUNT1 the
			// second. Any other code is ignored.
			String scanCount = msg.getData().getString("scanCount");
			switch(msg.what){
			case UPDATE_SCAN_COUNT0:
				updatePartData(mTvScanTimes1, scanCount);
				break;
			case UPDATE_SCAN_COUNT1:
				updatePartData(mTvScanTimes2, scanCount);
				break;
			default:
				break;
			}
		}
    	
    }; 
    /**
     * Skips the update when the view reference is null. A null count would be shown as the text
     * null, because String.valueOf turns null into that word.
     */
    private void updatePartData(TextView textView, String scanCount) {
    	if(textView != null){
			textView.setText(String.valueOf(scanCount) + " 次浏览");
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

    /**
     * Sets the city label only when the selected city matches an entry of CityData; otherwise the
     * layout's default label stays. isCityInYunNan runs first and strips a trailing 市 from
     * selectCity's name, so a stored name ending in 市 is shown without it.
     */
    public void actinitViews(View view) {
        ibt_rlayout = (ImageView) view.findViewById(R.id.ibt_rlayout);
        ibt_value = (TextView) view.findViewById(R.id.ibt_value);
        // 设置默认切换城市（若选择城市为支持的城市）
        if(selectCity != null && isCityInYunNan(selectCity)){
        	ibt_value.setText(selectCity.getCityName());
        }
        et_search = (TextView) view.findViewById(R.id.et_search);
        ibt_layout = (LinearLayout) view.findViewById(R.id.ibt_layout);
    }

    private void initListeners() {

        // The left image acts as a back button for the host activity.
        ibt_rlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // 选中热搜监听
        et_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wt.Send(getString(R.string.BDR),
						getString(R.string.SS));
				// wt.Send gets two string resources before the hot search screen opens. No city id
				// is passed to that screen.
				Intent intent = new Intent(getActivity(), HotSearchActivity.class);
				startActivity(intent);
			}
        });

        // 选择城市的监听
        ibt_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换按钮点击次数
				wt.Send(getString(R.string.BDR),
						getString(R.string.CSXZ));
				// Started for a result under request code SWITCHCITY. onActivityResult then
				// reloads the page for the city named in the returned extras.
				Intent intent = new Intent(getActivity(), SwitchCityActivity.class);
				startActivityForResult(intent, SWITCHCITY);
			}
        });
    }

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SWITCHCITY is handled, and only when an Intent came back. resultCode is not
        // checked, so any returned Intent triggers a reload.
        switch (requestCode) {

            case SWITCHCITY:
                if (data != null) {
                	progressDialog.show();  
                	
                    // Missing extras fall back to empty strings through the getString defaults.
                    Bundle bundle = data.getExtras();
                    switchedCity = bundle.getString("choosedCity", "");
                    switchedCityId = bundle.getString("choosedCityId", "");
                    ibt_value.setText(switchedCity);
                    // 保存编辑
                    SharedPreferences.Editor mEditor = sp.edit();
                    mEditor.putString("selectcity", switchedCity);
                    mEditor.commit();
                    
                    //初始ViewData   
                    
                    for(int i = 0; i < 3; ++i) {
	                    tv_attation[i].setText("加载中");
	                    detail_attation[i].setText("加载中");
	                    iv_attation[i].setImageDrawable(getResources().getDrawable(R.drawable.loading01));
                    }
                    for(int i = 0; i < 3; ++i) {
	                    tv_food[i].setText("加载中");
	                    detail_food[i].setText("加载中");
	                    iv_food[i].setImageDrawable(getResources().getDrawable(R.drawable.loading01));
	                }
                    
                    for(int i = 0; i < 2; ++i) {
                    	tv_performace[i].setText("加载中");
                        detail_performace[i].setText("加载中");
                        time_performace[i].setText("加载中");
                        // The stars show a full rating of 5 while loading.
                        start_performace[i].setRating(5);
                        iv_performace[i].setImageDrawable(getResources().getDrawable(R.drawable.loading03));
                    }
                    
                    // 游记 两个
                    tv_travel1.setText("加载中");
                    mTvPassenName1.setText("加载中");
                    mTvTravelTime.setText("加载中");
                    mTvTravelDuration.setText("加载中");
            		// View counts show 0 until the travel note response arrives.
            		mTvScanTimes1.setText("0 次浏览");
            		iv_travel1.setImageDrawable(getResources().getDrawable(R.drawable.loading03));
            		mCiPassenImg1.setImageDrawable(getResources().getDrawable(R.drawable.user));
            		tv_travel2.setText("加载中");
                    mTvPassenName2.setText("加载中");
                    mTvTravelTime1.setText("加载中");
                    mTvTravelDuration1.setText("加载中");
            		mTvScanTimes2.setText("0 次浏览");
            		iv_travel2.setImageDrawable(getResources().getDrawable(R.drawable.loading03));
            		mCiPassenImg2.setImageDrawable(getResources().getDrawable(R.drawable.user));
                    
                    // The new id is passed explicitly, although the field was already set above.
                    postRequestToobtainData(switchedCityId);
                }

                break;
        }
    }
    /**
     * Runs the four requests one after another on a new thread. Each sends the city id as c and
     * the paired parameterList entry as nt, then posts the raw result to mhandler with the request
     * index as its code, so messages arrive in index order. Offline, it shows a toast and closes
     * progressDialog at once. It touches no views itself; all UI work happens in mhandler on the
     * main thread.
     */
    public void postRequestToobtainData(final String switchedCityId) {
    	if(CheckNetConnect.isNetworkConnected(getActivity())) {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	            		//four urls   
                	for(int i = 0; i < 4; ++i){
                		// A new DataDownload is made for each request and stored in the
                		// dataDownload field from the worker thread.
                		dataDownload = new DataDownload();
		                dataDownload.addKey("c", switchedCityId);
		                dataDownload.addKey("nt", parameterList.get(i));
		                String result = dataDownload.initpost(urlList.get(i));
		                // 结果交给mhandler更新界面，msg.what为url的序号
		                Message msg = new Message();
		                // A null result is posted as well; mhandler treats it by closing the
		                // dialog.
		                Bundle d = new Bundle();
		                d.putString("value", result);
		                msg.what = i;
		                msg.setData(d);
		                mhandler.sendMessage(msg);
                	}
	            }
	        }).start();
    	} else {
			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
    	}
    }

    /**
     * Handles one message per request on the main thread. The response must contain an entities
     * object holding a content array. If it does not, the JSONException is printed, that section
     * keeps its loading content, and the dialog is left for a later message to close. Every
     * section that parses closes the dialog, so the dialog closes at the first response that
     * parses or is null.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("value");
            if (result != null) {
                switch (msg.what) {
                    case 0:
                        try {
	                        JSONObject root = new JSONObject(result);
	                        // 检查返回数据格式，不对时抛出JSONException
	                        root.getJSONObject("entities").getJSONArray("content");
	                        
	                        // ViewDecode works on the raw string. The parsed root above serves
	                        // only for the format check.
	                        AttractionDataList = dJson.ViewDecode(result);
	                        
	                        // reseti marks the first slot the list did not fill. With one
	                        // attraction, slot 0 is filled, reseti becomes 1 and slots 1 and 2 get
	                        // the no-data label. With four or more, reseti is at least 3 and the
	                        // second loop does nothing. A null list leaves reseti at 0, so all
	                        // three slots get the label.
	                        int reseti = 0;
	                        int i;
	                        if (AttractionDataList != null) {
	                            for (i = 0; i < AttractionDataList.size(); i++) {                            		
	                                tv_attation[i].setText(AttractionDataList.get(i).getName());
	                                detail_attation[i].setText(AttractionDataList.get(i).getResume());
	                                String path = AttractionDataList.get(i).getImage();
	                                iv_attation[i].setTag(path);
	                                imageDownLoad.getImage(getActivity(), iv_attation[i], path, 0);
	                                
	                                if (i == 2) {
	                                    break;
	                                }
	                            }
	                            reseti = AttractionDataList.size();
	                        }
                            for(i = reseti; i < 3; ++i) {
                            	tv_attation[i].setText("暂无数据");
            	                detail_attation[i].setText("暂无数据");
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        try {
                            JSONObject root = new JSONObject(result);
                            // 检查返回数据格式，不对时抛出JSONException
                            root.getJSONObject("entities").getJSONArray("content");
                            // Same shape as case 0, using restaurant fields and the food slots.
                            RestaurantDataList = dJson.RestaurantDecode(result);
                            
                            int reseti = 0;
                            int i;
                            if (RestaurantDataList != null) {
                                for (i = 0; i < RestaurantDataList.size(); i++) {
                                    tv_food[i].setText(RestaurantDataList.get(i).getReName());
                                    detail_food[i].setText(RestaurantDataList.get(i).getResume());
                                    String path = RestaurantDataList.get(i).getRestLogo();
                                    iv_food[i].setTag(path);
                                    imageDownLoad.getImage(getActivity(), iv_food[i], path, 0);
                                   
                                    if (i == 2) {
                                        break;
                                    }
                                }
                                reseti = RestaurantDataList.size();
                            }
                          for(i = reseti; i < 3; ++i) {
                            	tv_food[i].setText("暂无数据");
            	                detail_food[i].setText("暂无数据");
                            }
                          progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject root = new JSONObject(result);
                            // 检查返回数据格式，不对时抛出JSONException
                            root.getJSONObject("entities").getJSONArray("content");
                            PerformaceList = dJson.PerformaceDecode(result);
                            if (PerformaceList != null) {
                                // All performance views are made visible again before narrowing,
                                // since the previous city may have hidden them.
                                performace_data.setVisibility(View.VISIBLE);
                                performace1.setVisibility(View.VISIBLE);
                                performace2.setVisibility(View.VISIBLE);
                                
                                for (int i = 0; i < PerformaceList.size(); i++) {
                                    tv_performace[i].setText(PerformaceList.get(i).getName()); 
                                    detail_performace[i].setText(PerformaceList.get(i).getIntro()); 
                                    time_performace[i].setText(PerformaceList.get(i).getShowTime());
                                    start_performace[i].setRating(Float.parseFloat(PerformaceList.get(i).getGrade()));
                                    imageDownLoad.getImage(getActivity(), iv_performace[i], PerformaceList.get(i).getImage(), 0);
                                    
                                    if (i == 1) {
                                        break;
                                    }
                                }
                            }
                            
                            // This check runs after the fill loop: no items hides the section, and
                            // one item hides the second row.
                            if(PerformaceList.size() <= 0 )
                            {
                            	performace_data.setVisibility(View.GONE);
                            }else if (PerformaceList.size() == 1) {
                            	performace2.setVisibility(View.GONE);
							}
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            JSONObject root = new JSONObject(result);
                            // 检查返回数据格式，不对时抛出JSONException
                            root.getJSONObject("entities").getJSONArray("content");
                            TravelNoteList = dJson.TravelNoteDecode(result);
                            
                            // The note cards are reset to visible in the same way, then narrowed:
                            // no notes hides the section, and one note hides the second card.
                            travel_data.setVisibility(View.VISIBLE);	
                    		ll_travel1.setVisibility(View.VISIBLE);	
                    		ll_travel2.setVisibility(View.VISIBLE);
                            		
                    		if(TravelNoteList.size() <= 0) {
                    			travel_data.setVisibility(View.GONE);
                    		} else if(TravelNoteList.size() == 1){
                    			ll_travel2.setVisibility(View.GONE);
                    		}
                    		
                    		if(TravelNoteList.size() >= 1) {
	                        	TravelNote_Data note_Data0 = TravelNoteList.get(0);
		                        tv_travel1.setText(note_Data0.getName());
		                        mTvPassenName1.setText(note_Data0.getNickName());
	                            mTvTravelTime.setText(note_Data0.getTripDate());
	                            mTvTravelDuration.setText(note_Data0.getTripDays());
	                            // 浏览人数
	                            mTvScanTimes1.setText(String.valueOf(note_Data0.getScanCount()) + " 次浏览");
	                            //游记的主图片
	                            imageDownLoad.getImage(getActivity(), iv_travel1, note_Data0.getImage(), 0);
	                            // 刊登人头像
	                            imageDownLoad.getImage(getActivity(), mCiPassenImg1, note_Data0.getHeadImage(), 0);
	                    	}
                    		if(TravelNoteList.size() >= 2) {
    	                        TravelNote_Data note_Data1 = TravelNoteList.get(1);

    	                        tv_travel2.setText(note_Data1.getName());
	                            mTvTravelTime1.setText(note_Data1.getTripDate());
	                            mTvTravelDuration1.setText(note_Data1.getTripDays());
	                            mTvPassenName2.setText(note_Data1.getNickName());
	                            // 浏览次数
	                            mTvScanTimes2.setText(String.valueOf(note_Data1.getScanCount()) + " 次浏览");
	                            // 刊登人头像
	                            imageDownLoad.getImage(getActivity(), mCiPassenImg2, note_Data1.getHeadImage(), 0);
	                            // 游记图片
	                            imageDownLoad.getImage(getActivity(), iv_travel2, note_Data1.getImage(), 0);
                    		}
                    		
                    		progressDialog.dismiss();  
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // A null result ends that request's handling without touching any slot.
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Builds a fresh City list from the parallel arrays CityData.citys and CityData.cityids,
     * pairing them by index. The id array must be at least as long as the name array.
     */
    private List<City> getCityList() {
    	List<City> cities = new ArrayList<City>();
    	for (int i = 0; i < CityData.citys.length; i++){
    		City city = new City();
    		city.setCityId(CityData.cityids[i]);
    		city.setCityName(CityData.citys[i]);
    		cities.add(city);
    	}
    	
    	return cities;
    }
    
    /**
     * Returns true when the city's name equals an entry's name, ignoring case, and its id equals
     * that entry's id exactly. getCityList is rebuilt twice on each pass. The passed city is also
     * changed: each pass removes one trailing 市 from its name, and the change stays on the
     * caller's object. For example, a city named X市 whose id appears in CityData under the name X
     * returns true and is left named X. An empty CityData returns false without touching the city.
     */
    private boolean isCityInYunNan(City city) {
		boolean isInYunNan = false;
		for (int i = 0; i < getCityList().size(); i++) {
			City curCity = getCityList().get(i);
			
			if (city != null && city.getCityName().endsWith("市")) {
				int index = city.getCityName().lastIndexOf("市");
				city.setCityName(city.getCityName().substring(0, index));
			}
			
			if (city.getCityName().equalsIgnoreCase(curCity.getCityName()) 
					&& city.getCityId().equals(curCity.getCityId())) {
				isInYunNan = true;
				break;
			}
		}
		return isInYunNan;
	}
  
	/**
	 * Compares names only, ignoring case; the ids are not compared.
	 */
	private boolean isCityChanged(City curCity, City selectCity) {
		return !curCity.getCityName().equalsIgnoreCase(selectCity.getCityName());
	}

    // 控制监听的事件
    public class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // One dispatcher for every clickable view bound in init, keyed on the view id. Section
            // buttons and headers always open their list screen. Card clicks first need a network
            // connection and then an item at that position in the backing list, so a tap on a card
            // past the list's size does nothing. Each branch calls wt.Send before starting its
            // activity.
            Intent intent = new Intent();
            switch (v.getId()) {
                // 本地人玩
                case R.id.btn_attaction: {
                	wt.Send(getString(R.string.BDR),
							getString(R.string.BDRJD));
                    intent.setClass(getActivity(), LocalAttactionActivity.class);
                    // The section buttons pass the current switchedCityId, so the list screen
                    // loads the same city.
                    intent.putExtra("switchedCityId", switchedCityId);
                    startActivity(intent);
                }
                break;
                // 本地人吃
                case R.id.btn_food: {
                	wt.Send(getString(R.string.BDR),
							getString(R.string.BDRMS));
                    intent.setClass(getActivity(), LocalFoodActivity.class);
                    intent.putExtra("switchedCityId", switchedCityId);
                    startActivity(intent);
                }
                break;
                // 本地人看演出
                case R.id.btn_performance: {
                	wt.Send(getString(R.string.BDR),
							getString(R.string.BDRYQ));
                    intent.setClass(getActivity(), LocalPerformActivity.class);
                    intent.putExtra("switchedCityId", switchedCityId);
                    startActivity(intent);
                }
                break;
                // 本地游记
                case R.id.btn_travel: {
                	wt.Send(getString(R.string.BDR),
							getString(R.string.BDRYJ));
                    intent.setClass(getActivity(), TravelLogActivity.class);
                    intent.putExtra("switchedCityId", switchedCityId);
                    startActivity(intent);
                }
                break;

                //---------------------推荐景点布局-------------------------------------
                // 头标题
                 case R.id.attaction_detail: {
                	wt.Send(getString(R.string.BDR),
	                		getString(R.string.BDRDNW));
                	// The attraction header opens GridViewActivity with the city id and a title.
                	intent.setClass(getActivity(), GridViewActivity.class);
	                intent.putExtra("switchedCityId", switchedCityId);
	                intent.putExtra("title", "本地人带你玩");
	                startActivity(intent);
                }
            	break;
             // 景点详细信息页
                case R.id.iv_attaction1:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
                        // A list may hold fewer items than there are slots, so each card checks
                        // its own index before reading it.
                        if (AttractionDataList.size() >= 1) {
                        	wt.Send(getString(R.string.BDR),
        							AttractionDataList.get(0).getName());
                            intent.setClass(getActivity(), DetailActivity.class);
                            // The Intent returned by AttactionBDDIntent replaces the local one, so
                            // the extras below are added to the returned Intent.
                            intent = new DataIntent().AttactionBDDIntent(intent,AttractionDataList.get(0));
                            intent.putExtra("resume", AttractionDataList.get(0).getIntroduction());
                            intent.putExtra("plateName", "本地人带你玩");
                            startActivity(intent);
                        }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_attaction2:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (AttractionDataList.size() >= 2) {
	                    	wt.Send(getString(R.string.BDR),
	        						AttractionDataList.get(1).getName());
	                        intent.setClass(getActivity(), DetailActivity.class);
	                        intent = new DataIntent().AttactionBDDIntent(intent,AttractionDataList.get(1));
	                        intent.putExtra("resume", AttractionDataList.get(1).getIntroduction());
	                        intent.putExtra("plateName", "本地人带你玩");
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_attaction3:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (AttractionDataList.size() >= 3) {
	                    	wt.Send(getString(R.string.BDR),
	        						AttractionDataList.get(2).getName());
	                        intent.setClass(getActivity(), DetailActivity.class);
	                        intent = new DataIntent().AttactionBDDIntent(intent,AttractionDataList.get(2));
	                        intent.putExtra("resume", AttractionDataList.get(2).getIntroduction());
	                        intent.putExtra("plateName", "本地人带你玩");
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                   //--------------------------推荐美食布局----------------------------------------
                // 头标题
                 case R.id.food_detail: {
                	wt.Send(getString(R.string.BDR),
	                		getString(R.string.BDRDNC));
                	// This header sends only the title extra.
                	intent.setClass(getActivity(), GridView_EatActivity.class);
	                intent.putExtra("title", "本地人带你吃");
	                startActivity(intent);
                }
            	break;
             // 美食详细信息页
                case R.id.iv_food1:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (RestaurantDataList.size() >= 1) {
	                        intent.setClass(getActivity(), Detailspage.class);
	                        wt.Send(getString(R.string.BDR),
	        						RestaurantDataList.get(0).getReName());
	                        intent = new DataIntent().RestaurantIntent(intent, RestaurantDataList.get(0));
	                        intent.putExtra("switchedCityId", switchedCityId);
	                        intent.putExtra("plateName", "本地人带你吃");
	                        intent.putExtra("TYPE", "本地人美食");
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_food2:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (RestaurantDataList.size() >= 2) {
	                        
	                        wt.Send(getString(R.string.BDR),
	        						RestaurantDataList.get(1).getReName());
	                        intent.setClass(getActivity(), Detailspage.class);
	                        intent = new DataIntent().RestaurantIntent(intent,RestaurantDataList.get(1));
	                        intent.putExtra("plateName", "本地人带你吃");
	                        intent.putExtra("TYPE", "本地人美食");
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_food3:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (RestaurantDataList.size() >= 3) {
	                    	wt.Send(getString(R.string.BDR),
	        						RestaurantDataList.get(2).getReName());
	                        intent.setClass(getActivity(), Detailspage.class);
	                        intent = new DataIntent().RestaurantIntent(intent,RestaurantDataList.get(2));
	                        intent.putExtra("plateName", "本地人带你吃");
	                        intent.putExtra("TYPE", "本地人美食");
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 点击推荐演出标题监听
                case R.id.performace_detail: {
                	wt.Send(getString(R.string.BDR),
	                		getString(R.string.BDRTJYC));
                	intent.setClass(getActivity(), PerformaceKindActivity.class);
	                intent.putExtra("title", "本地人推荐演出");
	                intent.putExtra("switchedCityId", switchedCityId);
	                startActivity(intent);
                }
                break;
                // 第一条推荐演出
                case R.id.performace1:
                	if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (PerformaceList.size() >= 1) {
	                    	wt.Send(getString(R.string.BDR),
	        						PerformaceList.get(0).getName());
	                        intent.setClass(getActivity(), DetailActivity.class);
	                        // Besides the fields that PerformaceIntent adds, the image and the
	                        // intro go in under the image and resume keys.
	                        intent = new DataIntent().PerformaceIntent(intent,PerformaceList.get(0));
	                        intent.putExtra("image", PerformaceList.get(0).getImage());
	                        intent.putExtra("plateName", "本地人带你看演出");
	                        intent.putExtra("resume", PerformaceList.get(0).getIntro());
	                        startActivity(intent);
	                    }
                	} else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                	}
                    break;
                // 第二条推荐演出
                case R.id.performace2:
                	if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (PerformaceList.size() >= 2) {
	                    	wt.Send(getString(R.string.BDR),
	        						PerformaceList.get(1).getName());
	                        intent.setClass(getActivity(), DetailActivity.class);
	                        intent = new DataIntent().PerformaceIntent(intent,PerformaceList.get(1));
	                        intent.putExtra("image", PerformaceList.get(1).getImage());
	                        intent.putExtra("plateName", "本地人带你看演出");
	                        intent.putExtra("resume", PerformaceList.get(1).getIntro());
	                        startActivity(intent);
	                    }
                	} else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                	}
                    break;
                // 点击游记标题监听
                case R.id.travelnote_detail: {
                	wt.Send(getString(R.string.BDR),
	                		getString(R.string.JPYJ));
                	intent.setClass(getActivity(), TravelNoteKindActivity.class);
	                intent.putExtra("title", "精品游记");
	                intent.putExtra("switchedCityId", switchedCityId);
	                startActivity(intent);
                }
                break;
               // 游记详细信息页
                case R.id.ll_travel1:
                    if(CheckNetConnect.isNetworkConnected(getActivity())) {
	                    if (TravelNoteList.size() >= 1) {
	                        intent.setClass(getActivity(), Detailspage.class);
	                        wt.Send(getString(R.string.BDR),
	        						TravelNoteList.get(0).getName());
	                        TravelNote_Data note_Data0 = TravelNoteList.get(0);
	                        // The Intent returned by TravelNoteIntent replaces the local one, and
	                        // the note's id goes in under noteDataId.
	                        intent = new DataIntent().TravelNoteIntent(intent, note_Data0);
	                        intent.putExtra("image", note_Data0.getImage());
	                        intent.putExtra("plateName", "精品游记");
	                        intent.putExtra("TYPE", "游记");
	                        intent.putExtra("resume", note_Data0.getIntro());
	                        intent.putExtra("noteDataId", note_Data0.getId());
	                        
	                        // 浏览次数加一
	                        String count0 = note_Data0.getScanCount();
	                        // Raises the count only when it is a non-empty string other than the
	                        // word null. A count of 41 becomes 42 in the stored note, and the
	                        // posted message later sets the first card's label to show 42.
	                        // Integer.parseInt throws NumberFormatException for any other
	                        // non-numeric text. The new count stays in memory until the next
	                        // travel note response replaces the list.
	                        if(count0.length() > 0 && !"null".equals(count0)) {
		                        Integer scanCount0 = Integer.parseInt(count0);
		                        Integer newCount0 = scanCount0 + 1;
		                        note_Data0.setScanCount(newCount0.toString());
		                        
		                        Message msg0 = new Message();
		                        Bundle bundle = new Bundle();
		                        String scan0 = note_Data0.getScanCount();
		                        bundle.putString("scanCount", scan0);
		                        msg0.setData(bundle);
		                        msg0.what = UPDATE_SCAN_COUNT0;
		                        // The label update is queued on updatePartViewHandler, so it runs
		                        // after this click returns, while the detail screen is starting.
		                        updatePartViewHandler.sendMessage(msg0);
	                        }
	                        
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_travel2:
                    // This card checks the network with the application context rather than the
                    // activity.
                    if(CheckNetConnect.isNetworkConnected(getActivity().getApplicationContext())) {
	                    if (TravelNoteList.size() >= 2) {
	                        intent.setClass(getActivity(), Detailspage.class);
	                        wt.Send(getString(R.string.BDR),
	        						TravelNoteList.get(1).getName());
	                        TravelNote_Data note_Data1 = TravelNoteList.get(1);
	                        intent = new DataIntent().TravelNoteIntent(intent,note_Data1);
	                        intent.putExtra("image", note_Data1.getImage());
	                        intent.putExtra("plateName", "精品游记");
	                        intent.putExtra("TYPE", "游记");
	                        intent.putExtra("resume", note_Data1.getIntro());
	                        intent.putExtra("noteDataId", note_Data1.getId());
	                        
	                        // 浏览次数加一
	                        String count1 = note_Data1.getScanCount();
	                        if(count1.length() > 0 && !"null".equals(count1)) {
		                        Integer scanCount1 = Integer.parseInt(count1);
		                        Integer newCount1 = scanCount1 + 1;
		                        note_Data1.setScanCount(newCount1.toString());
		                        
		                        Message msg1 = new Message();
		                        Bundle bundle = new Bundle();
		                        String scan1 = note_Data1.getScanCount();
		                        bundle.putString("scanCount", scan1);
		                        msg1.setData(bundle);
		                        // UPDATE_SCAN_COUNT1, value 2, sends the update to the second
		                        // card's label.
		                        msg1.what = UPDATE_SCAN_COUNT1;
		                        updatePartViewHandler.sendMessage(msg1);
	                        }
	                        
	                        startActivity(intent);
	                    }
                    } else {
            			Toast.makeText(getActivity(), "亲，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
