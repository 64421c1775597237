/*
 * Holds the server constants: full endpoint bases, bare method names, integer status codes and a
 * table from those codes to user-facing messages. Most bases end in a slash, and the bare names
 * carry no host or leading slash, so they only become addresses when joined to one of those bases.
 * A few entries, such as the itinerary edit, delete and add addresses, destinationApi and
 * Banner_Page, are already complete endpoints. The message table is null until initMessage() runs,
 * so it must be called before any lookup.
 */
package com.telsadex.hexinlvxing;

import java.util.HashMap;

public class URLConstant {
	
	public static final String	ItineraryEdit = "http://www.tourguide.example/api/myItineraryApi/edit";
	
	public static final String	ItineraryDelete = "http://www.tourguide.example/api/myItineraryApi/delete";
	
	public static final String	ItineraryAdd = "http://www.tourguide.example/api/myItineraryApi/add";
	
	/**
	 * No trailing slash; TraverTabCreateFactory joins it directly with the package path from the
	 * update response.
	 */
	public static final String HOST = "http://www.tourguide.example";
	
	/**
	 * Same text as h5_url and wtgApi_Share, all three without a trailing slash.
	 */
	public static final String API = "http://www.tourguide.example/api";
	
	public static final String ItineraryApi = "http://www.tourguide.example/api/itineraryApi";//行程api地址
	
	/**
	 * A path that starts with a slash rather than a full address, so it needs HOST in front; HOST
	 * plus this gives the same /api prefix that API holds.
	 */
	public static final String yunnan_preview = "/api/yunnanexpApi/expresses";//云南专业预览页面
	
	/**
	 * Slash-terminated bases like this one take a bare name directly, for example shopApi plus
	 * shopList.
	 */
	public static final String shopApi = "http://www.tourguide.example/api/shopApi/";//购物API
	
	public static final String foodApi = "http://www.tourguide.example/api/foodApi/";//美食API
	
	public static final String searchApi = "http://www.tourguide.example/api/searchApi/";//搜索API
	
	public static final String travelNotesApi = "http://www.tourguide.example/api/travelNotesApi/";//游记API
	public static final String recommendApi = "http://www.tourguide.example/api/recommendApi/";//推荐API
	public static final String specialtieApi = "http://www.tourguide.example/api/specialtieApi/";//土特产API
	
	public static final String recommentApi = "http://www.tourguide.example/api/recommentApi/";//带你游API
	public static final String hotSearchApi = "http://www.tourguide.example/api/hotSearchApi/";//搜索API
	public static final String showApi = "http://www.tourguide.example/api/showApi/";//景区展示软文API
	
	public static final String commentApi = "http://www.tourguide.example/api/commentApi/";
	
	public static final String feedbackApi = "http://www.tourguide.example/api/feedbackApi/";//反馈意见API
	
	public static final String musicApi = "http://www.tourguide.example/api/musicApi/";//音乐软文API
	
	public static final String softwareApi = "http://www.tourguide.example/api/softwareApi/";//软件更新API
	
	public static final String audioTourApi = "http://www.tourguide.example/api/audioTourApi/";
	
	public static final String peopleApi = "http://www.tourguide.example/api/peopleApi/";
	
	/**
	 * A complete endpoint, not a base, so nothing should be appended.
	 */
	public static final String destinationApi = "http://www.tourguide.example/api/destinationApi/destinationDetailList";
	
	public static final String AddItineraryCount = "http://www.tourguide.example/api/itineraryApi/addCount";
	
	public static final String ItineraryList = "http://www.tourguide.example/api/itineraryApi/itineraryList";

	public static final String Banner_Page = "http://www.tourguide.example/api/bannersApi/getBanners";//展示Banner

	
	public static final String VrApi = "http://www.tourguide.example/api/VrApi/";//VR的API

	public static final String h5_url="http://www.tourguide.example/api";
	public static final String wtgApi_Share="http://www.tourguide.example/api";
	
	public static final String wtgApi = "http://www.tourguide.example/api/wtgApi/";//玩提供接口
	/**
	 * From here the values are bare names with no slash at either end.
	 */
	public static final String rolle = "rolle";//玩提供接口进入公告、用户协议
	public static final String register = "register";//注册
	public static final String updateInfo = "updateInfo";//获取更新信息
	public static final String tokenValidate = "tokenValidate";//检查token是否合法
	public static final String updateHeadImage = "updateHeadImage";//更新头像
	public static final String resetPassword = "resetPassword";//重置密码
	public static final String updatePassword = "updatePassword";//修改密码

	public static final String maintain = "maintain";//进入公告、用户协议
	
