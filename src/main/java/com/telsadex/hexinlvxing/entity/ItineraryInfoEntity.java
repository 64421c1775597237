/*
 * Full itinerary record with summary fields like ItineraryEntity's, plus foodCount and a list of
 * per-day detail entries. All of them are public, and no methods act on them.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class ItineraryInfoEntity extends ImModel{

	private static final long serialVersionUID = 7276551982921737941L;
	
	public String id;
	public String name;
	public String tripDate;
	public String customTripDate;
	public String titleImage;
	public String intro;
	public String detailUrl;
	public String customName;
	public String tripDistance;
	public String expense;
	public String imageList;
	public String tripDays;
	public String userImage;
	public String userName;
	public int viewCount;
	public int shopCount;
	public int foodCount;
	public int count;
	
	
	public List<ItineraryDetailInfoEntity> itineraryDetailList;
	
	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing
	 * ItineraryInfoEntity and needs one to be created.
	 */
	public class ItineraryDetailInfoEntity extends ImModel{

		private static final long serialVersionUID = -3268073293132533123L;
		
		public String day;
		public String cityNames;
		public String routeDayId;
		public String itineraryIntro;
		
	}

}
