/*
 * Static helpers that read single fields out of JSON response text with org.json, convert objects
 * with Gson, and decode music, small-spot and travel-note payloads into entity lists. The field
 * readers parse the whole string on each call, and on malformed text they log the error and return
 * a default: "", 0 or false. Most decoders read the list from entities.content, while
 * smallSpotsDecode reads audiotourList and TravelNoteDecode can fall back to travelNotesList. They
 * report failure in different ways: most return null, audioTourDecode lets the exception reach the
 * caller, and TravelNoteDecode returns whatever it parsed before the error. NationMusicDecode and
 * TravelNoteDecode also keep their result in static fields, which each call replaces.
 */
package com.telsadex.hexinlvxing.http;

import com.google.gson.Gson;
import com.telsadex.hexinlvxing.entity.AudioInfoEntity;
import com.telsadex.hexinlvxing.entity.AudioTourTitleListBean;
import com.telsadex.hexinlvxing.entity.MusicEntity;
import com.telsadex.hexinlvxing.entity.MusicListEntity;
import com.telsadex.hexinlvxing.entity.SmallSpotsBean;
import com.telsadex.hexinlvxing.entity.TravelNoteEntity;
import com.telsadex.hexinlvxing.exception.JsonFreameworkException;
import com.telsadex.hexinlvxing.utils.RunLogCat;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGetJson
{
    private static final String TAG = "SetGetJson";

    /**
	 * 获取json串中的信息
	 * 
	 */
	public static String getMsg(String datas, String message)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(datas);
			// optString gives "" for a missing key, so a missing field and an empty value both end
			// in the final return ""; for example, {"msg":"ok"} with "msg" yields "ok".
			String Msg = jsonObject.optString(message);
			if (Msg.equals(""))
			{
				if (Msg != null && !Msg.equals(""))
				{
					JSONObject jo = new JSONObject(Msg);
					return "";
				}
			}
			else
			{
				return Msg;
			}
		}
		catch (JSONException e)
		{
		    e.printStackTrace();
            RunLogCat.e(TAG, e.getMessage());
		}
		return "";
	}

	// 返回int类型的变量
	public static int getTotalCount(String datas, String totalCount)
	{
		int result = 0;

		try
		{
			JSONObject jsonObject = new JSONObject(datas);
			// optInt gives 0 for a missing or non-numeric field, so 0 also stands for absent; a
			// numeric string is coerced, so {"total":"12"} yields 12.
			result = jsonObject.optInt(totalCount);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return result;
	}

    public static String getData(String datas, String data) {
        try
        {
            JSONObject jsonObject = new JSONObject(datas);
            String result = jsonObject.optString(data);
            // A missing key and an empty value both fall through to "", the same as with getMsg.
            if (result != null && !result.equals(""))
            {
                return result;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            RunLogCat.e(TAG, e.getMessage());
        }
        return "";
    }
    
	public static boolean getResult4Int(String datas, String string)
	{
		boolean flag = false;
		try
		{
			JSONObject jo = new JSONObject(datas);
			int result = jo.optInt(string);
			// optInt defaults to 0, so a missing field also yields true; {"code":0} gives true,
			// {"code":3} gives false, and malformed text gives false.
			if (result == 0)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return flag;
	}

	public static boolean getResult4Str(String datas, String string)
	{
		boolean flag = false;
		try
		{
			JSONObject jo = new JSONObject(datas);
			String result = jo.optString(string);
			// The result is true for "1", for "OK" or "ERROR" in any letter case, and for the
			// codes 100, 101 and 110 to 114; true therefore means a recognised status, error
			// statuses included, while a value such as "0" or a missing field gives false.
			if (result != null && result.equals("1"))
			{
				flag = true;
			}
			else if (result.toUpperCase().equals("OK"))
			{
				flag = true;
			}
			else if (result.toUpperCase().equals("ERROR"))
			{
				flag = true;
				// 错误返回码
			}
			else if (result.toUpperCase().equals("100"))
			{
				flag = true;
				// 参数错误
			}
			else if (result.toUpperCase().equals("101"))
			{
				flag = true;
				// 不支持此版本
			}
			else if (result.toUpperCase().equals("110"))
			{
				flag = true;
				// 手机号未注册
			}
			else if (result.toUpperCase().equals("111"))
			{
				flag = true;
				// 手机号码已存在
			}
			else if (result.toUpperCase().equals("112"))
			{
				flag = true;
				// 用户不存在
			}
			else if (result.toUpperCase().equals("113"))
			{
				flag = true;
				// 密码错误
			}
			else if (result.toUpperCase().equals("114"))
			{
				flag = true;
				// 验证码状态异常
			}
			else
			{
				flag = false;
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return flag;
	}

	
	public static boolean getResult4State(String datas, String string) {
		boolean flag = false;
		try {
			JSONObject jo = new JSONObject(datas);
			String result = jo.optString(string);
			// Only the exact value "1" gives true; a missing field, read as "", gives false.
			if (result != null && result.toUpperCase().equals("1")) {
				flag = true;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return flag;
	}
	
	public static String getResult4SpecialState(String datas, String string) {
		String result = "";
		try {
			JSONObject jo = new JSONObject(datas);
			// Returns the field's raw text, or "" when the key is missing or the text cannot be
			// parsed.
			result = jo.optString(string);
		} catch (JSONException e) {
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return result;
	}
	
	public static String getResult4Error(String datas, String string)
	{
		String result = "";
		try
		{
			JSONObject jo = new JSONObject(datas);
			result = jo.optString(string);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			RunLogCat.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 将一个对象转为json格式的字符串
	 */
	public static String toJson(Object src) throws JsonFreameworkException
	{
		// A new Gson is created on each call; no instance is shared between the converters.
		Gson gson = new Gson();
		return gson.toJson(src);
	}

	/**
	 * 将json格式的字符串转为一个对象
	 */
	public static <T> T fromJson(String json, Type typeOfT)
			throws JsonFreameworkException
	{
		Gson gson = new Gson();
		// This overload is used for generic targets such as a List of entities, where a Class
		// object cannot carry the element type.
		return gson.fromJson(json, typeOfT);
	}

	/**
	 * 将json格式的字符串转为一个对象
	 */
	public static <T> T fromJson(String json, Class<T> classOfT)
			throws JsonFreameworkException
	{
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}    

	/**
	 * 按地区将对应歌曲分类
	 * @return:ArrayList<ArrayList<MusicEntity>>  声明以行政地区划分的歌曲列表 
	 */
	public static ArrayList<ArrayList<MusicEntity>> areaMusicDecode(String result, String area) {
	    ArrayList<ArrayList<MusicEntity>> musicList = new ArrayList<ArrayList<MusicEntity>>();
	    
	    try {  
	        JSONObject musicebject = new JSONObject(result);  
	        String entities = musicebject.optString("entities");
	        // The entities field is read back as text and handed to Gson; its content list is
	        // expected to hold, at index 0, a map from a group key to that group's songs.
	        MusicListEntity musicListEntity = new Gson().fromJson(entities, MusicListEntity.class);
	        
	        // Only the first content element is read; an empty content list throws an exception
	        // that is not a JSONException, so it reaches the caller rather than producing null.
	        Map<String, List<MusicEntity>> musicMap = musicListEntity.getContent().get(0);
	        Iterator<Map.Entry<String, List<MusicEntity>>> iterator = musicMap.entrySet().iterator();
	        while(iterator.hasNext()) {
	            Map.Entry<String, List<MusicEntity>> entry = iterator.next();
	            List<MusicEntity> musicEntities = entry.getValue();
	            ArrayList<MusicEntity> areaMusicList = new ArrayList<MusicEntity>();
	            for (int i = 0; i < musicEntities.size(); i++) {
	                MusicEntity musicEntity = musicEntities.get(i);
	                // Each map entry becomes one inner list holding only the songs whose citys
	                // value contains area.
	                if (musicEntity.getCitys().contains(area)) {
	                    areaMusicList.add(musicEntity);
	                }
	            }
	            // Groups with no matching song are dropped, so three groups with matches in two of
	            // them give an outer list of size 2.
	            if (areaMusicList.size() > 0) {
	                musicList.add(areaMusicList);
                }
	        }
	    } catch (JSONException e) {  
	        e.printStackTrace();  
	        // Only a JSONException gives null here; errors that Gson raises propagate to the
	        // caller.
	        musicList = null;
	    } 
	    return musicList;
	}

    /**
     * Shared by both NationMusicDecode overloads and replaced on every call.
     */
    static ArrayList<MusicEntity> nationmusicDataList;

    /**
     * 按照民族将对应歌曲分类
     * @return:ArrayList<MusicEntity>  该民族的歌曲列表，没有歌曲或解析失败时为null
     */
    public static ArrayList<MusicEntity> NationMusicDecode(String result, String area) {
        nationmusicDataList = new ArrayList<MusicEntity>();
        try {  
            JSONObject musicebject = new JSONObject(result);  
            JSONObject entities = musicebject.getJSONObject("entities");   
            JSONArray content = entities.getJSONArray("content"); 
            JSONObject S = content.getJSONObject(0);
            // The array's raw text is compared with "[]", so an empty group returns null rather
            // than an empty list; a missing key throws and also ends as null through the catch.
            if (!S.getString(area).equals("[]")) {
                JSONArray js = S.getJSONArray(area);
                for (int j = 0; j < js.length(); j++) {
                    JSONObject o = js.getJSONObject(j); // 按j位置得到一个JSON的object
                    MusicEntity nationmusicData = new MusicEntity();
                    nationmusicData.setId(o.getString("id"));
                    nationmusicData.setName(o.getString("name"));
                    nationmusicData.setNations(o.getString("nations"));
                    nationmusicData.setUrl(o.getString("url"));
                    nationmusicData.setCitys(o.getString("citys"));
                    nationmusicData.setMusicFile(o.getString("musicFile"));
                    nationmusicData.setSmallImage(o.getString("smallImage"));
                    // getString and getInt throw when a field is absent, so one incomplete song
                    // turns the whole result into null.
                    nationmusicData.setDuration(o.getInt("duration"));
                    nationmusicDataList.add(nationmusicData);
                }
            } else {
                nationmusicDataList = null;
            }
        } catch (Exception e) {  
            e.printStackTrace();  
            nationmusicDataList = null;
        } 
        
        return nationmusicDataList;
    }
    
    /**
     * 将samllSpots中的小景点解析为歌曲列表
     * @return:ArrayList<MusicEntity>  小景点音频列表，没有数据或解析失败时为null
     */
    public static ArrayList<MusicEntity> NationMusicDecode(String json) {
        nationmusicDataList = new ArrayList<MusicEntity>();
        try {  
            JSONObject musicebject = new JSONObject(json);  
            JSONObject entities = musicebject.getJSONObject("entities");   
            JSONArray content = entities.getJSONArray("content"); 
            JSONObject S = content.getJSONObject(0);
            // The same shape as the overload above, but read from the samllSpots key, with audio
            // and thumbnail fields in place of musicFile and smallImage.
            if (!S.getString("samllSpots").equals("[]")) {
                JSONArray js = S.getJSONArray("samllSpots");
                for (int j = 0; j < js.length(); j++) {
                    JSONObject o = js.getJSONObject(j); // 按j位置得到一个JSON的object
                    MusicEntity nationmusicData = new MusicEntity();
                    nationmusicData.setId(o.getString("id"));
                    nationmusicData.setName(o.getString("name"));
                    // Every item gets this same fixed nations value.
                    nationmusicData.setNations("石林");
                    nationmusicData.setMusicFile(o.getString("audio"));
                    nationmusicData.setSmallImage(o.getString("thumbnail"));
                    nationmusicDataList.add(nationmusicData);
                }
            } else {
                nationmusicDataList = null;
            }
        } catch (Exception e) {  
            e.printStackTrace();  
            nationmusicDataList = null;
        } 
        
        return nationmusicDataList;
    }
    
    public static  AudioTourTitleListBean audioTourDecode(String result) {
        // The result text is mapped by Gson directly, with no catch, so malformed text throws to
        // the caller.
        AudioTourTitleListBean audiotourListBean = new Gson().fromJson(result, AudioTourTitleListBean.class);
        return audiotourListBean;
    }
    
    public static  ArrayList<SmallSpotsBean> smallSpotsDecode(String result) {
        ArrayList<SmallSpotsBean> smallSpotsList = new ArrayList<SmallSpotsBean>();
        try {  
            JSONObject jo = new JSONObject(result);  
            // Flattens the small spots of every audio tour into one list, in tour order and then
            // spot order.
            JSONArray audioJsonArray = jo.getJSONArray("audiotourList"); 
            for (int i = 0; i < audioJsonArray.length(); i++) {
                JSONObject audioTour = audioJsonArray.getJSONObject(i);
                if (!audioTour.getJSONArray("samllSpotsList").equals("[]")) {
                    JSONArray samllSpots = audioTour.getJSONArray("samllSpotsList");
                    for (int j = 0; j < samllSpots.length(); j++) {
                        JSONObject smallSpot = samllSpots.getJSONObject(j);
                        SmallSpotsBean smallSpotsBean = new SmallSpotsBean();
                        smallSpotsBean.setId(smallSpot.getString("id"));
                        smallSpotsBean.setName(smallSpot.getString("name"));
                        smallSpotsBean.setKandian(smallSpot.getString("kandian"));
                        smallSpotsBean.setDistance(smallSpot.getString("distance"));
                        smallSpotsBean.setThumbnail(smallSpot.getString("thumbnail"));
                        smallSpotsBean.setDetailUrl(smallSpot.getString("detailUrl"));
                        smallSpotsBean.setDetailUrl(smallSpot.getString("detailUrl"));
                        ArrayList<AudioInfoEntity> aduioInfos = new ArrayList<AudioInfoEntity>();
                        // Each spot's audioList is read into its own list of name, duration and
                        // mp3Url entries.
                        JSONArray audios = smallSpot.getJSONArray("audioList");
                        for (int k = 0; k < audios.length(); k++) {
                            JSONObject audio = audios.getJSONObject(k);
                            AudioInfoEntity audioInfo = new AudioInfoEntity();
                            audioInfo.setName(audio.getString("name"));
                            audioInfo.setDuration(audio.getInt("duration"));
                            audioInfo.setMp3Url(audio.getString("mp3Url"));
                            aduioInfos.add(audioInfo);
                        }
                        smallSpotsBean.audioList = aduioInfos;
                        smallSpotsList.add(smallSpotsBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing field in any tour, spot or audio entry makes the whole result null.
            smallSpotsList = null;
        }
        return smallSpotsList;
    }

    static ArrayList<TravelNoteEntity> travelnoteDataList;
    
    /**
     * 解析游记json
     */
    public static ArrayList<TravelNoteEntity> TravelNoteDecode(String json) {
        // Replaces the shared static list, so a caller's reference from an earlier call keeps its
        // own entries.
        travelnoteDataList = new ArrayList<TravelNoteEntity>();
        try {
            JSONObject data = new JSONObject(json);
            JSONObject entities;
            // The test looks at the raw text, so the word entities anywhere in the string, even
            // inside a value, selects the first branch.
            if (json.contains("entities")) {
                entities = data.getJSONObject("entities");
            } else {
                entities = data.getJSONObject("travelNotesList");
            }
            JSONArray entities_content = entities.getJSONArray("content");   
            for (int j = 0; j < entities_content.length(); j++) {
                JSONObject S = entities_content.getJSONObject(j);// 按j位置得到一个JSON的object 
                TravelNoteEntity travelnoteData = new TravelNoteEntity();
                travelnoteData.setId(S.getString("id"));
                travelnoteData.setName(S.getString("name"));
                travelnoteData.setTitleImage(S.getString("titleImage"));
                travelnoteData.setThumImage(S.getString("thumImage"));
                travelnoteData.setTripDate(S.getString("tripDate"));
                travelnoteData.setTripDays(S.getString("tripDays"));
                travelnoteData.setUserName(S.getString("userName"));
                travelnoteData.setUserImage(S.getString("userImage"));
                travelnoteData.setShareUrl(S.getString("shareUrl"));
                travelnoteData.setIntro(S.getString("intro"));
                travelnoteData.setLocalUserLevel(S.getString("localUserLevel"));
                travelnoteData.setCount(S.getInt("count"));
                travelnoteData.setLastModifyTime(S.getString("lastModifyTime"));
                travelnoteDataList.add(travelnoteData);
            }
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        
        return travelnoteDataList;
    }

}
