/*
 * Copies fields of the data objects into extras on an Intent the caller supplies, one method per
 * kind of item. Each method changes that Intent in place and returns the same Intent, so the call
 * can be chained into starting an activity. Each method fixes the key names and, except
 * cultureIntent, a "type" extra ("view", "food", "perform" or "journey") that the receiving side
 * can branch on. Keys must match whatever reads them, because a renamed key just leaves that extra
 * missing. A null data argument throws NullPointerException at its first getter call.
 */
package com.telsadex.Jsondata;

import android.content.Intent;

public class DataIntent
{

	/**
	 * The three attraction methods write identical keys and differ only in which share URL getter
	 * fills "shareUrl": getShareUrl4FJ here, and getShareUrl4BD and getShareUrl4BDD in the next
	 * two.
	 */
	public Intent AttactionIntent(Intent intent, Attraction_Data attraction_Data)
	{
		intent.putExtra("id", attraction_Data.getId());
		intent.putExtra("name", attraction_Data.getName());
		intent.putExtra("image", attraction_Data.getImage());
		intent.putExtra("shareUrl", attraction_Data.getShareUrl4FJ());
		intent.putExtra("introduction", attraction_Data.getIntroduction());
		intent.putExtra("type", "view");
		intent.putExtra("lon", attraction_Data.getLon());
		intent.putExtra("lat", attraction_Data.getLat());
		intent.putExtra("imageList", attraction_Data.getImageList());
		return intent;
	}

	public Intent AttactionBDIntent(Intent intent, Attraction_Data attraction_Data)
	{
		intent.putExtra("id", attraction_Data.getId());
		intent.putExtra("name", attraction_Data.getName());
		intent.putExtra("image", attraction_Data.getImage());
		intent.putExtra("shareUrl", attraction_Data.getShareUrl4BD());
		intent.putExtra("introduction", attraction_Data.getIntroduction());
		intent.putExtra("type", "view");
		intent.putExtra("lon", attraction_Data.getLon());
		intent.putExtra("lat", attraction_Data.getLat());
		intent.putExtra("imageList", attraction_Data.getImageList());
		return intent;
	}

	public Intent AttactionBDDIntent(Intent intent, Attraction_Data attraction_Data)
	{
		intent.putExtra("id", attraction_Data.getId());
		intent.putExtra("name", attraction_Data.getName());
		intent.putExtra("image", attraction_Data.getImage());
		intent.putExtra("shareUrl", attraction_Data.getShareUrl4BDD());
		intent.putExtra("introduction", attraction_Data.getIntroduction());
		intent.putExtra("type", "view");
		intent.putExtra("lon", attraction_Data.getLon());
		intent.putExtra("lat", attraction_Data.getLat());
		intent.putExtra("imageList", attraction_Data.getImageList());
		return intent;
	}

	/**
	 * Food puts its picture under "titleImage", not "image", and carries no coordinates or image
	 * list.
	 */
	public Intent FoodIntent(Intent intent, Food_Data food_Data)
	{
		intent.putExtra("id", food_Data.getId());
		intent.putExtra("name", food_Data.getName());
		intent.putExtra("shareUrl", food_Data.getShareUrl());
		intent.putExtra("type", "food");
		intent.putExtra("info", food_Data.getInfo());
		intent.putExtra("titleImage", food_Data.getImage());
		return intent;
	}

	public Intent PerformaceIntent(Intent intent, Performace_Data performace_Data)
	{
		intent.putExtra("id", performace_Data.getId());
		intent.putExtra("name", performace_Data.getName());
		intent.putExtra("shareUrl", performace_Data.getShareUrl());
		intent.putExtra("type", "perform");
		intent.putExtra("lon", performace_Data.getLon());
		intent.putExtra("lat", performace_Data.getLat());
		intent.putExtra("imageList", performace_Data.getImageList());
		return intent;
	}

	public Intent TravelNoteIntent(Intent intent, TravelNote_Data travelNote_Data)
	{
		intent.putExtra("id", travelNote_Data.getId());
		intent.putExtra("name", travelNote_Data.getName());
		intent.putExtra("shareUrl", travelNote_Data.getShareUrl());
		intent.putExtra("type", "journey");
		return intent;
	}

	/**
	 * Restaurants share the "food" type with FoodIntent but map their own fields onto the common
	 * keys: reId goes to "id", restLogo to "image" and introduction to "info".
	 */
	public Intent RestaurantIntent(Intent intent, Restaurant_Data restaurant_Data)
	{
		intent.putExtra("id", restaurant_Data.getReId());
		intent.putExtra("name", restaurant_Data.getReName());
		intent.putExtra("shareUrl", restaurant_Data.getShareUrl());
		intent.putExtra("image", restaurant_Data.getRestLogo());
		intent.putExtra("info", restaurant_Data.getIntroduction());
		intent.putExtra("resume", restaurant_Data.getResume());
		intent.putExtra("type", "food");
		intent.putExtra("lon", restaurant_Data.getLon());
		intent.putExtra("lat", restaurant_Data.getLat());
		return intent;
	}

	/**
	 * Only name, image and shareUrl are set, with no "id" or "type" extra, so code reading those
	 * keys gets their defaults.
	 */
	public Intent cultureIntent(Intent intent, Nation_Data nation_Data)
	{
		intent.putExtra("name", nation_Data.getName());
		intent.putExtra("image", nation_Data.getImage());
		intent.putExtra("shareUrl", nation_Data.getShareUrl());
		return intent;
	}
}
