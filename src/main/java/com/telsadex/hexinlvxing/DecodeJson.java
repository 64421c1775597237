/*
 * Turns JSON text into lists of the app's data holders, either reading it from local storage by
 * key or taking it as an argument. Each no-argument Decode* wrapper asks FileService for the text
 * under a fixed key and hands it to the matching *Decode parser. That parser builds one object per
 * element of a "content" array found inside an envelope object. Results are kept in static list
 * fields shared by every instance, so each call re-points a field at a new list and the latest
 * call that writes a field wins. Read and parse errors are printed rather than thrown, so callers
 * get an empty, partial or null list instead of an exception, depending on the method; STATE maps
 * a response's status code to a message.
 */
package com.telsadex.hexinlvxing;

import android.content.Context;

import com.telsadex.Jsondata.Attraction_Data;
import com.telsadex.Jsondata.Food_Data;
import com.telsadex.Jsondata.HotSearch;
import com.telsadex.Jsondata.NationMusic_Data;
import com.telsadex.Jsondata.Nation_Data;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.Jsondata.RestaurantList_Data;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.Jsondata.TravelNote_Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only the context and the file reader, while the decoded lists live in static
 * fields. Two instances writing the same field therefore overwrite each other's reference. Lists
 * already handed to a caller are not cleared, because each call assigns a fresh list instead of
 * emptying the old one.
 */
public class DecodeJson
{
	private static final String TAG = "DecodeJson";
	//景点
	static ArrayList<Attraction_Data> attractionDataList; 
	//民族
	static ArrayList<Nation_Data> nationDataList;
	//美食
	static ArrayList<Food_Data> foodDataList;
	//最爱美食
	static ArrayList<Food_Data> rolleDataList;
	//美食
    static ArrayList<RestaurantList_Data> restList;
	//餐馆
	static ArrayList<Restaurant_Data> restaurantDataList;
	//演艺
	static ArrayList<Performace_Data> performaceDataList;
	//游记
	static ArrayList<TravelNote_Data> travelnoteDataList;
	/**
	 * Created in the constructor from the given context; every no-argument Decode* wrapper reads
	 * its source text through it under a fixed key.
	 */
	private FileService fileService = null;
	private Context context;
	// 民族音乐
	static ArrayList<NationMusic_Data> nationmusicDataList1;
		
