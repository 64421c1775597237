/*
 * Itinerary summary: names, dates, distance, expense, counts, per-day entries and a comma-joined
 * image string. sliptImageAndCheck splits the image string into a private array.
 * ItineraryTourEntity.refresh calls it for each entry, and getImageUrls calls it lazily on first
 * use. The text getters prefer the custom value where one exists and put "----" in place of empty
 * values, except getTripName, which may return null.
 */
package com.telsadex.hexinlvxing.entity;

import android.text.TextUtils;

/**
 * 该实体类保存目的详细信息
 */
public class ItineraryEntity extends ImModel{

    private static final long serialVersionUID = -3167121576026639556L;

	public String id;//主键id，ID号
	public String name;//行程名称，攻略的名称
	public String tripDate;
	public String customTripDate;//出行时间
	public String titleImage;//标题图片：该字段非空：逗号分割的但在本轻应用忽略
	public String[] cityNames;
	public ItineraryDayInfo[] itineraryDayList;
	public String intro;//行程描述，攻略的描述
	public String detailUrl;//详情的轻应用地址或者H5的页面地址
	public String customName;//自定义名称,可能为空
	public String recommendReason;
	public int restaurantCount;//美食数
	public int visitPlaceCount;//场数
	public String tripDistance;//里程
	public String expense;//消费
	public String imageList;//首页数据
	public String tripDays;//天数
	public String userImage;//非空
	public String userName;//非空
	public int viewCount;//非空
	public int shopCount;//非空
	public int count;//非空	
    private String[] imageUrls;//数据解析之后的数组
    
    public void sliptImageAndCheck() {
    	if (!TextUtils.isEmpty(imageList)) {		
			// String.split on commas drops trailing empty pieces, so "x.jpg,y.jpg," gives two
			// entries. An empty imageList leaves the array unchanged.
			imageUrls = imageList.split(",");
		}
    	checkAndRestInit(expense);
    	checkAndRestInit(tripDistance);
    	checkAndRestInit(customTripDate);
    	checkAndRestInit(name);
    	checkAndRestInit(tripDate);
    	checkAndRestInit(tripDays);
	}
    /**
     * 检查给定的字符串是否为空，目前不做任何处理
     * @param check
     */
    private void checkAndRestInit(String check){
    	if (TextUtils.isEmpty(check)) {
		}
    }
    
    /**
     * Splits lazily on the first call. If imageList is empty, imageUrls stays null and every later
     * call tries the split again.
     */
    public String[] getImageUrls() {
        if (imageUrls == null) {
            sliptImageAndCheck();
        }
        return imageUrls;
    }
    public String getTripDate(){
        // customTripDate wins when it is non-empty. With customTripDate null and tripDate set,
        // tripDate is returned. With both empty the result is "----".
        String temp = TextUtils.isEmpty(customTripDate)? tripDate :customTripDate;
        return TextUtils.isEmpty(temp)?"----":temp;
    }
    public String getTripName(){
        // Unlike the other getters there is no placeholder, so both names being empty returns name
        // as it is, possibly null.
        return TextUtils.isEmpty(customName)?name:customName;
    }
    public String getTripDistance(){
        return TextUtils.isEmpty(tripDistance)?"----" : tripDistance;
    }
    public String getExpense(){
        return TextUtils.isEmpty(expense)?"----" : expense;
    }
    public String getTripDays(){
        return TextUtils.isEmpty(tripDays)?"----" : tripDays;
    }
    
}
