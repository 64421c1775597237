/*
 * Bean for one restaurant entry that holds every value, including coordinates, counts and grades,
 * as a String with no parsing or validation. Fields start null until their setters run, and some
 * are declared between the accessors rather than at the top.
 */
package com.telsadex.Jsondata;

public class RestaurantList_Data
{

	private String reId;
	private String restName;
	private String restImage;
	private String restshareUrl;

	private String resume;

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	/**
	 * The count is a string as well, so it may be null, empty or non-numeric.
	 */
	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	private String commentCount;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}

	private String userGrade;

	private String location;
	/**
	 * Longitude and latitude are strings, so callers that need numbers must parse them and handle
	 * null or malformed text themselves.
	 */
	private String lon;
	private String lat;
	/**
	 * A single string, not a list; splitting it into separate images is left to the caller.
	 */
	private String imageList;
	private String introduction;

	public String getReId()
	{
		return reId;
	}

	public void setReId(String reId)
	{
		this.reId = reId;
	}

	public String getRestshareUrl()
	{
		return restshareUrl;
	}

	public void setRestshareUrl(String restshareUrl)
	{
		this.restshareUrl = restshareUrl;
	}

	public String getRestName()
	{
		return restName;
	}

	public void setRestName(String restName)
	{
		this.restName = restName;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getRestImage()
	{
		return restImage;
	}

	public void setRestImage(String restImage)
	{
		this.restImage = restImage;
	}

	public String getLon()
	{
		return lon;
	}

	public void setLon(String lon)
	{
		this.lon = lon;
	}

	public String getLat()
	{
		return lat;
	}

	public void setLat(String lat)
	{
		this.lat = lat;
	}

	public String getImageList()
	{
		return imageList;
	}

	public void setImageList(String imageList)
	{
		this.imageList = imageList;
	}
}