	/**
	 * Filled by NationMusicDecode, while AudioMusicDecode writes the separate
	 * nationmusicDataList1, so the two music parsers never replace each other's result. Both
	 * fields can end up null, not just empty, after an empty or failed parse.
	 */
	static ArrayList<NationMusic_Data> nationmusicDataList;

	
	public DecodeJson (Context context){
		this.context = context;
		fileService = new FileService(context);
		
	}
	
	
	public ArrayList<Attraction_Data> DecodeView()
	{
		// The empty list is assigned first so that, if read throws before the parser runs, the
		// caller gets an empty list rather than the one left by an earlier call.
		attractionDataList = new ArrayList<Attraction_Data>();
		try 
		{
			// This local string holds the file's JSON text.
			String json = fileService.read("viewList");
			// ViewDecode reassigns this same static field and returns it, so this assignment only
			// re-points the field at the parser's own list.
			attractionDataList = ViewDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attractionDataList;
	}
	/**
	 * Walks the "entities"/"content" structure of the "cityList" text but keeps nothing from the
	 * items. Malformed input only shows up as a printed exception, and every path returns null.
	 */
	public ArrayList<String> DecodeCity()
	{
		try 
		{
			String json = fileService.read("cityList");
			JSONObject data = new JSONObject(json);
			JSONObject entities = data.getJSONObject("entities");
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++)
			{
				JSONObject item = entities_content.getJSONObject(j);
				//TODO什么都没做
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//最爱美食
	public ArrayList<Food_Data> DecodeRolle()
	{
		foodDataList = new ArrayList<Food_Data>();
		try 
		{
			String json = fileService.read("rolle");
			// RolleDecode fills rolleDataList and returns it, so after this line foodDataList and
			// rolleDataList refer to the same list. A later DecodeFood re-points foodDataList but
			// leaves rolleDataList on the favourites.
			foodDataList = RolleDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foodDataList;
	}
	//美食
	public ArrayList<Food_Data> DecodeFood()
	{
		foodDataList = new ArrayList<Food_Data>();
		try 
		{
			String json = fileService.read("foodList");
			foodDataList = FoodDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foodDataList;
	}
	//餐馆
	public ArrayList<Restaurant_Data> DecodeRestaurants()
	{
		restaurantDataList = new ArrayList<Restaurant_Data>();
		try 
		{
			String json = fileService.read("restaurantList");
			restaurantDataList = RestaurantDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restaurantDataList;
	}
	/**
	 * Same shape as DecodeCity for the "activityList" key: the items are visited without being
	 * kept, and null is returned in every case.
	 */
	public ArrayList<String> DecodeActivitys()
	{
		try 
		{
			String json = fileService.read("activityList");
			JSONObject data = new JSONObject(json);
			JSONObject entities = data.getJSONObject("entities");
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++)
			{
				JSONObject item = entities_content.getJSONObject(j);
				//TODO什么都没做
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * DecodeNations, DecodeHoliday and DecodeArts all go through NationDecode and share
	 * nationDataList, so whichever ran last decides what the field holds. Keep the returned
	 * reference instead of reading the field.
	 */
	public ArrayList<Nation_Data> DecodeNations()
	{
		nationDataList = new ArrayList<Nation_Data>();
		try 
		{
			String json = fileService.read("nations");
			nationDataList = NationDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//文化
	public ArrayList<Nation_Data> DecodeHoliday()
	{
		nationDataList = new ArrayList<Nation_Data>();
		
		try 
		{
			// NationDecode only accepts an "entities" or "nationList" envelope. The "cultures" and
			// "atrs" texts therefore need one of those, not the "cultureList" or "artList"
			// envelopes that CultureDecode and ArtDecode expect.
			String json = fileService.read("cultures");
			nationDataList = NationDecode(json);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//艺术
	public ArrayList<Nation_Data> DecodeArts()
	{
		nationDataList = new ArrayList<Nation_Data>();
		try 
		{
			String json = fileService.read("atrs");
			nationDataList = NationDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//演艺
	public ArrayList<Performace_Data> DecodePerformace()
	{
		performaceDataList = new ArrayList<Performace_Data>();
		try 
		{
			String json = fileService.read("performace");
			performaceDataList = PerformaceDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return performaceDataList;
	}
	//游记
	public ArrayList<TravelNote_Data> DecodeTravelnote()
	{
		travelnoteDataList = new ArrayList<TravelNote_Data>();
		try 
		{
			String json = fileService.read("travelnote");
			travelnoteDataList = TravelNoteDecode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return travelnoteDataList;
	}
	/**
	 * Same shape as DecodeCity for the "journeyList" key; the loop keeps nothing and the method
	 * returns null on every path.
	 */
	public ArrayList<String> DecodeJourney()
	{
		try 
		{
			String json = fileService.read("journeyList");
			JSONObject data = new JSONObject(json);
			JSONObject entities = data.getJSONObject("entities");
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++)
			{
				JSONObject item = entities_content.getJSONObject(j);
				//TODO什么都没做
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//解析景物数据
	public ArrayList<Attraction_Data> ViewDecode(String json)
	{
		attractionDataList = new ArrayList<Attraction_Data>();
		try
		{
			JSONObject data = new JSONObject(json);
			JSONObject entities = null;
			// This is a substring search over the raw text, not a key lookup. Any occurrence of
			// "entities", even inside a value, picks this branch, and if the key is then absent
			// getJSONObject throws and an empty list is returned. Without that substring the data
			// must sit under "viewList".
			if (json.contains("entities")) 
			{
				entities = data.getJSONObject("entities");
			}
			else
			{
				entities = data.getJSONObject("viewList");
			}
			
			JSONArray entities_content = entities.getJSONArray("content");
			if (entities_content.length() > 0) 
			{
				for (int j = 0; j < entities_content.length(); j++) 

				{
					// Every field is read with getString, which throws on a missing key, so one
					// item lacking any of these keys stops the loop. Items already added stay in
					// the list, which is returned partial. getString also converts non-string
					// values to text, e.g. a numeric commentCount of 12 is stored as "12".
					JSONObject item = entities_content.getJSONObject(j);
					Attraction_Data attractionData = new Attraction_Data();
					attractionData.setId(item.getString("id"));
					attractionData.setId4TC(item.getString("id4TC"));
					attractionData.setName(item.getString("name"));
					attractionData.setResume(item.getString("resume"));
					attractionData.setLocation(item.getString("location"));
					attractionData.setImage(item.getString("viewLogo"));
					//景点详情  第一个图片
					attractionData.setImageString(item.getString("viewImage"));
					attractionData.setGrade(item.getString("grade"));
					attractionData.setGradeMap(item.getString("gradeMap"));
					attractionData.setCoordinate(item.getString("coordinate"));
					attractionData.setLastModifyTime(item.getString("lastModifyTime"));
					// If imageList is a JSON array, getString returns its JSON text, so the holder
					// receives the serialized array rather than parsed entries.
					attractionData.setImageList(item.getString("imageList"));
					attractionData.setLevel(item.getString("level"));
					attractionData.setUserGrade(item.getString("userGrade"));
					//评论数量
					attractionData.setCommentCount(item.getString("commentCount"));
					//分享地址
					attractionData.setShareUrl(item.getString("shareUrl"));
					//景点简介
					attractionData.setIntroduction(item.getString("introduction"));
					attractionData.setLat(item.getString("lat"));
					attractionData.setLon(item.getString("lon"));
					attractionData.setShareUrl4BD(item.getString("shareUrl4BD"));
					attractionData.setShareUrl4FJ(item.getString("shareUrl4FJ"));
					attractionData.setShareUrl4BDD(item.getString("shareUrl4BDD"));
					
					attractionDataList.add(attractionData);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return attractionDataList;
	}
	//最爱美食解析
	public ArrayList<Food_Data> RolleDecode(String json)
	{
		
		rolleDataList = new ArrayList<Food_Data>();
		try 
		{
			JSONObject data = new JSONObject(json);
				JSONObject entities = data.getJSONObject("entities");
			JSONArray entities_content = entities.getJSONArray("content");
		    for (int j = 0; j < entities_content.length(); j++) 
			{
				JSONObject item = entities_content.getJSONObject(j);
				Food_Data foodData = new Food_Data();
				// Each dish gets its own restaurant list, which is attached even when it stays
				// empty, so no dish shares or inherits another dish's restaurants.
				ArrayList<RestaurantList_Data> datas= new ArrayList<RestaurantList_Data>();
				foodData.setName(item.getString("name"));
				foodData.setImage(item.getString("titleImage"));
				foodData.setShareUrl(item.getString("shareUrl"));
				foodData.setId(item.getString("id"));
				foodData.setInfo(item.getString("info"));
				foodData.setLaber(item.getString("label"));
				
				// getString coerces the nested array to its JSON text, so an empty array reads as
				// "[]" and the inner parse is skipped. A missing recoRestaurantList key throws and
				// ends the whole outer loop.
				if(!item.getString("recoRestaurantList").equals("[]"))
				{
					JSONArray restaurantArray = item.getJSONArray("recoRestaurantList");
					for(int k=0;k<restaurantArray.length();k++)
					{
						JSONObject restaurantJson=restaurantArray.getJSONObject(k);
						RestaurantList_Data restData=new RestaurantList_Data();
						restData.setRestName(restaurantJson.getString("restName"));
						restData.setRestImage(restaurantJson.getString("restLogo"));
						restData.setRestshareUrl(restaurantJson.getString("shareUrl"));
						restData.setCommentCount(restaurantJson.getString("commentCount"));
						restData.setReId(restaurantJson.getString("reId"));
						// Favourites take the restaurant rating from "userGrade". FoodDecode fills
						// the same setter from "grade" and also reads introduction and imageList,
						// so the two sources need differently shaped restaurant entries.
						restData.setUserGrade(restaurantJson.getString("userGrade"));
						restData.setLocation(restaurantJson.getString("location"));
						restData.setLat(restaurantJson.getString("lat"));
						restData.setLon(restaurantJson.getString("lon"));
						restData.setResume(restaurantJson.getString("resume"));
					
						
						
						datas.add(restData);
						
					}
					
				}
				foodData.setRestaurantList(datas);
				rolleDataList.add(foodData);
			}
		
		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return rolleDataList;
		
		
	}
	//解析美食数据
	public ArrayList<Food_Data> FoodDecode(String json)
	{
		foodDataList = new ArrayList<Food_Data>();
		restList= new ArrayList<RestaurantList_Data>();
		
		try 
		{
			JSONObject data = new JSONObject(json);
			JSONObject entities = null;
			// Same substring-based envelope choice as ViewDecode, with "foodList" as the fallback
			// key.
			if (json.contains("entities")) 
			{
				entities = data.getJSONObject("entities");
			}
			else
			{
				entities = data.getJSONObject("foodList");
			}
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) 
			{
				JSONObject item = entities_content.getJSONObject(j);
				Food_Data foodData = new Food_Data();
				ArrayList<RestaurantList_Data> datas= new ArrayList<RestaurantList_Data>();
				foodData.setName(item.getString("name"));
				foodData.setImage(item.getString("titleImage"));
				foodData.setShareUrl(item.getString("shareUrl"));
				foodData.setLastModifyTime(item.getString("lastModifyTime"));
				foodData.setId(item.getString("id"));
				foodData.setInfo(item.getString("info"));
				foodData.setLaber(item.getString("label"));
				
				if(!item.getString("recoRestaurantList").equals("[]"))
				{
					JSONArray restaurantArray = item.getJSONArray("recoRestaurantList");
					for(int k=0;k<restaurantArray.length();k++)
					{
						JSONObject restaurantJson=restaurantArray.getJSONObject(k);
						RestaurantList_Data restData=new RestaurantList_Data();
						restData.setRestName(restaurantJson.getString("restName"));
						restData.setRestImage(restaurantJson.getString("restLogo"));
						restData.setRestshareUrl(restaurantJson.getString("shareUrl"));
						restData.setCommentCount(restaurantJson.getString("commentCount"));
						restData.setReId(restaurantJson.getString("reId"));
						// The rating comes from the "grade" key here, unlike RolleDecode which
						// reads "userGrade" into the same setter.
						restData.setUserGrade(restaurantJson.getString("grade"));
						restData.setLocation(restaurantJson.getString("location"));
						restData.setLat(restaurantJson.getString("lat"));
						restData.setLon(restaurantJson.getString("lon"));
						
						restData.setIntroduction(restaurantJson.getString("introduction"));
						restData.setResume(restaurantJson.getString("resume"));
						restData.setImageList(restaurantJson.getString("imageList"));
						
						
						datas.add(restData);
						
					}
					
				}
				
				foodData.setRestaurantList(datas);
				foodDataList.add(foodData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foodDataList;
	}
	//解析餐馆数据
    /*
     * 餐馆
     * */
	
	
	public ArrayList<Restaurant_Data> RestaurantDecode(String json)
	{
		restaurantDataList = new ArrayList<Restaurant_Data>();
		try 
		{
			JSONObject data = new JSONObject(json);
			JSONObject entities = null;
			// Same envelope choice as the other parsers, falling back to "restaurantList" when the
			// text has no "entities" substring.
			if (json.contains("entities")) 
			{
				entities = data.getJSONObject("entities");
			}
			else
			{
				entities = data.getJSONObject("restaurantList");
			}
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) 
			{
				// Restaurant fields and the user fields (name, image, grade, location, local
				// level) are flattened into one Restaurant_Data. A single missing key among the
				// many read here ends the loop with the entries added so far.
				JSONObject item = entities_content.getJSONObject(j);
				Restaurant_Data restaurantData = new Restaurant_Data();
				//餐馆ID
				restaurantData.setReId(item.getString("reId"));
				//餐馆名字
				restaurantData.setReName(item.getString("restName"));
				
				restaurantData.setShareUrl(item.getString("shareUrl"));//分享路径
				restaurantData.setRestLogo(item.getString("restLogo"));//第一张图片
				restaurantData.setLocation(item.getString("location"));//位置
				restaurantData.setResume(item.getString("resume"));//简介
				restaurantData.setRestImage(item.getString("restImage"));//餐馆详情第一张图片
				restaurantData.setImageList(item.getString("imageList"));//餐馆详情图片列表
				restaurantData.setReLabel(item.getString("reLabel"));
				restaurantData.setIntroduction(item.getString("introduction"));//餐馆详情描述
				
				restaurantData.setCityId(item.getString("cityId"));
				restaurantData.setCityName(item.getString("cityName"));//所在城市
				restaurantData.setCoordinate(item.getString("coordinate"));//经纬度坐标
				restaurantData.setLat(item.getString("lat"));//纬度
				restaurantData.setLon(item.getString("lon"));//经度
				//创建时间
				restaurantData.setCreateTime(item.getString("createTime"));
				//评论者
				restaurantData.setUserName(item.getString("userName"));
				//用户头像
				restaurantData.setUserImage(item.getString("userImage"));
				//等级
				restaurantData.setUserGrade(item.getString("userGrade"));
				//评论者位置
				restaurantData.setUserLocate(item.getString("userLocate"));
				restaurantData.setIsLocal(item.getString("isLocal"));
				restaurantData.setLocalUserLevel(item.getString("localUserLevel"));
				restaurantDataList.add(restaurantData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restaurantDataList;
	}
	//解析民族数据
	public ArrayList<Nation_Data> NationDecode(String jsonData){
		nationDataList = new ArrayList<Nation_Data>();
		try {
			JSONObject data = new JSONObject(jsonData);
			JSONObject entities = null;
			// There is no unconditional fallback here. When neither substring occurs, entities
			// stays null and the next line throws a NullPointerException, which the generic catch
			// turns into an empty list.
			if (jsonData.contains("entities")) {
				entities = data.getJSONObject("entities");
			}
			else if(jsonData.contains("nationList")){
				entities = data.getJSONObject("nationList");				
			}
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) {
				JSONObject item = entities_content.getJSONObject(j);
				Nation_Data nationData = new Nation_Data();
				nationData.setId(item.getString("id"));
				nationData.setName(item.getString("name"));
				nationData.setImage(item.getString("titleImage"));
				nationData.setIntroduce(item.getString("introduce"));
				nationData.setShareUrl(item.getString("url"));
				nationData.setSmallimage(item.getString("smallImage"));
				nationDataList.add(nationData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//解析艺术数据
	public ArrayList<Nation_Data> ArtDecode(String jsonData){
		nationDataList = new ArrayList<Nation_Data>();
		try {
			JSONObject data = new JSONObject(jsonData);
			JSONObject entities = null;
			// Only the "artList" envelope is recognised; any other text leaves entities null and
			// yields an empty list through the caught exception. Items get no id, unlike
			// NationDecode.
			if (jsonData.contains("artList")) {
				entities = data.getJSONObject("artList");
			} 
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) {
				JSONObject item = entities_content.getJSONObject(j);
				Nation_Data nationData = new Nation_Data();
				nationData.setName(item.getString("name"));
				nationData.setImage(item.getString("titleImage"));
				nationData.setIntroduce(item.getString("introduce"));
				nationData.setShareUrl(item.getString("url"));
				nationData.setSmallimage(item.getString("smallImage"));
				nationDataList.add(nationData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//解析习俗数据
	public ArrayList<Nation_Data> CultureDecode(String jsonData){
		nationDataList = new ArrayList<Nation_Data>();
		try {
			JSONObject data = new JSONObject(jsonData);
			JSONObject entities = null;
			// Only the "cultureList" envelope is recognised, with the same null-envelope result as
			// ArtDecode. Items are built without an id.
			if (jsonData.contains("cultureList")) {
				entities = data.getJSONObject("cultureList");
			} 
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) {
				JSONObject item = entities_content.getJSONObject(j);
				Nation_Data nationData = new Nation_Data();
				nationData.setName(item.getString("name"));
				nationData.setImage(item.getString("titleImage"));
				nationData.setIntroduce(item.getString("introduce"));
				nationData.setShareUrl(item.getString("url"));
				nationData.setSmallimage(item.getString("smallImage"));
				nationDataList.add(nationData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nationDataList;
	}
	//解析演艺数据
	public ArrayList<Performace_Data> PerformaceDecode(String json)
	{
		performaceDataList = new ArrayList<Performace_Data>();
		try 
		{
			JSONObject data = new JSONObject(json);
			JSONObject entities = null;
			// Falls back to "showList" when the text has no "entities" substring. The image is
			// taken from the "thumImage" key.
			if (json.contains("entities")) 
			{
				entities = data.getJSONObject("entities");
			}
			else
			{
				entities = data.getJSONObject("showList");
			}
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) 
			{
				JSONObject item = entities_content.getJSONObject(j);
				Performace_Data performaceData = new Performace_Data();
				performaceData.setId(item.getString("id"));
				performaceData.setName(item.getString("name"));
				performaceData.setImage(item.getString("thumImage"));
				performaceData.setLocation(item.getString("location"));
				performaceData.setTicket(item.getString("ticket"));
				performaceData.setShowTime(item.getString("showTime"));
				performaceData.setShareUrl(item.getString("shareUrl"));
				performaceData.setIntro(item.getString("intro"));
				performaceData.setLat(item.getString("lat"));
				performaceData.setLon(item.getString("lon"));
				performaceData.setGrade(item.getString("grade"));
				performaceData.setCommentCount(item.getString("commentCount"));
				performaceData.setImageList(item.getString("imageList"));
				performaceDataList.add(performaceData);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return performaceDataList;
	}
	//解析游记数据
	public ArrayList<TravelNote_Data> TravelNoteDecode(String json)
	{
		travelnoteDataList = new ArrayList<TravelNote_Data>();
		try 
		{
			JSONObject data = new JSONObject(json);
			JSONObject entities = null;
			// Falls back to "travelNotesList" when the text has no "entities" substring.
			if (json.contains("entities")) 
			{
				entities = data.getJSONObject("entities");
			}
			else
			{
				entities = data.getJSONObject("travelNotesList");
			}
			JSONArray entities_content = entities.getJSONArray("content");
			for (int j = 0; j < entities_content.length(); j++) 
			{
				JSONObject item = entities_content.getJSONObject(j);
				TravelNote_Data travelnoteData = new TravelNote_Data();
				travelnoteData.setId(item.getString("id"));
				
				travelnoteData.setName(item.getString("name"));
				travelnoteData.setImage(item.getString("titleImage"));
				travelnoteData.setThumbImage(item.getString("thumImage"));
				travelnoteData.setTripDate(item.getString("tripDate"));
				travelnoteData.setTripDays(item.getString("tripDays"));
				// Several holder fields are fed from differently named keys: nickname from
				// "userName", head image from "userImage", level from "localUserLevel" and scan
				// count from "count".
				travelnoteData.setNickName(item.getString("userName"));
				travelnoteData.setHeadImage(item.getString("userImage"));
				travelnoteData.setShareUrl(item.getString("shareUrl"));
				travelnoteData.setIntro(item.getString("intro"));
				travelnoteData.setLevel(item.getString("localUserLevel"));
				travelnoteData.setScanCount(item.getString("count"));
				travelnoteData.setLastModifyTime(item.getString("lastModifyTime"));
				
				travelnoteDataList.add(travelnoteData);
				
				
			}
			} catch (Exception e) 
			{
			e.printStackTrace();
			}
		return travelnoteDataList;
		}
    public ArrayList<NationMusic_Data> AudioMusicDecode(String json)
{
	// Flattens the "samllSpots" arrays of every content item into one list, in item order and then
	// array order; e.g. two items with 2 and 3 spots give 5 entries. Empty content gives an empty
	// list. Any error, including an item without the key, replaces the result with null, so
	// callers must test for null.
	nationmusicDataList1 = new ArrayList<NationMusic_Data>();
	try {
		JSONObject data = new JSONObject(json);
		JSONObject entities = data.getJSONObject("entities");
		JSONArray entities_content = entities.getJSONArray("content");
		for (int i = 0; i < entities_content.length(); i++) 
		{
			JSONObject item = entities_content.getJSONObject(i);
			if(!item.getJSONArray("samllSpots").equals("[]"))
			{
				 JSONArray musicArray = item.getJSONArray("samllSpots");
				 for(int j=0;j<musicArray.length();j++)
				 {
					JSONObject musicJson=musicArray.getJSONObject(j);
						NationMusic_Data nationmusicData=new NationMusic_Data();
						nationmusicData.setId(musicJson.getString("id"));
						nationmusicData.setName(musicJson.getString("name"));
						nationmusicData.setMusicFile(musicJson.getString("audio"));
						nationmusicData.setSmallImage(musicJson.getString("thumbnail"));
						nationmusicDataList1.add(nationmusicData);
				 }
			}
			}
		}catch (Exception e) {
			e.printStackTrace();
			nationmusicDataList1 = null;
     }
	return nationmusicDataList1;	
}
    
    //解析音乐数据
  	public ArrayList<NationMusic_Data>  NationMusicDecode(String json,String index) 
  	{
  		nationmusicDataList = new ArrayList<NationMusic_Data>();
  		try {
  			JSONObject data = new JSONObject(json);
  			JSONObject entities = data.getJSONObject("entities");
  			JSONArray entities_content = entities.getJSONArray("content");
  			// Only the first content element is read, and an empty content array makes
  			// getJSONObject(0) throw, leaving the result null. The index argument names which
  			// array field of that element to decode.
  			JSONObject item = entities_content.getJSONObject(0);	
  			// When that field's text is "[]" the method returns null rather than an empty list, so
  			// callers see null both for no tracks and for a failed parse.
  			if(!item.getString(index).equals("[]")){				 
  					 JSONArray musicArray = item.getJSONArray(index);
  					 for(int j=0;j<musicArray.length();j++){
  						JSONObject musicJson=musicArray.getJSONObject(j);
  						NationMusic_Data nationmusicData=new NationMusic_Data();
  						nationmusicData.setId(musicJson.getString("id"));
						nationmusicData.setName(musicJson.getString("name"));
						nationmusicData.setNations(musicJson.getString("nations"));
						nationmusicData.setMusicFile(musicJson.getString("musicFile"));
						nationmusicData.setSmallImage(musicJson.getString("smallImage"));
  						nationmusicDataList.add(nationmusicData);
  					 }
  			}
  			else{
  				nationmusicDataList = null;
  			}
  		}catch (Exception e) {
			e.printStackTrace();
  			nationmusicDataList = null;
  		}
  		return nationmusicDataList;
  	}
  	
    /**
     * 解析热门搜索数据
     */
    public List<HotSearch> HotSearchDecode(String result) {
    	// Unlike the other parsers this list is local, so each call returns an independent list
    	// and no static field is touched. A null result skips parsing and returns the empty list.
    	List<HotSearch> hotSearchList = new ArrayList<HotSearch>();     	
    	HotSearch hotSearch = null;
    	JSONObject entities = null;
    	JSONObject hotSearchJson = null;
    	JSONArray content = null;
    	try{
    		if(result!=null){
    			JSONObject data = new JSONObject(result);   		
    	    	entities = data.getJSONObject("entities");
    	    	content = entities.getJSONArray("content");
    	    	for(int i=0;i<content.length();i++){
    	    		hotSearchJson = content.getJSONObject(i);
    	    		hotSearch = new HotSearch();
    	    		hotSearch.setId(hotSearchJson.getString("id"));
    	    		hotSearch.setName(hotSearchJson.getString("name"));
    	    		hotSearchList.add(hotSearch);
    	    	}
    	    	
    		}
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return hotSearchList;    	
    }
     
    /**
     * Returns a message for a recognised state code and null otherwise. Null input, a missing or
     * unparsable "state", or a code outside the listed ones all give null.
     */
    public String STATE(String result) {
    	String SUCCESS = null;
        if(result!=null){
        	JSONObject json;
			try {
				json = new JSONObject(result);
				// getString coerces a numeric state, so {"state":1} and {"state":"1"} both match
				// "1". Matching is by exact string, so a code with spaces or leading zeros falls
				// through to null.
				String state = json.getString("state");
				if (state.equals("1")) {
					SUCCESS = "成功";
				} else if (state.equals("0")) {
					SUCCESS = "失败";
				} else if (state.equals("100")) {
					SUCCESS = "已点赞";
				}  else if (state.equals("101")) {
					SUCCESS = "未点赞";
				}else if (state.equals("110")) {
					SUCCESS = "密码错误";
				}else if (state.equals("111")) {
					SUCCESS = "未注册";
				}else if (state.equals("112")) {
					SUCCESS = "密码输入错误";
				}else if (state.equals("113")) {
					SUCCESS = "收藏过";
				}else if (state.equals("114")) {
					SUCCESS = "已签到";
				}else if (state.equals("115")) {
					SUCCESS = "有敏感信息";
				}else if (state.equals("116")) {
					SUCCESS = "有非法字符串";
				}
			} catch (JSONException  e) {
				e.printStackTrace();
			}
        }
		return SUCCESS;
    	
    }
     
}
