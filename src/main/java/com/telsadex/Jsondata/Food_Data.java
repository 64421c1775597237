/*
 * Bean that holds one food entry as strings, including its own restaurant fields and an optional
 * list of RestaurantList_Data. Every field starts null and is set only through its setter.
 * lastModifyTime is kept as an unparsed string. DataIntent.FoodIntent reads id, name, shareUrl,
 * info and image from it.
 */
package com.telsadex.Jsondata;

import java.util.ArrayList;

public class Food_Data
{
	private String id;
	private String name;
	private String image;
	private String shareUrl;
    private String info;
    private String laber;
    private String plateName;
    private String reId;
    private String restImage;
    private String restshareUrl;
    private String restName;
	private String resume;
	private String lastModifyTime;

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getLaber() {
		return laber;
	}

	public void setLaber(String laber) {
		this.laber = laber;
	}

	/**
	 * Returns null until setRestaurantList has been called.
	 */
	public ArrayList<RestaurantList_Data> getRestaurantList() {
		return restaurantList;
	}

	public void setRestaurantList(ArrayList<RestaurantList_Data> restaurantList) {
		this.restaurantList = restaurantList;
	}

/**
 * Backing field for getRestaurantList and setRestaurantList, declared here between the accessors.
 * The setter stores the caller's list reference directly and the getter returns it, so later
 * changes the caller makes to that list show through.
 */
private ArrayList<RestaurantList_Data> restaurantList;
	public String getReId() {
		return reId;
	}

	public void setReId(String reId) {
		this.reId = reId;
	}

	public String getRestImage() {
		return restImage;
	}

	public void setRestImage(String restImage) {
		this.restImage = restImage;
	}

	public String getRestshareUrl() {
		return restshareUrl;
	}

	public void setRestshareUrl(String restshareUrl) {
		this.restshareUrl = restshareUrl;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getResume()
	{
		return resume;
	}

	public void setResume(String resume)
	{
		this.resume = resume;
	}
}