	public static final String check = "check";//检查版本
	
	public static final String labelList = "labelList";

	
	public static final String cultures = "cultures";
	
	public static final String nations = "nations";
	
	
	public static final String foodList = "foodList";
	
	public static final String restaurantList = "restaurantList";//饭店排行榜
	
	public static final String foodDetail = "foodDetail";//饭店排行榜详情
	
	
	public static final String viewList = "viewList";
	
	public static final String shopList = "shopList";
	
	public static final String showList = "showList";
	
	public static final String shopDetail = "shopDetail";
	
	
	
	public static final String list = "list";//搜索页面结果相关列表
	public static final String getlist = "getlist";
	public static final String topicList = "topicList";//话题列表
	/**
	 * Some names carry an inner slash, adding two path levels to whichever base they are joined
	 * to.
	 */
	public static final String topicComments = "topic/comments";
	public static final String topicAssit = "topic/assit";
	public static final String findTopicById = "topic/findById";//单个话题
	
	public static final String topicAdd = "topic/add";
	public static final String topicPraise = "topic/praise";//帖子的点赞
	public static final String topicCancelPraise = "topic/cancelPraise";//取消点赞
	
	
	public static final String getDetail = "getDetail";
	
	public static final String localViewList = "localViewList";
	
	public static final String localRestaurantList = "localRestaurantList";
	
	public static final String travelNotesList = "travelNotesList";
	
	public static final String localViewDetail = "localViewDetail";
	
	public static final String localRestaurantDetail = "localRestaurantDetail";
	
	public static final String addCount = "addCount";
	
	public static final String addEatCount = "addEatCount";
	
	public static final String getEatCount = "getEatCount";
	
	public static final String recommsearch = "recommsearch";//搜索的接口
	
	public static final String search = "search";//搜索的接口
	
	public static final String hotSearchList = "hotSearchList";
	
	public static final String atrs = "atrs";
	
	public static final String getCityStrategyInfo = "getCityStrategyInfo";
	
	public static final String getViewStrategyInfo = "getViewStrategyInfo";
	
	public static final String addFeedback = "addFeedback";
	
	
	
	public static final String strategyApi = "http://www.tourguide.example/api/strategyApi/";//攻略的接口
	
	//景区展示软文
	public static final String getLocalsRecomm = "getLocalsRecomm";
	public static final String getTitleList = "getTitleList";
	public static final String getReCommend = "getReCommend";
	
	
	//免费发布行程
	public static final String checkOut = "checkOut";
	public static final String topicApi = "http://www.tourguide.example/api/topicApi/";
	
	//查询收藏列表
	public static final String collectList = "collectList";
	//我的评论
	public static final String commentAdd = "comment/add";//增加评论
	
	//点赞评论相关
	public static final String addTravelPraise = "addPraise";
	public static final String checkTravelPraise = "checkPraise";
	public static final String subTravelPraise = "subPraise";
	public static final String getReComment = "getReComment";
	
	//上传评论
	public static final String addComment = "addComment";//上传评论
	public static final String getComment = "getComment";//获取
	public static final String addScore = "addScore";//上传评分
	public static final String addPraise = "addPraise";//点赞
	public static final String checkPraise = "checkPraise";//判断是否点过赞
	public static final String subPraise = "subPraise";//取消赞
	public static final String checkComment = "checkComment";//是否点评过
	
	//收藏
	public static final String addCollect = "addCollect";
	public static final String deleteCollect = "deleteCollect";
	public static final String checkCollectState = "checkCollectState";
	/**
	 * Lies outside the 0 to 6 range used by the message codes and has no entry in map.
	 */
	public static final int CollectionState = 113;
	
	
	/**
	 * Codes 0 to 6 are the keys of map; ServiecError (3) gets no message in initMessage, so a
	 * lookup for it returns null.
	 */
	public static final int	ReturnError 	= 1;
	public static final int	PullError	 	= 2;
	public static final int	ServiecError 	= 3;
	public static final int	NetworkUnavailable 	= 4;
	public static final int	about_isNew 	= 5;
	public static final int	wrong 	= 6;
	
	/**
	 * Public, static and mutable; null until initMessage() runs, and each call replaces it with a
	 * new map.
	 */
	public static HashMap<Integer, String> map;
	
	/**
	 * Despite the name, its message is about empty returned data; the connection-failure message
	 * is stored under NetworkUnavailable.
	 */
	public static final int	NoNetwork 				= 0;
	
	/**
	 * Puts six entries, for codes 0, 1, 2, 4, 5 and 6; calling it again rebuilds the same contents
	 * in a fresh map.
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
