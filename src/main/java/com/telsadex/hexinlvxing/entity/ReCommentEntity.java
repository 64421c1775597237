/*
 * Bundles lists of food, restaurant and scenic spot list entities with search text, sort type,
 * direction and a complaint phone number. Every field is private and reached only through a getter
 * and setter pair that just reads or replaces it, so each getter returns null until its setter has
 * run.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.List;

public class ReCommentEntity extends ImModel
{

	private static final long serialVersionUID = 1425439787374535923L;
	/**
	 * 本地美食
	 */
	private List<FoodListEntity> foodList;
	
	/**
	 * 本地餐饮
	 */
	private List<RestaurantListEntity> restaurantList;
	
	/**
	 * 景点详情列表
	 */
	private List<ViewListEntity> viewList;
	
	private String direct;
	
	private String searchParams;
	
	private String sortType;
	/**
	 * 投诉电话
	 */
	private String complaintPhone;
	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object.
	 */
	public List<FoodListEntity> getFoodList()
	{
		return foodList;
	}

	public void setFoodList(List<FoodListEntity> foodList)
	{
		this.foodList = foodList;
	}

	public List<RestaurantListEntity> getRestaurantList()
	{
		return restaurantList;
	}

	public void setRestaurantList(List<RestaurantListEntity> restaurantList)
	{
		this.restaurantList = restaurantList;
	}

	public List<ViewListEntity> getViewList()
	{
		return viewList;
	}

	public void setViewList(List<ViewListEntity> viewList)
	{
		this.viewList = viewList;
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

	public String getComplaintPhone()
	{
		return complaintPhone;
	}

	public void setComplaintPhone(String complaintPhone)
	{
		this.complaintPhone = complaintPhone;
	}
	
}
