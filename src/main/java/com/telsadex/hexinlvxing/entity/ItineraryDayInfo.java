/*
 * One day of an itinerary: day number, route-day id, arrays of city and place names, and an
 * isSelected flag that starts false.
 */
package com.telsadex.hexinlvxing.entity;

/***
 * Description: 实体类 一天中含有的地点信息
 */
public class ItineraryDayInfo extends ImModel {

	private static final long serialVersionUID = 71253293260464564L;

    public boolean isSelected = false;
	
    public String routeDayId;
	public String[] cityNames;
	public String[] visitPlaces;
	public int day;

        
}
