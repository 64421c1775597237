/*
 * Gathers one search's results by category. Destinations, guide entries and travel notes are
 * public Lists, while food, restaurant, spot, art, culture, nation and show results are private
 * list entities behind getters and setters. It also keeps the search text, sort type, direction,
 * message and a String state. Callers must use both access styles: read the three public Lists as
 * fields and the rest through accessors. toString reads every field directly.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class SearchEntity extends ImModel
{
	/**
	 * Builds one line from every field. Null fields print as "null", and nested entities and Lists
	 * add their own toString output, so the text grows with the number of results.
	 */
	@Override
	public String toString() {
		return "SearchEntity [destinationList=" + destinationList
				+ ", strategyList=" + strategyList + ", foodList=" + foodList
				+ ", restaurantList=" + restaurantList + ", viewList="
				+ viewList + ", artList=" + artList + ", cultureList="
				+ cultureList + ", nationList=" + nationList + ", showList="
				+ showList + ", travelNotesList=" + travelNotesList
				+ ", direct=" + direct + ", searchParams=" + searchParams
				+ ", sortType=" + sortType + ", message=" + message
				+ ", state=" + state + "]";
	}

	private static final long serialVersionUID = -1875607785697282473L;

	public List<ObjectInfoEntity> destinationList; //目的地列表
	
	public List<ObjectInfoEntity> strategyList;  //攻略列表
	
	private FoodListEntity foodList;  //本地美食列表
	
	private RestaurantListEntity restaurantList;  //本地餐饮列表
	
	private ViewListEntity viewList;   //本地景点列表
	
	private ArtListEntity artList;  //艺苑名流列表
	
	private CultureListEntity cultureList;   //民风民俗
	
	private NationListEntity nationList;  //民族特色列表
	
	private ShowListEntity showList;    //旅游演出
	
	public List<ItineraryEntity> travelNotesList;   //游记攻略
	
	private String direct;
	
	private String searchParams;
	
	private String sortType;
	
	private String message;
	
	/**
	 * state is a String here, while RestaurantDetailEntity, ShopDetailEntity and
	 * NationMusicListEntityNew use an int state, so comparisons must match the type of each class.
	 */
	private String state;

	public FoodListEntity getFoodList()
	{
		return foodList;
	}

	public void setFoodList(FoodListEntity foodList)
	{
		this.foodList = foodList;
	}

	public RestaurantListEntity getRestaurantList()
	{
		return restaurantList;
	}

	public void setRestaurantList(RestaurantListEntity restaurantList)
	{
		this.restaurantList = restaurantList;
	}

	public ViewListEntity getViewList()
	{
		return viewList;
	}

	public void setViewList(ViewListEntity viewList)
	{
		this.viewList = viewList;
	}

	public ArtListEntity getArtList()
	{
		return artList;
	}

	public void setArtList(ArtListEntity artList)
	{
		this.artList = artList;
	}

	public CultureListEntity getCultureList()
	{
		return cultureList;
	}

	public void setCultureList(CultureListEntity cultureList)
	{
		this.cultureList = cultureList;
	}

	public NationListEntity getNationList()
	{
		return nationList;
	}

	public void setNationList(NationListEntity nationList)
	{
		this.nationList = nationList;
	}

	public ShowListEntity getShowList()
	{
		return showList;
	}

	public void setShowList(ShowListEntity showList)
	{
		this.showList = showList;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getDirect()
	{
		return direct;
	}

	public void setDirect(String direct)
	{
		this.direct = direct;
	}

	public String getSearchParams()
	{
		return searchParams;
	}

	public void setSearchParams(String searchParams)
	{
		this.searchParams = searchParams;
	}

	public String getSortType()
	{
		return sortType;
	}

	public void setSortType(String sortType)
	{
		this.sortType = sortType;
	}
}
