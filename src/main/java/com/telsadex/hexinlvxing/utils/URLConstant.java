/*
 * Holds the server address, the base path of each API module, action names, status codes and a
 * table of user messages for those codes, all as static members. Each module base is built from
 * HOST when the class loads and ends in "/", so an action name is appended directly: commentApi +
 * getComment gives HOST + "/api/commentApi/getComment". The message table stays null until
 * initMessage runs, so that call must come before any lookup.
 */
package com.telsadex.hexinlvxing.utils;

import java.util.HashMap;

public class URLConstant {

	/**
	 * Written as a literal rather than built from HOST, so changing HOST leaves this address
	 * unchanged.
	 */
	public static final String h5_url = "http://www.travelguide.example/api";

	public static final String HOST = "http://www.travelguide.example"; // 服务

	public static final String VrApi = HOST + "/api/VrApi/";

	public static final String musicApi = HOST + "/api/musicApi/";

	public static final String audioTourApi = HOST + "/api/audioTourApi/";

	public static final String recommendApi = HOST + "/api/recommendApi/";

	public static final String wtgApi = HOST + "/api/wtgApi/";

	/**
	 * Same text as h5_url but built from HOST; it has no trailing "/", so an action name appended
	 * without a separator would merge into the last segment.
	 */
	public static final String wtgApi_Share = HOST + "/api";

	public static final String commentApi = HOST + "/api/commentApi/";

	public static final String recommentApi = HOST + "/api/recommentApi/";
	
	public static final String searchApi = HOST + "/api/searchApi/";
	
	public static final String foodApi = HOST + "/api/foodApi/";
	
	public static final String travelNotesApi = HOST + "/api/travelNotesApi/";
	
	public static final String topicApi = HOST + "/api/topicApi/";

	public static final String peopleApi = HOST + "/api/peopleApi/";

	public static final String softwareApi = HOST + "/api/softwareApi/";

	public static final String feedbackApi = HOST + "/api/feedbackApi/";

	public static final String specialtieApi = HOST + "/api/specialtieApi/";

	public static final String hotSearchApi = HOST + "/api/hotSearchApi/";

	public static final String showApi = HOST + "/api/showApi/";


	/**
	 * Action names from here on are path suffixes for the module bases above; a few, such as
	 * "topic/add", contain their own "/" and so add two segments.
	 */
	public static final String list = "list";
	public static final String hotSearchList = "hotSearchList";
	public static final String recommsearch = "recommsearch";
	public static final String search = "search";

	/**
	 * Not one of the codes entered into map, so initMessage gives it no message.
	 */
	public static final int CollectionState = 113;// 收藏返回状态码

	public static final String register = "register";
	public static final String check = "check";
	public static final String checkOut = "checkOut";
	public static final String addCollect = "addCollect";
	public static final String deleteCollect = "deleteCollect";
	public static final String collectList = "collectList";
	public static final String checkCollectState = "checkCollectState";
	public static final String subPraise = "subPraise";
	public static final String resetPassword = "resetPassword";
	public static final String getComment = "getComment";
	public static final String addComment = "addComment";
	public static final String commentAdd = "comment/add";
	public static final String addPraise = "addPraise";
	public static final String addCount = "addCount";
	public static final String labelList = "labelList";
	public static final String travelNotesList = "travelNotesList";
	public static final String viewList = "viewList";
	public static final String localViewList = "localViewList";
	public static final String topicList = "topicList";
	public static final String getLocalsRecomm = "getLocalsRecomm";
	/**
	 * The codes 0 to 6 also serve as keys into map; ServiecError (3) is the one in that range with
	 * no message, so map.get(3) returns null.
	 */
	public static final int ReturnError = 1;
	public static final int PullError = 2;
	public static final int ServiecError = 3;
	public static final int NoNetwork = 0;
	public static final int NetworkUnavailable = 4;
	public static final String versionName = "1.0";
	public static final int about_isNew = 5;
	public static final int wrong = 6;
	public static final String maintain = "maintain";
	public static final String showList = "showList";
	public static final String addFeedback = "addFeedback";
	public static final String topicAdd = "topic/add";
	public static final String findTopicById = "topic/findById";
	public static final String topicComments = "topic/comments";
	public static final String topicAssit = "topic/assit";
	public static final String topicCancelPraise = "topic/cancelPraise";
	public static final String topicPraise = "topic/praise";
	public static final String restaurantList = "restaurantList";
	public static final String localRestaurantList = "localRestaurantList";
	public static final String addEatCount = "addEatCount";
	public static final String getEatCount = "getEatCount";
	public static final String getTitleList = "getTitleList";
	public static final String getlist = "getlist";
	public static final String getReCommend = "getReCommend";
	public static final String getReComment = "getReComment";
	public static final String addScore = "addScore";
	public static final String getDetail="getDetail";
	public static final String updateHeadImage="updateHeadImage";
	//modify passWord
	public static final String updatePassword="updatePassword";
	/**
	 * Same string as subPraise, so both names send the same action; checkTravelPraise likewise
	 * sends "checkPraise".
	 */
	public static final String subTravelPraise = "subPraise";
	public static final String checkTravelPraise = "checkPraise";
	public static final String foodList = "foodList";

	public static final String tokenValidate = "tokenValidate";

	public static final String updateInfo = "updateInfo";

	/**
	 * Equal to addPraise, so the two names are interchangeable.
	 */
	public static final String addTravelPraise = "addPraise";

	public static final String checkComment = "checkComment";

	public static final String rolle = "rolle";

	// 错误码对应的提示信息
	public static HashMap<Integer, String> map;

	/**
	 * A path that starts with "/" and carries no host, unlike the module bases, and it has no
	 * trailing slash.
	 */
	public static final String yunnan_preview = "/api/yunnanexpApi/expresses";
	
	public static final String cultures="cultures";
	public static final String nations="nations";
	
	public static final String atrs = "atrs";

	/**
	 * Creates a new table on each call, replacing any earlier one together with any entries other
	 * code has put into it.
	 */
	public static void initMessage() {
		map = new HashMap<Integer, String>();
		map.put(NoNetwork, "网络请求返回数据为空");
		map.put(ReturnError, "网络数据返回错误");
		map.put(PullError, "json数据解析错误");
		map.put(wrong, "错误");
		map.put(NetworkUnavailable, "网络连接失败，请检查您的网络连接");
		map.put(about_isNew, "当前版本为最新版本");
	}

}
