/*
 * Builds the travel service's endpoint addresses by appending a path segment to one base url.
 */
package com.telsadex.hexinlvxing.utils;

public class UrlConstants {
	/**
	 * The API constants below are computed from url when the class is initialised, so assigning
	 * url later leaves them unchanged.
	 */
	public static String url = "http://www.travel.example/api/1.0/";
	/**
	 * Host only, without the API path; SHOWIMAGEURL holds the same address.
	 */
	public static String URL_PREFIX="http://www.travel.example";
	public static final String SHOWIMAGEURL = "http://www.travel.example";//展示图片用
	/**
	 * This address has no trailing slash, as do SEARCHURL and RESTAURANTLISTURL, unlike most
	 * others; callers appending parameters must allow for this.
	 */
	public static final String ATTRACTIONURL = url + "wtgApi/viewList";
	public static final String FOODLISTURL = url + "foodApi/foodList/";
	public static final String ROLLLISTURL = url + "foodApi/rolle/";
	public static final String HOT_SEARCH_URL = url + "hotSearchApi/hotSearchList/";
	public static final String SEARCHURL = url + "searchApi/search";
	public static final String RESTAURANTLISTURL = url
			+ "wtgApi/restaurantList";
	/**
	 * Resolves to the same address as TRAVELNOTESLISTURL.
	 */
	public static final String TRAVELLOG = url + "travelNotesApi/travelNotesList/";
	//修改个人信息接口
	public static final String UPDATEUSERINFOURL = url + "peopleApi/maintain/";
	//修改用户头像接口
	public static final String UPDATEUSERHEADIMAGEURL = url + "peopleApi/updateHeadImage/";
	//首页滚动图片
	public static final String SHOWLISTURL = url + "showApi/showList/";
	// 我最新发表的游记的接口
	public static final String TRAVELNOTESLISTURL = url + "travelNotesApi/travelNotesList/";
	//游记扫描次数增加
	public static final String TRAVELNOTE_SCANCOUNT_URL= url + "travelNotesApi/addCount/";
    //签到积分增加
	public static final String SIGN_IN_ADDSCORE_URL= url + "peopleApi/addScore/";
	//服务投诉接口
	public static final String SERVICE_COMPLAINT_URL= url + "feedbackApi/addFeedback/";
	
}
