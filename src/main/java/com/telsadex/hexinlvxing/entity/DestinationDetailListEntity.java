/*
 * Describes a destination city: image and weather strings, several lists of nested entries (views,
 * foods, itineraries, go-where items, DnMiss items), the city filter names and a comma-joined
 * image string. The image string becomes an array only when splitImageList is called. getImageUrls
 * just returns whatever array is current. Two static nested ImModel subclasses give the element
 * types of viewsList and dnMissList.
 */
package com.telsadex.hexinlvxing.entity;

import android.text.TextUtils;

import java.util.List;

/***
 * Description: 返回目的地详细信息实体类
 */
public class DestinationDetailListEntity extends ImModel {

	private static final long serialVersionUID = 7184670282118034770L;
	
	
	/**cityImage":"www......./images/imgCache/City1.jpg", //   城市网络logo图片
	 * "temperature":"4~20℃", // 城市温度
	 * "todayWeather":"多云~多云", // 今天天气情况
	 * "tomrrowWeather":"多云~多云", // 明天天气情况
	 *
         * "cityParams": [                                  //  城市参数，可用于筛选城市使用，同GetMenuList结果中的(StateName)
	 * 	 "华东地区",
	 * 	 "扬州", 
	 * 	 "新泽西", 
	 * 	 "新南威尔士" 
	 * ]
	 * "cityParams": [                                  //  城市参数，可用于筛选城市使用，同GetMenuList结果中的(StateName)
	 * 	 "华东地区",
	 * 	 "扬州", 
	 * 	 "新泽西", 
	 * 	 "新南威尔士" 
	 * ], 
	 * 
	 * "eatFoodList ": [ //目的地城市的美食信息列表
	 * 	  { 
	 * 		   "name":"高记大饭店",
	 * 		   "logo":"www...../xxx.png",
	 *     		   "type":"10",      //用于标志类型，10表示美食，11表示剧本杀，12表示演出
	 *     		   "detailUrl":" www
	 *    ......",    //连接路径，用于直接打开 ，其他展开的动作修改，应用自己处理，或者返回的是一个统一的
	 * 	      地址，应用进行固定模板处理，暂时处理不了写死其他的动作
	 * 	      /",
         *          "titleId": "101010"   //主键id
	 *     },
	 *     "goViewsList ": [ …],           //目的地城市的看景点信息列表结构同eatFoodList一致
     *     "travelnotesList ": [ …],      //目的地城市的旅游文章信息列表结构同eatFoodList一致：
	 *     "viewsList ": [ …],				//目的地城市的信息列表:
	 *    (该列表包含美食，剧本杀，演出等，新增，如果数据端不能生成解析，后期在说，也使用上面的展开方式，如果需要写死解析
	 *    'ields'中自己定义，若有多余的信息，内容长度可以稍微大点，同上处理，其他自己在添加             
     *    [   {  "name":"高记大饭店",
	 *            "logo":"www...../xxx.png",
	 *            "type":"10",      //用于标志类型，10表示美食，11表示剧本杀，12表示演出
	 *            "detailUrl":"www...../xxx.png",    //连接路径，用于展开轻应用，其他展开的动作修改，应用自己处理
	 *            "titleId": "101010" //主键id
	 *            "fields"（作为扩展字段使用）[{"key":"people”，“value”，“304”}，
	 *            {"key":"price”，“value”，“666”}]   
	 *                 }
	 *     
	 * ]
	 */
	public String cityImage;
	public String temperature;
	public String todayWeather;
	public String tomorrowWeather;
	public List<ViewInfoEntity> goViewsList;
	public List<FoodInfoEntity> eatFoodList;
	public List<ItineraryEntity> travelnotesList;
	public List<GoWhereInfoEntity> viewsList;
	public List<FoodInfoEntity> foodList;
	public List<DnMissEntity> dnMissList;
	public List<String> cityParams;

	/**
	 * 首页数据
	 */
	public String imageList;
	public String[] imageUrls;
	/**
	 * Splits imageList on commas into imageUrls, so "a.jpg,b.jpg" gives two entries. String.split
	 * drops trailing empty pieces, so "a.jpg," gives one. When imageList is null or empty,
	 * imageUrls keeps its earlier value, which is null until a split has run.
	 */
	public void splitImageList(){
		if (!TextUtils.isEmpty(imageList)) {		
			imageUrls = imageList.split(",");
		}
	}
	/**
	 * Does not split by itself. It returns null until splitImageList has run on a non-empty
	 * imageList.
	 */
	public String[] getImageUrls(){
		return imageUrls;
	}
	/**
	 * Element type of viewsList. It is static, so it needs no enclosing
	 * DestinationDetailListEntity instance.
	 */
	public static class GoWhereInfoEntity extends ImModel{

		private static final long serialVersionUID = -1101200111037240138L;

		public String name;//内容名
		public String introduce;//内容简介
		public String logo;//内容对应图片的地址
		public String detailUrl;//接口的url部分
		
		@Override
		public String toString() {
			return "GoWhereInfoEntity [name=" + name + ", logo=" + logo
					+ ", introduce=" + introduce + ", detailUrl=" + detailUrl
					+ "]";
		}
		
	}
	/**
	 * Element type of dnMissList. type is a string code, so checks must compare text rather than
	 * numbers.
	 */
	public static class DnMissEntity extends ImModel {
		private static final long serialVersionUID = -8348397952211338407L;
		public String name;
		public String logo;//图片地址
		public String type;//10表示美食，11表示剧本杀，12表示演出，其他自定义
		public String detailUrl;//详情url
		public String titleId;//主键id
		@Override
		public String toString() {
			return "DnMissEntity [name=" + name + ", logo=" + logo + ", type="
					+ type + ", detailUrl=" + detailUrl + ", titleId=" + titleId
					+ "]";
		}
	}

	@Override
	public String toString() {
		// The output leaves out cityImage, imageList and imageUrls.
		return "DestinationDetailListEntity [temperature=" + temperature
				+ ", todayWeather=" + todayWeather + ", tomorrowWeather="
				+ tomorrowWeather + ", goViewsList=" + goViewsList
				+ ", eatFoodList=" + eatFoodList + ", viewsList=" + viewsList
				+ ", foodList=" + foodList + ", dnMissList=" + dnMissList
				+ ", travelnotesList=" + travelnotesList + ", cityParams="
				+ cityParams + "]";
	}
	
	
	
	
	
}
